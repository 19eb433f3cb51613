/*
 * Shows a paged pull-to-refresh list of services for the stored user id, ten per page, and opens a
 * detail screen for a tapped row. init builds the adapter over canResult, asks for page 1 and
 * registers the listeners. setData(int) posts the request, and getSuccessData passes the parsed
 * rows to setData(List). That method merges them into canResult and updates load-more and the
 * empty and no-network panels. onLoadMore raises the page, and it is lowered again when offline or
 * on failure.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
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
import com.dorlarex.muyin.adapter.MyServiceAdapter;
import com.dorlarex.muyin.entity.MotherOtherServiceEntity;
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 我的服务
public class Activity_Centre_Service extends BaseActivity implements SendRequest.GetData,
		XListView.IXListViewListener {
	private ImageView iv_left, iv_right;
	private TextView tv_title;
	private int sid;
	private ArrayList<ServiceEntity> canResult = new ArrayList<ServiceEntity>();
	private XListView xListView;
	private int page, listsize;
	private MyServiceAdapter adapter;
	private LinearLayout nonetlinea, wuneirlinea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_service);
		// Integer.parseInt throws NumberFormatException if the stored user_id is null or not a
		// decimal number.
		sid = Integer.parseInt(PreferenceUtils.getPreference("user_id"));
		canResult = new ArrayList<ServiceEntity>();
	}

	/**
	 * Overload of setData(List): this one sends the request for a page, the other handles the
	 * reply. Offline on a later page, it lowers the page field to undo the increment from
	 * onLoadMore.
	 */
	private void setData(int page) {
		if (HttpUtils.isNetworkAvailable(this)) {
			nonetlinea.setVisibility(View.GONE);
			try {
				JSONObject object = new JSONObject();
				object.put("page_index", page);
				// Ten rows per page; setData(List) compares reply sizes against the same 10.
				object.put("page_size", 10);
				object.put("sid", sid);
				Log.i("inff", object.toString());
				SendRequest re = new SendRequest(this, this);
				re.sendPost(NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS,
						NetAddress.page_list), object, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (page == 1) {
				nonetlinea.setVisibility(View.VISIBLE);
			} else {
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

		default:
			break;
		}

	}

	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		xListView = (XListView) findViewById(R.id.xlistview);
		adapter = new MyServiceAdapter(this, canResult);
		xListView.setAdapter(adapter);
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		tv_title.setText("我的服务");
		iv_right.setVisibility(View.GONE);
		page = 1;
		setData(page);
		setListeners();

	}

	private void setListeners() {
		xListView.setXListViewListener(this);
		iv_left.setOnClickListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header, size + 1 the footer
				if (position != 0 && position != canResult.size() + 1) {
					Intent intent = new Intent(Activity_Centre_Service.this,
							Activity_MateDetails.class);
					// Subtracting one skips the header row, so position 1 opens canResult item 0.
					// The entity goes into the intent under service, with its goods name under
					// name.
					ServiceEntity se=canResult.get(position - 1);
					intent.putExtra("service",se);
					intent.putExtra("name", se.getGoods_name());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		canResult.clear();
		// The adapter is built in init before the list listener is set, so no null check is needed
		// here.
		adapter.notifyDataSetChanged();
		setData(page);
		onLoad();
	}

	@Override
	public void onLoadMore() {
		page++;
		setData(page);
		onLoad();
	}

	@Override
	public void getSuccessData(String data) {
		// Empty reply bodies and non-zero statuses are ignored, leaving the list and the page as
		// they were.
		if (!TextUtils.isEmpty(data)) {
			MotherOtherServiceEntity person = HttpUtils.getPerson(data,
					MotherOtherServiceEntity.class);

			int status = person.getStatus();
			if (status == 0) {
				List<ServiceEntity> list = person.getResult().getResult();
				setData(list);

			}
		}

	}

	public void setData(List<ServiceEntity> listdata) {
		// Both panels are hidden first; the branches below show the empty panel again only when it
		// is needed.
		if (nonetlinea.getVisibility() == View.VISIBLE) {
			nonetlinea.setVisibility(View.GONE);
		}
		if (wuneirlinea.getVisibility() == View.VISIBLE) {
			wuneirlinea.setVisibility(View.GONE);
		}
		// An empty or null page turns off load-more and shows the empty panel only when nothing
		// is listed.
		if (listdata != null && listdata.size() > 0) {
			listsize = listdata.size();
			if (listsize < 10) {
				xListView.setPullLoadEnable(false);

			}
			// Page 1 replaces the held rows and later pages append, so page 2 with 10 rows after a
			// full page 1 makes 20.
			if (page == 1) {
				canResult.clear();
			}
			canResult.addAll(listdata);
			if (canResult == null || canResult.size() == 0) {
				wuneirlinea.setVisibility(View.GONE);
			}
			// Load-more follows the size of this page, so a short page turns it off.
			if (listsize < 10) {
				xListView.setPullLoadEnable(false);
			} else {
				xListView.setPullLoadEnable(true);
			}

			adapter.notifyDataSetChanged();

		} else {
			xListView.setPullLoadEnable(false);
			if (canResult.size() == 0) {
				wuneirlinea.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void getFailureData(String data) {
		// A failure shows the empty panel only while loading the first page; a failed later page
		// is asked for again next time.
		if (page == 1) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			page--;
		}
	}

	/**
	 * Runs right after the request is sent, ending both indicators without waiting for the reply.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
}
