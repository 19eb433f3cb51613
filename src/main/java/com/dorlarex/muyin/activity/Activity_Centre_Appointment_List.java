/*
 * Lists the current user's appointments ten per page, with pull-to-refresh and load-more. The
 * user_id preference, parsed as supplier_id, goes into every page request. Replies with status 0
 * are appended to canResult, which backs a MyAppointmentAdapter created on the first reply and
 * notified afterwards. The page field is raised before a load-more and lowered again when the
 * device is offline or the request fails, so the next attempt asks for the same page. setOther
 * opens the detail screen with the chosen row's appoint_id.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.MyAppointmentAdapter;
import com.dorlarex.muyin.entity.BaseAppointment_Entity;
import com.dorlarex.muyin.entity.Entity_Appoint_List;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的预约列表
 * 
 * 
 */
public class Activity_Centre_Appointment_List extends BaseActivity implements
        SendRequest.GetData, XListView.IXListViewListener {
    private ImageView iv_left, iv_right;
    private TextView tv_title;
    private XListView xListView;
    private LinearLayout nonetlinea, wuneirlinea;
    /**
     * Current 1-based page index; init starts it at 1.
     */
    private int page;
    private List<Entity_Appoint_List> canResult;
    private MyAppointmentAdapter adapter;
    private int supplier_id;
    /**
     * Row index read by setOther to pick which appointment to open.
     */
    int allPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_list);
        supplier_id = Integer.parseInt(PreferenceUtils.getPreference("user_id"));

        canResult = new ArrayList<Entity_Appoint_List>();
    }

    /**
     * Posts page_index (the given page), page_size 10 and supplier_id to the appointment list
     * endpoint, hiding the offline panel first whenever the network is up. The activity itself is
     * handed over as the GetData receiver.
     */
    private void setListData(int page) {
        if (HttpUtils.isNetworkAvailable(this)) {
            nonetlinea.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject();
                json.put("page_index", page);
                json.put("page_size", 10);
                json.put("supplier_id", supplier_id);
                Log.i("inff", json.toString());
                SendRequest re = new SendRequest(this, this);
                re.sendPost(
                        NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
                                NetAddress.appoint_list),
                        json,
                        Activity_Centre_Appointment_List.this);

            } catch (Exception e) {
            }
        } else {
            // The offline panel appears only for the first page. An offline load-more rolls the
            // page counter back.
            if (page == 1) {
                nonetlinea.setVisibility(View.VISIBLE);
            } else {
                this.page--;
            }
        }
    }

    protected void setOther() {
        Intent intent = new Intent(this,
                Activity_Centre_Appointment_Detail.class);
        // The id is sent under the key appoint_id, the key the detail screen reads.
        int appoint_id = canResult.get(allPosition).getAppoint_id();
        intent.putExtra("appoint_id", appoint_id);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftimage:
                finish();
                break;

        }

    }

    @Override
    protected void init() {
        iv_left = (ImageView) super.findViewById(R.id.leftimage);
        tv_title = (TextView) super.findViewById(R.id.titletext);
        iv_right = (ImageView) super.findViewById(R.id.rightimage);
        xListView = (XListView) super.findViewById(R.id.xlistview);
        nonetlinea = (LinearLayout) super.findViewById(R.id.nonetlinea);
        wuneirlinea = (LinearLayout) super.findViewById(R.id.wuneirlinea);

        tv_title.setText("我的预约");
        iv_right.setVisibility(View.GONE);
        setListeners();
        page = 1;
        setListData(page);
    }

    private void setListeners() {
        iv_left.setOnClickListener(this);
        xListView.setXListViewListener(this);
    }

    @Override
    public void getSuccessData(String json) {
        Log.i("inff", json);

        if (!TextUtils.isEmpty(json)) {

            BaseAppointment_Entity base = HttpUtils.getPerson(json,
                    BaseAppointment_Entity.class);
            int status = base.getStatus();
            if (status == 0) {
                List<Entity_Appoint_List> result = base.getResult()
                        .getResult();
                // A first-page reply replaces the rows; any later page is appended after them.
                if (page == 1) {
                    canResult.clear();
                }
                if (result != null) {
                    canResult.addAll(result);
                }
                int local = result == null ? 0 : result.size();
                // A batch shorter than the page size means no more pages: 10 rows keep load-more
                // on, 4 rows turn it off.
                if (local < 10) {
                    xListView.setPullLoadEnable(false);
                } else {
                    xListView.setPullLoadEnable(true);
                }
                setAdapterList();
            } else {
                // A non-zero status shows the empty panel and stops load-more, but keeps rows
                // already shown.
                wuneirlinea.setVisibility(View.VISIBLE);
                xListView.setPullLoadEnable(false);
                setAdapterList();
            }

        }
    }

    private void setAdapterList() {
        if (canResult.size() == 0 || canResult == null) {
            wuneirlinea.setVisibility(View.VISIBLE);
        } else {
            wuneirlinea.setVisibility(View.GONE);
        }
        // The adapter is built once from canResult; later replies only call notifyDataSetChanged.
        if (adapter == null) {
            adapter = new MyAppointmentAdapter(this, canResult);
            xListView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getFailureData(String json) {
        Log.i("inff", json);
        // Undoing the increment from onLoadMore makes the next load-more ask for the same page
        // again; page 1 is never lowered.
        if (page > 1) {
            page--;
        }

    }

    @Override
    public void onRefresh() {
        page = 1;
        // The rows are cleared before the reply arrives, and the adapter is notified right away.
        canResult.clear();
        setAdapterList();
        setListData(page);
        // The refresh and load-more indicators are stopped right after sending, without waiting
        // for the reply.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // The counter moves first; setListData or getFailureData step it back when the load can't
        // happen.
        page++;
        setListData(page);
        onLoad();
    }

    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();

    }
}
