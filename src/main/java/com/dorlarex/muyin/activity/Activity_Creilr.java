/*
 * Shows a horizontal strip of circle types and, under it, a pull-to-refresh list of groups for the
 * chosen type in the user's city. At startup addListener calls getIttem, which runs getData; that
 * one request returns both the type list and a first group list. Tapping a type resets paging and
 * calls getDatalist for that type's groups. Both responses end in setGruopData, which owns the
 * shared listg list, the empty and no-network panels and whether loading more is allowed. The page
 * field is shared by getDatalist, onRefresh and onLoadMore, so each sets it before the request
 * reads it.
 */
package com.dorlarex.muyin.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.CrelertAdapter;
import com.dorlarex.muyin.adapter.HosCritileAdapter;
import com.dorlarex.muyin.entity.BaseMygruop;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.Gruops;
import com.dorlarex.muyin.entity.HosEntity;
import com.dorlarex.muyin.myview.HorizontalListView;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_Creilr extends BaseActivity implements
				XListView.IXListViewListener, SendRequest.GetData {
		private LinearLayout nonetlinea;//没有网络时
		private LinearLayout wuneirlinea;//无内容时
		private ImageView leftview;
		private CityEntity cityEntity;
		private int type_id;
		private int cityId;
		/**
		 * Page index sent with each request; page 1 makes setGruopData replace the list rather
		 * than append to it.
		 */
		private int page=1;//第一页
		/**
		 * Size of the last page received; a response without a group list leaves the previous
		 * value in place.
		 */
		private int listsize;
		private ImageView rightview;
		/**
		 * Index of the selected type, kept so onWindowFocusChanged can scroll the strip back to
		 * it.
		 */
		protected int position;
		private HorizontalListView hlistview; 
		private XListView xlistview;
		private TextView title;
		private HosCritileAdapter hosAdapter;
		private CrelertAdapter adapter;
		private String uid; 
		private List<HosEntity> list=new ArrayList<HosEntity>();
		private List<Gruops> listg=new ArrayList<Gruops>();
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			/**
			 * 得到用戶uid跟城市id
			 */
			uid=PreferenceUtils.getPreference("user_id");
			cityEntity=MyAppliction.getInstance().city;
			// For the four city names listed, the parent region id is sent as region_id instead of
			// the city's own region id.
			if (cityEntity.getRegion_name().equals("北京市")||cityEntity.getRegion_name().equals("天津市")
					||cityEntity.getRegion_name().equals("上海市")||cityEntity.getRegion_name().equals("重庆市")) {
				cityId=cityEntity.getParent_id();
			}else{
				cityId=cityEntity.getRegion_id();
			}
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_crile);
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.leftimage://返回
				finish();
				break;

			default:
				break;
			}
		}
		/**
		 * Looks up views, so it needs the layout set in onCreate. Pull-to-load starts off;
		 * setGruopData turns it on only after a full page.
		 */
		@Override
		protected void init() {
			nonetlinea=(LinearLayout)findViewById(R.id.nonetlinea);
			wuneirlinea=(LinearLayout)findViewById(R.id.wuneirlinea);
			
			leftview=(ImageView)findViewById(R.id.leftimage);
			rightview=(ImageView)findViewById(R.id.rightimage);
			rightview.setVisibility(View.GONE);
			title=(TextView)findViewById(R.id.titletext);
			title.setText("圈子");
			hlistview=(HorizontalListView)findViewById(R.id.horizonlistview);
			xlistview=(XListView)findViewById(R.id.xlistview);
			xlistview.setPullLoadEnable(false);
			xlistview.setPullRefreshEnable(true);
			xlistview.setXListViewListener(this);
			xlistview.setSelector(new ColorDrawable(0));
			adapter=new CrelertAdapter(this, listg);
			hosAdapter=new HosCritileAdapter(this, list);
			hlistview.setAdapter(hosAdapter);
			xlistview.setAdapter(adapter);
			addListener();
		}
		public void addListener() {
			nonetlinea.setOnClickListener(this);
			leftview.setOnClickListener(this);
			// Changing type starts over: page 1, both panels hidden, the new position highlighted
			// and the old groups cleared before the new list is requested.
			hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						page=1;
						Activity_Creilr.this.position=position;
						wuneirlinea.setVisibility(View.GONE);
						nonetlinea.setVisibility(View.GONE);
						hosAdapter.setPosition(position);
						hosAdapter.notifyDataSetChanged();
						// type_id comes from the tapped entry and is what getDatalist sends.
						type_id=list.get(position).getId();
						listg.clear();
						adapter.setposition(type_id);
						adapter.notifyDataSetChanged();
						getDatalist();
					}
			});
			xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
			});
			getIttem();
		}
		public void getIttem(){
			if (HttpUtils.isNetworkAvailable(this)) {
				getData();
			}else{
				nonetlinea.setVisibility(View.VISIBLE);
			}
		}
		public void getData() {
			try {
				String url = NetAddress.getPublicUrl(NetAddress.CIRCLE_URL,
						NetAddress.grouptype);
				JSONObject object = new JSONObject();
				object.put("user_id",uid);
				object.put("page_index", page);
				object.put("page_size",10);
				// The response is applied as types first, then groups; a nonzero status changes
				// nothing.
				SendRequest sendRequest = new SendRequest(this, new SendRequest.GetData() {
					@Override
					public void getSuccessData(String netData) {
						Log.i("inff_flc", netData);
						BaseMygruop base = HttpUtils.getPerson(netData,
								BaseMygruop.class);
						int status = base.getStatus();
						if (status==0) {
							List<HosEntity> list=base.getResult().getUser_group_type();
							List<Gruops> listg=base.getResult().getGroup();
							setUserGroupData(list);
							setGruopData(listg);
						}
					}
					@Override
					public void getFailureData(String failureData) {
						Log.i("inff", failureData);
					}
				});
				sendRequest.sendPost(url, object, this);
			} catch (Exception e) {
			}
		}
		/**
		 * Types are appended to what the list already holds, and the highlight goes back to the
		 * first entry on every call.
		 */
		public void setUserGroupData(List<HosEntity> listnet){
			if (listnet!=null) {
				list.addAll(listnet);
			}
			hosAdapter.setPosition(0);
			hosAdapter.notifyDataSetChanged();
		}
		public void setGruopData(List<Gruops> glist){
			if (wuneirlinea.getVisibility()==View.VISIBLE) {
				wuneirlinea.setVisibility(View.GONE);
			}
			if (nonetlinea.getVisibility()==View.VISIBLE) {
				nonetlinea.setVisibility(View.GONE);
			}
			// Only page 1 replaces the list; later pages are appended.
			if (page==1) {
				listg.clear();
			}
			if (glist!=null) {
				listg.addAll(glist);
				listsize=glist.size();
			}
			// The empty panel shows only when no group at all has been loaded.
			if (listg==null||listg.size()==0) {
				wuneirlinea.setVisibility(View.VISIBLE);
			}
			// A short page means there is no more data: a page of 7 groups turns pull-to-load off,
			// a page of exactly 10 turns it on.
			if (listsize<10) {
				xlistview.setPullLoadEnable(false);
			}else{
				xlistview.setPullLoadEnable(true);
			}
			adapter.notifyDataSetChanged();
		}
		/**
		 * Requests one page of groups for the current type_id and city at the current page; the
		 * failure path rolls page back.
		 */
		public void getDatalist() {
			try {
				String url = NetAddress.getPublicUrl(NetAddress.CIRCLE_URL,
						NetAddress.groups_list);
				JSONObject object = new JSONObject();
				object.put("user_id",uid);
				object.put("region_id", cityId);
				object.put("type_id",type_id);
				object.put("page_index", page);
				object.put("page_size",10);
				Log.i("inff", object.toString());
				SendRequest sendRequest = new SendRequest(this, new SendRequest.GetData() {
					@Override
					public void getSuccessData(String netData) {
						Log.i("inff_flc", netData);
						BaseMygruop base = HttpUtils.getPerson(netData,
								BaseMygruop.class);
						int status = base.getStatus();
						if (status==0) {
							List<Gruops> listg=base.getResult().getGroup();
							setGruopData(listg);
						}
					}
					@Override
					public void getFailureData(String failureData) {
						Log.i("inff", failureData);
						// A failed load-more asks for the same page next time.
						if (page>1) {
							page--;
						}
					}
				});
				sendRequest.sendPost(url, object, this);
			} catch (Exception e) {
			}
		}
		/**
		 * The requests in this class give SendRequest their own anonymous listeners, so these
		 * interface methods stay empty.
		 */
		@Override
		public void getSuccessData(String netData) {
		}
		@Override
		public void getFailureData(String failureData) {
		}
		/**
		 * Refresh asks for page 1 of the current type; setGruopData clears the old list when that
		 * page arrives.
		 */
		@Override
		public void onRefresh() {
			if (HttpUtils.isNetworkAvailable(this)) {
				page=1;
				getDatalist();
			}else{
				ShowUtils.showToast(this, "网络不可用,请检查网络设置", R.drawable.ic_launcher, Gravity.CENTER);
			}
			// The refresh and load-more indicators stop right after getDatalist returns, not when
			// its response is handled.
			stopLoad();
		}
		@Override
		public void onLoadMore() {
			// This checks the total number of groups shown, not the last page. Fewer than 10
			// overall means only one short page exists, so pull-to-load is switched off and page
			// does not advance.
			if (listg.size()<10) {
				xlistview.setPullLoadEnable(false);
			}else{
				page=page+1;
				getDatalist();
			}
			stopLoad();
		}
		public void stopLoad() {
			xlistview.stopLoadMore();
			xlistview.stopRefresh();
		}
		/**
		 * Each time the window regains focus, the strip scrolls back to the selected type.
		 */
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			if (hasFocus) {
				 hlistview.setSelection(position);
			}
		}
}
