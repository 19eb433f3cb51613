/*
 * Shows a three-tab selector whose middle area holds one fragment at a time, swapping in a fresh
 * fragment and restyling the tabs whenever a tab is tapped. The init hook looks up the tab views,
 * builds the initial fragments and, through addlistener, installs the first fragment without a
 * back-stack entry. After that, each tab tap goes through onClick to changeFragmeng, which records
 * the swap on the back stack, and then to setClear, which repaints the tabs.
 */
package com.dorlarex.muyin.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.fragment.NurseryTeacher;
import com.dorlarex.muyin.fragment.SJFragment;
import com.dorlarex.muyin.fragment.UserCuiRuFragment;
import com.dorlarex.muyin.fragment.UserFragment;

public class Activity_MateListData extends BaseActivity {
    private LinearLayout leftImage;
    private UserFragment userFragmeng;
    private SJFragment sjFragment;
    private UserCuiRuFragment mUserCuiruFrangment;
    /**
     * The left, middle and right tabs of the selector; they are null until init runs, so setall
     * and setClear must not be called before it.
     */
    private TextView tv_select_ys, tv_select_sj, tv_select_yys;
    private NurseryTeacher nurseryTeacher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maternal);
    }

    /**
     * Every swap is added to the back stack, so Back first returns to the previously shown
     * fragment before it leaves the activity.
     */
    public void changeFragmeng(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction bt = fm.beginTransaction();
        bt.replace(R.id.fragment_manger, fragment);
        bt.addToBackStack(null);
        bt.commit();
    }


    /**
     * Each tap builds a new fragment instead of reusing the one made in init, so tapping the
     * active tab again still adds another back-stack entry.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageviewleft:
                finish();
                break;
            case R.id.tv_select_ys:
                userFragmeng = new UserFragment();
                changeFragmeng(userFragmeng);
                setClear(1);
                break;
            case R.id.tv_select_yys:
                nurseryTeacher = new NurseryTeacher();
                changeFragmeng(nurseryTeacher);
                setClear(3);
                break;
            case R.id.tv_select_sj:
                sjFragment = new SJFragment();
                changeFragmeng(sjFragment);
                setClear(4);
                break;
            default:
                break;
        }

    }

    /**
     * Resets all tabs to the unselected look and then inverts the chosen one, so only one tab ever
     * looks selected; for example, select 4 leaves the left and middle tabs on the app colour and
     * gives the right tab a white rounded background with app-coloured text.
     */
    private void setClear(int select) {
        setall();
        switch (select) {
            case 1:
                tv_select_ys.setBackgroundResource(R.drawable.corners_left_white);
                tv_select_ys.setTextColor(getResources().getColor(R.color.appcolor));
                break;
            case 3:
                tv_select_yys.setBackgroundColor(getResources().getColor(R.color.wight));
                tv_select_yys.setTextColor(getResources().getColor(R.color.appcolor));
                break;
            case 4:
                tv_select_sj.setBackgroundResource(R.drawable.corners_right_white);
                tv_select_sj.setTextColor(getResources().getColor(R.color.appcolor));
                break;
        }
    }


    /**
     * The outer tabs use drawables with left or right rounded corners, while the middle tab takes
     * a plain colour, so the three tabs read as one segmented bar.
     */
    public void setall() {
        tv_select_ys.setBackgroundResource(R.drawable.corners_left_appcolor);
        tv_select_ys.setTextColor(getResources().getColor(R.color.wight));
        tv_select_sj.setBackgroundResource(R.drawable.corners_right_appcolor);
        tv_select_sj.setTextColor(getResources().getColor(R.color.wight));
        tv_select_yys.setBackgroundColor(getResources().getColor(R.color.appcolor));
        tv_select_yys.setTextColor(getResources().getColor(R.color.wight));
    }

    /**
     * Views must be found before addlistener runs, because it attaches listeners to them and
     * commits the first fragment.
     */
    @Override
    protected void init() {
        tv_select_ys = (TextView) findViewById(R.id.tv_select_ys);
        tv_select_sj = (TextView) findViewById(R.id.tv_select_sj);
        tv_select_yys = (TextView) findViewById(R.id.tv_select_yys);
        userFragmeng = new UserFragment();
        sjFragment = new SJFragment();
        nurseryTeacher = new NurseryTeacher();
        leftImage = (LinearLayout) findViewById(R.id.imageviewleft);
        addlistener();
    }

    private void addlistener() {
        leftImage.setOnClickListener(this);
        tv_select_ys.setOnClickListener(this);
        tv_select_sj.setOnClickListener(this);
        tv_select_yys.setOnClickListener(this);
        // The first fragment is committed without addToBackStack, so Back from it closes the
        // activity instead of showing an empty container.
        getFragmentManager().beginTransaction().replace(R.id.fragment_manger, userFragmeng).commit();
    }


}
