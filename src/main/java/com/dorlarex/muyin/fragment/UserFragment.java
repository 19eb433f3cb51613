/*
 * Shows a paged list of users for service type 4 with three filter popups: a two-level property
 * filter, a sort order and a region. onCreateView takes the city from the application, derives
 * cityId and pid, then inflates the layout and wires the views. The first page load and the
 * getTerm fetch of filter options both start from addlistener. setAdapters fills the popup lists,
 * and the adapter callbacks rewrite sx_where_id, sx_order_by_id or cityId, reset page to 1, clear
 * userList and reload. Results come back through mateReturnListData, which replaces or appends
 * rows.
 */
package com.dorlarex.muyin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.Activity_MateDetails;
import com.dorlarex.muyin.adapter.LeftListAdapter;
import com.dorlarex.muyin.adapter.MateAdapter;
import com.dorlarex.muyin.adapter.MidListAdapter;
import com.dorlarex.muyin.adapter.PaiXuAdapter;
import com.dorlarex.muyin.adapter.RightListAdapter;
import com.dorlarex.muyin.engien.Request_MateListData;
import com.dorlarex.muyin.entity.ArrayEntity;
import com.dorlarex.muyin.entity.BaseRegionEn;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.PropertyEntity;
import com.dorlarex.muyin.entity.RegionEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myinterface.Return_MateListData;
import com.dorlarex.muyin.myview.MorePopWindow2;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements Return_MateListData so the request object built in initView can hand pages back to
 * mateReturnListData; the set* position methods are overrides reached from the popup adapters,
 * which are given this.
 */
@SuppressLint("InflateParams")
public class UserFragment extends BaseFragment implements Return_MateListData {

	private XListView listview;
	/**
	 * Sort id sent with every list request, taken from order_by at the picked row; stays 0 until a
	 * sort row is chosen.
	 */
	private int sx_order_by_id;
	private MateAdapter mAdapter;
	/**
	 * Property filter id sent with every request; picking the 不限 parent row resets it to 0.
	 */
	private int sx_where_id;
	private MorePopWindow2 mPopview1, mPopview2;
	private LayoutInflater inflaters;
	private RadioButton textview1, textview2, textview3;
	private ListView rightlistviewyues, doublelistviewleft,
			doublelistviewright;
	private MorePopWindow2 popwindowview;
	private CityEntity cityEntity;
	/**
	 * Both go into every list request; cityId is later replaced by the region id picked in the
	 * region popup.
	 */
	private int pid, cityId;
	private MidListAdapter mMidListAdapter;
	private LinearLayout nonetlinea;
	private View popView, poplistview, poplistviewcenter;
	private int screenWidth, screehHeight;
	/**
	 * page is 1-based, set back to 1 on every filter change or refresh and raised by onLoadMore;
	 * userType is sent as the service type and passed on as serviceId when a row is opened.
	 */
	private int page = 1, userType = 4;
	private LinearLayout wuneirlinea;
	Request_MateListData mRequest;
	private LeftListAdapter leftAdapter;
	private RightListAdapter rightAdapter;
	private BaseRegionEn baseRegion;
	private ListView centerlistview;
	private LinearLayout linea;
	private PaiXuAdapter midAdapter;
	/**
	 * MateAdapter is given this same list, so it is cleared and appended in place rather than
	 * replaced.
	 */
	private List<User> userList = new ArrayList<User>();
	private String region_name;
	/**
	 * currentParentPosition is the left row being browsed; currentParentPosition2 and
	 * childPosition remember the parent and child of the last applied pick, so the child highlight
	 * comes back only on that parent.
	 */
	private int currentParentPosition, currentParentPosition2, childPosition;
	private List<RegionEntity> region_list;
	LinearLayout lineaaaa, lineaaaass, lineacenter;
	private LinearLayout linealayout1, linealayout2, linealayout3;

	List<ArrayEntity> order_by;// 排序数据
	/**
	 * Shared 不限 entry with property id 0, built by initEntity and put at index 0 of the child and
	 * sort lists.
	 */
	private ArrayEntity reen;
	List<ArrayEntity> array = new ArrayList<ArrayEntity>();;// 包含不限的属性集合
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflaters = LayoutInflater.from(getActivity());
		initEntity();
		cityEntity = MyAppliction.getInstance().city;
		pid = cityEntity.getParent_id();
		region_name = cityEntity.getRegion_name();
		// For these four city names cityId is sent as 0 instead of the city's own region id.
		if (region_name.equals("北京市") || region_name.equals("天津市")
				|| region_name.equals("上海市") || region_name.equals("重庆市")) {
			cityId = 0;
		} else {
			cityId = cityEntity.getRegion_id();
		}
		view = inflater.inflate(R.layout.fragmentusers, null);
		initView();
		return view;
	}

	/**
	 * Must run before setAdapters, which inserts reen into the child and sort lists.
	 */
	public void initEntity() {
		reen = new ArrayEntity();
		reen.setProperty_id(0);
		reen.setProperty_name("不限");
	}

	public void initView() {
		// Created before any load, because addListadat sends through mRequest.
		mRequest = new Request_MateListData(getActivity(), this);
		// 初始化一些数据
		initPopVIew();
		linealayout1 = (LinearLayout) view.findViewById(R.id.linealayout1);
		linealayout2 = (LinearLayout) view.findViewById(R.id.linealayout2);
		linealayout3 = (LinearLayout) view.findViewById(R.id.linealayout3);
		linealayout1.setOnClickListener(this);
		linealayout2.setOnClickListener(this);
		linealayout3.setOnClickListener(this);
		textview1 = (RadioButton) view.findViewById(R.id.textview1);
		textview2 = (RadioButton) view.findViewById(R.id.textview2);
		textview3 = (RadioButton) view.findViewById(R.id.textview3);
		nonetlinea = (LinearLayout) view.findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) view.findViewById(R.id.wuneirlinea);
		linea = (LinearLayout) view.findViewById(R.id.tabjgshaixuan);

		listview = (XListView) view.findViewById(R.id.xlistview);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);

		// ColorDrawable(0) is fully transparent, so tapped rows show no selector highlight.
		listview.setSelector(new ColorDrawable(0));
		screenWidth = ScreenUtils.getInstance(getActivity()).getScreenWidth();
		screehHeight = ScreenUtils.getInstance(getActivity()).getScreenHeight();
		// Runs last, since it triggers the first load and needs every view found above.
		addlistener();
	}

	public void initPopVIew() { // 初始化中间的listview 的popview
		// popviewlistview is inflated twice, giving two separate trees, so the same ids yield
		// distinct lists for the region popup and the sort popup.
		poplistviewcenter = inflaters.inflate(R.layout.popviewlistview, null);
		centerlistview = (ListView) poplistviewcenter
				.findViewById(R.id.rightlistviewsu);

		popView = inflaters.inflate(R.layout.yuespopview, null);
		poplistview = inflaters.inflate(R.layout.popviewlistview, null);
		rightlistviewyues = (ListView) poplistview
				.findViewById(R.id.rightlistviewsu);
		doublelistviewleft = (ListView) popView
				.findViewById(R.id.doublelistviewleftu);
		doublelistviewright = (ListView) popView
				.findViewById(R.id.doublelistviewrightu);
		lineacenter = (LinearLayout) poplistviewcenter
				.findViewById(R.id.lineaaaass);
		lineaaaa = (LinearLayout) popView.findViewById(R.id.lineaaaa);
		lineaaaass = (LinearLayout) poplistview.findViewById(R.id.lineaaaass);
		lineaaaa.setOnClickListener(this);
		lineaaaass.setOnClickListener(this);
		lineacenter.setOnClickListener(this);
	}

	private void addlistener() {

		nonetlinea.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					Intent intent = new Intent(getActivity(),
							Activity_MateDetails.class);
					intent.putExtra("serviceId", userType);
					// The tap position is lowered by one to index userList; any exception, such as
					// an out-of-range index, is caught and the tap does nothing.
					intent.putExtra("user", (Serializable) userList
							.get(arg2 - 1));
					intent.putExtra("name", "月嫂");
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});
		// Starts the first page load and the filter-option fetch as soon as the view is wired.
		addListadat();
		getTerm();
	}

	
	/**
	 * Sends the request with the current page and filters. Offline, the no-network panel appears
	 * only for page 1, so a failed load-more leaves the shown rows as they are.
	 */
	public void addListadat() {
		if (HttpUtils.isNetworkAvailable(getActivity())) {
			mRequest.getDataList(cityId, pid, userType, page, sx_where_id,
					sx_order_by_id, 0);
		} else {
			if (page == 1) {
				nonetlinea.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onRefresh() {
		if (!HttpUtils.isNetworkAvailable(getActivity())) {
			ShowUtils.showMsg(getActivity(), "没有网络。");
		} else {
			page = 1;
			addListadat();
			// Stops the spinners right after the request is issued, not when mateReturnListData
			// runs.
			onLoad();
		}

	}

	@Override
	public void onLoadMore() {
		if (HttpUtils.isNetworkAvailable(getActivity())) {
			// Pages only move forward while online; offline the spinners are just stopped.
			page++;
			addListadat();
		}
		onLoad();
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * Toggles the tab's radio and unchecks the other two. Each popup is built once on first use
	 * and then reused. The other two popups are dismissed, so only one is open, and the chosen one
	 * is shown anchored to linea.
	 */
	public void setCheckRadio(int id) {
		switch (id) {
		case 1:
			if (textview1.isChecked()) {
				textview1.setChecked(false);
			} else {
				textview1.setChecked(true);
				textview2.setChecked(false);
				textview3.setChecked(false);
			}
			if (mPopview1 == null) {
				mPopview1 = new MorePopWindow2(popView, getActivity(),
						screenWidth, screehHeight);
			}
			if (mPopview2 != null) {
				mPopview2.dismiss();
			}

			if (popwindowview != null) {
				popwindowview.dismiss();
			}
			mPopview1.showPopupWindow(linea);
			break;
		case 2:
			if (textview2.isChecked()) {
				textview2.setChecked(false);
			} else {
				textview2.setChecked(true);
				textview1.setChecked(false);
				textview3.setChecked(false);
			}
			if (mPopview2 == null) {
				mPopview2 = new MorePopWindow2(poplistview, getActivity(),
						screenWidth, screehHeight);
			}
			if (mPopview1 != null) {
				mPopview1.dismiss();
			}

			if (popwindowview != null) {
				popwindowview.dismiss();
			}
			mPopview2.showPopupWindow(linea);
			break;
		case 3:
			if (textview3.isChecked()) {
				textview3.setChecked(false);
			} else {
				textview3.setChecked(true);
				textview2.setChecked(false);
				textview1.setChecked(false);
			}
			if (popwindowview == null) {
				popwindowview = new MorePopWindow2(poplistviewcenter,
						getActivity(), screenWidth, screehHeight);
			}
			if (mPopview2 != null) {
				mPopview2.dismiss();
			}

			if (mPopview1 != null) {
				mPopview1.dismiss();
			}
			popwindowview.showPopupWindow(linea);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linealayout1:
			setCheckRadio(1);
			break;
		case R.id.linealayout3:
			setCheckRadio(3);
			break;
		case R.id.linealayout2:
			setCheckRadio(2);
			break;
		// Retry from the no-network panel: hide it and reload from page 1.
		case R.id.nonetlinea:
			nonetlinea.setVisibility(View.GONE);
			page = 1;
			addListadat();
			break;
		// Both popviewlistview trees carry this id, so one case closes the region popup and the
		// sort popup and unchecks their tabs.
		case R.id.lineaaaass:
			textview3.setChecked(false);
			textview2.setChecked(false);
			if ((popwindowview != null) && (popwindowview.isShowing())) {
				popwindowview.dismiss();
			}
			if ((mPopview2 != null) && (mPopview2.isShowing())) {
				mPopview2.dismiss();
			}
			break;
		// lineaaaa sits inside popView, which is only ever shown through mPopview1, so mPopview1
		// exists when this tap arrives.
		case R.id.lineaaaa:
			textview1.setChecked(false);
			mPopview1.dismiss();
			break;
		}
	}

	/**
	 * 获取 城市,排序,和属性的text,
	 * 
	 */
	public void getTerm() {
		// Posts the city's own region id, not cityId, with userType. On success the parsed
		// BaseRegionEn is stored in baseRegion for the later callbacks and handed to setAdapters.
		// Failures are ignored, leaving the popups empty.
		try {
			String url = NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS,
					NetAddress.regin_list);
			JSONObject object = new JSONObject();
			object.put("region", cityEntity.getRegion_id());
			object.put("goods_cid", userType);
			SendRequest request = new SendRequest(getActivity(),
					new SendRequest.GetData() {
						@Override
						public void getSuccessData(String data) {
							baseRegion = HttpUtils.getPerson(data,
									BaseRegionEn.class);
							baseRegion.getMessage();
							setAdapters(baseRegion);
						}

						@Override
						public void getFailureData(String data) {
						}
					});
			request.sendPost_Second(url, object, getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置区域、筛选条件和排序列表的适配器
	 * 
	 * @param baseRegion
	 */
	public void setAdapters(BaseRegionEn baseRegion) {
		region_list = baseRegion.getResult().getRegion_list();
		// A 不限 row with region id 0 goes in front only when regions came back, so picking row 0
		// sends cityId 0.
		if (region_list != null && region_list.size() > 0) {
			RegionEntity reen = new RegionEntity();
			reen.setRegion_id(0);
			reen.setRegion_name("不限");
			region_list.add(0, reen);
			// The first response creates the adapter; later ones only notify it.
			if (centerlistview.getAdapter() == null) {
				mMidListAdapter = new MidListAdapter(this, getActivity(),
						region_list);
				centerlistview.setAdapter(mMidListAdapter);
			} else {
				mMidListAdapter.notifyDataSetChanged();
			}
		}

		List<PropertyEntity> property_list = baseRegion.getResult()
				.getProperty_list();
		PropertyEntity anyProperty = new PropertyEntity();
		anyProperty.setDesc_id(0);
		anyProperty.setDesc_name("不限");
		// After this insert, row 0 is 不限 with desc id 0 and row 1 is the first real property.
		property_list.add(0, anyProperty);
		// 设置排列条件左边父。
		if (doublelistviewleft.getAdapter() == null) {
			leftAdapter = new LeftListAdapter(this, getActivity(),
					property_list);
			doublelistviewleft.setAdapter(leftAdapter);
		} else {
			leftAdapter.notifyDataSetChanged();
		}

		array.clear();
		// The right list opens on parent row 1, the first real property, with 不限 put in front of
		// its children; currentParentPosition matches that.
		array.addAll(baseRegion.getResult().getProperty_list().get(1)
				.getArray());
		array.add(0, reen);
		currentParentPosition = 1;
		// 设置排列条件右边子
		if (doublelistviewright.getAdapter() == null) {
			rightAdapter = new RightListAdapter(this, getActivity(), array);
			doublelistviewright.setAdapter(rightAdapter);
		} else {
			rightAdapter.notifyDataSetChanged();
		}
		// 装入List数据设置排序适配器
		order_by = baseRegion.getResult().getOrder_by_list().get(0)
				.getArray_order_by();
		order_by.add(0, reen);
		if (rightlistviewyues.getAdapter() == null) {
			midAdapter = new PaiXuAdapter(this, getActivity(), order_by);
			rightlistviewyues.setAdapter(midAdapter);
		} else {
			midAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here and is closed in onPause.
		MobclickAgent.onPageStart("UserFragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserFragment");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void setmposition(int postion) {
		if (postion == currentParentPosition2) {
			rightAdapter.setPosition(childPosition);
		} else {
			rightAdapter.setPosition(-1);
		}
		currentParentPosition = postion;
		leftAdapter.setPosition(postion);
		leftAdapter.notifyDataSetChanged();
		array.clear();
		if (postion == 0) {
			currentParentPosition = 0;
			currentParentPosition2 = 0;
			childPosition = 0;
			rightAdapter.setPosition(-1);
			if (mPopview1 != null)
				mPopview1.dismiss();
			textview1.setChecked(false);
			sx_where_id = 0;
			page = 1;
			userList.clear();
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			addListadat();
		} else {
			array.addAll(baseRegion.getResult().getProperty_list()
					.get(postion).getArray());
			array.add(0, reen);
		}
		rightAdapter.notifyDataSetChanged();
	}

	@Override
	public void setPositionin(int postion) {
		childPosition = postion;
		currentParentPosition2 = currentParentPosition;
		rightAdapter.setPosition(postion);
		rightAdapter.notifyDataSetChanged();
		if (mPopview1 != null)
			mPopview1.dismiss();
		textview1.setChecked(false);
		if (postion == 0) {
			sx_where_id = baseRegion.getResult().getProperty_list()
					.get(currentParentPosition).getDesc_id();
		} else {
			sx_where_id = array.get(postion).getProperty_id();
		}
		page = 1;
		userList.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		addListadat();

	}

	@Override
	public void setPositionPaix(int arg2) {
		midAdapter.setPosition(arg2);
		midAdapter.notifyDataSetChanged();
		if (mPopview2.isShowing()) {
			mPopview2.dismiss();
		}
		textview2.setChecked(false);
		sx_order_by_id = order_by.get(arg2).getProperty_id();
		page = 1;
		userList.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		addListadat();
	}

	@Override
	public void setPositionRedion(int position) {
		mMidListAdapter.setPosition(position);
		mMidListAdapter.notifyDataSetChanged();
		if (popwindowview != null) {
			popwindowview.dismiss();
		}
		textview3.setChecked(false);
		page = 1;
		userList.clear();
		userList.clear();
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
		cityId = region_list.get(position).getRegion_id();
		addListadat();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (popwindowview != null)
			popwindowview.dismiss();
		if (mPopview1 != null)
			mPopview1.dismiss();
		if (mPopview2 != null)
			mPopview2.dismiss();
		// The popups hold this view's lists; the next view builds its own on first use.
		popwindowview = null;
		mPopview1 = null;
		mPopview2 = null;
	}

	/**
	 * Row count of the page most recently delivered.
	 */
	int listsize ;
	@Override
	public void mateReturnListData(List<User> list, int defentId, int pageNum) {
		wuneirlinea.setVisibility(View.GONE);
		listsize = list.size();
		if (pageNum == 1 && listsize <= 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			if ((pageNum == 1) && (listsize > 0)) {
				userList.clear();
			}
			// A short page is taken as the last one. With 10 or more rows per page, 7 rows means
			// no further page, so pull-to-load is switched off; a full page switches it back on.
			if (listsize < 10) {
				listview.setPullLoadEnable(false);
			} else {
				listview.setPullLoadEnable(true);
			}
			userList.addAll(list);
			// The adapter is created on the first page that gets here and wraps userList; later
			// pages only notify it.
			if (listview.getAdapter() == null) {
				mAdapter = new MateAdapter(1, userList, getActivity());
				listview.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
