/*
 * Message screen that lists the signed-in user's messages in two tabs, user (-200) and system
 * (-100), ten at a time with pull-to-refresh and load-more. Without a saved user id, onResume
 * shows a login/register panel; otherwise it sends a mark-read request and reloads page 1 of the
 * user tab. setDataList posts page, size, uid and tab type, and its success callback passes rows
 * to setListAdapter. setListAdapter fills canUserResult, the list the adapter shares, and switches
 * load-more and the empty panel. Refresh and load-more gestures post handler messages that reset
 * the page to 1 or increment it before calling setDataList. The "activity_three" preference is
 * true between onResume and onPause.
 */
package com.dorlarex.muyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.activity.RegistActivity;
import com.dorlarex.muyin.adapter.MessageAdapter;
import com.dorlarex.muyin.entity.BaseMessageEntity;
import com.dorlarex.muyin.entity.EntityMessage;
import com.dorlarex.muyin.myview.CircleProgressBar;
import com.dorlarex.muyin.myview.VRefresh;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentThree extends BaseActivity {

    private ListView mListView;
    private Button registbtn, loginbtn;
    private CircleProgressBar mCircleProgressBar;
    private MessageAdapter lvUserAdapter;
    private TextView message_sys, message_user, tv_title;
    private LinearLayout wuneirlinea;
    private View message_line_sys, message_line_user;
    protected List<EntityMessage> canUserResult;
    private VRefresh mVrefresh;
    /**
     * The two tab codes are sent as the request's "type" field; listType holds the one currently
     * selected.
     */
    private static final int MESSAGE_SYS = -100;
    private static final int MESSAGE_USER = -200;
    private int listType;
    private ImageView iv_left, iv_right;
    /**
     * 1-based page of the current tab, set to 1 on resume, tab switch or refresh and incremented
     * by load-more.
     */
    int page;
    int listsize;
    protected int listSysSize;
    protected int listUserSize;
    public int currentPagePosition;
    protected int listSize;
    private RelativeLayout fragmentthreenologin;
    private String uid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        canUserResult = new ArrayList<EntityMessage>();
    }

    @Override
    protected void onResume() {
        uid = PreferenceUtils.getPreference("user_id");
        // Set before any early branch so the flag is true whenever this screen is resumed, even
        // when logged out.
        PreferenceUtils.saveBoolean("activity_three", true);
        if (TextUtils.isEmpty(uid)) {
            fragmentthreenologin.setVisibility(View.VISIBLE);
        } else {
            fragmentthreenologin.setVisibility(View.GONE);
            // Sent before the list request on each resume.
            setHadReadType();
            page = 1;
            // Resuming always returns to the user tab, whichever tab was shown before.
            listType = MESSAGE_USER;
            setDataList(page, listType);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        PreferenceUtils.saveBoolean("activity_three", false);
        super.onPause();
    }

    /**
     * page and listType are captured as the request's own values; the callbacks compare them with
     * the fields to tell whether the reply is still for the current tab and page.
     */
    private void setDataList(final int page, final int listType) {
        try {
            JSONObject object = new JSONObject();
            object.put("page_index", page);
            object.put("page_size", 10);
            object.put("uid", uid);
            object.put("type", listType);

            SendRequest request = new SendRequest(this, new SendRequest.GetData() {

                @Override
                public void getSuccessData(String result) {
                    // A reply for a tab the user has since left is dropped without touching the
                    // list or the progress bar.
                    if (listType != FragmentThree.this.listType)
                        return;
                    mCircleProgressBar.setVisibility(View.GONE);
                    BaseMessageEntity person = HttpUtils.getPerson(result,
                            BaseMessageEntity.class);
                    List<EntityMessage> list = person.getResult().getResult();
                    setListAdapter(list);
                }

                @Override
                public void getFailureData(String result) {
                    // Undoes a failed load-more: if page 3 fails while page is still 3 on the same
                    // tab, page goes back to 2, so the next load-more asks for page 3 again.
                    if (page > 1 && listType == FragmentThree.this.listType
                            && FragmentThree.this.page == page)
                        FragmentThree.this.page = page - 1;
                    mCircleProgressBar.setVisibility(View.GONE);
                    // The empty panel shows only when no rows remain from earlier loads.
                    if (canUserResult.size() == 0) {
                        wuneirlinea.setVisibility(View.VISIBLE);
                    } else {
                        wuneirlinea.setVisibility(View.GONE);
                    }
                    stopPull();
                }
            });
            request.sendPostRequest(NetAddress.getPublicUrl(NetAddress.MESSAGE_PUSH, NetAddress.msg_list), object, this, false);
        } catch (Exception e) {
            // Request-building errors reset the progress bar, empty panel and pull state like a
            // failure, but page is not rolled back.
            e.printStackTrace();
            mCircleProgressBar.setVisibility(View.GONE);
            if (canUserResult.size() == 0) {
                wuneirlinea.setVisibility(View.VISIBLE);
            } else {
                wuneirlinea.setVisibility(View.GONE);
            }
            stopPull();
        }
    }

    /**
     * Uses the field page, not the requested page, so page 1 replaces the rows and later pages
     * append to them.
     */
    protected void setListAdapter(List<EntityMessage> result) {
        if (page == 1)
            canUserResult.clear();
        if (result != null && result.size() != 0) {
            if (wuneirlinea.getVisibility() == View.VISIBLE) {
                wuneirlinea.setVisibility(View.GONE);
            }
            canUserResult.addAll(result);
            // For example, a full page of 10 leaves load-more on, while 7 rows mark the end of the
            // list.
            listsize = result.size();
            // A page shorter than the page size means there is nothing more to load
            if (listsize < 10) {
                mVrefresh.setMoreData(false);
            } else {
                mVrefresh.setMoreData(true);
            }
        } else {
            // An empty later page keeps the existing rows, hides the empty panel and turns
            // load-more off.
            mVrefresh.setMoreData(false);
            // An empty first page shows the empty panel.
            if (page == 1)
                wuneirlinea.setVisibility(View.VISIBLE);
            else {
                wuneirlinea.setVisibility(View.GONE);
            }
        }
        // canUserResult is the adapter's own list, so this refresh is needed after clear or addAll
        // for the rows to change on screen.
        lvUserAdapter.notifyDataSetChanged();
        stopPull();

    }

    private void setListeners() {
        loginbtn.setOnClickListener(this);
        registbtn.setOnClickListener(this);
        message_user.setOnClickListener(this);
        message_sys.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.threeregistbtn:
                startActivity(new Intent(this, RegistActivity.class));
                break;
            case R.id.threenologinbtn:
                startActivity(new Intent(this, LoginActivity.class));
                break;

            // Switching tabs clears the shared list and refreshes the adapter at once, so old rows
            // vanish while the new tab loads; the selected tab is then colored appcolor and the
            // other black and gray.
            case R.id.message_user:

                page = 1;
                canUserResult.clear();
                lvUserAdapter.notifyDataSetChanged();
                listType = MESSAGE_USER;
                wuneirlinea.setVisibility(View.GONE);
                mCircleProgressBar.setVisibility(View.VISIBLE);
                message_user.setTextColor(getResources().getColor(
                        R.color.appcolor));
                message_line_user.setBackgroundColor(getResources().getColor(
                        R.color.appcolor));
                message_sys.setTextColor(getResources()
                        .getColor(R.color.black));
                message_line_sys.setBackgroundColor(getResources().getColor(
                        R.color.gray));
                setDataList(page, listType);
                break;
            case R.id.message_sys:
                page = 1;
                canUserResult.clear();
                lvUserAdapter.notifyDataSetChanged();
                listType = MESSAGE_SYS;
                wuneirlinea.setVisibility(View.GONE);
                mCircleProgressBar.setVisibility(View.VISIBLE);
                message_sys.setTextColor(getResources().getColor(
                        R.color.appcolor));
                message_line_sys.setBackgroundColor(getResources().getColor(
                        R.color.appcolor));
                message_user.setTextColor(getResources().getColor(
                        R.color.black));
                message_line_user.setBackgroundColor(getResources().getColor(
                        R.color.gray));
                setDataList(page, listType);
                break;
        }
    }

    @Override
    protected void init() {
        fragmentthreenologin = (RelativeLayout) findViewById(R.id.fragmentthreenologin);
        registbtn = (Button) findViewById(R.id.threeregistbtn);
        loginbtn = (Button) findViewById(R.id.threenologinbtn);

        iv_left = (ImageView) findViewById(R.id.leftimage);
        tv_title = (TextView) findViewById(R.id.titletext);
        iv_right = (ImageView) findViewById(R.id.rightimage);
        iv_left.setVisibility(View.GONE);
        tv_title.setText("消息");
        iv_right.setVisibility(View.GONE);
        message_user = (TextView) findViewById(R.id.message_user);
        message_sys = (TextView) findViewById(R.id.message_sys);
        message_line_user = findViewById(R.id.message_line_user);
        message_line_sys = findViewById(R.id.message_line_sys);
        wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.loadDataProgressDialog);
        mCircleProgressBar.setVisibility(View.VISIBLE);
        // The adapter is given canUserResult itself, which is why every change to that list is
        // followed by notifyDataSetChanged.
        lvUserAdapter = new MessageAdapter(
                canUserResult, this);
        mListView = (ListView) findViewById(R.id.listview);
        mVrefresh = (VRefresh) findViewById(R.id.swiperefreshlayou);
        mVrefresh.setColorSchemeResources(R.color.appcolor, R.color.blue,
                R.color.holo_green_light);
        mVrefresh.setSize(0);
        mVrefresh.setView(this, mListView);
        // Load-more starts enabled; setListAdapter later turns it off when a page returns fewer
        // than 10 rows.
        mVrefresh.setMoreData(true);
        mListView.setAdapter(lvUserAdapter);
        mVrefresh
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Hides the empty panel while the refresh runs; a failure shows it again
                        // if the list is still empty.
                        if (wuneirlinea.getVisibility() == View.VISIBLE) {
                            wuneirlinea.setVisibility(View.GONE);
                        }
                        // Both gestures go through mhandler, so the page change and reload run in
                        // its handleMessage.
                        Message msg = mhandler.obtainMessage();
                        msg.what = 0;
                        mhandler.sendMessageDelayed(msg, 0);
                    }
                });
        mVrefresh.setOnLoadListener(new VRefresh.OnLoadListener() {
            @Override
            public void onLoadMore() {
                Message msg = mhandler.obtainMessage();
                msg.what = 1;
                mhandler.sendMessageDelayed(msg, 0);
            }
        });


        setListeners();
    }

    private int loadtype;
    // what 0: reload the first page, what 1: load the next page
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    page = 1;
                    loadtype = 0;
                    setDataList(page, listType);
                    break;
                case 1:
                    // page is advanced before the request, and the failure callback steps it back
                    // if this page fails.
                    page++;
                    loadtype = 1;
                    setDataList(page, listType);
                    break;
            }
        }
    };

    /**
     * Marks the user's messages read by sending mid 0; it does nothing offline, and both callbacks
     * ignore the reply.
     */
    private void setHadReadType() {
        if (!HttpUtils.isNetworkAvailable(this))
            return;
        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("mid", 0);
            Log.i("inff", object.toString());
            SendRequest request = new SendRequest(this, new SendRequest.GetData() {

                @Override
                public void getSuccessData(String result) {
                }

                @Override
                public void getFailureData(String result) {
                }
            });
            request.sendPost_Second(NetAddress.getPublicUrl(NetAddress.MESSAGE_PUSH, NetAddress.set_msg_read), object, this);
        } catch (Exception e) {
        }

    }

    /**
     * Clears both the load-more and pull-to-refresh indicators, whichever gesture started the
     * load.
     */
    public void stopPull() {
        mVrefresh.setLoading(false);
        mVrefresh.setRefreshing(false);
    }
}
