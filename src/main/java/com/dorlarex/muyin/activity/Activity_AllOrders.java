/*
 * Lists the logged-in user's orders ten at a time, with pull-to-refresh, load-more and a status
 * filter. onResume reloads page 1 whenever a user_id is stored, and otherwise shows the
 * login/register panel. Refresh and load-more post messages to mhandler, which sets page and
 * loadtype before calling getData. getData checks the network, and getOrderData posts the page,
 * uid and status. Replies go to setListAdpter, which replaces or extends canResult and turns
 * load-more on or off. After a failed load-more, page is stepped back, so page and loadtype are
 * the shared state that ties each reply to its request.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.AllOrderAdapter;
import com.dorlarex.muyin.entity.BaseOrderEntity;
import com.dorlarex.muyin.entity.Entity_Order;
import com.dorlarex.muyin.myview.CircleProgressBar;
import com.dorlarex.muyin.myview.VRefresh;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_AllOrders extends BaseActivity implements
		SendRequest.GetData{
	/**
	 * A 1-based page number. It is raised in mhandler before a load-more request and lowered again
	 * when that request fails or there is no network.
	 */
	private int page = 1;
	private AllOrderAdapter adapter;
	private ListView mListView;
	private VRefresh mVrefresh;
	/**
	 * Handed to the adapter. Every change to it is followed by notifyDataSetChanged.
	 */
	private List<Entity_Order> canResult;
	private Button registbtn, loginbtn;
	private RelativeLayout fragmentthreenologin;
	private String uid;
	private ImageView iv_left, iv_right;
	private TextView tv_title, tv_right;
	private CircleProgressBar mCircleProgressBar;
	private LinearLayout wuneirlinea, ordersubjectlinea;
	
	/**
	 * loadtype 0 means reload from page 1 and 1 means fetch the next page. listsize holds the size
	 * of the last non-empty page.
	 */
	private int loadtype, listsize;
	/** The order status chosen in the filter panel; 0 lists every order. */
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allordes);
		// uid is read again in onResume, so a login made on another screen is picked up on return.
		uid = PreferenceUtils.getPreference("user_id");
		canResult = new ArrayList<Entity_Order>();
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
		case R.id.leftimage:
			finish();
			break;
		case R.id.tv_right:
			showLinea();
			break;
		}
	}

	private void showLinea() {
		if (ordersubjectlinea.getVisibility() == View.GONE) {
			ordersubjectlinea.setVisibility(View.VISIBLE);
		} else {
			ordersubjectlinea.setVisibility(View.GONE);

		}
	}

	/**
	 * Message 0 (refresh) resets to page 1. Message 1 (load-more) moves to the next page, for
	 * example from 2 to 3, before getData sends the request.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 下拉刷新
				page = 1;
				loadtype = 0;
				getData(false);
				break;
			case 1:
				page++;
				loadtype = 1;
				getData(false);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void init() {
		fragmentthreenologin = (RelativeLayout) findViewById(R.id.fragmentthreenologin);
		registbtn = (Button) findViewById(R.id.threeregistbtn);
		loginbtn = (Button) findViewById(R.id.threenologinbtn);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		ordersubjectlinea = (LinearLayout) findViewById(R.id.ordersubjectlinea);
		iv_left = (ImageView) findViewById(R.id.leftimage);
		iv_left.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);

		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("筛选");
		tv_title.setText("全部订单");
		iv_right.setVisibility(View.GONE);
		mCircleProgressBar = (CircleProgressBar) findViewById(R.id.loadDataProgressDialog);
		mCircleProgressBar.setVisibility(View.VISIBLE);

		adapter = new AllOrderAdapter(canResult, this);

		mListView = (ListView) findViewById(R.id.listview);

		mVrefresh = (VRefresh) findViewById(R.id.swiperefreshlayou);
		mVrefresh.setColorSchemeResources(R.color.appcolor);
		mVrefresh.setSize(SwipeRefreshLayout.LARGE);
		mVrefresh.setView(Activity_AllOrders.this, mListView);
		// Load-more starts enabled, and setListAdpter turns it off once a short or empty page
		// arrives.
		mVrefresh.setMoreData(true);
		mListView.setAdapter(adapter);
		mVrefresh
				.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Hides the empty view while a refresh is in progress, and setListAdpter
						// or the failure path shows it again if needed.
						if (wuneirlinea.getVisibility() == View.VISIBLE)
							wuneirlinea.setVisibility(View.GONE);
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

	/**
	 * With no network it hides the spinner and shows the empty view only on page 1. It undoes a
	 * load-more step, so a page moved from 2 to 3 in mhandler returns to 2, and it then stops both
	 * indicators.
	 */
	public void getData(boolean isshow) {
		if (HttpUtils.isNetworkAvailable(this)) {
			getOrderData(isshow);
		} else {// 无网络
			mCircleProgressBar.setVisibility(View.GONE);
			if (page == 1) {
				wuneirlinea.setVisibility(View.VISIBLE);
			}
			if (loadtype == 1 && page > 1) {
				page--;
			}
			stopPull();
		}
	}

	public void getOrderData(boolean isshow) {
		// 加载更多时页码已在mhandler中递增
		if (loadtype != 1) { // 第一次加载走这了
			// Any load other than load-more starts over, so a filter change or onResume while on
			// page 3 asks for page 1.
			page = 1;
		}
		try {
			String url = NetAddress.getPublicUrl(NetAddress.ORDER_URL,
					NetAddress.user_order);
			JSONObject object = new JSONObject();
			object.put("page_index", page);
			object.put("page_size", 10);
			object.put("is_get_item", true);
			object.put("uid", uid);
			// status stays 0 (every order) until a filter option is tapped, and it is then kept
			// across later refreshes and load-mores.
			object.put("status", status);
			new SendRequest(this, this).sendPostRequest(url, object, this,
					false);

		} catch (Exception e) {
			// Only a failure while building or sending the request lands here, and the empty view
			// is shown only if no orders are loaded yet.
			e.printStackTrace();
			mCircleProgressBar.setVisibility(View.GONE);
			if (canResult.size() == 0) {
				wuneirlinea.setVisibility(View.VISIBLE);
			} else {
				wuneirlinea.setVisibility(View.GONE);
			}
			stopPull();
		}
	}

	private void setListeners() {
		registbtn.setOnClickListener(this);
		loginbtn.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		// Each option of the filter panel carries its order status as its tag.
		for (int i = 0; i < ordersubjectlinea.getChildCount(); i++) {
			ordersubjectlinea.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag must be a String holding an int, or this line throws.
					status = Integer.parseInt((String) v.getTag());
					ordersubjectlinea.setVisibility(View.GONE);
					// loadtype 0 makes getOrderData reset page to 1, and setListAdpter then clears
					// the old list, so the filtered result replaces it.
					loadtype = 0;
					getData(false);
				}
			});
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Activity_AllOrders.this,
						Activity_Order_Detail.class);
				Entity_Order eo = canResult.get(position);
				intent.putExtra("Entity_Order", eo);
				// Reads the "suerType" preference, with 0 as the default. A value of 6 opens
				// nothing, and 2 opens the detail only for order_type 3 or 7. Any other value,
				// including the default 0, opens every order.
				int my_uid = PreferenceUtils.getInt("suerType", 0);

				if (my_uid != 6) {
					int order_type = canResult.get(position).getOrder_type();
					if (my_uid == 2) {
						if (order_type == 3 || order_type == 7) {
							startActivity(intent);
						}
					} else {
						startActivity(intent);
					}
				}

			}
		});
	}

	@Override
	protected void onResume() {
		uid = PreferenceUtils.getPreference("user_id");
		// With no stored user the login panel covers the list and no request is sent.
		if (TextUtils.isEmpty(uid)) {
			fragmentthreenologin.setVisibility(View.VISIBLE);
		} else {
			fragmentthreenologin.setVisibility(View.GONE);
			loadtype = 0;
			getData(false);
		}
		super.onResume();
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		mCircleProgressBar.setVisibility(View.GONE);
		BaseOrderEntity entity = HttpUtils.getPerson(data,
				BaseOrderEntity.class);
		List<Entity_Order> list = entity.getResult().getResult();
		setListAdpter(list);

	}

	private void setListAdpter(List<Entity_Order> list) {
		// A page-1 reply replaces the list, and later pages are appended to it.
		if (page == 1) {
			canResult.clear();
		}
		if (list == null || list.size() == 0) {
			// An empty page ends load-more. The empty view appears only when page 1 itself came
			// back empty.
			mVrefresh.setMoreData(false);
			if (page == 1) {
				wuneirlinea.setVisibility(View.VISIBLE);
			} else {
				wuneirlinea.setVisibility(View.GONE);
			}
		} else {
			if (wuneirlinea.getVisibility() == View.VISIBLE) {
				wuneirlinea.setVisibility(View.GONE);
			}
			canResult.addAll(list);
			listsize = list.size();
			// A short page means the end. For example, 7 orders turns load-more off, while exactly
			// 10 keeps it on, so the next load-more may return an empty page.
			if (listsize < 10) {
				mVrefresh.setMoreData(false);
			} else {
				mVrefresh.setMoreData(true);
			}
		}
		adapter.notifyDataSetChanged();
		stopPull();
	}

	@Override
	public void getFailureData(String data) {
		mCircleProgressBar.setVisibility(View.GONE);
		// Undoes the page step from mhandler so that the next load-more asks for the same page
		// again.
		if (loadtype == 1 && page > 1) {
			page--;
		}
		if (canResult.size() == 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			wuneirlinea.setVisibility(View.GONE);
		}
		stopPull();
	}

	/**
	 * Clears both indicators because either a refresh or a load-more may have started the request.
	 */
	public void stopPull() {
		mVrefresh.setLoading(false);
		mVrefresh.setRefreshing(false);
	}

}
