/*
 * Shows one service provider's goods as a paged list with pull-to-refresh and pull-to-load-more.
 * getData posts the current page, a page size of 10, the service and provider ids, a city id and
 * the stored coordinates. getSuccessData parses the reply, and setdata merges it into servicelist,
 * which backs the adapter. The page counter and listsize are shared between these callbacks:
 * refresh resets page to 1, load-more advances it, and a failed later page steps it back. Tapping
 * a row opens that item's details.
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
import com.dorlarex.muyin.adapter.MateOtherAdapter;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.MotherOtherServiceEntity;
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_MoreSupplierListData extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener,SendRequest.GetData {

	private ImageView leftimage;
	private ImageView rightimage;
	private TextView title;
	private LinearLayout nonetlinea;
	private LinearLayout wuneirlinea;
	private XListView xlistview;
	private MateOtherAdapter adapter;

	/**
	 * Current page number, sent as page_index. Page 1 is treated by setdata as a replacement of
	 * the list rather than an append.
	 */
	private int page = 1;
	private int serviceId;
	private int cityId;
	/**
	 * Size of the most recent batch. onLoadMore reads it to decide whether a further page can
	 * exist.
	 */
	int listsize;
	private String suppliername;// 服务商的简称
	private double my_lon; // 经度
	private double my_lat; // 纬度
	private CityEntity cityEntity;
	private List<ServiceEntity> servicelist = new ArrayList<ServiceEntity>();

	private Intent intent;
	private int sid;// 服务商id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_colletlist);
		cityEntity = MyAppliction.getInstance().city;

		// For these four region names the parent id is used as the city filter instead of the
		// region's own id; every other city uses its region id. The value is sent as pid in
		// getData.
		if (cityEntity.getRegion_name().equals("北京市")
				|| cityEntity.getRegion_name().equals("天津市")
				|| cityEntity.getRegion_name().equals("上海市")
				|| cityEntity.getRegion_name().equals("重庆市")) {
			cityId = cityEntity.getParent_id();
		} else {
			cityId = cityEntity.getRegion_id();
		}

	}

	@Override
	protected void init() {
		intent = getIntent();
		serviceId = intent.getIntExtra("serviceId", 0);
		sid = intent.getIntExtra("sid", 0);
		suppliername = intent.getStringExtra("suppliername");

		my_lat = MyAppliction.getInstance().latitude;
		my_lon = MyAppliction.getInstance().longitude;

		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		leftimage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		rightimage.setVisibility(View.GONE);

		title = (TextView) findViewById(R.id.titletext);

		title.setText(suppliername + "服务商品列表");
		// Caps the title at eight ems and cuts off the end with an ellipsis, because the provider
		// name is placed in front of a fixed suffix.
		title.setMaxEms(8);
		title.setEllipsize(TextUtils.TruncateAt.END);

		xlistview = (XListView) findViewById(R.id.xlistview);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setSelector(new ColorDrawable(0));
		xlistview.setOnItemClickListener(this);
		adapter = new MateOtherAdapter(servicelist, this);
		xlistview.setAdapter(adapter);

		addListener();
	}

	private void addListener() {

		nonetlinea.setOnClickListener(this);
		leftimage.setOnClickListener(this);
		getData();
	}

	/**
	 * Builds the JSON request body for the current page and posts it. The reply comes back through
	 * getSuccessData or getFailureData on this activity.
	 */
	public void getData() {
		String urlpath = NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS,
				NetAddress.page_list);

		try {
			JSONObject jo = new JSONObject();
			jo.put("page_index", page);
			jo.put("page_size", 10);
			jo.put("goods_cid", serviceId);
			jo.put("pid", cityId);
			jo.put("cid", 0);
			jo.put("sid", sid);
			jo.put("my_lon", my_lon);
			jo.put("my_lat", my_lat);
			Log.i("inff", jo.toString());

			
			SendRequest seendrequest=new SendRequest(this, this);
			seendrequest.sendPost(urlpath, jo, this);
		} catch (Exception e) {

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
	public void getSuccessData(String json) {
		Log.i("inff", json);
		if (TextUtils.isEmpty(json)) {
			ShowUtils.showMsg(this, "没有加载出数据o(︶︿︶)o");
		} else {
			// Parses the reply into MotherOtherServiceEntity. The goods list sits one level down,
			// inside the result object's own result.
			MotherOtherServiceEntity mbe = HttpUtils.getPerson(json,
					MotherOtherServiceEntity.class);
			List<ServiceEntity> tmplist = mbe.getResult().getResult();
			setdata(tmplist);
		}
	}

	private void setdata(List<ServiceEntity> tmplist) {
		// A batch shorter than the page size of 10 is taken as the last page. For example, 7 items
		// turns pull-to-load off, while exactly 10 keeps it on.
		if (tmplist.size() < 10) {
			xlistview.setPullLoadEnable(false);
		} else {
			xlistview.setPullLoadEnable(true);
		}
		if (wuneirlinea.getVisibility() == View.VISIBLE) {
			wuneirlinea.setVisibility(View.GONE);
		}
		if (nonetlinea.getVisibility() == View.VISIBLE) {
			nonetlinea.setVisibility(View.GONE);
		}
		listsize = tmplist.size();
		// The first page replaces the list; later pages are appended.
		if (page == 1) {
			servicelist.clear();
		}
		servicelist.addAll(tmplist);

		// If the merged list is still empty, the empty-content view is shown.
		if (servicelist == null || servicelist.size() == 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getFailureData(String errstr) {
		Log.i("inff", errstr);
		// A failed first page shows the empty-content view. A failed later page undoes the
		// increment made by onLoadMore: after page 3 fails, page is back to 2, so the next pull
		// asks for page 3 again.
		if (page == 1) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			page--;
			ShowUtils.showMsg(Activity_MoreSupplierListData.this, "未加载出相关数据...");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, Activity_MateDetails.class);
		intent.putExtra("serviceId", serviceId);
		// Maps the clicked row to servicelist by subtracting one, so row 1 opens the first entry.
		intent.putExtra("name", servicelist.get(position - 1).getGoods_name());
		intent.putExtra("service", servicelist.get(position - 1));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		if (!HttpUtils.isNetworkAvailable(this)) {
			ShowUtils.showMsg(this, "网络连接有问题，请检查网络设置！");
		} else {
			// Resets to the first page and empties the visible list before requesting, so old rows
			// are not shown while the reply is pending.
			page = 1;
			if (servicelist.size() > 0) {
				servicelist.clear();
				adapter.notifyDataSetChanged();
			}
			getData();
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		// Uses the size of the last batch: below 10 there is no further page, so loading is
		// switched off instead of sending a request.
		if (listsize < 10) {
			xlistview.setPullLoadEnable(false);
		} else {
			page++;
			getData();
		}
		onLoad();
	}

	/**
	 * Stops both the refresh indicator and the load-more indicator of the list.
	 */
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}
}
