/*
 * A fragment that shows a paged list of providers of service type 4 for the user's city, and lets
 * the user narrow it with three popup filters: property, sort order and region. onCreateView reads
 * the city from the application object and works out the city id. initView wires the views, then
 * starts two requests: the filter terms through getTerm and the first page through addListadat.
 * Each filter callback (setmposition, setPositionin, setPositionPaix, setPositionRedion) updates
 * the shared filter state (cityId, sx_where_id, sx_order_by_id), resets page to 1, clears userList
 * and refetches. Results arrive in mateReturnListData, which replaces or appends to userList.
 */
package com.dorlarex.muyin.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import com.dorlarex.muyin.entity.EntityOrder;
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

public class NurseryTeacher extends BaseFragment  implements Return_MateListData{
	private LinearLayout linealayout1;
	private LinearLayout linealayout2;
	private LinearLayout linealayout3;
	private RadioButton textview1;
	private RadioButton textview2;
	private RadioButton textview3;
	private LeftListAdapter leftAdapter;
	private RightListAdapter rightAdapter;
	private LinearLayout linea;
	private MorePopWindow2 mPopview1;
	private MorePopWindow2 mPopview2;
	private MorePopWindow2 popwindowview;
	private ListView doublelistviewleft;
	private ListView doublelistviewright;
	private ListView rightlistviewyues;
	private View popView;
	private View poplistview;
	private View poplistviewcenter;
	private PaiXuAdapter midAdapter;
	/**
	 * Parent and child indexes of the last confirmed property choice, kept so setmposition can
	 * restore the child highlight when the user returns to that parent.
	 */
	private int currentParentPosition2;
	private int currentParentPosition;
	private int childPosition;
	private BaseRegionEn baseRegion;
	private int pid;
	private CityEntity cityEntity;
	private int cityId;
	private String region_name;
	private List<RegionEntity> region_list;
	private MidListAdapter mMidListAdapter;
	private ListView centerlistview;
	private int screenWidth;
	private int screehHeight;
	LinearLayout lineacenter,lineaaaa,lineaaaass;
	private View view;
	/**
	 * Filter ids sent with every list request; 0 is used for "no filter" on reset.
	 */
	private int sx_where_id;
	private int sx_order_by_id;
LayoutInflater inflaters;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before initView, because initPopVIew inflates the popup layouts with it.
		inflaters=LayoutInflater.from(getActivity());
		initEntity();
		// The application must already hold a city when this fragment is created, since its fields
		// are read straight away.
		cityEntity = MyAppliction.getInstance().city;
		pid = cityEntity.getParent_id();
		region_name = cityEntity.getRegion_name();
		// For the four municipalities the list request sends cityId 0 with the parent id; for
		// example "上海市" gives cityId 0, while any other city sends its own region id.
		if (region_name.equals("北京市") || region_name.equals("天津市")
				|| region_name.equals("上海市") || region_name.equals("重庆市")) {
			cityId = 0;
		} else {
			cityId = cityEntity.getRegion_id();
		}
		Log.i("inff", cityEntity.getRegion_id() + "===Region_id()");
		view =inflater.inflate(R.layout.fragmentusers, null);
		// Must run after the inflate, because every lookup in initView goes through view.
		initView();
		
		return view;
	}
	private ArrayEntity reen;
	/**
	 * Builds the shared "不限" entry with property id 0, which is put at the head of the child and
	 * sort lists so that picking row 0 there means no filter.
	 */
	public void initEntity(){
		reen=new ArrayEntity();
		reen.setProperty_id(0);
		reen.setProperty_name("不限");
	}
	private LinearLayout wuneirlinea;
	private LinearLayout nonetlinea;
	public void initView() {
		// Created before addlistener, which sends the first list request through it.
		mRequest = new Request_MateListData(getActivity(), this);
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
		// This fragment receives the pull gestures through onRefresh and onLoadMore.
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		// A colour of 0 is fully transparent, so tapped rows show no selector highlight.
		listview.setSelector(new ColorDrawable(0));
		screenWidth = ScreenUtils.getInstance(getActivity()).getScreenWidth();
		screehHeight = ScreenUtils.getInstance(getActivity()).getScreenHeight();
		
		addlistener();
	}
	public void initPopVIew(){
		// popviewlistview is inflated twice, once for the region popup and once for the sort
		// popup, so both backdrops carry the id lineaaaass and onClick handles them in one case.
		poplistviewcenter=inflaters.inflate(R.layout.popviewlistview, null);
		centerlistview =(ListView) poplistviewcenter.findViewById(R.id.rightlistviewsu);
		popView=inflaters.inflate(R.layout.yuespopview, null);
		poplistview=inflaters.inflate(R.layout.popviewlistview, null);
		rightlistviewyues =(ListView) poplistview.findViewById(R.id.rightlistviewsu);
		doublelistviewleft=(ListView)popView.findViewById(R.id.doublelistviewleftu);
		doublelistviewright=(ListView)popView.findViewById(R.id.doublelistviewrightu);
		lineacenter = (LinearLayout) poplistviewcenter.findViewById(R.id.lineaaaass);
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
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				try{
					// list position 0 is the header, so the data index is one less
					Intent intent = new Intent(getActivity(), Activity_MateDetails.class);
					// The detail screen gets the same service type (4) used for the list requests.
					intent.putExtra("serviceId", userType);
					intent.putExtra("user", (Serializable) userList.get(position- 1));
					intent.putExtra("name", "育婴师");
					startActivity(intent);
				} catch (Exception e) {
				}

			}
		});
		// The terms request and the first page request are sent one after the other without
		// waiting, so both are in flight at once.
		getTerm();
		addListadat();
	}
	private int userType =4;
	private Request_MateListData mRequest;
	private int page = 1;
	public void addListadat() {
		if (HttpUtils.isNetworkAvailable(getActivity())) {
			mRequest.getDataList(cityId, pid, userType, page,sx_where_id,sx_order_by_id, 1);
		} else {
			// With no network, only the first page shows the retry panel; a later page fails
			// silently.
			if (page == 1) {
				nonetlinea.setVisibility(View.VISIBLE);
			}
		}

	}
	private XListView listview;
	private List<User> userList = new ArrayList<User>();
	@Override
	public void onRefresh() {
		if (HttpUtils.isNetworkAvailable(getActivity())) {
			// Load-more is turned back on for the fresh first page; mateReturnListData may turn it
			// off again.
			listview.setPullLoadEnable(true);
			page = 1;
			addListadat();
			// The refresh indicators stop as soon as the request is sent, not when the data
			// arrives.
			onLoad();
		} else {
			ShowUtils.showToast(getActivity(), "请检查网络设置！",
					R.drawable.ic_launcher, Gravity.CENTER);
		}
	}

	@Override
	public void onLoadMore() {
		// page advances before the request is sent, and only when there is a network.
		if (HttpUtils.isNetworkAvailable(getActivity())) {
			page = page + 1;
		}
		// Offline, page stays where it was and addListadat sends nothing, so a later retry asks
		// for the same page.
		addListadat();
		onLoad();
	}
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * For the given tab it toggles that tab's radio and unchecks the other two. It then creates
	 * that tab's popup on first use, dismisses the other two and shows its own below linea. The
	 * popup is shown whether the radio ended up checked or not.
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
			
			// Each popup is built once and reused, keeping its list adapters and highlights
			// between openings.
			if(mPopview1==null){
				mPopview1=new MorePopWindow2(popView, getActivity(), screenWidth, screehHeight);
			}
			if(mPopview2!=null){
				mPopview2.dismiss();
			}
			if (popwindowview!= null) {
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
			if(mPopview2==null){
				mPopview2=new MorePopWindow2(poplistview, getActivity(), screenWidth, screehHeight);
			}
			if(mPopview1!=null){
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
			if(popwindowview==null){
				popwindowview=new MorePopWindow2(poplistviewcenter, getActivity(), screenWidth, screehHeight);
			}
			if(mPopview2!=null){
				mPopview2.dismiss();
			}
			if(mPopview1!=null){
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
		case R.id.nonetlinea:
			// Hides the retry panel and asks for the first page again.
			nonetlinea.setVisibility(View.GONE);
			page = 1;
			addListadat();
			break;
		case R.id.linealayout2:
			setCheckRadio(2);
			break;
		// Taps on either backdrop land here, so both the region and sort popups are closed and
		// both of their radios unchecked.
		case R.id.lineaaaass:
			textview3.setChecked(false);
			textview2.setChecked(false);
			if (popwindowview != null) {
				if (popwindowview.isShowing()) {
					popwindowview.dismiss();
				}
			}
			if (mPopview2 != null) {
				if (mPopview2.isShowing()) {
					mPopview2.dismiss();
				}
			}
			break;
		case R.id.lineaaaa:
			textview1.setChecked(false);
			// mPopview1 exists here, because lineaaaa sits only inside its popup, which is shown
			// only after it has been created.
			mPopview1.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the real region id and the service type to the region-list endpoint. On success it
	 * parses the reply into baseRegion and fills all three filter lists through setAdapters.
	 * Failures are only logged, and an exception while the request is built is swallowed.
	 */
	public void getTerm(){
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
							Log.i("inff", data);
							baseRegion = HttpUtils.getPerson(data,
									BaseRegionEn.class);
							baseRegion.getMessage();
							setAdapters(baseRegion);
						}
						@Override
						public void getFailureData(String data) {
							Log.i("inff", data);
						}
					});
			request.sendPost_Second(url, object, getActivity());
		} catch (Exception e) {
		}
	}
	public void setAdapters(BaseRegionEn baseRegion) {
		// Each region list that is not empty gets a "不限" row with region id 0 at its head, so
		// picking that row sets cityId to 0 in setPositionRedion.
		region_list = baseRegion.getResult().getRegion_list();
		if (region_list != null && region_list.size() > 0) {
			RegionEntity reen=new RegionEntity();
			reen.setRegion_id(0);
			reen.setRegion_name("不限");
			region_list.add(0, reen);
			// The adapter is also rebuilt when the list view has lost its adapter, not just on the
			// first call.
			if (mMidListAdapter == null || centerlistview.getAdapter() == null) {
				mMidListAdapter = new MidListAdapter(this,
						getActivity(), region_list);
				centerlistview.setAdapter(mMidListAdapter);
			} else {
				mMidListAdapter.notifyDataSetChanged();
			}
		}
		List<PropertyEntity> property_list = baseRegion.getResult().getProperty_list();
		// The property list gets a "不限" head with desc id 0, which moves every server entry down
		// one index.
		PropertyEntity anyProperty=new PropertyEntity();
		anyProperty.setDesc_id(0);
		anyProperty.setDesc_name("不限");
		property_list.add(0, anyProperty);
		if (leftAdapter == null) {
			leftAdapter = new LeftListAdapter(this,
					getActivity(), property_list);
			doublelistviewleft.setAdapter(leftAdapter);
		} else {
			leftAdapter.notifyDataSetChanged();
		}

		// Fills the right list with the children of left row 1 and sets currentParentPosition to
		// match. The reen added next is the ArrayEntity field, because the RegionEntity local of
		// the same name is scoped to the region block above.
		array.addAll(baseRegion.getResult().getProperty_list().get(1).getArray());
		currentParentPosition = 1;
		array.add(0, reen);
		if (rightAdapter == null) {
			rightAdapter = new RightListAdapter(this,
					getActivity(), array);
			doublelistviewright.setAdapter(rightAdapter);
		} else {
			rightAdapter.notifyDataSetChanged();
		}
		// Sort choices come from the first order group only; the "不限" head yields sort id 0.
		order_by = baseRegion.getResult().getOrder_by_list().get(0).getArray_order_by();
		order_by.add(0, reen);
		if (midAdapter == null) {
			midAdapter = new PaiXuAdapter(this,
					getActivity(), order_by);
			rightlistviewyues.setAdapter(midAdapter);
		} else {
			midAdapter.notifyDataSetChanged();
		}
	}

	/* 统计设计 */
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("NurseryTeacher"); // 统计页面
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NurseryTeacher"); // 统计页面
		MobclickAgent.onPause(getActivity());
	}
	private List<ArrayEntity> order_by;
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
			
			if(mPopview1!=null){
				mPopview1.dismiss();
			}
			textview1.setChecked(false);
			sx_where_id = 0;
			page=1;
			userList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			addListadat();
		} else {
			array.addAll(baseRegion.getResult().getProperty_list().get(postion).getArray());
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
		if(mPopview1!=null){
			mPopview1.dismiss();
		}
		textview1.setChecked(false);
		if (postion == 0) {
			sx_where_id = baseRegion.getResult().getProperty_list().get(currentParentPosition).getDesc_id();

		} else {
			sx_where_id = array.get(postion).getProperty_id();
		}
		page=1;
		userList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		addListadat();
	}
	@Override
	public void setPositionPaix(int position) {
		midAdapter.setPosition(position);
		midAdapter.notifyDataSetChanged();
		if(mPopview2.isShowing()){
			mPopview2.dismiss();	
		}
		textview2.setChecked(false);
		sx_order_by_id = order_by.get(position).getProperty_id();
		page=1;
		userList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		addListadat();
	}
	
	@Override
	public void setPositionRedion(int position) {
		mMidListAdapter.setPosition(position);
		mMidListAdapter.notifyDataSetChanged();
		if(popwindowview!=null){
			popwindowview.dismiss();	
		}
		textview3.setChecked(false);
		page=1;
		userList.clear();
		userList.clear();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		cityId =region_list.get(position).getRegion_id();
		addListadat();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(popwindowview!=null){
			popwindowview.dismiss();
		}
		if(mPopview1!=null){
			mPopview1.dismiss();
		}
		if(mPopview2!=null){
			mPopview2.dismiss();
		}
	}
	private int listsize=0;
	List<ArrayEntity> array =new ArrayList<ArrayEntity>();
	private MateAdapter mAdapter;
	@Override
	public void mateReturnListData(List<User> list, int defentId, int pageNum) {
		wuneirlinea.setVisibility(View.GONE);
		listsize = list.size();
		if (pageNum == 1 && listsize <= 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			if (pageNum == 1 && listsize > 0) {
				userList.clear();
			}
			// A page shorter than 10 items is taken as the last one. A full page turns
			// load-more back on.
			if (listsize < 10) {
				listview.setPullLoadEnable(false);
			} else {
				listview.setPullLoadEnable(true);
			}
			userList.addAll(list);
			if (mAdapter == null) {
				// The adapter is created once over userList; later pages change that same list and
				// only notify.
				mAdapter = new MateAdapter(1, userList, getActivity());
				listview.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
}
