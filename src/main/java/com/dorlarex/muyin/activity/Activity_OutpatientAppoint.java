/*
 * Loads the signed-in user's outpatient appointments ten per page and shows them in a
 * pull-to-refresh list. init wires the views and calls setListeners, which calls getNetData; that
 * path ends in getData, which posts the request, and the reply comes back through getSuccessData
 * or getFailureData. The fields pageNum, listsize, list and adapter carry state between requests.
 * Refresh resets pageNum to 1, load-more advances it, and a failed request steps it back.
 */
package com.dorlarex.muyin.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.OutpatientAppointAdapter;
import com.dorlarex.muyin.entity.BaseOintEntity;
import com.dorlarex.muyin.entity.Oint;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 门诊预约界面。
 *
 */
public class Activity_OutpatientAppoint extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, SendRequest.GetData {

	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_title;
	private XListView xListView;
	private OutpatientAppointAdapter adapter;
	private List<Oint> list;
	private LinearLayout nonetlinea;
	private LinearLayout wuneirlinea;

	private String uid;

	/**
	 * Sent as page_index. onRefresh sets it back to 1, onLoadMore raises it before requesting, and
	 * getFailureData lowers it again on error, but never below 1.
	 */
	private int pageNum = 1;// 当前页
	
	/**
	 * Size of the last non-empty page received. A value under 10 means the server has no further
	 * page, so load-more is switched off instead of sending a request.
	 */
	int listsize;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		uid = PreferenceUtils.getPreference("user_id"); // 得到用户ID

		setContentView(R.layout.activity_outpatient_appointment);

	}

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

	/**
	 * When offline, only the no-network panel and a message are shown and no request is sent.
	 */
	public void getNetData() {
		if (HttpUtils.isNetworkAvailable(this)) { // 如果有可用的网络
			nonetlinea.setVisibility(View.GONE);
			getListData();

		} else {
			nonetlinea.setVisibility(View.VISIBLE);
			ShowUtils.showMsg(this, "网络连接有问题！");
		}
	}

	public void getListData() {
		getData();
	}

	public void getData() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.appoint);

			JSONObject jsonobject = new JSONObject();
			jsonobject.put("item_id", uid);
			// The page size of 10 matches the threshold that setList and onLoadMore use to decide
			// whether another page may exist.
			jsonobject.put("page_size", 10);
			jsonobject.put("page_index", pageNum);
			jsonobject.put("item_type", 6);

			SendRequest send = new SendRequest(this, this);
			send.sendPost(url, jsonobject, this);

		} catch (Exception e) {
		}
	}

	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);

		xListView = (XListView) findViewById(R.id.xlistview);
		
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);

		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		iv_right.setVisibility(View.GONE);
		tv_title.setText("门诊预约");

		setListeners();
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);

		getNetData();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onRefresh() {
		// The list is emptied and the adapter notified before page 1 is requested, so old rows
		// vanish at once.
		if (list != null) {
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		pageNum = 1;
		getListData();
		// The refresh and load-more indicators are stopped right after the request is sent, not
		// when the reply arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		// Example: after a 7-item page, listsize is 7, so the footer is disabled and no request is
		// made.
		if (listsize < 10) {
			xListView.setPullLoadEnable(false);
		} else {
			getListData();
		}
		onLoad();
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void getSuccessData(String data) {
		Log.e("info", "门诊预约" + data);
		if (!TextUtils.isEmpty(data)) {
			BaseOintEntity person = HttpUtils
					.getPerson(data, BaseOintEntity.class);
			int status = person.getStatus();
			// A status of 0 means success. Any other status shows the empty panel, but only when
			// page 1 was requested.
			if (status == 0) {
				wuneirlinea.setVisibility(View.GONE);
				List<Oint> result = person.getResult().getResult();
				setList(result);

			} else {
				if (pageNum == 1) {
					wuneirlinea.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void setList(List<Oint> result) {
		if (result == null || result.size() == 0) {
			if (pageNum == 1) {
				wuneirlinea.setVisibility(View.VISIBLE);
			}
			return;
		}
		wuneirlinea.setVisibility(View.GONE);
		listsize = result.size();
		// A full page of 10 keeps load-more enabled. With 9 or fewer it is turned off.
		if (listsize < 10) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
		// The first non-empty page becomes the backing list itself. Later pages are appended to
		// it, and page 1 clears it first.
		if (list == null) {
			list = result;
		} else {
			if (pageNum == 1) {
				list.clear();
			}
			list.addAll(result);
			if(list.size() == 0){
				wuneirlinea.setVisibility(View.VISIBLE);
			}
			else{
				wuneirlinea.setVisibility(View.GONE);
			}
		}
		// adapter
		if (adapter == null) {
			// The adapter is built once over list. After that, new pages only need a change
			// notification.
			adapter = new OutpatientAppointAdapter(this,list);
			xListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void getFailureData(String data) {
		Log.i("inff", data);
		if (pageNum > 1) {
			pageNum--;
		}
	}
}
