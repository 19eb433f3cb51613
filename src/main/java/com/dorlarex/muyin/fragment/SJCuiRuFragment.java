/*
 * Shows a paged, filterable list of users fetched from the server and opens a seller detail screen
 * when a row is tapped. onCreateView picks the city id and calls initView, which wires the views
 * and then addlistener, which starts two requests: getTerm for the filter choices and addListadat
 * for the first page. List responses come back to getSuccessData or getFailureData through this
 * fragment and are merged into userList by setDatalist. The page field is shared by refresh,
 * load-more, retry and the two filter callbacks, and each of these except load-more resets it to
 * 1. Region and sort popups are built by initPopVIew, shown by setCheckRadio, and report choices
 * through setPositionRedion and setPositionPaix.
 */
package com.dorlarex.muyin.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.Activity_SellerDetails;
import com.dorlarex.muyin.adapter.MidListAdapter;
import com.dorlarex.muyin.adapter.PaiXuAdapter;
import com.dorlarex.muyin.adapter.StorAdapter;
import com.dorlarex.muyin.entity.ArrayEntity;
import com.dorlarex.muyin.entity.BaseRegionEn;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.MotherService_YueEntity;
import com.dorlarex.muyin.entity.RegionEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myview.MorePopWindow2;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SJCuiRuFragment extends BaseFragment {
	private LinearLayout linea;
	private LayoutInflater inflaters;
	private View view;

	private double my_lat;
	private double my_lon;
	// 下拉列表的两个listView
	private View popView;
	LinearLayout lineaquyu;
	private View poplistview;
	LinearLayout lineaaaass;

	private LinearLayout linealayout1;
	private LinearLayout linealayout2;
	private LinearLayout linealayout3;

	// 没有网络
	private LinearLayout nonetlinea;
	// 没有内容的提示
	private LinearLayout wuneirlinea;

	private RadioButton textview2;
	private RadioButton textview3;

	private XListView listview;

	private int screenWidth;
	private int screehHeight;

	private MorePopWindow2 mPopview1;
	private MorePopWindow2 mPopview2;

	/**
	 * One-based page index sent as page_index; onLoadMore advances it, a failed later page or a
	 * missing network steps it back, and refresh, retry or a filter choice resets it to 1.
	 */
	private int page = 1;

	private StorAdapter mAdapter;

	/**
	 * Size of the last non-null page handed to setDatalist; onLoadMore compares it with 10, the
	 * page_size sent with every list request.
	 */
	int listsize;

	/**
	 * Sent unchanged as user_type in every list request.
	 */
	private int userType = 26;
	// 根据id查所在城市列表
	private int cityId;
	// 条件id
	private int sx_where_id;
	// 排序id
	private int sx_order_by_id;

	// 当前城市
	private CityEntity cityEntity;
	// 选中的地区id
	private int region_id;
	List<ArrayEntity> array;
	// 开始地区
	List<RegionEntity> region_list;
	// 开始排序
	List<ArrayEntity> order_by;

	private ListView doublelistviewleft;
	private ListView rightlistviewyues;
	// 开始适配器
	private MidListAdapter cityAdapter;
	private PaiXuAdapter midAdapter;
	// 判断是哪个内容

	private int sjType = 2;
	/**
	 * The one list instance StorAdapter wraps; it is cleared and refilled in place and never
	 * replaced, so notifyDataSetChanged is enough to show new contents.
	 */
	private List<User> userList = new ArrayList<User>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initPopVIew runs inside initView and inflates through this field, so it must be set
		// before initView is called.
		inflaters = LayoutInflater.from(getActivity());
		view = inflater.inflate(R.layout.fragmentusers, null);
		cityEntity = MyAppliction.getInstance().city;
		// For the four listed region names the parent id becomes the city id; for any other region
		// its own id is used. This value is sent as pid with every list request and as region to
		// getTerm.
		if (cityEntity.getRegion_name().equals("北京市")
				|| cityEntity.getRegion_name().equals("天津市")
				|| cityEntity.getRegion_name().equals("上海市")
				|| cityEntity.getRegion_name().equals("重庆市")) {
			cityId = cityEntity.getParent_id();
		} else {
			cityId = cityEntity.getRegion_id();
		}

		initView();
		return view;
	}

	public void initView() {
		my_lat = MyAppliction.getInstance().latitude;
		my_lon = MyAppliction.getInstance().longitude;
		initPopVIew();
		nonetlinea = (LinearLayout) view.findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) view.findViewById(R.id.wuneirlinea);
		linea = (LinearLayout) view.findViewById(R.id.tabjgshaixuan);
		linealayout1 = (LinearLayout) view.findViewById(R.id.linealayout1);
		// Only linealayout2 and linealayout3 open popups, so the first tab is hidden.
		linealayout1.setVisibility(View.GONE);
		linealayout2 = (LinearLayout) view.findViewById(R.id.linealayout2);
		linealayout3 = (LinearLayout) view.findViewById(R.id.linealayout3);
		linealayout1.setOnClickListener(this);
		linealayout2.setOnClickListener(this);
		linealayout3.setOnClickListener(this);

		textview2 = (RadioButton) view.findViewById(R.id.textview2);
		textview3 = (RadioButton) view.findViewById(R.id.textview3);

		listview = (XListView) view.findViewById(R.id.xlistview);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setSelector(new ColorDrawable(0));

		// 获得屏幕的宽和高
		screenWidth = ScreenUtils.getInstance(getActivity()).getScreenWidth();
		screehHeight = ScreenUtils.getInstance(getActivity())
				.getScreenHeight();

		// addlistener sends the first requests, and their handlers touch nonetlinea, wuneirlinea
		// and listview, so it must run after all of them are found.
		addlistener();
	}

	// 初始化弹出菜单
	public void initPopVIew() {
		popView = inflaters.inflate(R.layout.popviewlistview, null);
		// The same layout is inflated twice so each popup gets its own list and close area; both
		// close areas share the id lineaaaass, so one onClick case serves both.
		poplistview = inflaters.inflate(R.layout.popviewlistview, null);

		rightlistviewyues = (ListView) poplistview
				.findViewById(R.id.rightlistviewsu);
		doublelistviewleft = (ListView) popView
				.findViewById(R.id.rightlistviewsu);

		lineaaaass = (LinearLayout) poplistview
				.findViewById(R.id.lineaaaass);
		lineaquyu = (LinearLayout) popView.findViewById(R.id.lineaaaass);
		lineaaaass.setOnClickListener(this);
		lineaquyu.setOnClickListener(this);

	}

	private void addlistener() {
		nonetlinea.setOnClickListener(this);

		// The tapped position is shifted down by one to index userList; an out-of-range index
		// throws, and the empty catch turns that tap into a no-op.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					Intent intent = new Intent(getActivity(), Activity_SellerDetails.class);
					intent.putExtra("uid", userList.get(position - 1)
							.getUid());
					startActivity(intent);
				} catch (Exception e) {
				}

			}
		});
		// 开始的地区
		getTerm(cityId, sjType);
		// 数据
		addListadat(userType, sx_order_by_id, sx_where_id);
	}

	public void addListadat(int userType, int sx_order_by_id, int sx_where_id) {
		if (HttpUtils.isNetworkAvailable(getActivity())) {
			// 数据
			getlistdata(userType, sx_order_by_id, sx_where_id);
		} else {
			// The no-network panel appears only for the first page, so rows already loaded stay
			// visible when a later page cannot be sent.
			if (page == 1) {
				nonetlinea.setVisibility(View.VISIBLE);
			}
		}
	}

	// 获得到数据
	public void getlistdata(final int usertype, final int sx_order_by_id,
			final int sx_where_id) {
		try {
			// Example body for the second page with no region chosen: page_index 2, page_size 10,
			// where {pid: cityId, cid: 0}. The region comes from the region_id field, but the
			// order and condition ids come from the parameters.
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.user_list);
			JSONObject object = new JSONObject();
			JSONObject where = new JSONObject();
			where.put("pid", cityId);
			where.put("cid", region_id);
			object.put("user_type", usertype);
			object.put("page_index", page);
			object.put("page_size", 10);
			object.put("sx_where_id", sx_where_id);
			object.put("sx_order_by_id", sx_order_by_id);
			object.put("order_by", "uid desc");
			object.put("where", where);
			object.put("my_lon", my_lon);
			object.put("my_lat", my_lat);
			Log.i("inff", object.toString());
			// Passing this routes the response to getSuccessData or getFailureData below.
			SendRequest request = new SendRequest(getActivity(), this);
			request.sendPost(url, object, getActivity());
		} catch (Exception e) {
		}

	}

	// 获得到数据
	@Override
	public void getSuccessData(String data) {

		Log.i("inff", data);
		// An empty response only shows a toast and leaves the list and pagination unchanged.
		if (!TextUtils.isEmpty(data)) {
			MotherService_YueEntity person = HttpUtils.getPerson(data,
					MotherService_YueEntity.class);
			List<User> list = person.getResult().getResult();
			setDatalist(list);
		} else {
			// 没有加载出的提示
			ShowUtils.showMsg(getActivity(), "没有加载出数据o(︶︿︶)o");
		}

	}

	// 设置内容
	public void setDatalist(List<User> list) {
		// Both status panels are hidden before new data is applied; the empty panel is shown again
		// below if nothing remains.
		if (nonetlinea.getVisibility() == View.VISIBLE) {
			nonetlinea.setVisibility(View.GONE);
		}
		if (wuneirlinea.getVisibility() == View.VISIBLE) {
			wuneirlinea.setVisibility(View.GONE);
		}
		// A null page leaves userList and listsize unchanged; a first page replaces the contents,
		// a later page is appended.
		if (list != null) {
			listsize = list.size();
			if (page == 1) {
				userList.clear();
			}
			userList.addAll(list);
		}
		if (userList == null || userList.size() == 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		}
		// This checks the total number of rows, not the last page: 7 rows disables pull-to-load,
		// 10 or more enables it.
		if (userList.size() < 10) {
			listview.setPullLoadEnable(false);
		} else {
			listview.setPullLoadEnable(true);
		}
		// The adapter is created once around userList and only notified on later pages;
		// onDestroyView nulls it so a new view gets a new adapter.
		if (mAdapter == null) {
			mAdapter = new StorAdapter(userList, getActivity());
			listview.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void getFailureData(String data) {
		Log.i("inff", data);
		// A failure on the first page shows the empty panel. On later pages it steps the page back
		// and shows a toast.
		if (page == 1) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			page--;
			ShowUtils.showMsg(getActivity(), "无更多数据了！");
		}

	}

	@Override
	public void onRefresh() {
		// Without a network the current rows and page number are kept and only a toast is shown.
		if (!HttpUtils.isNetworkAvailable(getActivity())) {
			ShowUtils.showMsg(getActivity(), "没有网络。");
		} else {
			page = 1;
			// Rows are cleared and the adapter notified before the request, so stale rows vanish
			// at once.
			if (userList.size() > 0) {
				userList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			addListadat(userType, sx_order_by_id, sx_where_id);
			// The refresh and load indicators are stopped right after sending, without waiting for
			// the response.
			onLoad();
		}

	}

	@Override
	public void onLoadMore() {
		page++;
		// listsize is the size of the last page received. page is advanced here and stepped back
		// when there is no network to send the request. A refresh or a filter change resets it to 1.
		if (listsize < 10) {
			listview.setPullLoadEnable(false);
		} else if (HttpUtils.isNetworkAvailable(getActivity())) {
			addListadat(userType, sx_order_by_id, sx_where_id);
		} else {
			page--;
		}
		onLoad();
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	// 设置筛选
	public void setCheckRadio(int id) {
		// Case 1 drives the region popup and textview3, case 2 the sort popup and textview2. A
		// checked button is unchecked, otherwise it is checked and the other one unchecked. Each
		// popup is created on first use, the other popup is dismissed, and the chosen one is
		// always shown under linea whatever the button state.
		switch (id) {
		case 1:
			if (textview3.isChecked()) {
				textview3.setChecked(false);
			} else {
				textview3.setChecked(true);
				textview2.setChecked(false);
			}
			if (mPopview1 == null) {
				mPopview1 = new MorePopWindow2(popView, getActivity(),
						screenWidth, screehHeight);
			}
			if (mPopview2 != null) {
				mPopview2.dismiss();
			}
			mPopview1.showPopupWindow(linea);
			break;
		case 2:
			if (textview2.isChecked()) {
				textview2.setChecked(false);
			} else {
				textview2.setChecked(true);
				textview3.setChecked(false);
			}
			if (mPopview2 == null) {
				mPopview2 = new MorePopWindow2(poplistview, getActivity(),
						screenWidth, screehHeight);
			}
			if (mPopview1 != null) {
				mPopview1.dismiss();
			}
			mPopview2.showPopupWindow(linea);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// linealayout3 opens the region popup and linealayout2 the sort popup. The retry panel
		// reloads from page 1. The close area of either popup unchecks both buttons and dismisses
		// both popups.
		switch (v.getId()) {
		case R.id.linealayout3:
			setCheckRadio(1);
			break;
		case R.id.linealayout2:
			setCheckRadio(2);
			break;
		case R.id.nonetlinea:
			nonetlinea.setVisibility(View.GONE);
			page = 1;
			addListadat(userType, sx_order_by_id, sx_where_id);
			break;
		case R.id.lineaaaass:
			textview2.setChecked(false);
			textview3.setChecked(false);
			if (mPopview1 != null) {
				mPopview1.dismiss();
			}
			if (mPopview2 != null) {
				mPopview2.dismiss();
			}
			break;
		default:
			break;
		}
	}

	// 获得城市id查所在地区列表
	public void getTerm(final int cityid, final int typeid) {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS,
					NetAddress.regin_list);
			JSONObject object = new JSONObject();
			// The city id is sent as a string. The anonymous callback keeps this response away
			// from the list handlers above, and a failure is ignored.
			object.put("region", cityid + "");
			object.put("goods_cid", typeid);
			SendRequest request = new SendRequest(getActivity(),
					new SendRequest.GetData() {
						@Override
						public void getSuccessData(String date) {
							BaseRegionEn person = HttpUtils.getPerson(date,
									BaseRegionEn.class);
							person.getMessage();
							setAdapters(person);
						}

						@Override
						public void getFailureData(String date) {

						}
					});
			request.sendPost_Second(url, object, getActivity());
		} catch (Exception e) {
		}
	}

	// 适配器页面
	public void setAdapters(BaseRegionEn baseRegion) {
		// A "不限" entry with id 0 is put at index 0 of both lists, so choosing position 0 sends 0
		// as region_id or sx_order_by_id. Only the first entry of the order-by list supplies sort
		// choices.
		region_list = baseRegion.getResult().getRegion_list();
		RegionEntity re = new RegionEntity();
		re.setRegion_id(0);
		re.setRegion_name("不限");
		region_list.add(0, re);
		if (cityAdapter == null) {
			cityAdapter = new MidListAdapter(this, getActivity(), region_list);
			doublelistviewleft.setAdapter(cityAdapter);
		} else {
			cityAdapter.notifyDataSetChanged();
		}
		ArrayEntity ae = new ArrayEntity();
		ae.setProperty_id(0);
		ae.setProperty_name("不限");
		order_by = baseRegion.getResult().getOrder_by_list().get(0)
				.getArray_order_by();
		order_by.add(0, ae);
		if (midAdapter == null) {
			midAdapter = new PaiXuAdapter(this, getActivity(), order_by);
			rightlistviewyues.setAdapter(midAdapter);
		} else {
			midAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page name reported to the analytics service; onPause ends the same name.
		MobclickAgent.onPageStart("SJCuiRuFragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SJCuiRuFragment");
		MobclickAgent.onPause(getActivity());
	}

	// 排序选择的位置
	@Override
	public void setPositionPaix(int position) {
		// Called by PaiXuAdapter, which receives this fragment; position indexes order_by, so
		// position 0 picks the prepended entry with id 0.
		midAdapter.setPosition(position);
		midAdapter.notifyDataSetChanged();
		if (mPopview2.isShowing()) {
			mPopview2.dismiss();
		}
		textview2.setChecked(false);
		sx_order_by_id = order_by.get(position).getProperty_id();
		page = 1;
		// The list is emptied and the adapter notified before the filtered request is sent.
		userList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		addListadat(userType, sx_order_by_id, sx_where_id);
	}

	// 地区选择的位置
	@Override
	public void setPositionRedion(int position) {
		cityAdapter.setPosition(position);
		cityAdapter.notifyDataSetChanged();
		if (mPopview1.isShowing()) {
			mPopview1.dismiss();
		}
		textview3.setChecked(false);
		// The new region_id is read by getlistdata as where.cid. Rows are cleared here without
		// notifying the adapter before the request is sent.
		region_id = region_list.get(position).getRegion_id();
		page = 1;
		userList.clear();
		addListadat(userType, sx_order_by_id, sx_where_id);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Popups are dismissed and nulled so a new view's setCheckRadio builds new ones around its
		// own views; the adapters are nulled for the same reason.
		if (mPopview1 != null) {
			mPopview1.dismiss();
			mPopview1 = null;
		}
		if (mPopview2 != null) {
			mPopview2.dismiss();
			mPopview2 = null;
		}
		mAdapter = null;
		cityAdapter = null;
		midAdapter = null;
	}

}
