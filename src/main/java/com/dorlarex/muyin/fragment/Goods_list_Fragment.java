/*
 * Shows a paged, filterable list of goods for the category id passed in the arguments as
 * "serViceId". onCreateView resolves the city id, then initView sends two requests: getData asks
 * for a page of goods, and its answer comes back to this fragment's getSuccessData or
 * getFailureData; getTerm fetches the filter options, which setAdapters loads into three popup
 * lists (a two-column property picker, a sort list and a region list). Each selection override
 * resets page to 1, clears servicelist and calls getData again with the current sx_order_by_id,
 * sx_where_id and region. The selection overrides read baseRegion, order_by and region_list, which
 * only setAdapters fills.
 */
package com.dorlarex.muyin.fragment;

import android.content.Intent;
import android.graphics.Color;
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
import com.dorlarex.muyin.activity.Activity_MateDetails;
import com.dorlarex.muyin.adapter.LeftListAdapter;
import com.dorlarex.muyin.adapter.MateOtherAdapter;
import com.dorlarex.muyin.adapter.MidListAdapter;
import com.dorlarex.muyin.adapter.PaiXuAdapter;
import com.dorlarex.muyin.adapter.RightListAdapter;
import com.dorlarex.muyin.entity.ArrayEntity;
import com.dorlarex.muyin.entity.BaseRegionEn;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.EntityOrder;
import com.dorlarex.muyin.entity.MotherOtherServiceEntity;
import com.dorlarex.muyin.entity.PropertyEntity;
import com.dorlarex.muyin.entity.RegionEntity;
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myview.MorePopWindow2;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Goods_list_Fragment extends BaseFragment {

    /**
     * Index of the left property column the user is browsing; it selects which children fill the
     * right column.
     */
    private int currentParentPosition;
    /**
     * Left-column index under which a right-column child was last chosen, so the child's highlight
     * can be restored when the user returns to that parent.
     */
    private int currentParentPosition2;
    private View view;
    private RadioButton textview1;
    private RadioButton textview2;
    private RadioButton textview3;
    private ListView doublelistviewleft;
    private ListView rightlistviewyues;
    private ListView centerlistview;
    private ListView doublelistviewright;
    private LayoutInflater inflaters;
    /**
     * Sort option id sent as "sx_order_by_id"; 0 is the "不限" entry.
     */
    private int sx_order_by_id;
    /**
     * Property filter id sent as "goods_property"; 0 means no property filter.
     */
    private int sx_where_id;
    private int region;// 区域id
    private MorePopWindow2 popwindowview;
    private View poplistviewcenter;
    private LinearLayout wuneirlinea;
    private int serViceId;
    private PaiXuAdapter midAdapter;
    private MidListAdapter mMidListAdapter;
    private RightListAdapter rightAdapter;
    private LinearLayout nonetlinea;
    private MorePopWindow2 rightpop;
    private int screenWidth;
    private int screehHeight;
    private MorePopWindow2 popview;
    private View popView;
    private LeftListAdapter leftAdapter;
    private View poplistview;
    private MateOtherAdapter adapter;
    private List<User> userList = new ArrayList<>();// 所有数据集合
    private XListView listview;
    private LinearLayout linealayout1;
    private LinearLayout linealayout2;
    private LinearLayout linealayout3;
    /**
     * 1-based page index sent as "page_index"; set back to 1 whenever a filter changes, and
     * decremented again when a later page fails to load.
     */
    private int page = 1;
    int listsize;// 当前返回数据集合大小，当小于指定值时，隐藏加载更多按钮；
    private LinearLayout linea;// 筛选布局
    /**
     * Contents of the right property column; rightAdapter wraps this list, so it is cleared and
     * refilled in place rather than replaced.
     */
    List<ArrayEntity> array = new ArrayList<>();
    private int cityId;// 所在城市id
    private BaseRegionEn baseRegion;
    private List<ServiceEntity> servicelist = new ArrayList<>();
    /**
     * Shared "不限" entry with id 0, put at index 0 of both array and order_by so that row means no
     * choice.
     */
    private ArrayEntity arren;
    private CityEntity cityEntity;
    private double my_lat;
    private double my_lon;
    /**
     * Right-column index last chosen, re-applied by setmposition when the same parent is reopened.
     */
    private int childPosition;
    private List<RegionEntity> region_list;
    LinearLayout lineaaaass;
    LinearLayout lineacenter;
    LinearLayout lineaaaa;

    /**
     * initEntity runs first because setAdapters later inserts arren into the lists. The city from
     * the application must be set, since its name is read without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initEntity();
        inflaters = LayoutInflater.from(getActivity());
        view = inflater.inflate(R.layout.fragmentusers, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            serViceId = bundle.getInt("serViceId", 0);
        }
        Log.i("inff", serViceId + "===serviceId");
        cityEntity = MyAppliction.getInstance().city;
        // For these four municipality names the parent id is used as the city id; every other city
        // sends its own region id.
        if (cityEntity.getRegion_name().equals("北京市") || cityEntity.getRegion_name().equals("天津市")
                || cityEntity.getRegion_name().equals("上海市") || cityEntity.getRegion_name().equals("重庆市")) {
            cityId = cityEntity.getParent_id();
        } else {
            cityId = cityEntity.getRegion_id();
        }

        Log.i("inff", cityId + "===cityid");
        initView();

        return view;
    }

    public void initEntity() {
        arren = new ArrayEntity();
        arren.setProperty_id(0);
        arren.setProperty_name("不限");
    }

    /**
     * initPopVIew must run before the requests below, because getTerm's answer fills list views
     * that it inflates.
     */
    public void initView() {
        my_lat = MyAppliction.getInstance().latitude;
        my_lon = MyAppliction.getInstance().longitude;
        initPopVIew();
        linealayout1 = (LinearLayout) view
                .findViewById(R.id.linealayout1);
        linealayout2 = (LinearLayout) view
                .findViewById(R.id.linealayout2);
        linealayout3 = (LinearLayout) view
                .findViewById(R.id.linealayout3);
        linealayout1.setOnClickListener(this);
        linealayout2.setOnClickListener(this);
        linealayout3.setOnClickListener(this);
        textview1 = (RadioButton) view.findViewById(R.id.textview1);
        textview2 = (RadioButton) view.findViewById(R.id.textview2);
        textview3 = (RadioButton) view.findViewById(R.id.textview3);
        nonetlinea = (LinearLayout) view
                .findViewById(R.id.nonetlinea);
        wuneirlinea = (LinearLayout) view.findViewById(R.id.wuneirlinea);
        linea = (LinearLayout) view.findViewById(R.id.tabjgshaixuan);
        listview = (XListView) view.findViewById(R.id.xlistview);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);// 设置监听
        listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        Activity_MateDetails.class);
                intent.putExtra("serviceId", serViceId);
                // The list's positions are offset by one from servicelist, so position 1 maps to
                // servicelist index 0.
                intent.putExtra("name", servicelist.get(position - 1).getGoods_name());
                intent.putExtra("service", (Serializable) servicelist.get(position - 1));
                startActivity(intent);
            }
        });


        screenWidth = ScreenUtils.getInstance(getActivity())
                .getScreenWidth();
        screehHeight = ScreenUtils.getInstance(getActivity())
                .getScreenHeight();
        Log.i("inff", cityId + "===cityid");
        // Both requests are sent at once, and their answers may arrive in either order.
        getData(sx_order_by_id, sx_where_id, region);
        getTerm(cityId, serViceId);


    }

    /**
     * Inflates the popup contents once. The same list layout is inflated twice, once for regions
     * (centerlistview) and once for sort options (rightlistviewyues). Both copies keep the
     * container id lineaaaass, so onClick's lineaaaass case handles taps from both popups.
     */
    public void initPopVIew() {
        poplistviewcenter = inflaters.inflate(R.layout.popviewlistview, null);
        centerlistview = (ListView) poplistviewcenter.findViewById(R.id.rightlistviewsu);

        popView = inflaters.inflate(R.layout.yuespopview, null);
        poplistview = inflaters.inflate(R.layout.popviewlistview, null);
        rightlistviewyues = (ListView) poplistview.findViewById(R.id.rightlistviewsu);
        doublelistviewleft = (ListView) popView
                .findViewById(R.id.doublelistviewleftu);
        doublelistviewright = (ListView) popView
                .findViewById(R.id.doublelistviewrightu);
        lineacenter = (LinearLayout) poplistviewcenter.findViewById(R.id.lineaaaass);
        lineaaaa = (LinearLayout) popView.findViewById(R.id.lineaaaa);
        lineaaaass = (LinearLayout) poplistview.findViewById(R.id.lineaaaass);
        lineaaaa.setOnClickListener(this);
        lineaaaass.setOnClickListener(this);
        lineacenter.setOnClickListener(this);

    }

    /**
     * 获取地址
     */
    public void getTerm(int cityid, int typeid) {
        // Posts the city id and category id. Any exception while building or sending the request
        // is swallowed, so the filter popups then stay empty.
        try {
            String url = NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS,
                    NetAddress.regin_list);
            JSONObject object = new JSONObject();
            object.put("region", cityid);
            object.put("goods_cid", typeid);
            SendRequest request = new SendRequest(getActivity(),
                    new SendRequest.GetData() {

                        @Override
                        public void getSuccessData(String data) {
                            Log.i("inff", data);
                            baseRegion = HttpUtils.getPerson(data, BaseRegionEn.class);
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

    /**
     * Prepends a "不限" entry with id 0 to each list, so index 0 always means no filter. An adapter
     * is built on the first call and only notified on later calls. For example, if the server
     * returns properties [A, B], the left column shows [不限, A, B], and the right column starts
     * with A's children after arren. get(1) needs at least one real property, and the sort list
     * comes from the first entry of the order-by list.
     */
    public void setAdapters(BaseRegionEn baseRegion) {
        region_list = baseRegion.getResult().getRegion_list();//所有区数据
        // Regions are only loaded when the server returns at least one; otherwise the region popup
        // stays empty.
        if (region_list != null && region_list.size() > 0) {
            RegionEntity reen = new RegionEntity();
            reen.setRegion_id(0);
            reen.setRegion_name("不限");
            region_list.add(0, reen);//第一项为不限
            if (mMidListAdapter == null || centerlistview.getAdapter() == null) {
                mMidListAdapter = new MidListAdapter(this, getActivity(), region_list);
                centerlistview.setAdapter(mMidListAdapter);//区、县
            } else {
                mMidListAdapter.notifyDataSetChanged();
            }
        }
        List<PropertyEntity> property_list = baseRegion.getResult().getProperty_list();
        PropertyEntity anyProperty = new PropertyEntity();
        anyProperty.setDesc_id(0);
        anyProperty.setDesc_name("不限");

        property_list.add(0, anyProperty);
        if (leftAdapter == null || doublelistviewleft.getAdapter() == null) {
            leftAdapter = new LeftListAdapter(this, getActivity(),
                    property_list);
            doublelistviewleft.setAdapter(leftAdapter);// 二列表左
        } else {
            leftAdapter.notifyDataSetChanged();
        }


        array.clear();
        // Index 1 is the first real property once "不限" has been inserted at 0; it is the right
        // column's default.
        array.addAll(baseRegion.getResult().getProperty_list().get(1).getArray());
        array.add(0, arren);//一级属性下的二级属性

        if (rightAdapter == null || doublelistviewright.getAdapter() == null) {
            rightAdapter = new RightListAdapter(this, getActivity(),
                    array);
            doublelistviewright.setAdapter(rightAdapter);// 二列表右
        } else {
            rightAdapter.notifyDataSetChanged();
        }


        order_by = baseRegion.getResult().getOrder_by_list().get(0).getArray_order_by();

        order_by.add(0, arren);//排序数据
        if (midAdapter == null || rightlistviewyues.getAdapter() == null) {
            midAdapter = new PaiXuAdapter(this, getActivity(), order_by);
            rightlistviewyues.setAdapter(midAdapter);//排序
        } else {
            midAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sort options shown in the sort popup and wrapped by midAdapter; setPositionPaix reads ids
     * from it.
     */
    List<ArrayEntity> order_by;

    /**
     * 网络请求获取服务列表
     */


    public void getData(int sx_order_by_id, int order_by, int region) {
        String url = NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS,
                NetAddress.page_list);
        try {
            JSONObject object = new JSONObject();
            object.put("page_index", page);
            object.put("page_size", 10);
            object.put("goods_cid", serViceId);

            object.put("sx_order_by_id", sx_order_by_id);
            object.put("pid", cityId);//城市id

            object.put("cid", region);
            object.put("goods_property", order_by);
            object.put("my_lon", my_lon);
            object.put("my_lat", my_lat);
            Log.i("inff", object.toString());
            SendRequest request = new SendRequest(getActivity(), this);
            request.sendPost(url, object, getActivity());

        } catch (Exception e) {

        }

    }

    /**
     * Handles a tap in the left property column. Choosing 0 ("不限") clears every property
     * selection, closes the popup and reloads page 1 with sx_where_id 0. Any other index only
     * refills the right column with that property's children behind arren and sends no request.
     * For example, tapping index 2 gives array = [不限, children of property 2].
     */
    @Override
    public void setmposition(int position) {
        // Re-highlights the earlier child only when the user comes back to the parent it was
        // chosen under; otherwise no child is highlighted.
        if (position == currentParentPosition2) {
            rightAdapter.setPosition(childPosition);
        } else {
            rightAdapter.setPosition(-1);
        }
        currentParentPosition = position;
        leftAdapter.setPosition(position);//左侧列表点击变色
        leftAdapter.notifyDataSetChanged();
        array.clear();
        if (position == 0) {
            currentParentPosition = 0;
            currentParentPosition2 = 0;
            childPosition = 0;
            rightAdapter.setPosition(-1);
            if (popview != null)
                popview.dismiss();//执行此去请求最近数据
            textview1.setChecked(false);
            userList.clear();
            servicelist.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            page = 1;
            sx_where_id = 0;
            getData(sx_order_by_id, sx_where_id, region);
        } else {
            array.addAll(baseRegion.getResult().getProperty_list().get(position).getArray());
            array.add(0, arren);
        }

        rightAdapter.notifyDataSetChanged();//跟着左侧变化
    }

    /**
     * Handles a tap in the right column and reloads page 1. Row 0 ("不限") filters by the parent
     * property's own desc_id. When the parent index is 0, index 1 is used instead, the same
     * default setAdapters showed. Any other row uses that child's property_id. For example, with
     * parent 2 and child 3, sx_where_id = array.get(3).getProperty_id().
     */
    @Override
    public void setPositionin(int position) {
        childPosition = position;
        currentParentPosition2 = currentParentPosition;
        rightAdapter.setPosition(position);
        rightAdapter.notifyDataSetChanged();
        if (popview != null)
            popview.dismiss();
        textview1.setChecked(false);
        userList.clear();
        servicelist.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        page = 1;
        if (position == 0) {
            sx_where_id = baseRegion.getResult().getProperty_list().get(currentParentPosition == 0 ? 1 : currentParentPosition).getDesc_id();
        } else {
            sx_where_id = array.get(position).getProperty_id();
        }

        getData(sx_order_by_id, sx_where_id, region);
    }


    /**
     * Applies a sort choice. Index 0 is arren, so choosing it sends sort id 0. The current
     * property and region filters are kept.
     */
    @Override
    public void setPositionPaix(int position) {
        midAdapter.setPosition(position);
        midAdapter.notifyDataSetChanged();
        if (popwindowview != null)
            popwindowview.dismiss();
        textview2.setChecked(false);
        page = 1;
        userList.clear();
        servicelist.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        sx_order_by_id = order_by.get(position).getProperty_id();
        getData(sx_order_by_id, sx_where_id, region);
    }

    /**
     * Applies a region choice and reloads page 1. Index 0 is the "不限" region with id 0.
     */
    @Override
    public void setPositionRedion(int position) {
        mMidListAdapter.setPosition(position);
        mMidListAdapter.notifyDataSetChanged();
        if (rightpop != null)

            rightpop.dismiss();
        textview3.setChecked(false);
        page = 1;
        userList.clear();
        servicelist.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        region = region_list.get(position).getRegion_id();
        getData(sx_order_by_id, sx_where_id, region);

    }

    /**
     * Toggles a tab's radio button and clears the other two when it becomes checked. The popup is
     * created on first use, sized to the screen, and the other two popups are closed first, so one
     * shows at a time. The popup is shown under the filter bar even when the tap unchecked the
     * tab.
     */
    public void setCheckRadio(int id) {
        switch (id) {
            case 1:
                if (textview1.isChecked()) {
                    textview1.setChecked(false);
                } else {
                    textview1.setChecked(true);
                    textview2.setChecked(false);//点击不能同时变色
                    textview3.setChecked(false);
                }
                if (popview == null)
                    popview = new MorePopWindow2(popView, getActivity(), screenWidth,
                            screehHeight);
                if (popwindowview != null)
                    popwindowview.dismiss();
                if (rightpop != null)
                    rightpop.dismiss();
                popview.showPopupWindow(linea);
                break;
            case 2:
                if (textview2.isChecked()) {
                    textview2.setChecked(false);

                } else {
                    textview2.setChecked(true);
                    textview1.setChecked(false);//点击不能同时变色
                    textview3.setChecked(false);
                }

                if (popwindowview == null)
                    popwindowview = new MorePopWindow2(poplistview, getActivity(), screenWidth,
                            screehHeight);
                if (rightpop != null)
                    rightpop.dismiss();
                if (popview != null)
                    popview.dismiss();
                popwindowview.showPopupWindow(linea);
                break;

            case 3:
                if (textview3.isChecked()) {
                    textview3.setChecked(false);
                } else {
                    textview3.setChecked(true);
                    textview2.setChecked(false);//点击不能同时变色
                    textview1.setChecked(false);
                }
                if (rightpop == null)
                    rightpop = new MorePopWindow2(poplistviewcenter,
                            getActivity(), screenWidth, screehHeight);
                if (popview != null)
                    popview.dismiss();
                if (popwindowview != null)
                    popwindowview.dismiss();

                rightpop.showPopupWindow(linea);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linealayout1:// 1
                setCheckRadio(1);

                break;
            case R.id.linealayout3:// 3
                setCheckRadio(3);
                break;
            case R.id.linealayout2:// 2
                setCheckRadio(2);
                break;
            // Retry after a network failure. page is reset but the list is not cleared here,
            // because setdata replaces servicelist whenever page is 1.
            case R.id.nonetlinea:// 网络
                nonetlinea.setVisibility(View.GONE);
                page = 1;
                getData(sx_order_by_id, sx_where_id, region);// 网络重新获取数据
                break;
            // Tap outside the list in either single-list popup (region or sort): both tab buttons
            // are cleared and whichever popup is open is closed.
            case R.id.lineaaaass:
                textview3.setChecked(false);
                textview2.setChecked(false);
                if (popwindowview != null && popwindowview.isShowing())
                    popwindowview.dismiss();
                if (rightpop != null && rightpop.isShowing())
                    rightpop.dismiss();
                break;
            // Tap outside the lists in the two-column property popup; popview exists here because
            // this view only shows inside it.
            case R.id.lineaaaa:
                textview1.setChecked(false);
                popview.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void getSuccessData(String data) {// 获取数据回调
        Log.i("inff", data);
        // An empty response only shows a message; the list and page are left unchanged.
        if (TextUtils.isEmpty(data)) {// 如果数据为空
            // 消息吐司(没有获取到数据)
            ShowUtils.showMsg(getActivity(), "没有加载出数据o(︶︿︶)o");
        } else {
            MotherOtherServiceEntity person = HttpUtils.getPerson(data, MotherOtherServiceEntity.class);
            List<ServiceEntity> list = person.getResult().getResult();
            setdata(list);
        }
    }

    /**
     * A page shorter than 10 turns off pull-to-load. For example, 7 items means this was the last
     * page. Page 1 replaces servicelist and later pages append to it. The empty-state layout is
     * shown only when the combined list is empty.
     */
    private void setdata(List<ServiceEntity> list) {
        if (list.size() < 10) {
            listview.setPullLoadEnable(false);
        } else {
            listview.setPullLoadEnable(true);
        }

        if (wuneirlinea.getVisibility() == View.VISIBLE) {
            wuneirlinea.setVisibility(View.GONE);
        }
        if (nonetlinea.getVisibility() == View.VISIBLE) {
            nonetlinea.setVisibility(View.GONE);
        }
        listsize = list.size();
        if (page == 1) {
            servicelist.clear();
        }
        servicelist.addAll(list);
        if (servicelist == null || servicelist.size() == 0) {
            // 缺省页(没有获取到指定的服务者)
            wuneirlinea.setVisibility(View.VISIBLE);
            if (adapter != null)
                adapter.notifyDataSetChanged();

        } else {

            // The adapter is created around servicelist for each list view. After that, servicelist is only
            // changed in place and followed by notifyDataSetChanged, so the list object itself
            // must not be replaced.
            if (adapter == null || listview.getAdapter() == null) {
                adapter = new MateOtherAdapter(servicelist, getActivity());
                listview.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getFailureData(String data) {
        Log.i("inff", data);
        // A failure on page 1 shows the empty-state layout. On a later page, page is rolled back
        // so the next load-more asks for the same page again. For example, if page 3 fails, page
        // returns to 2 and the next onLoadMore asks for 3 again.
        if (page == 1) {
            wuneirlinea.setVisibility(View.VISIBLE);
        } else {
            // 消息吐司(未加载出相关数据)
            ShowUtils.showMsg(getActivity(), "未加载出相关数据...");
            page--;
        }
    }

    @Override
    public void onRefresh() {
        // With no network, the refresh indicator is not stopped here.
        if (!HttpUtils.isNetworkAvailable(getActivity())) {
            ShowUtils.showMsg(getActivity(), "网络连接有问题，请检查网络设置！");
        } else {
            page = 1;
            if (servicelist.size() > 0) {// 当前有数据
                servicelist.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            getData(sx_order_by_id, sx_where_id, region);// 获取数据
            // Stops the refresh indicator straight after sending, before the answer arrives;
            // setdata later fills the list.
            onLoad();
        }
    }

    @Override
    public void onLoadMore() {
        // listsize is the size of the last page received, so the check goes by the newest page,
        // not the total.
        if (listsize < 10) {// 当前页面数小于指定值时，说明已是最后一页
            listview.setPullLoadEnable(false);
        } else {
            page++;
            getData(sx_order_by_id, sx_where_id, region);// 获取数据
        }
        onLoad();// 加载完毕
    }

    private void onLoad() {
        listview.stopRefresh();// 停止刷新
        listview.stopLoadMore();// 停止加载
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses any popup still on screen before the references are dropped below.
        if (popwindowview != null)
            popwindowview.dismiss();

        if (popview != null)

            popview.dismiss();

        if (rightpop != null)

            rightpop.dismiss();
        // The popups hold this view's lists; the next view builds its own on first use.
        popwindowview = null;
        popview = null;
        rightpop = null;
    }
}
