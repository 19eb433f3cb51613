/*
 * Lists users of one service type near the current city, page by page in a pull-to-refresh list,
 * and opens a details screen on tap. init reads the city, the user's location and the intent
 * extras, then builds the adapter around userList and fetches page 1. Each reply goes through
 * setDatalist, which replaces or appends rows depending on page and toggles the empty panel and
 * pull-to-load. Refresh resets page to 1. Load-more raises page, and sends a request only if the
 * previous page came back full.
 */
package com.dorlarex.muyin.activity;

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
import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.e_homemaking.e_activity.Activity_Homemaking_details;
import com.dorlarex.muyin.e_homemaking.e_adapter.Adapter_HomeMaking_Pepole;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.MotherService_YueEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_MoreHomeMakingData extends BaseActivity
		implements SendRequest.GetData, XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private ImageView leftimage;
	private ImageView rightimage;
	private TextView title;
	private XListView xlistview;
	private Adapter_HomeMaking_Pepole mAdapter;
	private LinearLayout nonetlinea;
	private LinearLayout wuneirlinea;
	/**
	 * Read from the "userType" extra, defaulting to 0. It is sent as user_type and also passed to
	 * the adapter and the details screen.
	 */
	private int type_id;
	private int page = 1;
	private CityEntity cityEntity;
	private int cityId;
	/**
	 * The size of the last non-null page. A null page leaves the earlier value in place.
	 */
	private int listsize;
	private String region_name;
	private double my_lat;
	private double my_lon;
	private List<User> userList = new ArrayList<>();
	private int sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morehomemakingdata);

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

		cityEntity = MyAppliction.getInstance().city;
		region_name = cityEntity.getRegion_name();
		// These four names take the city's parent_id instead of its region_id. For example, "上海市"
		// sends its parent id as pid, while any other city sends its own region id.
		if (region_name.equals("北京市") || region_name.equals("天津市") || region_name.equals("上海市")
				|| region_name.equals("重庆市")) {
			cityId = cityEntity.getParent_id();
		}else{
			cityId = cityEntity.getRegion_id();
		}
		my_lat = MyAppliction.getInstance().latitude;
		my_lon = MyAppliction.getInstance().longitude;
		Intent intent = getIntent();
		type_id = intent.getIntExtra("userType", 0);
		sid = intent.getIntExtra("sid",0);
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		leftimage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		rightimage.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titletext);
		title.setText("相关数据");
		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setSelector(new ColorDrawable(0));
		xlistview.setOnItemClickListener(this);
		// The adapter wraps userList itself, so setDatalist only mutates the list and calls
		// notifyDataSetChanged.
		mAdapter = new Adapter_HomeMaking_Pepole(type_id, userList, Activity_MoreHomeMakingData.this);
		xlistview.setAdapter(mAdapter);
		addListener();
	}

	private void addListener() {
		nonetlinea.setOnClickListener(this);
		leftimage.setOnClickListener(this);

		getlistdata();
	}

	private void getlistdata() {

		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.user_list);
			JSONObject jsonObject = new JSONObject();
			JSONObject where = new JSONObject();
			where.put("pid", cityId);
			where.put("sid",sid);
			// The body sent is
			// {"user_type","page_index","page_size":10,"where":{"pid","sid"},"my_lon","my_lat"}.
			jsonObject.put("user_type", type_id);
			jsonObject.put("page_index", page);
			jsonObject.put("page_size",10);
			jsonObject.put("where", where);
			jsonObject.put("my_lon", my_lon);
			jsonObject.put("my_lat", my_lat);
			Log.i("inff", jsonObject.toString());
			SendRequest sendRequest = new SendRequest(this, this);
			sendRequest.sendPost(url, jsonObject, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", "data1=" + data);
		if (!TextUtils.isEmpty(data)) {
			MotherService_YueEntity bags = HttpUtils.getPerson(data, MotherService_YueEntity.class);
			// A null result list reaches setDatalist as null. It then skips the append but still
			// updates the panels and adapter.
			List<User> d = bags.getResult().getResult();
			setDatalist(d);
		} else {
			ShowUtils.showMsg(Activity_MoreHomeMakingData.this, "没有加载出数据o(︶︿︶)o");
		}

	}

	private void setDatalist(List<User> d) {
		if (nonetlinea.getVisibility() == View.VISIBLE) {
			nonetlinea.setVisibility(View.GONE);
		}
		if (wuneirlinea.getVisibility() == View.VISIBLE) {
			wuneirlinea.setVisibility(View.GONE);
		}
		// Page 1 replaces the old rows, so a refresh leaves no duplicates.
		if (page == 1) {
			userList.clear();
		}
		if (d != null) {
			listsize = d.size();
			userList.addAll(d);
		}
		if ( userList == null || userList.size() ==0 ) {
			wuneirlinea.setVisibility(View.VISIBLE);
		}
		// This test uses the total loaded, not the last page. For example, pages of 10 and then 4
		// give 14, which keeps pull-to-load on. The next onLoadMore then sees listsize 4 and turns
		// it off without sending a request.
		if ( userList.size() < 10){
			xlistview.setPullLoadEnable(false);
		}else{
			xlistview.setPullLoadEnable(true);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void getFailureData(String data) {
		Log.i("inff", "data2=" + data);
		// A failure on page 1 shows the empty panel. On later pages it steps page back so the same
		// page is requested again, and shows a "no more data" message.
		if (page == 1) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			page--;
			ShowUtils.showMsg(Activity_MoreHomeMakingData.this, "无更多数据了！");
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// header and footer views of the list carry no user
		if (position < 1 || position > userList.size())
			return;
		Intent intent = new Intent(this,Activity_Homemaking_details.class);
		intent.putExtra("type_id", type_id);
		intent.putExtra("user", userList.get(position-1));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		if (!HttpUtils.isNetworkAvailable(Activity_MoreHomeMakingData.this)) {

			// With no network, refresh only shows a message. page and the list stay as they were.
			ShowUtils.showMsg(Activity_MoreHomeMakingData.this,"没有网络。");
			return;
		}
		page = 1;
		getlistdata();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the check. With listsize 4 it moves from 2 to 3 even though no
		// request is sent.
		page ++;

		if (listsize<10){
			xlistview.setPullLoadEnable(false);

		}else{
			getlistdata();
		}
		onLoad();
	}

	/**
	 * This stops both indicators at once. Refresh and load-more call it right after starting work,
	 * not when the reply arrives.
	 */
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();

	}
}
