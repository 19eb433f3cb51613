/*
 * Shows a paged list of suppliers for one goods service, with popup filters for sort order,
 * district and property above it. onCreateView resolves the city id and service id, then initView
 * builds the popups and list and starts two requests: getData for page one of suppliers and
 * getTerm for the filter options. The getTerm response fills the popup adapters through
 * setAdapters. Picking a sort or district resets page to 1, clears sList and calls getData again.
 * Each supplier response reaches getSuccessData and setData, which append to the shared sList
 * behind the list adapter.
 */
package com.dorlarex.muyin.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.Adapter_Store_ListData;
import com.dorlarex.muyin.adapter.LeftListAdapter;
import com.dorlarex.muyin.adapter.MidListAdapter;
import com.dorlarex.muyin.adapter.PaiXuAdapter;
import com.dorlarex.muyin.adapter.RightListAdapter;
import com.dorlarex.muyin.entity.ArrayEntity;
import com.dorlarex.muyin.entity.BaseRegionEn;
import com.dorlarex.muyin.entity.BaseSupplierResultEntity;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.EntityOrder;
import com.dorlarex.muyin.entity.PropertyEntity;
import com.dorlarex.muyin.entity.RegionEntity;
import com.dorlarex.muyin.entity.SupplierEntity;
import com.dorlarex.muyin.myview.MorePopWindow2;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Goods_Seller_Fragment extends BaseFragment{
	private View view;
	/**
	 * Inflater for the popup layouts; it is set in onCreateView before initView calls initPopVIew,
	 * which depends on it.
	 */
	private LayoutInflater inflaters;
	private RadioButton textview1,textview2,textview3;
	private XListView listview;
	private LinearLayout linealayout1,linealayout2,linealayout3;
	private CityEntity cityEntity;//城市对象
	private int cityId;//城市id
	/**
	 * Not read or written by any code in this class.
	 */
	private int sx_where_id;
	/**
	 * District id sent as where.cid; it stays 0 until a district is picked, and the placeholder
	 * district row also has id 0.
	 */
	private int cid;//区县id
	List<ArrayEntity> order_by;
	/**
	 * Sort id sent to the supplier request; it is 0 until a sort row is picked, matching the id of
	 * the placeholder row arren.
	 */
	private int sx_order_by_id;
	private View popView;
	private View poplistview;
	private MorePopWindow2 popwindowview;
	private View poplistviewcenter;
	LinearLayout lineacenter;
	private ListView centerlistview;
	private MidListAdapter mMidListAdapter;
	private PaiXuAdapter midAdapter;
	private MorePopWindow2 rightpop;
	private MorePopWindow2 popview;
	LinearLayout lineaaaa,lineaaaass;
	private List<RegionEntity> region_list;
	private BaseRegionEn baseRegion;
	private RightListAdapter rightAdapter;
	private int screenWidth;
	private int screehHeight;
	/**
	 * Backing list for the right-hand property column; setAdapters appends to it rather than
	 * replacing it.
	 */
	List<ArrayEntity> array=new ArrayList<ArrayEntity>();
	private LeftListAdapter leftAdapter;
	private ListView rightlistviewyues;
	private ListView doublelistviewleft;
	private ListView doublelistviewright;
	private double my_lon;
	private double my_lat;
	/**
	 * One-based index of the supplier page to request; every filter change and every refresh set
	 * it back to 1.
	 */
	private int page=1;
	/**
	 * Backing list of the store adapter; it is only mutated in place and never reassigned, so
	 * notifyDataSetChanged sees each change.
	 */
	private List<SupplierEntity> sList=new ArrayList<SupplierEntity>();
	private Adapter_Store_ListData mAdapter_Store_ListData;
	/**
	 * Goods service id from the fragment arguments, or 0 without arguments; it is sent as
	 * goods_cid and passed to the store adapter.
	 */
	private int serViceId;
	private LinearLayout nonetlinea;
	private LinearLayout wuneirlinea;
	/**
	 * Row count of the last supplier response; onLoadMore uses it to tell whether a further page
	 * can exist.
	 */
	private int listsize;
	private LinearLayout linea;
	/**
	 * Placeholder row with id 0, put at the top of the sort and property lists so that choosing it
	 * sends 0 as the filter id.
	 */
	private ArrayEntity arren;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// arren must exist before setAdapters runs, because setAdapters inserts it into two lists.
		initEntity();
		inflaters=LayoutInflater.from(getActivity());
		view=inflater.inflate(R.layout.fragmentusers, null);
		Bundle bundle = getArguments();
		if (bundle!=null) {
			serViceId = bundle.getInt("serViceId",0);
		}
		cityEntity = MyAppliction.getInstance().city;
		// For the four city names listed here, the city's parent region id is used as the city id;
		// every other city uses its own region id.
		if(cityEntity.getRegion_name().equals("北京市")||cityEntity.getRegion_name().equals("天津市")||cityEntity.getRegion_name().equals("上海市")||cityEntity.getRegion_name().equals("重庆市")){
			cityId=cityEntity.getParent_id();
		}else{
			cityId=cityEntity.getRegion_id();
		}
		// initView reads serViceId and cityId, so it must run after both are set above.
		initView();
		return view;
	}
	public void initEntity() {
		arren=new ArrayEntity();
		arren.setProperty_id(0);
		arren.setProperty_name("不限");
	}

	public void initView() {
		my_lat = MyAppliction.getInstance().latitude;
		my_lon = MyAppliction.getInstance().longitude;
		// The popup list views must exist before the getTerm response reaches setAdapters, which
		// attaches adapters to them.
		initPopVIew();
		linealayout1=(LinearLayout) view.findViewById(R.id.linealayout1);
		linealayout2=(LinearLayout) view.findViewById(R.id.linealayout2);
		linealayout3=(LinearLayout) view.findViewById(R.id.linealayout3);
		// The first tab starts hidden, so only the sort and district tabs are shown at first.
		linealayout1.setVisibility(View.GONE);
		linealayout1.setOnClickListener(this);
		linealayout2.setOnClickListener(this);
		linealayout3.setOnClickListener(this);
		textview1=(RadioButton) view.findViewById(R.id.textview1);
		textview2=(RadioButton) view.findViewById(R.id.textview2);
		textview3=(RadioButton) view.findViewById(R.id.textview3);
		nonetlinea=(LinearLayout) view.findViewById(R.id.nonetlinea);
		wuneirlinea=(LinearLayout) view.findViewById(R.id.wuneirlinea);
		linea=(LinearLayout) view.findViewById(R.id.tabjgshaixuan);
		listview = (XListView) view.findViewById(R.id.xlistview);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		// A fully transparent selector, so tapped rows show no highlight.
		listview.setSelector(new ColorDrawable(0));
		screenWidth= ScreenUtils.getInstance(getActivity()).getScreenWidth();//屏幕的宽
		screehHeight=ScreenUtils.getInstance(getActivity()).getScreenHeight();//屏幕的高
		mAdapter_Store_ListData=new Adapter_Store_ListData(serViceId,sList ,getActivity());
		listview.setAdapter(mAdapter_Store_ListData);
		Log.i("inff", cityId+"===cityid");
		// Both requests start here without waiting for each other; the supplier list uses the
		// default sort 0 and district 0.
		getData();
		getTerm(cityId,serViceId);
	}
	/**
	 * 获取筛选条件（区域、排序、属性）
	 * @param cityid
	 */
	public void getTerm(int cityid,int typeid){
		try {
			String url = NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS,NetAddress.regin_list);
			JSONObject object=new JSONObject();
			object.put("region", cityid);
			object.put("goods_cid", 2);
			SendRequest request=new SendRequest(getActivity(), new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					Log.i("inff", data);
					BaseRegionEn person = HttpUtils.getPerson(data, BaseRegionEn.class);
					baseRegion=person;
					baseRegion.getMessage();
					setAdapters(baseRegion);
				}
				@Override
				public void getFailureData(String data) {
					Log.i("inff", data);
				}
			});
			// The response arrives in the anonymous callback above, not in this class's own
			// getSuccessData.
			request.sendPost_Second(url, object, getActivity());
		} catch (Exception e) {
		}
	}
	public  void setAdapters(BaseRegionEn baseRegion){
				// Each of the three option lists gets a placeholder row at index 0, so row
				// positions passed back by the adapters index these same lists.
				region_list=baseRegion.getResult().getRegion_list();
				if (region_list!=null&&region_list.size()>0) {
					 RegionEntity reen=new RegionEntity();
					 reen.setRegion_id(0);
					 reen.setRegion_name("不限");
					region_list.add(0, reen);
					if (mMidListAdapter==null) {
						mMidListAdapter=new MidListAdapter(this,getActivity(), region_list);
						centerlistview.setAdapter(mMidListAdapter);
					}else {
						mMidListAdapter.notifyDataSetChanged();
					}
				}
				// Sort options come from the first entry of the order-by list.
				order_by=baseRegion.getResult().getOrder_by_list().get(0).getArray_order_by();
				order_by.add(0, arren);
				if (midAdapter==null) {
					midAdapter=new PaiXuAdapter(this,getActivity(), order_by);
					rightlistviewyues.setAdapter(midAdapter);
				}else {
					midAdapter.notifyDataSetChanged();
				}
				List<PropertyEntity> property_list=baseRegion.getResult().getProperty_list();
				PropertyEntity anyProperty=new PropertyEntity();
				anyProperty.setDesc_id(0);
				anyProperty.setDesc_name("不限");
				property_list.add(0, anyProperty);
				if (leftAdapter==null) {
					leftAdapter=new LeftListAdapter(this,getActivity(), property_list);
					doublelistviewleft.setAdapter(leftAdapter);
				}else {
					leftAdapter.notifyDataSetChanged();
				}
				// Index 1 is the first property from the server, because the placeholder was
				// inserted at index 0 just above.
				array.addAll(baseRegion.getResult().getProperty_list().get(1).getArray());
				array.add(0, arren);
				if (rightAdapter==null) {
					rightAdapter=new RightListAdapter(this,getActivity(), array);
					doublelistviewright.setAdapter(rightAdapter);
				}else {
					rightAdapter.notifyDataSetChanged();
				}
				
	}
	public void initPopVIew() {
		// popviewlistview is inflated twice, once for districts and once for sort, so each popup
		// has its own list and close area with the same ids.
		poplistviewcenter=inflaters.inflate(R.layout.popviewlistview, null);
		centerlistview=(ListView) poplistviewcenter.findViewById(R.id.rightlistviewsu);
		
		popView=inflaters.inflate(R.layout.yuespopview, null);
		poplistview=inflaters.inflate(R.layout.popviewlistview, null);
		rightlistviewyues=(ListView)poplistview.findViewById(R.id.rightlistviewsu);
		
		doublelistviewleft=(ListView)popView.findViewById(R.id.doublelistviewleftu);
		doublelistviewright=(ListView)popView.findViewById(R.id.doublelistviewrightu);
		
		// This view and lineaaaass below share the id lineaaaass, so one onClick case closes both
		// the sort and district popups.
		lineacenter=(LinearLayout) poplistviewcenter.findViewById(R.id.lineaaaass);
		lineaaaa=(LinearLayout) popView.findViewById(R.id.lineaaaa);
		lineaaaass=(LinearLayout) poplistview.findViewById(R.id.lineaaaass);
		lineaaaa.setOnClickListener(this);
		lineaaaass.setOnClickListener(this);
		lineacenter.setOnClickListener(this);
	}
	public void getData() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS,
					NetAddress.get_supplier_list);
			JSONObject object=new JSONObject();
			JSONObject where=new JSONObject();
			// Each request asks for 10 rows; setData and onLoadMore treat a shorter response as
			// the last page.
			object.put("page_index", page);
			object.put("page_size", 10);
			object.put("sx_order_by_id", sx_order_by_id);
			object.put("goods_cid", serViceId);
			object.put("my_lon", my_lon);
			object.put("my_lat", my_lat);
			where.put("pid", cityId);
			where.put("cid", cid);
			object.put("where", where);
			Log.i("inff", object.toString());
			// This fragment is the callback, so the response goes to getSuccessData or
			// getFailureData below.
			SendRequest request=new SendRequest(getActivity(),this);
			request.sendPost(url, object, getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setPositionPaix(int position) {
		// Called back by the sort adapter with the tapped row; the adapter is told the row so it
		// can show the choice.
		midAdapter.setPosition(position);
		midAdapter.notifyDataSetChanged();
		if (popwindowview!=null) {
			popwindowview.dismiss();
		}
		textview2.setChecked(false);
		page=1;
		sList.clear();
		// The position indexes order_by, including the placeholder at 0; for example position 0
		// sends sort id 0.
		sx_order_by_id=order_by.get(position).getProperty_id();
		getData();
	}

	@Override
	public void setPositionRedion(int position) {
		mMidListAdapter.setPosition(position);
		mMidListAdapter.notifyDataSetChanged();
		if (rightpop!=null) {
			rightpop.dismiss();
		}
		textview3.setChecked(false);
		page=1;
		sList.clear();
		// The position indexes region_list, which starts with the id-0 placeholder, so position 0
		// clears the district filter.
		cid=region_list.get(position).getRegion_id();
		getData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab opens its own popup through setCheckRadio.
		case R.id.linealayout1:
			setCheckRadio(1);
			break;
		case R.id.linealayout3:
			setCheckRadio(3);
			break;
		case R.id.linealayout2:
			setCheckRadio(2);
			break;
		case R.id.nonetlinea:
			nonetlinea.setVisibility(View.GONE);
			page=1;
			getData();
			break;
		// A tap on the close area of the sort or district popup unchecks both tabs and hides
		// whichever of the two popups is showing.
		case R.id.lineaaaass:
			textview3.setChecked(false);
			textview2.setChecked(false);
			if (popwindowview != null&& popwindowview.isShowing()) {
				popwindowview.dismiss();
			}
			if (rightpop != null&& rightpop.isShowing()) {
				rightpop.dismiss();
			}
			break;
		case R.id.lineaaaa:
			textview1.setChecked(false);
			popview.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Toggles the tapped tab's check state, unchecks the other two when it becomes checked,
	 * creates that tab's popup on first use and hides the other two popups. The popup is then
	 * shown under linea whatever the toggle result. Tab 1 opens the two-column property popup, tab
	 * 2 the sort list and tab 3 the district list.
	 */
	public void setCheckRadio(int id) {
		switch (id) {
		case 1:
			if (textview1.isChecked()) {
				textview1.setChecked(false);
			}else {
				textview1.setChecked(true);
				textview2.setChecked(false);
				textview3.setChecked(false);
			}
			if (popview==null) {
				popview=new MorePopWindow2(popView, getActivity(),screenWidth,screehHeight);
			}
			if (popwindowview!=null) {
				popwindowview.dismiss();
			}
			if (rightpop != null) {
				rightpop.dismiss();
			}
			popview.showPopupWindow(linea);
			break;
		case 2:
			if (textview2.isChecked()) {
				textview2.setChecked(false);
			}else {
				textview2.setChecked(true);
				textview1.setChecked(false);
				textview3.setChecked(false);
			}
			if (popwindowview==null) {
				popwindowview=new MorePopWindow2(poplistview, getActivity(),screenWidth,screehHeight);
			}
			if (rightpop != null) {
				rightpop.dismiss();
			}
			if (popview!=null) {
				popview.dismiss();
			}
			popwindowview.showPopupWindow(linea);
			break;
		case 3:
			if (textview3.isChecked()) {
				textview3.setChecked(false);
			}else {
				textview3.setChecked(true);
				textview2.setChecked(false);
				textview1.setChecked(false);
			}
			if (rightpop==null) {
				rightpop=new MorePopWindow2(poplistviewcenter, getActivity(),screenWidth,screehHeight);
			}
			if (popview!=null) {
				popview.dismiss();
			}
			if (popwindowview!=null) {
				popwindowview.dismiss();
			}
			rightpop.showPopupWindow(linea);
			break;

		default:
			break;
		}
	}
	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		BaseSupplierResultEntity person = HttpUtils.getPerson(data, BaseSupplierResultEntity.class);
		List<SupplierEntity> supplier_list = person.getResult().getSupplier_list();
		setData(supplier_list);
	}
	public void setData(List<SupplierEntity> list) {
		// A full page of 10 keeps pull-to-load enabled; for example 7 rows disable it.
		if (list.size()<10) {
			listview.setPullLoadEnable(false);
		}else {
			listview.setPullLoadEnable(true);
		}
		if (wuneirlinea.getVisibility() == View.VISIBLE) {
			wuneirlinea.setVisibility(View.GONE);
		}
		if (nonetlinea.getVisibility() == View.VISIBLE) {
			nonetlinea.setVisibility(View.GONE);
		}
		listsize=list.size();
		// A first-page response replaces the list; later pages are appended after the rows already
		// shown.
		if (page==1) {
			sList.clear();
		}
		sList.addAll(list);
		// The empty view appears only when no rows are loaded at all, not when just a later page
		// is empty.
		if (sList == null|| sList.size()==0) {
			wuneirlinea.setVisibility(View.VISIBLE);
			mAdapter_Store_ListData.notifyDataSetChanged();
		}else {
			mAdapter_Store_ListData.notifyDataSetChanged();
		}
	}
	@Override
	public void getFailureData(String data) {
		Log.i("inff", data);
		// A failed first page shows the empty view. A failed later page shows a message and steps
		// the page back, so rows already loaded stay visible.
		if (page==1) {
			wuneirlinea.setVisibility(View.VISIBLE);
		}else {
			page = page - 1;
			ShowUtils.showMsg(getActivity(), "未加载出相关数据...");
		}
	}
	/** 刷新加载 **/
	@Override
	public void onRefresh() {
		if (!HttpUtils.isNetworkAvailable(getActivity())) {
			ShowUtils.showMsg(getActivity(), "网络连接有问题，请检查网络设置！");
		} else {
			page = 1;
			// The list is emptied at once, so old rows disappear before the new first page
			// arrives.
			if (sList.size() > 0) {
				sList.clear();
				mAdapter_Store_ListData.notifyDataSetChanged();
			}
			getData();
			// The refresh and load indicators stop right away, without waiting for the response.
			onLoad();
		}

	}
	@Override
	public void onLoadMore() {
		// listsize comes from the last response, so a page shorter than 10 means no further page
		// is requested.
		if (listsize < 10) {
			// 没有更多了数据啦
			listview.setPullLoadEnable(false);
		} else {
			page = page + 1;
			getData();// 加载更多
		}
		onLoad();
	
	}
	private void onLoad() {
		// Both indicators are stopped together, so one helper serves refresh and load-more.
		listview.stopRefresh();// 停止刷新
		listview.stopLoadMore();// 停止加载
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Any open popup is dismissed so none stays on screen after this fragment's view is gone.
		if (popwindowview!=null) {
			popwindowview.dismiss();
		}
		if (popview!=null) {
			popview.dismiss();
		}
		if (rightpop!=null) {
			rightpop.dismiss();
		}
	}
}
