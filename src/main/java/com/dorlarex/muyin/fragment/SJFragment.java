/*
 * Shows a paged, filterable list of users for the current city and opens a detail screen when a
 * row is tapped. When the view is created, the city id is resolved and both the filter options and
 * the first page of users are requested. Each response either replaces the list, on page one, or
 * appends to it. The list state is shared by refresh, load-more, region and sort selection and the
 * reload panel. Each of these resets or advances the page number before reissuing the request with
 * the current region and sort ids.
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

/**
 * Receives both list responses and click, pull-to-refresh and pop-up selection callbacks from its
 * base type, so the same instance is handed to SendRequest, XListView and both selection adapters.
 */
public class SJFragment extends BaseFragment {
    private View view;
    private XListView listview;
    private StorAdapter mAdapter;
    private LinearLayout nonetlinea, wuneirlinea;
    private LinearLayout linealayout1, linealayout2, linealayout3, linea;
    private RadioButton textview2, textview3;
    private MidListAdapter cityAdapter;
    private PaiXuAdapter midAdapter;
    private MorePopWindow2 mPopview1, mPopview2;
    private LayoutInflater inflaters;
    private int screenWidth, screehHeight;
    private ListView rightlistviewyues, doublelistviewleft;
    LinearLayout lineaaaass, lineaquyu;
    private View popView, poplistview;
    /**
     * Starts at 1 and is the only paging cursor; every path that changes the filter sets it back
     * to 1 so the next response replaces the list rather than appending.
     */
    private int page = 1;//展示第几页
    private int userType = 23;//展示用户类型
    private List<User> userList = new ArrayList<>();
    private CityEntity cityEntity;
    private int cityId;//市辖区的id
    private int typeId = 2;//服务类型id
    List<RegionEntity> region_list;//周边区域集合
    List<ArrayEntity> order_by;//排序集合
    /**
     * Stays 0 until a region is picked, which matches the id of the inserted "不限" entry, so the
     * first request is unfiltered by region.
     */
    private int region_id;//区域id
    private int sx_where_id;//筛选条件id
    private int sx_order_by_id;//排序id
    int slistsize;
    int listsize;//上次加载的数据条数
    private double my_lat;//纬度
    private double my_lon;//经度

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment's own inflater is kept for the pop-up layouts, which are inflated later in
        // initPopVIew and are not attached to the fragment view.
        inflaters = LayoutInflater.from(getActivity());
        view = inflater.inflate(R.layout.fragmentusers, null);
        // The city must already be set on the application object, because its name is read
        // immediately and a null city would fail here.
        cityEntity = MyAppliction.getInstance().city;
        // For the four names listed, the request uses the parent region id instead of the city's
        // own id; every other city uses its own region id.
        if (cityEntity.getRegion_name().equals("北京市") || cityEntity.getRegion_name().equals("天津市") || cityEntity.getRegion_name().equals("上海市") || cityEntity.getRegion_name().equals("重庆市")) {
            //若市为直辖市则直接取省id
            this.cityId = cityEntity.getParent_id();
        } else {
            //若市不是直辖市则取市id
            this.cityId = cityEntity.getRegion_id();
        }
        // initView must run after cityId is set, because it ends by sending the filter and list
        // requests that read cityId.
        initView();
        return view;
    }

    public void initView() {
        my_lat = MyAppliction.getInstance().latitude;
        my_lon = MyAppliction.getInstance().longitude;
        // Pop-up views are built first so their list views exist before the filter response
        // arrives and setAdapters binds adapters to them.
        initPopVIew();
        nonetlinea = (LinearLayout) view.findViewById(R.id.nonetlinea);
        wuneirlinea = (LinearLayout) view.findViewById(R.id.wuneirlinea);
        linea = (LinearLayout) view.findViewById(R.id.tabjgshaixuan);
        linealayout1 = (LinearLayout) view.findViewById(R.id.linealayout1);
        // The first tab is hidden, so only the region and sort tabs can open pop-ups.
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
        listview.setSelector(new ColorDrawable(0x00000000));
        screenWidth = ScreenUtils.getInstance(getActivity())
                .getScreenWidth();
        screehHeight = ScreenUtils.getInstance(getActivity())
                .getScreenHeight();
        addlistener();
    }

    /**
     * 初始化弹出框
     */
    public void initPopVIew() {
        // The same layout is inflated twice to get two independent view trees, one for regions and
        // one for sorting, which is why both lookups use the same ids.
        popView = inflaters.inflate(R.layout.popviewlistview, null);
        poplistview = inflaters.inflate(R.layout.popviewlistview, null);
        rightlistviewyues = (ListView) poplistview.findViewById(R.id.rightlistviewsu);
        doublelistviewleft = (ListView) popView.findViewById(R.id.rightlistviewsu);
        lineaaaass = (LinearLayout) poplistview.findViewById(R.id.lineaaaass);
        lineaquyu = (LinearLayout) popView.findViewById(R.id.lineaaaass);
        lineaaaass.setOnClickListener(this);
        lineaquyu.setOnClickListener(this);
    }

    /**
     * 添加点击事件
     */
    private void addlistener() {
        nonetlinea.setOnClickListener(this);
        //供求信息个人资料详情
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 设置监听器
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                try {
                    Intent intent = new Intent(getActivity(),
                            Activity_SellerDetails.class);
                    // The tapped position is shifted down by one before indexing userList; if that
                    // index falls outside the list, the exception is caught and nothing opens.
                    intent.putExtra("uid", userList.get(arg2 - 1).getUid());
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // Both requests go out together and their responses arrive independently, so the list can
        // be filled before the filter pop-ups have adapters.
        getTerm(cityId, typeId);//获取筛选条件集合信息
        addListadat(userType, sx_order_by_id, sx_where_id);//加载供求信息数据
    }

    /**
     * 网络可用时加载列表数据
     *
     * @param userType      用户类型
     * @param sx_order_by_id 排序id
     * @param sx_where_id   筛选条件id
     */
    public void addListadat(int userType, int sx_order_by_id, int sx_where_id) {
        // Without a network, the offline panel is shown only on page one; a failed load-more
        // leaves the page number as it was already incremented.
        if (HttpUtils.isNetworkAvailable(getActivity())) {
            getlistdata(userType, sx_order_by_id, sx_where_id);
        } else {
            if (page == 1) {
                nonetlinea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取列表数据
     */
    public void getlistdata(int usertype, int sx_order_by_id, int sx_where_id) {
        try {
            // The request body pairs page_index with a fixed page_size of 10, and the less-than-10
            // checks in setDatalist and onLoadMore depend on that size.
            String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.user_list);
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
            //设置接收到数据的接口
            SendRequest request = new SendRequest(getActivity(), this);
            //发送网络请求
            request.sendPost(url, object, getActivity());
        } catch (Exception e) {
        }

    }

    @Override
    public void getSuccessData(String data) {
        Log.i("inff", data);
        if (!TextUtils.isEmpty(data)) {
            //处理解析json数据
            MotherService_YueEntity person = HttpUtils.getPerson(data, MotherService_YueEntity.class);
            // Assumes a non-empty body always parses to an entity with a nested result; a null
            // there would throw before reaching setDatalist.
            List<User> result = person.getResult().getResult();
            //为适配器赋值
            setDatalist(result);
        } else {
            ShowUtils.showMsg(getActivity(), "没有加载出数据o(︶︿︶)o");
        }
    }

    /**
     * Merges one page into userList and decides whether loading more is allowed. For example, page
     * 1 with 7 users leaves 7 rows and turns pull-load off. Page 1 with 10 followed by page 2 with
     * 3 gives 13 rows, so pull-load stays on, but listsize is 3 and the next onLoadMore turns it
     * off.
     */
    public void setDatalist(List<User> list) {
        //隐藏断网的标志界面
        if (nonetlinea.getVisibility() == View.VISIBLE) {
            nonetlinea.setVisibility(View.GONE);
        }
        //隐藏无内容的界面
        if (wuneirlinea.getVisibility() == View.VISIBLE) {
            wuneirlinea.setVisibility(View.GONE);
        }
        if (list != null) {
            // listsize records only the latest batch, which onLoadMore uses to decide whether
            // another page can exist.
            listsize = list.size();
            if (page == 1) {
                userList.clear();
            }
            userList.addAll(list);
        }
        if (userList == null || userList.size() == 0) {
            wuneirlinea.setVisibility(View.VISIBLE);
        }
        if (userList.size() < 10) {
            listview.setPullLoadEnable(false);
        } else {
            listview.setPullLoadEnable(true);
        }
        // The adapter wraps userList itself, so later pages only need a notify; it is recreated
        // after onDestroyView nulls it.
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
        if (page == 1) {
            wuneirlinea.setVisibility(View.VISIBLE);
        } else {
            // Undoes the increment made by onLoadMore, so a failed or empty later page can be
            // requested again with the same number.
            page--;
            ShowUtils.showMsg(getActivity(), "无更多数据了！");
        }
    }

    @Override
    public void onRefresh() {
        if (!HttpUtils.isNetworkAvailable(getActivity())) {
            ShowUtils.showMsg(getActivity(), "没有网络。");
        } else {
            // Rows are cleared and the adapter notified before the request, so stale data is not
            // visible while page one reloads.
            page = 1;
            if (userList.size() > 0) {
                userList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            addListadat(userType, sx_order_by_id, sx_where_id);
            // The refresh and load indicators are stopped straight away rather than when the
            // response arrives.
            onLoad();
        }
    }

    @Override
    public void onLoadMore() {
        // A last batch shorter than 10 means the server has no further page, so paging stops
        // without a request.
        if (listsize < 10) {
            listview.setPullLoadEnable(false);
        } else if (HttpUtils.isNetworkAvailable(getActivity())) {
            page++;
            addListadat(userType, sx_order_by_id, sx_where_id);
        }
        onLoad();
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    /**
     * Toggles the matching tab's checked state, unchecks the other one, and keeps at most one
     * pop-up visible. Id 1 shows the region list and id 2 shows the sort list. Each window is
     * created lazily once and reused.
     */
    public void setCheckRadio(int id) {
        switch (id) {
            case 1:
                if (textview3.isChecked()) {
                    textview3.setChecked(false);
                } else {
                    textview3.setChecked(true);
                    textview2.setChecked(false);
                }
                if (mPopview1 == null) {
                    mPopview1 = new MorePopWindow2(popView,
                            getActivity(), screenWidth, screehHeight);
                }
                if (mPopview2 != null) {
                    mPopview2.dismiss();

                }
                // Both pop-ups are anchored to the same filter bar view.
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
            case R.id.linealayout3:
                setCheckRadio(1);
                break;
            case R.id.linealayout2:
                setCheckRadio(2);
                break;
            case R.id.nonetlinea:
                // Tapping the offline panel retries page one; if the network is still down,
                // addListadat shows the panel again.
                nonetlinea.setVisibility(View.GONE);
                page = 1;
                addListadat(userType, sx_order_by_id, sx_where_id);
                break;
            // The empty area of either pop-up has this id, so tapping outside the list closes both
            // windows and clears both tabs.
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
        }
    }

    /**
     * 加载筛选条件集合数据
     *
     * @param cityid 城市id
     * @param typeid 服务类型id
     */
    public void getTerm(int cityid, int typeid) {
        try {
            String url = NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS,
                    NetAddress.regin_list);
            JSONObject object = new JSONObject();
            // The region id is sent as a string, while goods_cid stays numeric.
            object.put("region", "" + cityid);
            object.put("goods_cid", typeid);
            SendRequest request = new SendRequest(getActivity(), new SendRequest.GetData() {
                @Override
                public void getSuccessData(String data) {
                    BaseRegionEn person1 = HttpUtils.getPerson(data, BaseRegionEn.class);
                    person1.getMessage();//获取消息文本
                    // Failure responses are ignored, so the pop-ups stay without adapters until a
                    // later successful call.
                    setAdapters(person1);
                }

                @Override
                public void getFailureData(String data) {

                }
            });
            request.sendPost_Second(url, object,
                    getActivity());
        } catch (Exception e) {
        }
    }

    /**
     * Adds a "不限" entry with id 0 at the front of both lists, so position 0 always selects no
     * filter. For example, regions [A, B] become [不限, A, B], and picking position 2 sets region_id
     * to B's id.
     */
    public void setAdapters(BaseRegionEn baseRegion) {
        // 区域集合或主要服务集合
        region_list = baseRegion.getResult().getRegion_list();
        //区域集合第一个加上不限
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
        //排序集合或特色服务集合
        ArrayEntity ae = new ArrayEntity();
        ae.setProperty_id(0);
        ae.setProperty_name("不限");
        // Only the first group of sort options is used.
        order_by = baseRegion.getResult().getOrder_by_list().get(0).getArray_order_by();
        order_by.add(0, ae);
        // On a second response the adapter keeps its original list, while order_by now points to
        // the new list, so positions resolve against the newer data.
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
        // Page timing is paired with onPageEnd in onPause using the same page name.
        MobclickAgent.onPageStart("SJFragment"); //统计页面，"SJFragment"为页面名称
        MobclickAgent.onResume(getActivity());//友盟
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SJFragment");
        MobclickAgent.onPause(getActivity());//友盟
    }

    /**
     * 排序设置
     *
     * @param position 选中的排序项位置
     */
    @Override
    public void setPositionPaix(int position) {
        // Relies on midAdapter and mPopview2 already existing, which holds when a sort row is
        // chosen from the shown pop-up.
        midAdapter.setPosition(position);
        midAdapter.notifyDataSetChanged();
        if (mPopview2.isShowing()) {
            mPopview2.dismiss();
        }
        textview2.setChecked(false);
        // The position indexes order_by including the inserted "不限" at 0, so choosing it resets
        // sorting to id 0.
        sx_order_by_id = order_by.get(position).getProperty_id();
        page = 1;
        userList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        addListadat(userType, sx_order_by_id, sx_where_id);
    }

    /**
     * 区域设置
     *
     * @param position 选中的区域项位置
     */
    @Override
    public void setPositionRedion(int position) {
        cityAdapter.setPosition(position);
        cityAdapter.notifyDataSetChanged();
        if (mPopview1.isShowing()) {
            mPopview1.dismiss();
        }
        textview3.setChecked(false);
        // Changing region keeps the current sort id, and changing sort keeps the current region
        // id, so both filters combine in the next request.
        this.region_id = region_list.get(position).getRegion_id();
        page = 1;
        userList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        addListadat(userType, sx_order_by_id, sx_where_id);
    }


    /**
     * 界面销毁时关闭弹出框
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPopview1 != null) {
            mPopview1.dismiss();
            mPopview1 = null;
        }
        if (mPopview2 != null) {
            mPopview2.dismiss();
            mPopview2 = null;
        }
        // Adapters are dropped together with the view, so the next setDatalist and setAdapters
        // bind fresh adapters to the recreated list views instead of notifying detached ones.
        mAdapter = null;
        cityAdapter = null;
        midAdapter = null;
    }
}
