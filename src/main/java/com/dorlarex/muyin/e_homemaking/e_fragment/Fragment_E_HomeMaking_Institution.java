/*
 * Shows a paged list of providers for one home-service type, filtered by the current city and by
 * region and sort choices picked in two popup lists. onCreateView reads the type from the fragment
 * arguments and the city from the application, then initView wires the views and starts loading:
 * getTerm fills the two popups with region and sort options, and getlistdata posts the list query,
 * whose reply arrives in getSuccessData or getFailureData. The shared page, cityId and
 * sx_order_by_id fields feed every list query. Refresh, load-more and each popup pick change them
 * and call addListadat again. Tapping a row opens the seller details screen for that user's uid.
 */
package com.dorlarex.muyin.e_homemaking.e_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorlarex.muyin.entity.EntityOrder;
import com.dorlarex.muyin.entity.MotherService_YueEntity;
import com.dorlarex.muyin.entity.RegionEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.fragment.BaseFragment;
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

/*母婴--家政--机构*/
@SuppressLint("InflateParams")
public class Fragment_E_HomeMaking_Institution extends BaseFragment{
	private View view;
	private LayoutInflater inflaters;
	private XListView listview;
	private StorAdapter mAdapter;
	/**
	 * Page index sent as page_index, starting at 1. It is advanced before load-more and rolled
	 * back when that load cannot run or fails.
	 */
	private int page = 1;
	/**
	 * Row count of the most recent non-null batch. onLoadMore uses it to decide whether another
	 * page can exist.
	 */
	private int listsize;
	private int parentId;
	/**
	 * Value sent as the cid filter. It starts from the city, or 0 for the four names checked in
	 * onCreateView, and is replaced by the region picked in the popup.
	 */
	private int cityId;
	private CityEntity cityEntity;
	private RadioButton textview2,textview3;
	private LinearLayout linea,nonetlinea,linealayout1,linealayout2,linealayout3,wuneirlinea;
	private ListView rightlistviewyues,doublelistviewleft;
	private MorePopWindow2 mPopview1, mPopview2;// 弹出窗口
	private View popView,poplistview;
	LinearLayout lineaaaass,lineaquyu;
	private MidListAdapter cityAdapter;//城市
	private PaiXuAdapter midAdapter;
	List<ArrayEntity> order_by,array;
	List<RegionEntity> region_list;
	private int screehHeight,screenWidth;
	/**
	 * Filter ids sent with every list query. sx_order_by_id comes from the sort popup, and no
	 * method here assigns sx_where_id, so it stays 0.
	 */
	private int sx_where_id=0,sx_order_by_id=0;
	private int nanny_type;
	//地理位置
	private double my_lon,my_lat;
	private String region_name;
	private int userType = 25;//机构列表请求user_type的值
	/**
	 * Accumulated rows backing StorAdapter. The adapter holds this same list, so it is cleared and
	 * appended in place rather than replaced.
	 */
	private List<User> userList = new ArrayList<User>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments with a "type_id" int. Without a Bundle, getArguments returns null and
		// this line throws.
		nanny_type = getArguments().getInt("type_id");
		inflaters = LayoutInflater.from(getActivity());
		view =  inflater.inflate(R.layout.fragment_e_homemaking, null);
		cityEntity = MyAppliction.getInstance().city;
		parentId=cityEntity.getParent_id();
		region_name=cityEntity.getRegion_name();
		// For the four listed region names the cid filter starts at 0 while pid still carries the
		// parent id. Any other city sends its own region id. region_name must be non-null here.
		if(region_name.equals("北京市")||region_name.equals("天津市")||region_name.equals("上海市")||region_name.equals("重庆市")){
			cityId=0;
		}else{
			cityId=cityEntity.getRegion_id();
		}
		initView();
		return view;
	}
	public void initView() {
		my_lat = MyAppliction.getInstance().latitude;
		my_lon = MyAppliction.getInstance().longitude;
		// Must run first: the popup lists and close areas it inflates are used by getTerm's
		// adapters and by setCheckRadio.
		initPopVIew();
		nonetlinea=(LinearLayout) view.findViewById(R.id.nonetlinea);
		wuneirlinea=(LinearLayout) view.findViewById(R.id.wuneirlinea);
		linea = (LinearLayout) view.findViewById(R.id.tabjgshaixuan);
		linealayout1 = (LinearLayout) view.findViewById(R.id.linealayout1);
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
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		screenWidth = ScreenUtils.getInstance(getActivity()).getScreenWidth();
		screehHeight = ScreenUtils.getInstance(getActivity()).getScreenHeight();
		addlistener();
	}
    public void initPopVIew() {
    	// The same layout is inflated twice to get two independent view trees. popView becomes the
    	// region popup and poplistview the sort popup, each with its own list and close area.
    	popView = inflaters.inflate(R.layout.popviewlistview,null);
    	poplistview = inflaters.inflate(R.layout.popviewlistview,null);
    	rightlistviewyues=(ListView) poplistview.findViewById(R.id.rightlistviewsu);
    	doublelistviewleft=(ListView) popView.findViewById(R.id.rightlistviewsu);
    	lineaaaass=(LinearLayout) poplistview.findViewById(R.id.lineaaaass);
    	lineaquyu=(LinearLayout) popView.findViewById(R.id.lineaaaass);
    	// Both close areas carry the id lineaaaass because they come from the same layout, so one
    	// onClick case handles both.
    	lineaaaass.setOnClickListener(this);
    	lineaquyu.setOnClickListener(this);
    	
	}
	private void addlistener() {
		nonetlinea.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					Intent intent = new Intent(getActivity(),
							Activity_SellerDetails.class);
					// Subtracts one from the clicked position before indexing userList, so
					// position 1 maps to the first user. A position with no matching user throws,
					// and the empty catch ignores the click.
					intent.putExtra("uid", userList.get(arg2 - 1).getUid());
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		// 筛选条件:
		getTerm();
		addListadat();
	}
	private void addListadat() {
		if (HttpUtils.isNetworkAvailable(getActivity())) {
			getlistdata();
		} else {
			// When offline on the first page, the no-network view is shown. On a later page, the
			// advance done by onLoadMore is undone so the same page is asked for next time.
			if (page == 1) {
				nonetlinea.setVisibility(View.VISIBLE);
			} else {
				page--;
			}
		}

	}
	private void getlistdata() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.user_list);
			JSONObject object = new JSONObject();
			JSONObject where = new JSONObject();
			where.put("pid", parentId);
			where.put("cid", cityId);
			where.put("nanny_type", nanny_type);
			object.put("user_type", userType);
			// Fixed page size of 10. setDatalist and onLoadMore compare against the same 10 to
			// decide whether more pages remain.
			object.put("page_index", page);
			object.put("page_size", 10);
			object.put("sx_where_id", sx_where_id);
			object.put("sx_order_by_id", sx_order_by_id);
			object.put("order_by", "uid desc");
			object.put("where", where);
			object.put("my_lon", my_lon);
			object.put("my_lat", my_lat);
			// The fragment itself is the callback, so the reply reaches getSuccessData or
			// getFailureData below. A JSON or request exception is swallowed, leaving the list
			// unchanged.
			SendRequest req = new SendRequest(getActivity(), this);
			req.sendPost(url, object, getActivity());
		} catch (Exception e) {
		}
	
	}
	@Override
	public void getSuccessData(String data) {
		if (!TextUtils.isEmpty(data)) {
			// 进行解析操作
			MotherService_YueEntity forum = HttpUtils.getPerson(data,
					MotherService_YueEntity.class);
			// Reads the nested result list out of the parsed reply and hands it on. A null list is
			// tolerated by setDatalist.
			List<User> userList = forum.getResult().getResult();
			setDatalist(userList);
		} else {
			ShowUtils.showMsg(getActivity(), "没有加载出数据o(︶︿︶)o");
		}

	}
	private void setDatalist(List<User> userList2) {
		if (nonetlinea.getVisibility() == View.VISIBLE) {
			nonetlinea.setVisibility(View.GONE);
		}
		if (wuneirlinea.getVisibility() == View.VISIBLE) {
			wuneirlinea.setVisibility(View.GONE);
		}
		// Page 1 replaces the rows, so refresh and new filters start fresh, while later pages
		// append. Example: page 1 returns 10 rows and page 2 returns 3, giving 13 rows with
		// listsize 3.
		if (page == 1) {
			userList.clear();
		}
		if (userList2 != null) {
			listsize = userList2.size();
			userList.addAll(userList2);
		}
		if (userList == null || userList.size() == 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		}
		// Compares the total rows, not the last batch, against 10. A first page of 7 disables
		// pull-load, while 13 rows keep it on until onLoadMore checks listsize.
		if (userList.size() < 10) {
			listview.setPullLoadEnable(false);
		} else {
			listview.setPullLoadEnable(true);
		}
		// The adapter is created once on the first result. Later results only notify it, since it
		// wraps the same userList.
		if (mAdapter == null) {
			mAdapter = new StorAdapter(userList, getActivity());
			listview.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void getFailureData(String data) {
		// A failure on page 1 shows the empty view. On a later page the counter is stepped back,
		// so the next load-more repeats the same page.
		if (page == 1) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			page--;
			ShowUtils.showMsg(getActivity(), "无更多数据了！");
		}
	}
	@Override
	public void onRefresh() {
		// 刷新:
		if (!HttpUtils.isNetworkAvailable(getActivity())) {
			ShowUtils.showMsg(getActivity(), "没有网络。");
		} else {
			page = 1;
			addListadat();
			// Stops the refresh indicator as soon as the request is sent, not when the reply
			// arrives.
			onLoad();
		}
	}
	@Override
	public void onLoadMore() {
		// 加载更多数据:
		page++;
		// page is advanced before the check. With listsize 3, pull-load is turned off and no
		// request is sent. With listsize 10, page 2 is requested.
		if (listsize < 10) {
			listview.setPullLoadEnable(false);
		} else {
			addListadat();
		}
		onLoad();
	}
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	private void setCheckRadio(int id) {
		switch (id) {
		// Case 1 toggles textview3 and shows the region popup. Case 2 toggles textview2 and shows
		// the sort popup. Each popup is built lazily from the screen size and anchored under
		// linea, and the other popup is dismissed so only one stays open.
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
				mPopview2 = new MorePopWindow2(poplistview,
						getActivity(), screenWidth, screehHeight);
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
		switch (v.getId()) {
		// linealayout1 is hidden in initView and has no action here.
		case R.id.linealayout1:
			break;
		case R.id.linealayout3:
			setCheckRadio(1);
			break;
		case R.id.linealayout2:
			setCheckRadio(2);
			break;
		case R.id.nonetlinea:
			nonetlinea.setVisibility(View.GONE);
			// Only hides the no-network view and resets the page. No request is sent from this
			// tap.
			page = 1;
			break;
		case R.id.lineaaaass:
			// Tapping a popup's close area unchecks both tabs and dismisses whichever popups
			// exist.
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
	/* -------------------------------------筛选条件------------------------------------ */
	private void getTerm() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS,
					NetAddress.regin_list);
			JSONObject object = new JSONObject();
			// Uses the city's full region id, not cityId, so the options reflect the actual city
			// even when the list filter starts at 0. A failed options request is ignored, and the
			// popups stay empty.
			object.put("region", cityEntity.getRegion_id());
			object.put("goods_cid", 2);
			SendRequest req = new SendRequest(getActivity(),new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					// 进行解析操作
					BaseRegionEn baseRegion = HttpUtils.getPerson(data,BaseRegionEn.class);
					baseRegion.getMessage();
					setAdapters(baseRegion);
				}
				@Override
				public void getFailureData(String data) {
				}
			});
			req.sendPost_Second(url, object, getActivity());
		} catch (Exception e) {
		}
	}
	public void setAdapters(BaseRegionEn baseRegion) {
		region_list = baseRegion.getResult().getRegion_list();
		// Prepends an unrestricted entry whose region id is the cityId at this moment. Picking row
		// 0 later restores that starting filter.
		RegionEntity re =new RegionEntity();
		 re.setRegion_id(cityId);
		 re.setRegion_name("不限");
		 region_list.add(0, re);
		// 针对pop窗口的 区域
		if (cityAdapter == null) {
			cityAdapter = new MidListAdapter(this,getActivity(), region_list);
			doublelistviewleft.setAdapter(cityAdapter);
		} else {
			cityAdapter.notifyDataSetChanged();
		}
		// Prepends an unrestricted sort entry with id 0. Only the first entry of order_by_list
		// supplies the sort options.
		ArrayEntity ae = new ArrayEntity();
			ae.setProperty_id(0);
			ae.setProperty_name("不限");
		order_by = baseRegion.getResult().getOrder_by_list().get(0).getArray_order_by();
		order_by.add(0, ae);
		if (midAdapter == null) {
			midAdapter = new PaiXuAdapter(this,getActivity(),order_by);
			rightlistviewyues.setAdapter(midAdapter);
		} else {
			midAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void setPositionPaix(int position) {
		// 排序
		midAdapter.setPosition(position);
		midAdapter.notifyDataSetChanged();
		if (mPopview2.isShowing()) {
			mPopview2.dismiss();
		}
		textview2.setChecked(false);
		sx_order_by_id=order_by.get(position).getProperty_id();
		page=1;
		addListadat();
	}
	@Override
	public void setPositionRedion(int position) {
		cityAdapter.setPosition(position);
		cityAdapter.notifyDataSetChanged();
		if (mPopview1.isShowing()) {
			mPopview1.dismiss();
		}
		textview3.setChecked(false);
		cityId=region_list.get(position).getRegion_id();
		page=1;
		addListadat();
	}
	@Override
	public void onDestroyView() {
		// Dismisses any open popups so they do not stay on screen after the fragment's view is
		// gone.
		super.onDestroyView();
		if (mPopview1 != null) {
			mPopview1.dismiss();
		}
		if (mPopview2 != null) {
			mPopview2.dismiss();
		}
	}
	@Override
	public void onResume() {
		// Uses the same page name as onPageEnd in onPause, so each analytics page start has a
		// matching end.
		super.onResume();
		MobclickAgent.onPageStart("Fragment_E_HomeMaking_Institution"); //统计页面
        MobclickAgent.onResume(getActivity());    
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment_E_HomeMaking_Institution"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(getActivity());  
	}
}
