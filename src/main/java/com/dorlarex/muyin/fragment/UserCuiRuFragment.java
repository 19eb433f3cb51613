/*
 * Shows a paged, pull-to-refresh list of users of service type 3 fetched through
 * Request_MateListData, with three popups above it: a two-level property filter, a sort list and a
 * region list. onCreateView reads the application's current city to set pid and cityId, builds the
 * list and popup views, then requests the filter options (getTerm) and the first page
 * (addListadat). Each adapter callback (setmposition, setPositionin, setPositionPaix,
 * setPositionRedion) changes one of sx_where_id, sx_order_by_id or cityId, resets page to 1 and
 * requests again. Results arrive in mateReturnListData, which replaces or extends userList, so
 * page, the filter ids and userList form the state shared by all these paths.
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

@SuppressLint("InflateParams")
public class UserCuiRuFragment extends BaseFragment implements Return_MateListData  {
    /**
     * Inflater taken from the activity and used by initPopVIew for the popup layouts; it is set at
     * the start of onCreateView, before initView runs.
     */
    private LayoutInflater inflaters;
    private View view;
    private XListView listview;
    private LinearLayout nonetlinea, wuneirlinea;
    private MorePopWindow2 popwindowview;
    private View poplistviewcenter;
    private View poplistview;
    private RadioButton textview1, textview2, textview3;
    private LinearLayout linealayout1, linealayout2, linealayout3, lineaaaa, lineaaaass, lineacenter;
    private LinearLayout linea;// 整个布局
    // 用户数据一些变量
    private Request_MateListData mRequest;
    /**
     * One-based page number sent with every request: onLoadMore raises it, refresh and every
     * filter change reset it to 1, and an offline load-more lowers it again.
     */
    private int page = 1;
    private int userType = 3;// 用户的类型，3：催乳师
    private List<User> userList = new ArrayList<User>();// 用户列表数据集合
    private MateAdapter mAdapter;
    // 根据用户选择的刷选条件显示数据
    private int sx_order_by_id; // 用户选择的排序条件id的值
    private int sx_where_id;// 用户选择筛选条件类型到时值

    private int screenWidth;
    private int screehHeight;

    private MorePopWindow2 mPopview1; // 筛选弹出层
    private MorePopWindow2 mPopview2; // 排序弹出层
    private ListView rightlistviewyues;// 排序列表
    private View popView;
    private LeftListAdapter leftAdapter;
    private RightListAdapter rightAdapter;
    private PaiXuAdapter midAdapter;

    private ListView doublelistviewleft;
    private ListView doublelistviewright;
    private BaseRegionEn baseRegion;
    /**
     * pid is the current city's parent id and never changes here; cityId starts as the city's
     * region id (or 0) and is later replaced by the region picked in the region popup.
     */
    private int pid, cityId;
    private String region_name;
    private CityEntity cityEntity;

    /**
     * Child options shown in the right list of the property popup; after setAdapters or
     * setmposition its index 0 is always the shared reen entry.
     */
    List<ArrayEntity> array = new ArrayList<ArrayEntity>();
    List<ArrayEntity> order_by;
    /**
     * currentParentPosition is the left row whose children are shown now; currentParentPosition2
     * and childPosition record the parent and child of the last applied child choice, so that
     * highlight can be restored when the user returns to that parent.
     */
    private int currentParentPosition, currentParentPosition2, childPosition;

    /**
     * Shared "不限" entry with property id 0, put at index 0 of both array and order_by so that row
     * 0 sends id 0.
     */
    private ArrayEntity reen;
    private ListView centerlistview;
    private MidListAdapter mMidListAdapter;
    private List<RegionEntity> region_list;
    /**
     * Size of the most recent page returned by mateReturnListData.
     */
    int listsize;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflaters = LayoutInflater.from(getActivity());
        initEntity();
        cityEntity = MyAppliction.getInstance().city;
        pid = cityEntity.getParent_id();
        region_name = cityEntity.getRegion_name();
        // For these four region names cityId is sent as 0 and only pid identifies the place; any
        // other city sends its own region id.
        if (region_name.equals("北京市") || region_name.equals("天津市") || region_name.equals("上海市") || region_name.equals("重庆市")) {
            cityId = 0;
        } else {
            cityId = cityEntity.getRegion_id();
        }
        view = inflater.inflate(R.layout.fragmentusers, null);
        initView();
        return view;
    }
    public void initEntity() {
        reen = new ArrayEntity();
        reen.setProperty_id(0);
        reen.setProperty_name("不限");
    }

    /**
     * mRequest is created first and the popups are inflated before addlistener runs, since
     * addlistener triggers the list request and the filter request whose callback fills the popup
     * lists.
     */
    public void initView() {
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
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        // The fragment itself receives onRefresh and onLoadMore from the XListView.
        listview.setXListViewListener(this);
        // A transparent selector, so tapped rows get no highlight.
        listview.setSelector(new ColorDrawable(0));
        screenWidth = ScreenUtils.getInstance(getActivity()).getScreenWidth();
        screehHeight = ScreenUtils.getInstance(getActivity()).getScreenHeight();
        // Runs last because it starts the network requests and needs every view above already
        // found.
        addlistener();
    }

    /**
     * 初始化各个popview
     */
    public void initPopVIew() {
        // popviewlistview is inflated twice: one copy backs the region popup (centerlistview), the
        // other the sort popup (rightlistviewyues); both copies use the same ids but are separate
        // view trees.
        poplistviewcenter = inflaters.inflate(R.layout.popviewlistview, null);
        centerlistview = (ListView) poplistviewcenter.findViewById(R.id.rightlistviewsu);
        popView = inflaters.inflate(R.layout.yuespopview, null);
        poplistview = inflaters.inflate(R.layout.popviewlistview, null);
        rightlistviewyues = (ListView) poplistview.findViewById(R.id.rightlistviewsu);
        doublelistviewleft = (ListView) popView.findViewById(R.id.doublelistviewleftu);
        doublelistviewright = (ListView) popView.findViewById(R.id.doublelistviewrightu);
        // lineacenter is looked up by the id lineaaaass, so a click on it reaches the
        // R.id.lineaaaass case in onClick, the same as the sort popup's close area.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击进入详情。
                try {
                    Intent intent = new Intent(getActivity(), Activity_MateDetails.class);
                    intent.putExtra("serviceId", userType);
                    // Positions are offset by one from userList, so position 1 opens userList[0];
                    // position 0 gives index -1 and the catch block silently absorbs the
                    // exception.
                    intent.putExtra("user", (Serializable) userList.get(position - 1));
                    intent.putExtra("name", "催乳师");
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // Both requests are started here, once per view creation: filter options first, then page
        // 1 of the list.
        getTerm();
        addListadat();
    }

    /**
     * The no-network view only appears for page 1. An offline load-more shows nothing, and page
     * is stepped back.
     */
    public void addListadat() {
        if (HttpUtils.isNetworkAvailable(getActivity())) {
            // Sends the current city, parent, type, page, property filter and sort id; the
            // trailing 0 is passed unchanged on every call.
            mRequest.getDataList(cityId, pid, userType, page, sx_where_id, sx_order_by_id, 0);
        } else {
            if (page == 1) {
                nonetlinea.setVisibility(View.VISIBLE);
            } else {
                // Undoes the increment made by onLoadMore, so the next attempt asks for the same
                // page: page 3 becomes 4 in onLoadMore, and back to 3 here when offline.
                page--;
            }
        }
    }

    // 刷新
    @Override
    public void onRefresh() {
        if (!HttpUtils.isNetworkAvailable(getActivity())) {
            ShowUtils.showMsg(getActivity(), "没有网络。");
        } else {
            page = 1;
            addListadat();
            // The refresh and load-more indicators are stopped right after the request is sent,
            // not when its data arrives.
            onLoad();
        }

    }

    // 加载
    @Override
    public void onLoadMore() {
        // Raised without a network check; addListadat steps it back if offline.
        page++;
        addListadat();
        onLoad();
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    /**
     * 添加几个弹出窗口
     *
     * @param id 1：筛选，2：排序，3：区域
     */
    public void setCheckRadio(int id) {
        // Each case turns its radio on exclusively (or off if already checked), creates its popup
        // on first use and reuses it afterwards, dismisses the other two popups, then calls
        // showPopupWindow anchored to linea whatever the radio state.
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
                    mPopview1 = new MorePopWindow2(popView, getActivity(), screenWidth, screehHeight);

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
                    mPopview2 = new MorePopWindow2(poplistview, getActivity(), screenWidth, screehHeight);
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
                    popwindowview = new MorePopWindow2(poplistviewcenter, getActivity(), screenWidth, screehHeight);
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
        // Tab clicks open popups, the no-network view retries page 1, and the popups' close areas
        // uncheck their radios and dismiss.
        switch (v.getId()) {
            case R.id.linealayout1: {
                setCheckRadio(1);
            }

            break;
            case R.id.linealayout3: {
                setCheckRadio(3);
            }
            break;
            case R.id.linealayout2: {
                setCheckRadio(2);
            }
            break;
            case R.id.nonetlinea: {
                nonetlinea.setVisibility(View.GONE);
                page = 1;
                addListadat();
            }
            break;
            case R.id.lineaaaass: {
                textview3.setChecked(false);
                textview2.setChecked(false);
                // Reached from both the region popup's and the sort popup's close area because
                // they share one id, so whichever of the two is showing is closed.
                if (popwindowview != null && popwindowview.isShowing())
                    popwindowview.dismiss();
                if (mPopview2 != null && mPopview2.isShowing())
                    mPopview2.dismiss();
            }
            break;
            case R.id.lineaaaa: {
                textview1.setChecked(false);
                // lineaaaa belongs to popView, which is only on screen through mPopview1, so
                // mPopview1 has been created before this click can occur.
                mPopview1.dismiss();
            }
            break;

            default:
                break;
        }

    }
    // 地址筛选条件
    public void getTerm() {
        // Posts the city's own region id (not cityId, so the four listed names still send their
        // id) with goods_cid equal to userType; a successful reply is parsed into BaseRegionEn and
        // fills all three popups, a failure reply is ignored and exceptions are only printed.
        try {
            String url = NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS, NetAddress.regin_list);
            JSONObject object = new JSONObject();
            object.put("region", cityEntity.getRegion_id());
            object.put("goods_cid", userType);
            SendRequest request = new SendRequest(getActivity(), new SendRequest.GetData() {
                @Override
                public void getSuccessData(String data) {
                    baseRegion = HttpUtils.getPerson(data, BaseRegionEn.class);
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
     * Prepends a "不限" row with id 0 to the region list, property list, child list and sort list,
     * so that row 0 of every popup means no restriction.
     */
    public void setAdapters(BaseRegionEn baseRegion) {
        region_list = baseRegion.getResult().getRegion_list();
        // The region list is filled only when the reply has at least one region; the property and
        // sort lists are used without such a check.
        if(region_list !=null && region_list.size()>0){
            RegionEntity reen = new RegionEntity();
            reen.setRegion_id(0);
            reen.setRegion_name("不限");
            region_list.add(0, reen);
            if (midAdapter == null) {
                mMidListAdapter = new MidListAdapter(this, getActivity(), region_list);
                centerlistview.setAdapter(mMidListAdapter);
            } else {
                midAdapter.notifyDataSetChanged();
            }
        }
        List<PropertyEntity> property_list = baseRegion.getResult().getProperty_list();
        PropertyEntity anyProperty = new PropertyEntity();
        anyProperty.setDesc_id(0);
        anyProperty.setDesc_name("不限");
        property_list.add(0, anyProperty);
        if (leftAdapter == null) {
            leftAdapter = new LeftListAdapter(this, getActivity(), property_list);
            doublelistviewleft.setAdapter(leftAdapter);
        } else {
            leftAdapter.notifyDataSetChanged();
        }
        // The right list first shows the children of property index 1, and currentParentPosition
        // is set to the same index so later callbacks read children from that parent.
        array.addAll(baseRegion.getResult().getProperty_list().get(1).getArray());
        array.add(0, reen);
        currentParentPosition = 1;
        if (rightAdapter == null) {
            rightAdapter = new RightListAdapter(this, getActivity(), array);
            doublelistviewright.setAdapter(rightAdapter);
        } else {
            rightAdapter.notifyDataSetChanged();
        }
        // Sort options come from the first order group only.
        order_by = baseRegion.getResult().getOrder_by_list().get(0).getArray_order_by();
        order_by.add(0, reen);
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
        // Page tracking is paired: onPageStart and onResume here, onPageEnd and onPause in
        // onPause.
        MobclickAgent.onPageStart("UserCuiRuFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserCuiRuFragment");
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
            childPosition=0;
            rightAdapter.setPosition(-1);
            if(mPopview1!=null)
            mPopview1.dismiss();
            textview1.setChecked(false);
            sx_where_id = 0;
            page = 1;
            userList.clear();
            addListadat();
        } else {
            array.addAll(baseRegion.getResult().getProperty_list().get(postion).getArray());
            array.add(0, reen);
        }
        rightAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPositionin(int postion) {
        childPosition =postion;
        currentParentPosition2 = currentParentPosition;
        rightAdapter.setPosition(postion);
        rightAdapter.notifyDataSetChanged();
        if(mPopview1!=null)
        mPopview1.dismiss();
        textview1.setChecked(false);
        if (postion == 0) {
            sx_where_id = baseRegion.getResult().getProperty_list().get(currentParentPosition).getDesc_id();
        } else {
            sx_where_id = array.get(postion).getProperty_id();
        }
        page = 1;
        userList.clear();
        addListadat();
    }

    /**
     * Sort row chosen; row 0 is reen, so it sends sort id 0, other rows send their property id,
     * then page 1 is reloaded.
     */
    @Override
    public void setPositionPaix(int position) {
        midAdapter.setPosition(position);
        midAdapter.notifyDataSetChanged();
        if(mPopview2.isShowing()){
        	mPopview2.dismiss();
        }
        textview2.setChecked(false);
        sx_order_by_id = order_by.get(position).getProperty_id();
        page = 1;
        userList.clear();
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
        page = 1;
        userList.clear();
        userList.clear();
        cityId = region_list.get(position).getRegion_id();
        addListadat();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(popwindowview!=null)
        popwindowview.dismiss();
        if(mPopview1!=null)
        mPopview1.dismiss();
        if(mPopview2!=null)
        mPopview2.dismiss();
    }

    /**
     * Handles each page returned for mRequest. An empty first page shows the empty-content view
     * and empties the list.
     */
    @Override
    public void mateReturnListData(List<User> list, int defentId, int pageNum) {
        // The empty view is hidden first on every reply and shown again only for an empty page 1,
        // which also empties the list.
        wuneirlinea.setVisibility(View.GONE);
        listsize = list.size();
        if (pageNum == 1 && listsize <= 0) {
            wuneirlinea.setVisibility(View.VISIBLE);
            userList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (pageNum == 1 && listsize > 0) {
                userList.clear();//请求到第一页数据时清空集合，解决页数混乱的问题
            }
            // A page with fewer than 10 users turns pull-to-load off and 10 or more turns it back
            // on; an empty later page also lands here and just disables loading more without
            // changing the list.
            if(listsize < 10){
            	listview.setPullLoadEnable(false);
            } else {
            	listview.setPullLoadEnable(true);
            }
            userList.addAll(list);
            if (mAdapter == null) {
                // The adapter is created once around userList itself, so every later change to
                // userList only needs notifyDataSetChanged.
                mAdapter = new MateAdapter(3, userList, getActivity());
                listview.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
