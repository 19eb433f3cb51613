/*
 * Shows a paged list of same-city activities that can be filtered by tag, status and sort order.
 * When the view is created, the fragment seeds a "全部" tag, builds the two popup option lists and
 * requests the tag labels. When the labels arrive in getSuccessData, it appends a "其它" tag,
 * selects the first tag and loads page 1 through setDataList. setDataList posts the page, status,
 * sort and stored coordinates; its callback replaces or extends canResult, and setListAdapter then
 * updates the empty view and pull-to-load. Choosing a new tag, status or sort, refreshing, or
 * getting a result back from another activity restarts at page 1, while onLoadMore moves to the
 * next page.
 */
package com.dorlarex.muyin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.dorlarex.muyin.activity.Activity_ActivitiesTag;
import com.dorlarex.muyin.activity.SameCityActivity;
import com.dorlarex.muyin.adapter.ActivitiesTagAdapter;
import com.dorlarex.muyin.adapter.MidListAdapter;
import com.dorlarex.muyin.adapter.PaiXuAdapter;
import com.dorlarex.muyin.adapter.SameCityAdapter;
import com.dorlarex.muyin.entity.ActivitiesTag;
import com.dorlarex.muyin.entity.ArrayEntity;
import com.dorlarex.muyin.entity.BaseActivitiesTagEntity;
import com.dorlarex.muyin.entity.BaseSameCityEntity;
import com.dorlarex.muyin.entity.EntitySameDetail;
import com.dorlarex.muyin.entity.RegionEntity;
import com.dorlarex.muyin.myview.HorizontalListView;
import com.dorlarex.muyin.myview.MorePopWindow2;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 同城列表
 */
@SuppressLint("InflateParams")
public class Fragment_SameCityList extends BaseFragment implements SendRequest.GetData{
	private LinearLayout wuneirlinea;
	private LinearLayout nonetlinea;
	private XListView xListView;
	private View view;
	/**
	 * Backs the SameCityAdapter. It is changed in place (cleared or extended) rather than
	 * replaced, so the adapter keeps seeing the same list.
	 */
	protected List<EntitySameDetail> canResult;
	/**
	 * Holds the size of the last page received, not the running total. setListAdapter compares it
	 * with the page size of 10.
	 */
	protected int listSize;
	private List<ArrayEntity> fb;
	private PaiXuAdapter fbAdapter;
	private MidListAdapter ztAdapter;
	private ListView fbListView;
	private ListView ztListView;
	private List<RegionEntity> region_list;
	private LayoutInflater inflaters;

	private View fbView;
	private View ztView;
	private HorizontalListView horizonlistview;
	private LinearLayout lineaZt;
	private LinearLayout lineaFb;

	/**
	 * Holds the region_id of the chosen status option and is sent as "status". It defaults to 0,
	 * which matches "全部状态".
	 */
	private int status;
	/**
	 * Holds the property_id of the chosen sort option. It starts at 1, which matches the first
	 * option "最新发布".
	 */
	private int sort = 1;
	/**
	 * Holds the tag strip in this order: "全部" (id 0) at index 0, then the server tags, then "其它"
	 * (id -1) last.
	 */
	private List<ActivitiesTag> mTags = new ArrayList<ActivitiesTag>();
	private ActivitiesTagAdapter tagAdapter;

	private SameCityAdapter sameCityAdapter;
	private LinearLayout tablinea;

	private int screenWidth;
	private int screehHeight;

	/**
	 * Holds the 1-based page index sent as page_index.
	 */
	private int page;
	/**
	 * Holds the name of the selected tag. It stays null until the labels load or a tag is picked.
	 */
	private String lable_name;
	private MyAppliction mMyApplication;
	/**
	 * Read once in initView from the application. The coordinates are not refreshed afterwards.
	 */
	private double my_lat;
	private double my_lon;
	private MorePopWindow2 mPopZt;
	private MorePopWindow2 mPopFb;

	private LinearLayout lZt;
	private LinearLayout lFb;

	private RadioButton tvZt;

	private RadioButton tvFb;
	String uid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflaters=LayoutInflater.from(getActivity());
		// initView looks up every child from this view, so it must be assigned before initView
		// runs.
		view=inflater.inflate(R.layout.fragment_samecity_list, null);
		initView();
		return view;
	}

	/**
	 * 初始化参数
	 * */
	private void initView() {
		mMyApplication = MyAppliction.getInstance();
		my_lat = mMyApplication.latitude;
		my_lon = mMyApplication.longitude;
		canResult = new ArrayList<EntitySameDetail>();
		// Left null so that the first successful response creates the adapter in setListAdapter.
		sameCityAdapter = null;
		wuneirlinea =  (LinearLayout) view.findViewById(R.id.wuneirlinea);
		nonetlinea = (LinearLayout) view.findViewById(R.id.nonetlinea);
		xListView = (XListView) view.findViewById(R.id.xlistview);
		horizonlistview = (HorizontalListView)view.findViewById(R.id.horizonlistview);
		// "全部" is placed at index 0 before any server tags are appended, so the strip shows it
		// even if the label request fails.
		mTags.clear();
		ActivitiesTag activitiesTag = new ActivitiesTag();
		activitiesTag.setLable_name("全部");
		activitiesTag.setLable_id(0);
		mTags.add(0, activitiesTag);

		tagAdapter = new ActivitiesTagAdapter(getActivity(), mTags);
		horizonlistview.setAdapter(tagAdapter);
		screenWidth = ScreenUtils.getInstance(getActivity()).getScreenWidth();
		screehHeight = ScreenUtils.getInstance(getActivity()).getScreenHeight();

		tablinea = (LinearLayout) view.findViewById(R.id.tablinea);
		lZt = (LinearLayout) view.findViewById(R.id.lZt);
		lFb = (LinearLayout) view.findViewById(R.id.lFb);
		tvZt = (RadioButton) view.findViewById(R.id.tvZt);
		tvFb = (RadioButton) view.findViewById(R.id.tvFb);
		initPopVIew();
		// The list itself is not requested here. setDataList first runs once the label response
		// arrives in getSuccessData.
		page = 1;
		setUpData();	//网络请求
		setListeners();	//监听器
	}

	/**
	 * 弹出框的控件初始化
	 */
	private void initPopVIew(){
		//状态筛选框初始化
		ztView = inflaters.inflate(R.layout.popviewlistview, null);
		ztListView = (ListView) ztView.findViewById(R.id.rightlistviewsu);
		lineaZt = (LinearLayout) ztView.findViewById(R.id.lineaaaass);
		//排序筛选框初始化
		fbView = inflaters.inflate(R.layout.popviewlistview, null);
		fbListView = (ListView) fbView.findViewById(R.id.rightlistviewsu);
		lineaFb = (LinearLayout) fbView.findViewById(R.id.lineaaaass);
		ztAdapter = null;
		fbAdapter = null;
		setAdapters();
	}

	/**
	 * 加载活动标签
	 * */
	private void setUpData() {
		try {
			// Asks for the first 5 labels of lable_type 1.
			String uri = NetAddress.getPublicUrl(NetAddress.SAME_CITY,NetAddress.ACTIVITY_LABEL_LIST);
			JSONObject json = new JSONObject();
			JSONObject where = new JSONObject();
			where.put("lable_type", 1);
			json.put("page_index", 1);
			json.put("page_size", 5);
			json.put("where", where);
			// Passing this routes the label response to this fragment's getSuccessData and
			// getFailureData. The list request uses its own anonymous callback instead.
			SendRequest mSendRequest = new SendRequest(getActivity(), this);
			mSendRequest.sendPost(uri, json, getActivity());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 进入界面加载网络
	 *
	 */
	private void setDataList() {
		// 判断网络是否连接有问题
		if (HttpUtils.isNetworkAvailable(getActivity())) {

			// Without a network no request is sent, and only the no-network layout is shown.
			nonetlinea.setVisibility(View.GONE);

			try {
				String uri = NetAddress.getPublicUrl(NetAddress.SAME_CITY,
						NetAddress.get_list);
				JSONObject json = new JSONObject();
				JSONObject where = new JSONObject();
				json.put("page_index", page);
				// This page size of 10 is the threshold setListAdapter uses to detect the last
				// page.
				json.put("page_size", 10);
				json.put("status",status);
				json.put("sort",sort);
				json.put("my_lat",my_lat);
				json.put("my_lon",my_lon);

				// The where clause is sent only for a specific tag. For "全部" the request carries
				// no tag filter at all.
				if(!"全部".equals(lable_name)){

					where.put("lable_names", lable_name);
					json.put("where", where);
				}
				SendRequest mSendRequest = new SendRequest(getActivity(),
                        new SendRequest.GetData() {

                            @Override
                            public void getSuccessData(String response) {
                                BaseSameCityEntity mSameCity = HttpUtils
                                        .getPerson(response, BaseSameCityEntity.class);
                                // This local variable shadows the status field and holds only the
                                // response code; non-zero codes leave the list untouched.
                                int status = mSameCity.getStatus();
                                if (status == 0) {
                                    List<EntitySameDetail> remoteResults = mSameCity
                                            .getResult().getResult();
                                    listSize = remoteResults.size();
                                    // Page 1 replaces the list and later pages append to it. For
                                    // example, a page 2 with 4 items is appended, and listSize
                                    // becomes 4.
                                    if (page == 1) {
                                        canResult.clear();
                                    }
                                    canResult.addAll(remoteResults);
                                    setListAdapter();
                                }
                            }


                            @Override
                            public void getFailureData(String string) {
	                            // Undoes the increment made in onLoadMore, so the next load-more
	                            // asks for the same page again. Page 1 is never reduced.
	                            if (page > 1) {
		                            page--;
	                            }
	                            nonetlinea.setVisibility(View.VISIBLE);
                            }
                        });
				mSendRequest.sendPost(uri, json, getActivity());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else {
			nonetlinea.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置筛选框的内容
	 */
	private void setAdapters() {
		// Rebuilds both option lists on every call. The adapters are built only when they are
		// null, as they are after initPopVIew.
		region_list = new ArrayList<RegionEntity>();
		RegionEntity regionEntity = new RegionEntity();
		regionEntity.setRegion_id(0);
		regionEntity.setRegion_name("全部状态");

		RegionEntity regionEntity1 = new RegionEntity();
		regionEntity1.setRegion_id(1);
		regionEntity1.setRegion_name("进行中");

		RegionEntity regionEntity2 = new RegionEntity();
		regionEntity2.setRegion_id(2);
		regionEntity2.setRegion_name("已结束");

		// Positions 0, 1 and 2 carry region ids 0, 1 and 2, which setPositionRedion copies into
		// status.
		region_list.add(regionEntity);
		region_list.add(regionEntity1);
		region_list.add(regionEntity2);
		if (ztAdapter == null) {
			ztAdapter = new MidListAdapter(this,getActivity(),region_list);
			ztListView.setAdapter(ztAdapter);
		} else {
			ztAdapter.notifyDataSetChanged();
		}
		fb = new ArrayList<ArrayEntity>();
		ArrayEntity arrayEntity = new ArrayEntity();
		arrayEntity.setProperty_id(1);
		arrayEntity.setProperty_name("最新发布");

		ArrayEntity arrayEntity2 = new ArrayEntity();
		arrayEntity2.setProperty_id(2);
		arrayEntity2.setProperty_name("最高人气");

		ArrayEntity arrayEntity3 = new ArrayEntity();
		arrayEntity3.setProperty_id(3);
		arrayEntity3.setProperty_name("离我最近");

		// Positions 0, 1 and 2 carry property ids 1, 2 and 3, which setPositionPaix copies into
		// sort.
		fb.add(arrayEntity);
		fb.add(arrayEntity2);
		fb.add(arrayEntity3);

		if (fbAdapter == null) {
			fbAdapter = new PaiXuAdapter(this,getActivity(), fb);
			fbAdapter.setIsHomeKing(true);

			fbListView.setAdapter(fbAdapter);
		} else {
			fbAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 更新list
	 */
	protected void setListAdapter() {
		// The empty-state layout depends on the accumulated list, so an empty later page does not
		// hide earlier items.
		if (canResult.size() == 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			wuneirlinea.setVisibility(View.GONE);
		}
		// A short page is treated as the last one. For example, 7 items disable pull-to-load,
		// while exactly 10 keep it enabled.
		if (listSize < 10) {
			xListView.setPullLoadEnable(false);
		}else {
			xListView.setPullLoadEnable(true);
		}
		// Because canResult is mutated in place, notifyDataSetChanged is enough once the adapter
		// exists.
		if (sameCityAdapter == null) {
			sameCityAdapter = new SameCityAdapter(getActivity(),canResult);
			xListView.setAdapter(sameCityAdapter);
		} else {
			sameCityAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		// The stored user id is read again on every resume.
		uid = PreferenceUtils.getPreference("user_id");
		super.onResume();
	}

	/**
	 * 设置监听器
	 * */
	private void setListeners() {
		// The fragment receives onRefresh and onLoadMore from the list, and its onClick handles
		// the tab clicks.
		xListView.setXListViewListener(this);
		lZt.setOnClickListener(this);
		lFb.setOnClickListener(this);
		lineaZt.setOnClickListener(this);
		lineaFb.setOnClickListener(this);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 跳过列表头和尾
				if (position == 0 || position == canResult.size() + 1) {

				} else {
					Intent intent = new Intent(getActivity(), SameCityActivity.class);
					intent.putExtra("activity_Id",canResult.get(position - 1).getActivity_id());
					// Request code 1000 is shared with the tag picker. onActivityResult tells the
					// two apart by resultCode 1001 or 1002.
					startActivityForResult(intent,1000);
				}
			}
		});

		horizonlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismissPow();
				//判断当前lable_name是否为“其它”
				if("其它".equals(mTags.get(position).getLable_name())){
						Intent intent = new Intent(getActivity(),Activity_ActivitiesTag.class);
						startActivityForResult(intent, 1000);
				}else {
					lable_name = mTags.get(position).getLable_name();
					// The highlight is keyed by lable_id, not by position.
					tagAdapter.setSelected(mTags.get(position).getLable_id());
					tagAdapter.notifyDataSetChanged();
					horizonlistview.setPosition(position);
					horizonlistview.onWindowFocusChanged(true);
					page = 1;
					setDataList();
				}

			}
		});
	}

	@Override
	public void setPositionRedion(int position) {
		ztAdapter.setPosition(position);
		ztAdapter.notifyDataSetChanged();
		if (mPopZt != null) {
			mPopZt.dismiss();
		}
		tvZt.setChecked(false);
		// The tab label is set to the chosen option's name, and the unchecked state marks its
		// popup as closed.
		tvZt.setText(region_list.get(position).getRegion_name());
		page = 1;
		status = region_list.get(position).getRegion_id();
		setDataList();
	}

	@Override
	public void setPositionPaix(int position) {
		fbAdapter.setPosition(position);
		fbAdapter.notifyDataSetChanged();
		if (mPopFb.isShowing()) {
			mPopFb.dismiss();
		}
		tvFb.setChecked(false);
		tvFb.setText(fb.get(position).getProperty_name());
		sort = fb.get(position).getProperty_id();
		page = 1;
		setDataList();
	}

	@Override
	public void onRefresh() {
		// Without a network only a message is shown, and page and the list stay unchanged.
		if (!HttpUtils.isNetworkAvailable(getActivity())) {
			ShowUtils.showMsg(getActivity(), "网络连接有问题，请检查网络设置！");
		}else {
			page = 1;
			setDataList();
			// The refresh indicator is stopped right after the request is sent, not in the
			// request's callback.
			onLoad();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lZt:
			setCheckRadio(1);
			break;
		case R.id.lFb:
			setCheckRadio(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示弹窗
	 * @param id
	 */
	private void setCheckRadio(int id) {
		// A tap toggles the tapped tab and unchecks the other one. The other popup is closed and
		// this popup is shown below tablinea even when the tap unchecks the tab.
		switch (id) {
		case 1:
			if (tvZt.isChecked()) {
				tvZt.setChecked(false);
			} else {
				tvZt.setChecked(true);
				tvFb.setChecked(false);
			}
			// Each popup is created on first use and then reused until the view is destroyed.
			if (mPopZt == null) {
				mPopZt = new MorePopWindow2(ztView, getActivity(), screenWidth,
						screehHeight);
			}
			if (mPopFb != null) {
				mPopFb.dismiss();
			}
			mPopZt.showPopupWindow(tablinea);
			break;
		case 2:
			if (tvFb.isChecked()) {
				tvFb.setChecked(false);
			} else {
				tvFb.setChecked(true);
				tvZt.setChecked(false);
			}
			if (mPopFb == null) {
				mPopFb = new MorePopWindow2(fbView, getActivity(), screenWidth,
						screehHeight);
			}
			if (mPopZt != null) {
				mPopZt.dismiss();
			}
			mPopFb.showPopupWindow(tablinea);
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dismissPow();	//当视图销毁时,让pow一定消失
		mPopZt = null;
		mPopFb = null;
	}

	@Override
	public void onLoadMore() {
			
			// The page counter advances before the request and is stepped back if the request
			// fails.
			page++;
			setDataList();
			// Stops both list indicators without waiting for the response.
			onLoad();

	}
	
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void getSuccessData(String response) {
		if (!TextUtils.isEmpty(response)) {
			BaseActivitiesTagEntity tagEntity = HttpUtils
					.getPerson(response,
							BaseActivitiesTagEntity.class);
			int status = tagEntity.getStatus();
			if (status == 0) {
					List<ActivitiesTag> remote = tagEntity.getResult().getResult();
					// Server tags are appended after "全部", then "其它" is added. For example, 3
					// server tags give 5 entries, with "其它" at index 4.
					mTags.addAll(remote);
					ActivitiesTag activitiesTag1 = new ActivitiesTag();
					activitiesTag1.setLable_name("其它");
					activitiesTag1.setLable_id(-1);
					mTags.add(mTags.size(), activitiesTag1);
					// Index 0 is always "全部", so the first list load has no tag filter.
					lable_name = mTags.get(0).getLable_name();
					// 设置默认
					tagAdapter.setSelected(mTags.get(0)
							.getLable_id());
					setDataList();
					tagAdapter.notifyDataSetChanged();
			}

		}


	}
	@Override
	public void getFailureData(String response) {

		// A failed label request is handed to the base class. No list load follows it.
		super.getFailureData(response);
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picked tag is matched to its strip index by lable_id. The last match wins, and if
		// there is no match, segment stays 0 while the highlight still uses the id.
		if(data != null && requestCode == 1000 && resultCode == 1001){
			ActivitiesTag tag = (ActivitiesTag) data.getSerializableExtra("tag");
			lable_name = tag.getLable_name();
			int segment = 0;
			for (int i = 0; i < mTags.size(); i++) {
				if(mTags.get(i).getLable_id() == tag.getLable_id()){
					segment = i;
				}
			}
			tagAdapter.setSelected(tag.getLable_id());
			tagAdapter.notifyDataSetChanged();
			horizonlistview.setPosition(segment);
			horizonlistview.onWindowFocusChanged(true);
			page = 1;
			setDataList();
		}

		// resultCode 1002 reloads page 1 only when "isLoad" is true.
		if(data != null && requestCode == 1000 && resultCode == 1002){
			boolean isLoad = data.getBooleanExtra("isLoad", false);
			if(isLoad){
				page = 1;
				setDataList();
			}
		}

	}

	/**
	 * 让pow一定消失
	 */
	private void dismissPow(){
		if (mPopZt != null) {
			mPopZt.dismiss();
		}
		if (mPopFb != null) {
			mPopFb.dismiss();
		}
	}
}
