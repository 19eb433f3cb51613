/*
 * Lists the user's coupons with status 3 in a paged pull-to-refresh list titled 过期券, opened from
 * the coupon screen's tv_select_vouchers link. init finds the views and asks for page 1.
 * setDataList posts the request, and the GetData callbacks getSuccessData and getFailureData fill
 * the shared canResult list and adjust the page counter. Unlike the status-1 screen, offline
 * handling of the page counter happens in onLoadMore, not in setDataList.
 */
package com.dorlarex.muyin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.MyvouchersAdapter;
import com.dorlarex.muyin.entity.BaseLuckyDetailEntity;
import com.dorlarex.muyin.entity.Entity_Lucky_Detail;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 我的代金劵过期
public class Activity_Centre_MyvouchersPass extends BaseActivity implements
		SendRequest.GetData, XListView.IXListViewListener {
	private ImageView iv_left, iv_right;
	private TextView tv_title;
	private LinearLayout nonetlinea, wuneirlinea;
	private int page;
	private XListView xListView;
	private MyvouchersAdapter adapter;
	private List<Entity_Lucky_Detail> canResult;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_myvouchers);
		uid = PreferenceUtils.getPreference("user_id");
		canResult = new ArrayList<Entity_Lucky_Detail>();
	}

	/**
	 * Asks for five rows of status 3 ordered by coupon amount; offline, it shows the retry panel
	 * for any page and leaves the page field as it is.
	 */
	private void setDataList(int page) {
		if (HttpUtils.isNetworkAvailable(this)) {
			nonetlinea.setVisibility(View.GONE);
			try {
				JSONObject object = new JSONObject();
				object.put("page_index", page);
				object.put("page_size", 5);
				object.put("uid", uid);
				object.put("order_by", "coupon_amount asc");
				object.put("status", 3);
				SendRequest request = new SendRequest(this, this);
				request.sendPost(NetAddress.getPublicUrl(NetAddress.COUPON_USER,
						NetAddress.user_coupon_list), object, this);
			} catch (Exception e) {
			}
		} else {
			nonetlinea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the back arrow is registered in setListeners, so it is the only id handled.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		iv_right.setVisibility(View.GONE);
		tv_title.setText("过期券");
		xListView = (XListView) findViewById(R.id.xlistview);
		page = 1;
		setDataList(page);
		setListeners();
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		xListView.setXListViewListener(this);
	}

	@Override
	public void getSuccessData(String data) {
		BaseLuckyDetailEntity person = HttpUtils.getPerson(data,
				BaseLuckyDetailEntity.class);
		int status = person.getStatus();
		if (status == 0) {
			List<Entity_Lucky_Detail> list = person.getResult().getResult();
			if (page == 1) {
				canResult.clear();
			}
			canResult.addAll(list);
			// A full page of five means more may follow; a reply of 2 rows turns load-more off.
			if (list.size() < 5) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}
			setAdapterList();
		}
	}

	/**
	 * The empty panel shows only when no row is held after the merge; the adapter is created once
	 * and then only notified.
	 */
	private void setAdapterList() {
		if(canResult.size()==0){
			wuneirlinea.setVisibility(View.VISIBLE);
		}else{
			wuneirlinea.setVisibility(View.GONE);
		}
		if (adapter == null) {
			adapter = new MyvouchersAdapter(this, canResult);
			xListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void getFailureData(String data) {
		Log.i("getFailureData", data);
		// Undoes the load-more increment so the failed page is asked for again; page 1 stays 1.
		if (page > 1) {
			page--;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Clearing before the request empties the list on screen until the reply arrives.
		canResult.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setDataList(page);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The page is raised only when a request can be sent, because setDataList does not lower
		// it when offline; a later attempt then asks for the same next page.
		if (HttpUtils.isNetworkAvailable(this)) {
			page++;
		}
		setDataList(page);
		onLoad();
	}

	/**
	 * Stops both indicators right after the request is sent, not when the reply arrives.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

}
