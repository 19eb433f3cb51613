/*
 * Shows the user's collected items in a paged pull-to-refresh list, opens a matching detail screen
 * on tap, and deletes an entry after a long press. getItem checks the network and getData posts
 * the page request. Replies arrive at getSuccessData and getFailureData, and delete replies are
 * routed through the same two handlers. The shared field type tells the handlers which request a
 * reply belongs to, page and listsize drive paging, and deletingId carries the chosen entry from
 * the dialog to the reply handler. setData appends each page to list, which the adapter shows.
 */
package com.dorlarex.muyin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dorlarex.muyin.adapter.ColletAdapter;
import com.dorlarex.muyin.entity.CenterColletEn;
import com.dorlarex.muyin.entity.CollentiU;
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表
 */
public class Activity_ColletList extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener,SendRequest.GetData, AdapterView.OnItemLongClickListener {
	private TextView title;
	private ImageView leftimage;
	private ImageView rightimage;
	private XListView xlistview;
	private LinearLayout nonetlinea;
	private LinearLayout wuneirlinea;
	/**
	 * Current page, starting at 1; page 1 replaces the list, higher pages are appended, and failed
	 * loads step it back.
	 */
	private int page = 1;

	List<CollentiU> list = new ArrayList<CollentiU>();

	private ColletAdapter adapter;
	/**
	 * Size of the last non-empty page received, set in setData.
	 */
	private int listsize;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored user id is read once here and sent as uid with every list and delete request.
		uid = PreferenceUtils.getPreference("user_id");
		setContentView(R.layout.activity_colletlist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.nonetlinea:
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
		title = (TextView) findViewById(R.id.titletext);
		title.setText("收藏");
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setSelector(new ColorDrawable(0));
		xlistview.setOnItemLongClickListener(this);
		xlistview.setOnItemClickListener(this);
		addListener();
	}

	private void addListener() {
		nonetlinea.setOnClickListener(this);
		leftimage.setOnClickListener(this);
		// The first page is requested as soon as the listeners are attached, so init also starts
		// the first fetch.
		getItem();
	}

	/**
	 * 获取收藏列表数据
	 */
	public void getItem() {
		// Without a network, only page 1 shows the retry view. Later pages step page back, so the
		// same page is asked for again.
		if (!HttpUtils.isNetworkAvailable(this)) {
			if (page == 1) {
				nonetlinea.setVisibility(View.VISIBLE);
			} else {
				page--;
			}
		} else {
			getData();
		}
	}

	public void getData() {
		// 列表请求，返回结果按列表数据解析
		type = 0;
		try {
			String URL = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,NetAddress.GET_ALL_COLLAGE);
			JSONObject obj = new JSONObject();
			obj.put("uid", uid);
			obj.put("page_index", page);
			// Pages hold 10 entries; setData compares the reply size against this same 10 to
			// decide whether more pages exist.
			obj.put("page_size", 10);
			Log.i("inff", obj.toString());
			SendRequest sendRequest = new SendRequest(this, this);
			sendRequest.sendPost(URL, obj, this);
		} catch (Exception e) {
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			Intent intent = new Intent();
			// Positions in the list view run one ahead of list, so entry arg2 - 1 is the one
			// tapped. Its type then picks the screen: 1 and 6 a web page, 2 service details, 3
			// product details, 4 a same-city activity, 5 a doctor, 7 a seller.
			if (list.get(arg2 - 1).getType() == 1) {
				intent.setClass(Activity_ColletList.this, WebActivity.class);
				intent.putExtra("uid", list.get(arg2 - 1).getBusiness_id());
				intent.putExtra("type", 1);
				intent.putExtra("title", list.get(arg2 - 1).getGoods_name());
			} else if (list.get(arg2 - 1).getType() == 2) {
				intent.setClass(Activity_ColletList.this,Activity_MateDetails.class);
				intent.putExtra("name", list.get(arg2 - 1).getGoods_name());
				intent.putExtra("serviceId", list.get(arg2 - 1).getGoods_cid());
				ServiceEntity en = new ServiceEntity();
				// Business ids are stored as strings; types 2 to 5 parse them to int, while types
				// 1, 6 and 7 pass the string unchanged.
				en.setGid(Integer.valueOf(list.get(arg2 - 1).getBusiness_id()));
				en.setGoods_images_id(list.get(arg2 - 1).getGoods_images_id());
				en.setGoods_name(list.get(arg2 - 1).getGoods_name());
				en.setPrice(list.get(arg2 - 1).getDiscount_price());
				en.setIntroduce(list.get(arg2 - 1).getGoods_introduce());
				en.setDiscount_price(list.get(arg2 - 1).getDiscount_price());
				en.setSid(list.get(arg2 - 1).getSid());
				intent.putExtra("service", en);
			} else if (list.get(arg2 - 1).getType() == 3) {
				Intent intent2 = new Intent(Activity_ColletList.this, ProductDetailActivity.class);
				intent2.putExtra("PID", Integer.valueOf(list.get(arg2 - 1).getBusiness_id()));
				startActivity(intent2);
			} else if (list.get(arg2 - 1).getType() == 4) {
				intent.setClass(Activity_ColletList.this, SameCityActivity.class);
				int activityId = Integer.valueOf(list.get(arg2 - 1).getBusiness_id());
				intent.putExtra("activity_Id",activityId);
			} else if (list.get(arg2 - 1).getType() == 5) {
				intent.setClass(Activity_ColletList.this,Activity_DoctorDeltais.class);
				intent.putExtra("UID", Integer.valueOf(list.get(arg2 - 1).getBusiness_id()));
			} else if (list.get(arg2 - 1).getType() == 6) {
				// A type 6 entry gets the web page screen only when its goods_cid is above 1000.
				if (list.get(arg2 - 1).getGoods_cid() > 1000) {
					intent.setClass(Activity_ColletList.this,WebActivity.class);
					intent.putExtra("uid", list.get(arg2 - 1).getBusiness_id());
					intent.putExtra("type", 6);
					intent.putExtra("title", list.get(arg2 - 1).getGoods_name());
				}
			}else if(list.get(arg2 - 1).getType() == 7){
				intent.setClass(Activity_ColletList.this, Activity_SellerDetails.class);
				intent.putExtra("uid",list.get(arg2 - 1).getBusiness_id());
			}
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		if (!HttpUtils.isNetworkAvailable(this)) {
			ShowUtils.showMsg(Activity_ColletList.this, "网络不可用，请检查网络设置！");
		} else {
			// Resetting page to 1 makes setData clear the list before adding the fresh first page.
			page = 1;
			getItem();
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		if (listsize < 0) {
			xlistview.setPullLoadEnable(false);
		} else {
			page++;
			getItem();
		}
		// Both the refresh and load-more indicators are stopped here, whichever branch ran.
		onLoad();
	}

	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	@Override
	public void getSuccessData(String result) {
		Log.i("inff", result);
		if (!TextUtils.isEmpty(result)) {
			if(type==1){
				try {
					JSONObject json = new JSONObject(result);
					// A delete reply is read only for its status field.
					int status = json.getInt("status");
					if(status == 0){
						// deletingId was set when Delete was chosen. The entry is removed
						// locally only after the server reports status 0, found by its id, as
						// the list may have been refreshed in between.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getCollect_id() == deletingId) {
								list.remove(i);
								break;
							}
						}
						adapter.notifyDataSetChanged();
						if (list == null || list.size() == 0) {
							wuneirlinea.setVisibility(View.VISIBLE);
						} else {
							wuneirlinea.setVisibility(View.GONE);
						}
						ShowUtils.showMsg(Activity_ColletList.this, "删除收藏成功");
					}else{
						ShowUtils.showMsg(Activity_ColletList.this, "删除收藏失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				CenterColletEn en = HttpUtils.getPerson(result,CenterColletEn.class);
				// The entries sit two levels deep, under result inside result.
				List<CollentiU> node = en.getResult().getResult();
				setData(node);
			}
		}
	}

	public void setData(List<CollentiU> node) {
		if (nonetlinea.getVisibility() == View.VISIBLE) {
			nonetlinea.setVisibility(View.GONE);
		}
		if (wuneirlinea.getVisibility() == View.VISIBLE) {
			wuneirlinea.setVisibility(View.GONE);
		}
		if (node != null && node.size() > 0) {
			// listsize is only updated for non-empty pages.
			listsize = node.size();
			if (page == 1) {
				list.clear();
			}
			list.addAll(node);
			if (list == null || list.size() == 0) {
				wuneirlinea.setVisibility(View.GONE);
			}
			// Load-more follows the size of this page, so a short page turns it off.
			if (listsize < 10) {
				// With 7 entries on a page load-more turns off; with 10 it stays on for the next
				// page.
				xlistview.setPullLoadEnable(false);
			} else {
				xlistview.setPullLoadEnable(true);
			}
			// The adapter is built once around list itself; later pages only change list, so a
			// notify is enough.
			if(adapter==null){
				adapter = new ColletAdapter(list, this);
				xlistview.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
		} else {
			// An empty page means no more data; on page 1 it also shows the empty view, while a
			// later empty page leaves the shown entries in place.
			xlistview.setPullLoadEnable(false);
			if (page == 1) {
				wuneirlinea.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void getFailureData(String error) {
		Log.e("info", error);
		// A failed first page shows the empty view rather than the retry view; a failed later page
		// keeps the shown entries.
		if (page == 1) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			// Only a failed list page is asked for again; a failed delete leaves page alone.
			if (type == 0) {
				page--;
			}
			ShowUtils.showMsg(Activity_ColletList.this, "无更多多数据！");
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2,
			long arg3) {
		new AlertDialog.Builder(Activity_ColletList.this)
		.setTitle("操作")
		.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		})
		.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored for getSuccessData, which removes this entry once the deletion succeeds.
				deletingId = list.get(arg2 - 1).getCollect_id();
				canlnceCollet(uid, list.get(arg2 - 1).getCollect_id());
				dialog.cancel();
			}
		}).create().show();
		// Returning true consumes the long press, so the tap handler does not also open the item.
		return true;
	}
	/**
	 * Set to 0 while a list reply is handled and to 1 while a delete reply is handled.
	 */
	int type;
	private int deletingId;
	/**
	 * Posts uid and the collect id as cid to the cancel-collect address; the reply reaches the
	 * shared handlers through the wrapper below.
	 */
	public void canlnceCollet(String uid, int cid) {
		try {
			String URL = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,NetAddress.cancel_collect);
			JSONObject obj = new JSONObject();
			obj.put("uid", uid);
			obj.put("cid", cid);
			// type marks the delete's reply only while it is handled, so a list reply that
			// comes in between is still read as a list.
			SendRequest sendRequest = new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					type = 1;
					Activity_ColletList.this.getSuccessData(data);
					type = 0;
				}

				@Override
				public void getFailureData(String data) {
					type = 1;
					Activity_ColletList.this.getFailureData(data);
					type = 0;
				}
			});
			sendRequest.sendPost(URL, obj, this);
		} catch (Exception e) {
		}

	}
}
