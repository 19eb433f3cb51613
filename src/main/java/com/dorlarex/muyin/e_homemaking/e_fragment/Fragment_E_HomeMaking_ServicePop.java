/*
 * Shows a paged, pull-to-refresh list of users for the service type passed in the host activity's
 * intent as type_id, narrowed by three popup filters: a two-column service-field picker, a
 * sort-order list and a region list. onCreateView resolves the starting cityId, builds the views
 * and popups, then sends both the first list request and a request for the filter options, whose
 * reply fills the popup adapters. Each filter pick writes one piece of shared query state
 * (sx_where_id, sx_order_by_id or cityId), resets page to 1 and calls addListadat. Results arrive
 * in mateReturnListData, which replaces or extends userList.
 */
package com.dorlarex.muyin.e_homemaking.e_fragment;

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
import com.dorlarex.muyin.adapter.LeftListAdapter;
import com.dorlarex.muyin.adapter.MidListAdapter;
import com.dorlarex.muyin.adapter.PaiXuAdapter;
import com.dorlarex.muyin.adapter.RightListAdapter;
import com.dorlarex.muyin.e_homemaking.e_activity.Activity_Homemaking_details;
import com.dorlarex.muyin.e_homemaking.e_adapter.Adapter_HomeMaking_Pepole;
import com.dorlarex.muyin.engien.Request_MateListData;
import com.dorlarex.muyin.entity.ArrayEntity;
import com.dorlarex.muyin.entity.BaseRegionEn;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.EntityOrder;
import com.dorlarex.muyin.entity.PropertyEntity;
import com.dorlarex.muyin.entity.RegionEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.fragment.BaseFragment;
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
 * 二级目录-----选选项
 *
 */
@SuppressLint("InflateParams")
public class Fragment_E_HomeMaking_ServicePop extends BaseFragment implements SendRequest.GetData,Return_MateListData {

	private LinearLayout  nonetlinea ,wuneirlinea,linea;
	private View poplistviewcenter,popView,poplistview;
	private ListView  centerlistview,doublelistviewleft,  doublelistviewright,rightlistviewyues;
	private XListView  listview;
	private List<User> userList=new ArrayList<User>();
	private Adapter_HomeMaking_Pepole  mAdapter;

	private View view;private int screenWidth ,screehHeight ;private int cityId,type_id,parentId;
	/**
	 * One-based page sent with every list request; each filter change and refresh resets it to 1,
	 * and onLoadMore increments it.
	 */
	private int page=1;
	LinearLayout  lineaaaa,lineaaaass;
	private LinearLayout linealayout1,linealayout2,linealayout3,lineacenter;
	private RadioButton textview1,textview2,textview3;
	private MorePopWindow2 mPopview1,mPopview2,popwindowview;
	private CityEntity cityEntity;private String region_name;
	private BaseRegionEn baseRegion;private int listsize;
	private Request_MateListData  mRequset;//请求数据
	private LayoutInflater inflaters;private MidListAdapter mMidListAdapter;private List<RegionEntity> region_list;
	private LeftListAdapter leftAdapter ;private RightListAdapter rightAdapter;
	/**
	 * array holds the right-column entries of the parent row being browsed, with reen at index 0;
	 * currentParentPosition is that browsed parent, while currentParentPosition2 is the parent
	 * whose child was last committed.
	 */
	List<ArrayEntity>  array=new ArrayList<ArrayEntity>();private int currentParentPosition;private int currentParentPosition2;
	/**
	 * Filter ids sent with each list request, where 0 comes from the 不限 rows; childPosition is the
	 * committed right-column row.
	 */
	private int sx_where_id,sx_order_by_id,childPosition;
	private PaiXuAdapter midAdapter;
	List<ArrayEntity> order_by;
	/**
	 * Shared 不限 entry with property id 0, put at the front of both array and order_by so that
	 * picking row 0 in either list yields id 0.
	 */
	private ArrayEntity reen;

	public Fragment_E_HomeMaking_ServicePop() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflaters=LayoutInflater.from(getActivity());
		// reen is built before anything else so it exists when the filter reply later reaches
		// setAdapters.
		initEntity();
		cityEntity=MyAppliction.getInstance().city;

		parentId=cityEntity.getParent_id();
 		region_name=cityEntity.getRegion_name();
		// For these four region names the region filter starts at 0; otherwise it starts at the
		// city's region id. The same value becomes the id of the region list's 不限 row.
		if(region_name.equals("北京市")||region_name.equals("天津市")||region_name.equals("上海市")||region_name.equals("重庆市")){
			cityId=0;
		}else{
			cityId=cityEntity.getRegion_id();
		}
		view=inflater.inflate(R.layout.fragment_e_homemaking, null);
		initView();

		return view;
	}

	public void initEntity(){
		reen=new ArrayEntity();
		reen.setProperty_id(0);
		reen.setProperty_name("不限");
	}
	/**
	 * 初始化
	 */
	public void initView(){
		// The request helper and type_id must be set before addlistener, at the end of this
		// method, sends the first list request.
		mRequset=new Request_MateListData(getActivity(),this);
		type_id = getActivity().getIntent().getIntExtra("type_id", 0);
		initPopVIew();

		linealayout1=(LinearLayout) view.findViewById(R.id.linealayout1);
		linealayout2=(LinearLayout) view.findViewById(R.id.linealayout2);
		linealayout3=(LinearLayout) view.findViewById(R.id.linealayout3);


		linealayout1.setOnClickListener(this);
		linealayout2.setOnClickListener(this);
		linealayout3.setOnClickListener(this);

		textview1=(RadioButton) view.findViewById(R.id.textview1);
		textview2=(RadioButton) view.findViewById(R.id.textview2);
		textview3=(RadioButton) view.findViewById(R.id.textview3);

		nonetlinea=(LinearLayout) view.findViewById(R.id.nonetlinea);
		wuneirlinea=(LinearLayout) view.findViewById(R.id.wuneirlinea);
		linea=(LinearLayout) view.findViewById(R.id.tabjgshaixuan);

		listview=(XListView) view.findViewById(R.id.xlistview);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		listview.setSelector(new ColorDrawable(0));
		screenWidth=ScreenUtils.getInstance(getActivity()).getScreenWidth();
		screehHeight=ScreenUtils.getInstance(getActivity()).getScreenHeight();
		// Runs last because it uses listview and nonetlinea and starts both network requests.
		addlistener();
	}

	/**
	 * 初始化pop
	 */
	public void initPopVIew(){
		// The three popup bodies are inflated once and reused. The region and sort bodies are
		// separate copies of one layout, so their backgrounds share the id lineaaaass, which
		// onClick handles in one case.
		poplistviewcenter=inflaters.inflate(R.layout.popviewlistview, null);
		centerlistview=(ListView) poplistviewcenter.findViewById(R.id.rightlistviewsu);
		popView=inflaters.inflate(R.layout.yuespopview, null);
		poplistview=inflaters.inflate(R.layout.popviewlistview, null);
		rightlistviewyues=(ListView) poplistview.findViewById(R.id.rightlistviewsu);
		doublelistviewleft=(ListView) popView.findViewById(R.id.doublelistviewleftu);
		doublelistviewright=(ListView) popView.findViewById(R.id.doublelistviewrightu);

		lineacenter=(LinearLayout) poplistviewcenter.findViewById(R.id.lineaaaass);
		lineaaaa=  (LinearLayout) popView.findViewById(R.id.lineaaaa);
		lineaaaass=(LinearLayout) poplistview.findViewById(R.id.lineaaaass);
		lineaaaa.setOnClickListener(this);
		lineaaaass.setOnClickListener(this);
		lineacenter.setOnClickListener(this);
	}

	private void addlistener(){
		nonetlinea.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,	int position, long id) {
				try {
					Intent intent=new Intent(getActivity(),Activity_Homemaking_details.class);
					intent.putExtra("type_id", type_id);
					// The userList index is position minus one. Any exception, such as a position
					// outside userList, is swallowed, so the click does nothing.
					intent.putExtra("user",(Serializable) userList.get(position-1));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		addListadat();
		getTerm();
	}

	/**********************************************************   数据处理    ******************************************************/

	/**
	 * 数据处理
	 */
	private void addListadat(){
		// Without a network, only the first page shows the no-network panel; a failed later page
		// leaves the list as it is.
		if (HttpUtils.isNetworkAvailable(getActivity())) {
			mRequset.getDataList(cityId, parentId, type_id, page, sx_where_id, sx_order_by_id, 0);
		}else {
			if (page==1) {
				nonetlinea.setVisibility(View.VISIBLE);
			}
		}
	}

	/***************************************************		pop 操作	  *****************************************************/

	/**
	 * 切换筛选pop
	 * @param id
	 */
	public void setCheckRadio(int  id){
		// Clicking a tab flips its radio button and unchecks the other two when it turns on. The
		// matching popup is created on first use, the other two are dismissed, and it is shown
		// under linea whatever the new checked state.
		switch (id) {
		case 1:
			if (textview1.isChecked()==true) {
				textview1.setChecked(false);
			}else{
				textview1.setChecked(true);
				textview2.setChecked(false);
				textview3.setChecked(false);
			}
			if (mPopview1==null) {
				mPopview1=new MorePopWindow2(popView, getActivity(), screenWidth, screehHeight);
			}
			if(mPopview2!=null){
				mPopview2.dismiss();
			}
			if(popwindowview!=null){
				popwindowview.dismiss();
			}
			mPopview1.showPopupWindow(linea);
			break;
		case 2:
			if (textview2.isChecked()==true) {
				textview2.setChecked(false);
			}else{
				textview2.setChecked(true);
				textview1.setChecked(false);
				textview3.setChecked(false);
			}
			if (mPopview2==null) {
				mPopview2=new MorePopWindow2(poplistview, getActivity(), screenWidth, screehHeight);
			}
			if(mPopview1!=null){
				mPopview1.dismiss();
			}
			if(popwindowview!=null){
				popwindowview.dismiss();
			}
			mPopview2.showPopupWindow(linea);
			break;
		case 3:
			if (textview3.isChecked()==true) {
				textview3.setChecked(false);
			}else{
				textview3.setChecked(true);
				textview2.setChecked(false);
				textview1.setChecked(false);
			}
			if (popwindowview==null) {
				popwindowview=new MorePopWindow2(poplistviewcenter, getActivity(), screenWidth, screehHeight);
			}
			if(mPopview2!=null){mPopview2.dismiss();}
			if(mPopview1!=null){mPopview1.dismiss();}
			popwindowview.showPopupWindow(linea);

			break;

		default:
			break;
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linealayout1://服务领域
			setCheckRadio(1);
			break;
		case R.id.linealayout3:   //所在地区
			setCheckRadio(3);
			break;
		case R.id.linealayout2://排序方式
			setCheckRadio(2);
			break;

		case R.id.nonetlinea:
			nonetlinea.setVisibility(View.GONE);
			page=1;
			addListadat();
			break;

		// Matches the background of both the region popup and the sort popup, because they share
		// this id, so it unchecks both tabs and closes whichever is open.
		case R.id.lineaaaass:
			textview3.setChecked(false);
			textview2.setChecked(false);
			if (popwindowview!=null&&popwindowview.isShowing()) { popwindowview.dismiss();}
			if (mPopview2!=null&&mPopview2.isShowing()) {mPopview2.dismiss();}
			break;
		// lineaaaa lives only in popView, which only mPopview1 displays, so mPopview1 already
		// exists when this runs.
		case R.id.lineaaaa:
			textview1.setChecked(false);
			mPopview1.dismiss();
			break;

		default:break;
		}
	}

	/**
	 * 获得地区和服务类型（价格和服务内容公用）
	 */
	private void  getTerm(){
		try {
			// Asks for the filter options for the city's own region id and the service type; the
			// reply is parsed into a BaseRegionEn and passed to setAdapters.
			final String  url=NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS, NetAddress.regin_list);
			JSONObject object=new  JSONObject();
			object.put("region", cityEntity.getRegion_id());
			object.put("goods_cid", type_id);
			SendRequest request=new SendRequest(getActivity(), new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					baseRegion =HttpUtils.getPerson(data,BaseRegionEn.class);
					baseRegion.getMessage();
					setAdapters(baseRegion);

				}

				// Failures are ignored, and the filter popups stay without data.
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
	 * 赋值
	 */
	private void  setAdapters(BaseRegionEn baseRegion){
		// Each popup list gets a 不限 row at index 0. Each adapter is created on the first call and
		// only notified on later calls.
		region_list= baseRegion.getResult().getRegion_list();
		if (region_list!=null&&region_list.size()>0) {
			RegionEntity  reen=new RegionEntity();
			// The 不限 region row carries the current cityId, so picking it later restores that
			// region filter.
			reen.setRegion_id(cityId);
			reen.setRegion_name("不限");
			region_list.add(0,reen);
			if (mMidListAdapter==null) {
				mMidListAdapter=new MidListAdapter(Fragment_E_HomeMaking_ServicePop.this, getActivity(),region_list);
				centerlistview.setAdapter(mMidListAdapter);
			}else{
				mMidListAdapter.notifyDataSetChanged();
			}
		}
		List<PropertyEntity>  property_list2 =baseRegion.getResult().getProperty_list();
		PropertyEntity anyProperty=new PropertyEntity();
		anyProperty.setDesc_id(0);
		anyProperty.setDesc_name("不限");
		property_list2.add(0, anyProperty);
		if (leftAdapter==null) {
			leftAdapter=new LeftListAdapter(Fragment_E_HomeMaking_ServicePop.this, getActivity(),property_list2);
			doublelistviewleft.setAdapter(leftAdapter);
		}else{
			leftAdapter.notifyDataSetChanged();
		}
		List<PropertyEntity> property_list= baseRegion.getResult().getProperty_list();
		// Seeds the right column with the children of the entry at index 1 when the list has one.
		// reen is put in front either way.
		if (property_list!=null&&property_list.size()>1) {
			array.addAll(property_list.get(1).getArray());
		}
		array.add(0, this.reen);

		if (rightAdapter==null) {
			rightAdapter=new RightListAdapter(Fragment_E_HomeMaking_ServicePop.this, getActivity(), array);
			doublelistviewright.setAdapter(rightAdapter);
		}else{
			rightAdapter.notifyDataSetChanged();
		}

		// Sort options come from the first order_by group only; with reen in front, row 0 sends
		// sort id 0.
		order_by= baseRegion.getResult().getOrder_by_list().get(0).getArray_order_by();
		order_by.add(0, this.reen);
		if (midAdapter==null) {
			midAdapter=new PaiXuAdapter(Fragment_E_HomeMaking_ServicePop.this, getActivity(), order_by);
			rightlistviewyues.setAdapter(midAdapter);
		}else{
			midAdapter.notifyDataSetChanged();
		}
	}

	/**		选择一级目录		   **/
	@Override
	public void setmposition(int postion) {
		// Browsing a parent row: the right column keeps the committed child highlighted only when
		// this is the parent it was committed under, and otherwise shows no highlight.
		if(postion==currentParentPosition2){
			rightAdapter.setPosition(childPosition);
		}else{
			rightAdapter.setPosition(-1);
		}
		currentParentPosition=postion;

		leftAdapter.setPosition(postion);
		leftAdapter.notifyDataSetChanged();
		array.clear();
		// Row 0 is 不限: it clears the field filter and the remembered selection, closes the popup
		// and reloads page 1 at once, leaving the right column empty. Any other row refills the
		// right column with that property's children behind reen.
		if (postion==0) {
			currentParentPosition=0;
			currentParentPosition2=0;
			childPosition=0;
			rightAdapter.setPosition(-1);
			if(mPopview1!=null){
			    mPopview1.dismiss();
			}
			textview1.setChecked(false);
			sx_where_id=0;
			page=1;
			addListadat();
		}else{
			array.addAll(  baseRegion.getResult().getProperty_list().get(postion).getArray());
			array.add(0, reen);
		}

		rightAdapter.notifyDataSetChanged();
	}
	/**		选择二级目录		   **/
	@Override
	public void setPositionin(int postion) {
		// Committing a child records its parent in currentParentPosition2, so reopening that
		// parent restores the highlight. For example, picking row 2 sends array.get(2)'s property
		// id, while row 0 sends 0.
		childPosition=postion;
		currentParentPosition2=currentParentPosition;
		rightAdapter.setPosition(postion);
		rightAdapter.notifyDataSetChanged();
		if(mPopview1!=null){
			mPopview1.dismiss();
		}
		textview1.setChecked(false);
		if (postion==0) {
			sx_where_id=0;
		}else{
			sx_where_id=array.get(postion).getProperty_id();
		}
		page=1;
		addListadat();
	}




	/** 设置排序方式监听*/
	@Override
	public void setPositionPaix(int arg2) {
		// order_by index 0 is reen, so picking it sends sort id 0; any other row sends that
		// entry's property id.
		midAdapter.setPosition(arg2);
		midAdapter.notifyDataSetChanged();
		if (mPopview2.isShowing()) {
			mPopview2.dismiss();
		}
		textview2.setChecked(false);
		sx_order_by_id=order_by.get(arg2).getProperty_id();
		page=1;
		addListadat();
	}

	/*** 设置地区监听  */
	@Override
	public void setPositionRedion(int position) {
		mMidListAdapter.setPosition(position);
		mMidListAdapter.notifyDataSetChanged();
		if (popwindowview != null){
			popwindowview.dismiss();
		}
		textview3.setChecked(false);

		page=1;
		// Row 0 restores the starting cityId. For a city named 北京市, that is 0; any other row sends
		// that region's id.
		cityId=region_list.get(position).getRegion_id();
		addListadat();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Open popups are dismissed so none outlives the fragment's view.
		if (popwindowview!=null) {popwindowview.dismiss();}
		if (mPopview1!=null) {mPopview1.dismiss();}
		if (mPopview2!=null) {mPopview2.dismiss();}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics page timing; onPageStart here is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("Fragment_E_HomeMaking_ServicePop");
		MobclickAgent.onResume(getActivity());
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment_E_HomeMaking_ServicePop");
		MobclickAgent.onPause(getActivity());

	}
	@Override
	public void onRefresh() {
		if (!HttpUtils.isNetworkAvailable(getActivity())) {
			ShowUtils.showMsg(getActivity(), "没有网络。");
		} else {
			page = 1;
			addListadat();
			// The refresh indicators stop as soon as the request is sent, not when its reply
			// arrives.
			onLoad();
		}
	}
	@Override
	public void onLoadMore() {
		if (HttpUtils.isNetworkAvailable(getActivity())) {
			// Without a network the page number stays unchanged; the indicators are stopped either
			// way.
			page++;
			addListadat();
		}
		onLoad();
	}
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void mateReturnListData(List<User> list, int defentId, int pageNum) {
		listsize = list.size();
		wuneirlinea.setVisibility(View.GONE);
		// An empty first page shows the empty-result panel and leaves userList as it was. A
		// non-empty first page replaces userList; later pages append to it.
		if (pageNum == 1 && listsize <= 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			if (pageNum == 1 && listsize > 0) {
				userList.clear();
			}
			// A page of fewer than 10 users turns off load-more. For example, 7 results disable
			// it, while exactly 10 keep it on.
			if (listsize < 10) {
				listview.setPullLoadEnable(false);
			} else {
				listview.setPullLoadEnable(true);
			}
			userList.addAll(list);
			// The adapter is built once around userList, so later pages only need a notify.
			if (mAdapter==null) {
				mAdapter= new Adapter_HomeMaking_Pepole(type_id, userList, getActivity());
				listview.setAdapter(mAdapter);
			}else{
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
