/*
 * Lists the current user's employees ten per page, with pull-to-refresh and load-more. Each
 * request asks the user list endpoint for user_type 7, filtered by a where object holding the
 * user's id as sid. Replies with status 0 fill canResult, which backs a MyEmployeeAdapter created
 * once. Tapping a row opens Activity_MateDetails with that User. A page counter is raised before
 * load-more and lowered when offline or on failure.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.MyEmployeeAdapter;
import com.dorlarex.muyin.entity.MotherService_YueEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 我的员工
 * 
 * 
 */
public class Activity_Centre_MyEmployees extends BaseActivity implements
		SendRequest.GetData, XListView.IXListViewListener {

	private ImageView iv_left, iv_right;
	private TextView tv_title;
	private List<User> canResult;
	private XListView xListView;
	private LinearLayout nonetlinea, wuneirlinea;
	private MyEmployeeAdapter adapter;
	private int page;
	/**
	 * The user_id preference, sent unparsed as the sid filter.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_myemployee);
		canResult = new ArrayList<User>();
		uid = PreferenceUtils.getPreference("user_id");
	}

	private void setData(int page) {
		if (HttpUtils.isNetworkAvailable(this)) {
			nonetlinea.setVisibility(View.GONE);
			try {
				// Nested filter object; the request body carries it under the key where.
				JSONObject where = new JSONObject();
				where.put("sid", uid);

				JSONObject json = new JSONObject();
				json.put("page_index", page);
				json.put("page_size", 10);
				json.put("user_type", 7);
				json.put("where", where);

				SendRequest re = new SendRequest(this, this);
				re.sendPost(NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
						NetAddress.user_list), json, Activity_Centre_MyEmployees.this);
			} catch (Exception e) {

			}
			
		} else {
			// The offline panel shows for any page here; a load-more beyond page 1 is also rolled
			// back so it can be retried.
			nonetlinea.setVisibility(View.VISIBLE);
			if (this.page > 1) {
				this.page--;
			}
		}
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
		iv_left = (ImageView) this.findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		xListView = (XListView) findViewById(R.id.xlistview);
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);

		tv_title.setText("我的员工");
		iv_right.setVisibility(View.GONE);
		setListeners();
		page = 1;
		setData(page);
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the list header, size() + 1 the footer
				if (position != 0 && position != canResult.size() + 1) {
					Intent intent = new Intent(Activity_Centre_MyEmployees.this,
							Activity_MateDetails.class);
					// Position p maps to row p - 1: position 3 opens the third employee, index 2.
					User p = canResult.get(position - 1);
					intent.putExtra("user", p);
					// The detail screen is sent the whole User, a fixed serviceId of 3 and the
					// real name.
					intent.putExtra("serviceId", 3);
					intent.putExtra("name", p.getReal_name());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void getSuccessData(String json) {
		Log.i("inff", json);
		// The reply is parsed without an empty check; only status 0 changes the list, and other
		// statuses leave it as is.
		MotherService_YueEntity base = HttpUtils.getPerson(json,
				MotherService_YueEntity.class);
		int status = base.getStatus();
		if (status == 0) {
			List<User> result = base.getResult().getResult();
			if (page == 1) {
				canResult.clear();
			}
			if (result != null) {
				canResult.addAll(result);
			}
			int local = result == null ? 0 : result.size();
			// Fewer than 10 rows marks the last page and turns off load-more; a full page of 10
			// keeps it on.
			if (local < 10) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
			setListAdapter();
		}
	}

	private void setListAdapter() {
		if (canResult.size() == 0 || canResult == null) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			wuneirlinea.setVisibility(View.GONE);
		}
		// The first reply creates the adapter on canResult; later ones only notify it.
		if (adapter == null) {
			adapter = new MyEmployeeAdapter(this, canResult);
			xListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getFailureData(String json) {
		Log.i("getFailureData", json);
		if (page > 1) {
			page--;
		}

	}

	@Override
	public void onRefresh() {
		page = 1;
		// The rows are dropped immediately and the adapter is told at once.
		canResult.clear();
		// Before the first reply there is no adapter to notify.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setData(page);
		// The indicators stop as soon as the request is sent.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		page++;
		setData(page);
		onLoad();
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
}
