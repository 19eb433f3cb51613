/*
 * Lists approved doctors from the user service, filtered by one of three subjects chosen through
 * tabs, ten per page, and opens a doctor's detail screen on tap. init marks the tab buttons,
 * registers listeners and calls getData for the default subject set in onCreate. Each subject tab
 * resets paging, empties the list and calls setData with its subject. Replies arrive in
 * getSuccessData or getFailureData, which share page, selectName and canResult with the request
 * path and the refresh and load-more callbacks. After every reply, setListAdapter decides from the
 * last page's row count whether pulling for more stays enabled.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.ProClassifyAdapter;
import com.dorlarex.muyin.entity.MotherService_YueEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//医生类别界面
public class Activity_Proficientclassify extends BaseActivity implements AdapterView.OnItemClickListener,SendRequest.GetData,XListView.IXListViewListener {
	 private TextView textall,goodpro,soonpro,viewone,viewtwo,viewthree,title;
	 private XListView listview;
	 private ProClassifyAdapter adapter;
	 /**
	  * Holds every loaded doctor across pages. It is given to the adapter once and then changed in
	  * place.
	  */
	 private List<User> canResult;
	 private ImageView proleftimage;
	 /**
	  * Row count of the most recent reply page. It is 0 until the first reply and keeps its old
	  * value when a reply carries a null list.
	  */
	 int size;
	 private RadioButton answer_btn,pro_btn;
	 private LinearLayout nonetlinea,wuneirlinea;//暂无内容
	 /**
	  * Current page_index. Tab changes, refresh and retry set it back to 1.
	  */
	 private int page=1;
	 /**
	  * Subject sent in the where filter. onCreate sets the first tab's value, and each tab click
	  * replaces it, so later load-more requests stay within the chosen subject.
	  */
	 private  String selectName;
	 private String uid; 
	 private int userType;
	@Override
	protected void onResume() {
		uid=PreferenceUtils.getPreference("user_id");
		userType=PreferenceUtils.getInt("suerType", 0);
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_proficientclassify);
		canResult=new ArrayList<User>();
		selectName="儿科";
	}
	/*按类别请求列表数据
		请求参数：
		{
		  "user_type":6,
		  "page_index": 1,
	      "page_size": 10,
		   "where":{"subject":"儿科","is_approved":1}
		}*/
	 private void setData(int pageindex,String selectName){
		 try {
				JSONObject object2=new JSONObject();
				JSONObject object3=new JSONObject();
				// The where object filters by subject and approval, and the top-level user_type 6
				// selects which users are listed. Example: page 2 of the second tab sends
				// user_type 6, page_index 2, page_size 10, and a where of subject 妇科 with
				// is_approved 1.
				object3.put("subject", selectName);
				object3.put("is_approved", 1);//审核通过的人员
				object2.put("user_type", 6);
				object2.put("page_index", pageindex);
				object2.put("page_size", 10);
				object2.put("where", object3);
				Log.i("inff", object2.toString());
				SendRequest request=new SendRequest(this, this);
				request.sendPost(NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.user_list) , object2, this);
			} catch (Exception e) {
			}
	 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textall:
			// Each tab runs the same steps in order: highlight the tab, reset to page 1, clear the
			// shared list and notify the adapter so old rows vanish at once, then request the new
			// subject.
			setColorTEXT(1);
			page=1;
			canResult.clear();
			if(adapter != null) adapter.notifyDataSetChanged();
			 selectName="儿科";
			setData(page, selectName);
			break;
		case R.id.goodpro:
			setColorTEXT(2);
			page=1;
			 canResult.clear();
			if(adapter != null) adapter.notifyDataSetChanged();
			selectName="妇科";
			setData(page, selectName);
			break;
		case R.id.soonpro:
			setColorTEXT(3);
			page=1;
			canResult.clear();
			if(adapter != null) adapter.notifyDataSetChanged();
			selectName="产科";
			setData(page, selectName);
		break;
		case R.id.nonetlinea:
			//手动无网络
			nonetlinea.setVisibility(View.GONE);
			// The retry reloads the current subject from page 1, because selectName is left
			// unchanged.
			page=1;
			getData();
	
		break;	
		case R.id.proleftimage:
		//返回键
		finish();
		break;	
		case R.id.answer_btn:
			// Tab state is set before the question list starts, and then this screen finishes, so
			// the two list screens replace each other.
			pro_btn.setChecked(false);
			answer_btn.setChecked(true);
			pro_btn.setTextColor(getResources().getColor(R.color.wight));
			answer_btn.setTextColor(getResources().getColor(R.color.appcolor));
			startActivity(new Intent(this,Activity_Pro.class));
			finish();
		break;	
		}
	}
	@Override
	protected void init() {
		nonetlinea=(LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea=(LinearLayout) findViewById(R.id.wuneirlinea);
		listview=(XListView) findViewById(R.id.xlistview);
		textall=(TextView) findViewById(R.id.textall);
		goodpro=(TextView) findViewById(R.id.goodpro);
		soonpro=(TextView) findViewById(R.id.soonpro);
		viewone=(TextView) findViewById(R.id.viewone);
		viewtwo=(TextView) findViewById(R.id.viewtwo);
		proleftimage=(ImageView) findViewById(R.id.proleftimage);
		viewthree=(TextView) findViewById(R.id.viewthree);
		answer_btn=(RadioButton) findViewById(R.id.answer_btn);
		pro_btn=(RadioButton) findViewById(R.id.pro_btn);
		// Marks this screen's tab as the selected one before any click happens.
		pro_btn.setChecked(true);
		answer_btn.setChecked(false);
		pro_btn.setTextColor(getResources().getColor(R.color.appcolor));
		answer_btn.setTextColor(getResources().getColor(R.color.wight));
		addListener();;
	
		getData();
	}
	
	private void addListener(){
		nonetlinea.setOnClickListener(this);
		textall.setOnClickListener(this);
		goodpro.setOnClickListener(this);
		soonpro.setOnClickListener(this);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		answer_btn.setOnClickListener(this);
		proleftimage.setOnClickListener(this);
	}
	/**
	 * Used at start-up and on retry. Without a network, only page 1 shows the no-network panel.
	 */
	public void getData(){
		//判断网络状态
		if(HttpUtils.isNetworkAvailable(this)){
			setData(page, selectName);
		}else{
			//无网络
			if(page==1){
				nonetlinea.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	
		
	/**
	 * Ids 1, 2 and 3 match the three subject tabs. The chosen tab gets the app colour and its
	 * underline view; the others turn black and hide theirs. Any other id changes nothing.
	 */
	public void setColorTEXT(int id){
		switch (id) {
		case 1:
			textall.setTextColor(getResources().getColor(R.color.appcolor));
			goodpro.setTextColor(getResources().getColor(R.color.black));
			soonpro.setTextColor(getResources().getColor(R.color.black));
			viewone.setVisibility(View.VISIBLE);
			viewtwo.setVisibility(View.GONE);
			viewthree.setVisibility(View.GONE);
			break;
		case 2:
			textall.setTextColor(getResources().getColor(R.color.black));
			goodpro.setTextColor(getResources().getColor(R.color.appcolor));
			soonpro.setTextColor(getResources().getColor(R.color.black));
			viewone.setVisibility(View.GONE);
			viewtwo.setVisibility(View.VISIBLE);
			viewthree.setVisibility(View.GONE);
			break;
		case 3:
			textall.setTextColor(getResources().getColor(R.color.black));
			goodpro.setTextColor(getResources().getColor(R.color.black));
			soonpro.setTextColor(getResources().getColor(R.color.appcolor));
			viewone.setVisibility(View.GONE);
			viewtwo.setVisibility(View.GONE);
			viewthree.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// Position 0 and position size+1 lie outside the loaded data and are ignored. Other
		// positions shift down by one, so position 1 opens the doctor at index 0. The uid string
		// is parsed with Integer.parseInt, which throws on a non-numeric value.
		if (position == 0 || position == canResult.size() + 1) {
			return;
		} 
		Intent intent = new Intent(this,
				Activity_DoctorDeltais.class);
		int uid = Integer.parseInt(canResult.get(position - 1)
				.getUid());
		intent.putExtra("UID", uid);
		startActivity(intent);
		
	}
	
	
	@Override
	public void getSuccessData(String data) {
		Log.i("getSuccessData", data);
		if(!TextUtils.isEmpty(data)){
			MotherService_YueEntity person = HttpUtils.getPerson(data, MotherService_YueEntity.class);
			  // A page-1 reply replaces the list, whether it follows a tab change, a refresh or a
			  // retry. Replies for later pages are added to the end.
			  if(page ==1 ){
					canResult.clear();
					if(adapter != null){
						adapter.clearDeviceList();
					}
				}
			  List<User> result = person.getResult().getResult();
			  setListAdapter(result);
		}
		
	}
	private void setListAdapter(List<User> result) {
		if(nonetlinea.getVisibility() == View.VISIBLE){
			nonetlinea.setVisibility(View.GONE);
		}
		if(wuneirlinea.getVisibility() == View.VISIBLE){
			wuneirlinea.setVisibility(View.GONE);
		}
		if(result != null){
			canResult.addAll(result);
			size = result.size();
		}
		if(canResult == null|| canResult.size() == 0){
			wuneirlinea.setVisibility(View.VISIBLE);
		}
		//判断列表上拉要不要加载数据的接口
		if(size <10){
			listview.setPullLoadEnable(false);
		}else{
			listview.setPullLoadEnable(true);
		}
		// Built on the first reply only. After that, the same list object is changed and the
		// adapter is notified.
		if(adapter == null){
			adapter = new ProClassifyAdapter(this, canResult);
			listview.setAdapter(adapter); 
		}else{
			 adapter.notifyDataSetChanged();
		}
		
	
		
	}
	@Override
	public void getFailureData(String data) {
		// Example: a failure on page 3 sets page to 2, so the next load-more requests page 3
		// again.
		if(page ==1 ){
		  wuneirlinea.setVisibility(View.VISIBLE);
		}else{
		    page--;
		    ShowUtils.showMsg(this, "无更多数据了！");
		}
	}
	@Override
	public void onRefresh() {
		if(!HttpUtils.isNetworkAvailable(this)){
			ShowUtils.showMsg(this, "网络连接有问题，请检查网络设置！");
		}else{
			page=1;
			// onLoad runs right after sending, so the refresh indicator stops without waiting for
			// the reply. The load-more state is then set by setListAdapter.
			setData(page, selectName);
			onLoad();
		}
	}
	@Override
	public void onLoadMore() {
		// Unlike refresh, no network check is made here. This step relies on setListAdapter having
		// turned load-more off after a short page.
		page++;
		setData(page, selectName);
		onLoad();	
	}
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}
}
