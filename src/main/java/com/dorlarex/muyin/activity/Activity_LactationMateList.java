/*
 * Shows one of two list fragments in the container R.id.fragment_manger, switched by two tab text
 * views, and passes the service id from the launching intent to whichever fragment is shown. init
 * reads the "serviceId" extra, looks up the views, creates both fragments and then calls
 * addlistener, which wires clicks and shows the user fragment first. A tab click builds a fresh
 * fragment, hands it to changeFragmeng under the argument key "serViceId", and restyles the tabs
 * through setClear. init uses findViewById, so it relies on the layout set in onCreate already
 * being in place.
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
import com.dorlarex.muyin.fragment.SJCuiRuFragment;
import com.dorlarex.muyin.fragment.UserCuiRuFragment;

public class Activity_LactationMateList extends BaseActivity{

	private LinearLayout leftImage;
	private TextView tv_select_ys;
	private TextView tv_select_sj;
	private UserCuiRuFragment mUserCuiruFrangment;
	private SJCuiRuFragment mSJCuiRuFragment;
    /**
     * Stays 0 when the intent has no "serviceId" extra, and every fragment then receives 0.
     */
    private int ServiceId;
	/**
	 * Fills the argument bundle before replace and commit, because setArguments cannot be called
	 * on a fragment that is already active. Every caller passes a new instance, so this holds.
	 */
	public void changeFragmeng(Fragment newFragment){
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putInt("serViceId", ServiceId);
		newFragment.setArguments(bundle); 
	
		transaction.replace(R.id.fragment_manger, newFragment);
		// Every switch after the first one from addlistener goes on the back stack, so Back
		// undoes switches before leaving the activity.
		if (fragmentManager.findFragmentById(R.id.fragment_manger) != null) {
			transaction.addToBackStack(null);
		}
		transaction.commit();

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othermaterlist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageviewleft:
			finish();
			break;
		case R.id.tv_select_ys:
			// A new instance on every click, so tapping the tab already shown still replaces it
			// and adds a back stack entry.
			mUserCuiruFrangment = new UserCuiRuFragment();
			changeFragmeng(mUserCuiruFrangment);
			// 1 selects the left tab style in setClear.
			setClear(1);
			break;
		case R.id.tv_select_sj:
			mSJCuiRuFragment = new SJCuiRuFragment();
			changeFragmeng(mSJCuiRuFragment);
			// 4 selects the right tab style in setClear.
			setClear(4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
		ServiceId =getIntent().getIntExtra("serviceId", 0);
		tv_select_ys = (TextView) findViewById(R.id.tv_select_ys);
		tv_select_sj = (TextView) findViewById(R.id.tv_select_sj);
		leftImage = (LinearLayout) findViewById(R.id.imageviewleft);
		mUserCuiruFrangment = new UserCuiRuFragment();
		// Never shown directly, because the right tab click replaces it with a new instance before
		// use.
		mSJCuiRuFragment =new SJCuiRuFragment();
		addlistener();

	}

	/**
	 * Resets both tabs through setall, then highlights one. Any id other than 1 or 4, for example
	 * 2, leaves both tabs unselected.
	 */
	private void setClear(int id){
		setall();
		switch(id){
		case 1:
			tv_select_ys.setBackgroundResource(R.drawable.corners_left_white);
			tv_select_ys.setTextColor(getResources().getColor(R.color.appcolor));
			break;
		case 4:
			tv_select_sj.setBackgroundResource(R.drawable.corners_right_white);
			tv_select_sj.setTextColor(getResources().getColor(R.color.appcolor));
			break;
		}
	}
	public void setall(){
		tv_select_ys.setBackgroundResource(R.drawable.corners_left_appcolor);
		tv_select_ys.setTextColor(getResources().getColor(R.color.wight));
		tv_select_sj.setBackgroundResource(R.drawable.corners_right_appcolor);
		tv_select_sj.setTextColor(getResources().getColor(R.color.wight));

	}

	/**
	 * Passing this to setOnClickListener routes all three views to onClick.
	 */
	private void addlistener(){
		tv_select_ys.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		tv_select_sj.setOnClickListener(this);
		// The container is empty here, so no back stack entry is added. setClear is not called, so
		// the tab styles are those of the layout.
		changeFragmeng(mUserCuiruFrangment);
	}
	
}
