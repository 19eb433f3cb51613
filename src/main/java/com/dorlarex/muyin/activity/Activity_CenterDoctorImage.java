/*
 * Shows a paged list of consultation questions addressed to the logged-in user, ten per page,
 * filtered by a status of 0, 1 or 2. The status is chosen from a panel that the header toggles.
 * The setListData method posts the query only when the network is up. The getSuccessData method
 * replaces the list on page 1 or appends for later pages, then refreshes the adapter and the
 * load-more switch. Pull-to-refresh and load-more move the shared page counter, and failed replies
 * step it back. Tapping a row opens Activity_FreeQuiz for that question.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.DoctorCenter_TuWenAdapter;
import com.dorlarex.muyin.entity.BaseProAnswer_Entity;
import com.dorlarex.muyin.entity.ProResult_Detial_Entity;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_CenterDoctorImage extends BaseActivity implements
		AdapterView.OnItemClickListener, SendRequest.GetData, XListView.IXListViewListener {

	private LinearLayout nonetlinea;
	private LinearLayout wuneirlinea;
	/**
	 * 1-based page index shared by every request and reply; a reply for page 1 replaces the list
	 * instead of appending.
	 */
	private int page = 1;
	private XListView xlistview;
	private List<ProResult_Detial_Entity> canResultList;
	private LinearLayout lineacenterdoctor;
	private LinearLayout lineabackcenterdoctor;
	private TextView title;
	/**
	 * Filter sent with each query: 0 from tv_select_all, 1 from tv_select_not_return, 2 from
	 * tv_select_return.
	 */
	private int status;
	private DoctorCenter_TuWenAdapter adapter;
	// 当前登录用户的id
	private int toUid;
	/**
	 * Size of the last page received, used to tell whether a further page may exist.
	 */
	private int listSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once when the activity is created, so every query in this screen uses that id.
		toUid = Integer.parseInt(PreferenceUtils.getPreference("user_id"));
		setContentView(R.layout.activity_doctor_imageconent);
	}

	/**
	 * With no network it only shows the no-network panel and sends nothing. The fixed page size of
	 * 10 matches the last-page check in getSuccessData.
	 */
	private void setListData(int page, int status) {
		if (HttpUtils.isNetworkAvailable(this)) {
			nonetlinea.setVisibility(View.GONE);
			try {
				JSONObject object = new JSONObject();
				object.put("page_index", page);
				object.put("page_size", 10);
				object.put("status", status);
				object.put("to_uid", toUid);
				SendRequest request = new SendRequest(this, this);
				request.sendPost(NetAddress.getPublicUrl(NetAddress.SERVICE_ASK,
						NetAddress.question_list), object, this);
			} catch (Exception e) {
			}
		} else {
			nonetlinea.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lineabackcenterdoctor:
			finish();
			break;

		case R.id.lineacenterdoctor:
			showSelect();
			break;
		// Each filter choice closes the panel and restarts at page 1, so the reply replaces the
		// current list.
		case R.id.tv_select_not_return:
			ll_select_imagecontent.setVisibility(View.GONE);
			page = 1;
			status = 1;
			setListData(page, status);
			break;
		case R.id.tv_select_return:
			ll_select_imagecontent.setVisibility(View.GONE);
			page = 1;
			status = 2;
			setListData(page, status);
			break;
		case R.id.tv_select_all:
			ll_select_imagecontent.setVisibility(View.GONE);
			page = 1;
			status = 0;
			setListData(page, status);
			break;

		default:
			break;
		}

	}

	private void showSelect() {
		if (ll_select_imagecontent.getVisibility() == View.GONE) {
			ll_select_imagecontent.setVisibility(View.VISIBLE);
		} else {
			ll_select_imagecontent.setVisibility(View.GONE);
		}
	}

	private LinearLayout ll_select_imagecontent;
	private TextView tv_select_not_return;
	private TextView tv_select_return;
	private TextView tv_select_all;

	@Override
	protected void init() {
		// The list must exist before setListData runs, since the reply appends into it.
		canResultList = new ArrayList<ProResult_Detial_Entity>();
		status = 0;
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		lineabackcenterdoctor = (LinearLayout) findViewById(R.id.lineabackcenterdoctor);
		lineacenterdoctor = (LinearLayout) findViewById(R.id.lineacenterdoctor);
		title = (TextView) findViewById(R.id.docprotitletext);
		title.setText("图文咨询");

		ll_select_imagecontent = (LinearLayout) findViewById(R.id.ll_select_imagecontent);
		tv_select_not_return = (TextView) findViewById(R.id.tv_select_not_return);
		tv_select_return = (TextView) findViewById(R.id.tv_select_return);
		tv_select_all = (TextView) findViewById(R.id.tv_select_all);

		// 初始化listview
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setOnItemClickListener(this);
		xlistview.setXListViewListener(this);
		// 添加监听器函数
		setListeners();
		setListData(page, status);
	}
    
    private void setListeners() {
		lineabackcenterdoctor.setOnClickListener(this);
		lineacenterdoctor.setOnClickListener(this);
		tv_select_not_return.setOnClickListener(this);
		tv_select_return.setOnClickListener(this);
		tv_select_all.setOnClickListener(this);
	}
    

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ll_select_imagecontent.setVisibility(View.GONE);
		Intent intent = new Intent(this, Activity_FreeQuiz.class);
		// The list position is shifted by one before indexing, so position 1 opens the first
		// entry.
		intent.putExtra("qid", canResultList.get(arg2 - 1).getQid());
		intent.putExtra("is_close", canResultList.get(arg2 - 1).getIs_close());
		intent.putExtra("answerId", 1);

		startActivity(intent);
	}

	@Override
	public void getSuccessData(String timeResult) {
		Log.i("inff", timeResult);
		if (!TextUtils.isEmpty(timeResult)) {
			BaseProAnswer_Entity person = HttpUtils.getPerson(timeResult,
					BaseProAnswer_Entity.class);
			int status = person.getStatus();
			// Here status 1 means success.
			if (status == 1) {
				List<ProResult_Detial_Entity> resultList = person.getResult()
						.getResult();
				if (page == 1) {
					canResultList.clear();
				}
				listSize = resultList.size();
				canResultList.addAll(resultList);
				setListAdapter();
				// A short page marks the end; for example 7 items disables pull-to-load, while 10
				// keeps it on.
				if (listSize < 10) {
					xlistview.setPullLoadEnable(false);
				} else {
					xlistview.setPullLoadEnable(true);
				}
			} else {
				// Stepping back lets the next load-more ask again for the page that failed.
				if (page > 1) {
					page--;
				}
				ShowUtils.showMsg(this, "查询失败");
			}
		}

	}

	private void setListAdapter() {
		// This follows the size of canResultList, not the size of the last page received.
		if (canResultList == null || canResultList.isEmpty()) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			wuneirlinea.setVisibility(View.GONE);
		}
		// The adapter is built once around canResultList itself, so later additions only need
		// notifyDataSetChanged.
		if (adapter == null) {
			adapter = new DoctorCenter_TuWenAdapter(this, canResultList);
			xlistview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getFailureData(String timeResult) {
		Log.i("getFailureData", timeResult);
		// Undoes the increment made by onLoadMore, so the same page is requested again.
		if (page > 1) {
			page--;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		setListData(page, status);
		// Stops the indicators at once, before the reply arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The page advances only when a request will actually go out, since setListData sends
		// nothing offline.
		if (HttpUtils.isNetworkAvailable(this)) {
			page++;
		}
		setListData(page, status);
		onLoad();
	}

	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}
}
