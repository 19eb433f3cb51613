/*
 * Shows the user's wish list of collected products as a paged, pull-to-refresh list, opens a
 * product's detail page on tap, and cancels a collection after a long press and a confirm dialog.
 * init wires the views and calls getItem, which checks the network and lets getData post a request
 * for a page of ten rows. The reply lands in getSuccessData, which merges it into list and hands
 * it to setData to toggle the empty and no-network panels and the load-more footer. The type field
 * is the shared state that tells getSuccessData and getFailureData whether a reply answers a list
 * request (0) or a cancel request (1).
 */
package com.dorlarex.muyin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.AppeteilbillAdapter;
import com.dorlarex.muyin.entity.CenterColletEn;
import com.dorlarex.muyin.entity.CollentiU;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.myview.XListView.IXListViewListener;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.sendnetrequest.SendRequest.GetData;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Appetitebill extends BaseActivity implements
		IXListViewListener, OnItemClickListener, GetData,
		OnItemLongClickListener {

	private LinearLayout nonetlinea, wuneirlinea;
	private ImageView leftimage, rightimage;
	private TextView titile;
	private XListView listView;
	/**
	 * One-based page index sent as page_index; onLoadMore advances it and getFailureData steps it
	 * back when a later page fails.
	 */
	private int page = 1;
	/**
	 * All rows loaded so far across pages; a page-1 reply clears it first, and it backs the
	 * adapter.
	 */
	private List<CollentiU> list = new ArrayList<CollentiU>();
	private AppeteilbillAdapter adapter;
	/**
	 * Row count of the last page received; onLoadMore stops asking for more once it falls below
	 * the page size of ten.
	 */
	private int listsize;
	private String uid;
	/**
	 * Collect id of the row whose cancel request is in flight. It is read when the reply
	 * arrives.
	 */
	int deletingId;
	// 1 表示取消收藏请求
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = PreferenceUtils.getPreference("user_id");
		setContentView(R.layout.activity_appetitebill);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.nonetlinea:
			// Tapping the no-network panel hides it and restarts from the first page.
			nonetlinea.setVisibility(View.GONE);
			page = 1;
			getItem();
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		leftimage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		rightimage.setVisibility(View.GONE);
		titile = (TextView) findViewById(R.id.titletext);
		titile.setText("欲望清单");
		listView = (XListView) findViewById(R.id.xlistview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		leftimage.setOnClickListener(this);
		nonetlinea.setOnClickListener(this);
		getItem();

	}

	public void getItem() {
		if (HttpUtils.isNetworkAvailable(this)) {
			getData();
		} else {
			// Without a network only a first-page load shows the no-network panel; a failed later
			// page leaves the list as it is.
			if (page == 1) {
				nonetlinea.setVisibility(View.VISIBLE);
			}
		}
	}

	private void getData() {
		if (HttpUtils.isNetworkAvailable(this)) {
			nonetlinea.setVisibility(View.GONE);
			// Marks the coming reply as a list reply so getSuccessData takes the merge branch.
			type = 0;
			try {
				String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,
						NetAddress.collect_list);
				final JSONObject object = new JSONObject();
				object.put("uid", uid);
				object.put("type", 3);
				object.put("page_index", page);
				// Ten matches the page size that the under-10 checks in getSuccessData, setData
				// and onLoadMore use to decide that no more pages exist.
				object.put("page_size", 10);
				SendRequest request = new SendRequest(this, this);
				request.sendPost(url, object, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			nonetlinea.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		try {
			Intent intent = new Intent(this, ProductDetailActivity.class);
			// List positions are one ahead of list indices, so position 1 opens list.get(0). A row
			// with an empty business_id opens nothing, and a non-numeric one throws and is caught
			// below.
			CollentiU cu = list.get(arg2 - 1);
			String business_id = cu.getBusiness_id();
			if (!TextUtils.isEmpty(business_id)) {
				int parseInt = Integer.parseInt(business_id);
				intent.putExtra("PID", parseInt);
				intent.putExtra("name", cu.getProduct_name());
				intent.putExtra("introduce", cu.getGoods_introduce());
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getSuccessData(String data) {
		if (TextUtils.isEmpty(data)) {
			// An empty reply to a cancel shows nothing; an empty list reply shows the empty panel.
			if (type != 1) {
				wuneirlinea.setVisibility(View.VISIBLE);
			}
		} else if (type == 1) {

			try {
				JSONObject object = new JSONObject(data);
				int status = object.getInt("status");
				if (status == 0) {
					// The row is found by its id, as the list may have been refreshed between
					// the long press and this reply.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getCollect_id() == deletingId) {
							list.remove(i);
							break;
						}
					}
					setData(list);
					ShowUtils.showMsg(this, "删除收藏成功");
				} else {
					ShowUtils.showMsg(this, "删除收藏失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// Example: on page 2, seven new rows are appended to the ten from page 1; setData sees
			// 17 rows and turns load-more on, then the 7-row page turns it off again.
			wuneirlinea.setVisibility(View.GONE);
			CenterColletEn person = HttpUtils.getPerson(data,
					CenterColletEn.class);
			List<CollentiU> result = person.getResult().getResult();
			if (page == 1) {
				list.clear();
			}
			list.addAll(result);
			setData(list);
			// onLoadMore compares the size of the last page, not the total loaded.
			listsize = result.size();
			if (listsize < 10) {
				listView.setPullLoadEnable(false); // 设置显示底部是否可以拉动更多
			}
		}
	}

	public void setData(List<CollentiU> listdata) {
		// Both panels are hidden first, and the empty panel comes back only when no rows are left,
		// for example after the last row is cancelled.
		if (nonetlinea.getVisibility() == View.VISIBLE) {
			nonetlinea.setVisibility(View.GONE);
		}
		if (wuneirlinea.getVisibility() == View.VISIBLE) {
			wuneirlinea.setVisibility(View.GONE);
		}
		if (listdata != null) {
			// getSuccessData overwrites this with the page size right after a list reply; after a
			// cancel it holds the total row count.
			listsize = listdata.size();
		}
		if (list == null || list.size() == 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		}

		// Here load-more is keyed to the total row count, so a list under ten rows, whether from
		// one short page or after cancels, hides the footer.
		if (list.size() < 10) {
			listView.setPullLoadEnable(false); // 设置显示底部是否可以拉动更多
		} else {
			listView.setPullLoadEnable(true); // 设置显示底部是否可以拉动更多
		}
		// Only the first call builds the adapter; later calls change list in place and just notify
		// it.
		if (adapter == null) {
			adapter = new AppeteilbillAdapter(this, listdata);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getFailureData(String data) {

		// A failure while on the first page shows the empty panel, whether it answers a list
		// request or a cancel request.
		if (page == 1) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			// For a later list page the counter is stepped back so the next pull asks for the same
			// page again; a cancel failure leaves it alone.
			if (type != 1) {
				page--;
			}
			ShowUtils.showMsg(this, "未加载数相关数据！");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				Activity_Appetitebill.this);
		builder.setTitle("操作")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).setPositiveButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position is shifted by one as in onItemClick, and the id is kept in
				// deletingId so the reply removes the right row even if rows have moved.
				deletingId = list.get(position - 1).getCollect_id();
				canlnceCollet(uid, list.get(position - 1).getCollect_id());
				dialog.cancel();
			}
		}).create().show();

		// Returning true consumes the long press so the item click does not also fire.
		return true;
	}

	public void canlnceCollet(String uid, int cid) {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,
					NetAddress.cancel_collect);
			final JSONObject object = new JSONObject();
			object.put("uid", uid);
			object.put("cid", cid);
			// type routes this reply to the cancel branch of getSuccessData only while it is
			// handled, so a list reply that comes in between is still read as a list.
			SendRequest request = new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					type = 1;
					Activity_Appetitebill.this.getSuccessData(data);
					type = 0;
				}

				@Override
				public void getFailureData(String data) {
					type = 1;
					Activity_Appetitebill.this.getFailureData(data);
					type = 0;
				}
			});
			request.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onRefresh() {
		// When offline, the page counter is left as it is and no request goes out.
		if (!HttpUtils.isNetworkAvailable(this)) {
			ShowUtils.showMsg(this, "网络连接有问题，请检查网络设置！");
		} else {
			page = 1;
			getItem();
			// The spinner is stopped right away, not when the reply arrives.
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		// The counter moves on before the check, so when the last page was short no request is
		// sent and the footer is turned off instead.
		page++;
		if (listsize < 10) {
			listView.setPullLoadEnable(false);
		} else {
			getItem();
		}
		onLoad();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();

	}

}
