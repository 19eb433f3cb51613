/*
 * Shows a paged list of questions from the ask service, ten per page, and lets the user open one,
 * post a new question, or switch to the doctor-category screen. init finds the views, registers
 * listeners and calls getItem, which checks the network and hands the current page to setListData;
 * the POST reply comes back through getSuccessData or getFailureData. The field page is shared by
 * the request path, the refresh and load-more callbacks and the failure handler. canResultList is
 * passed to the adapter once and then grown in place, cleared only when a page-1 reply succeeds.
 * The user id is reread in onResume, so a login made on another screen is seen on return.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.Pro_Adapter;
import com.dorlarex.muyin.entity.BaseProAnswer_Entity;
import com.dorlarex.muyin.entity.ProResult_Detial_Entity;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 专业版 回答问题界面
 */
public class Activity_Pro extends BaseActivity implements SendRequest.GetData,
		XListView.IXListViewListener {
	private RadioButton answer_btn, pro_btn;
	/**
	 * Sent as page_index. It is set back to 1 on refresh or retry, raised by onLoadMore, and
	 * lowered again by getFailureData when a later page fails.
	 */
	private int page = 1;
	private Button wenimage;
	private ArrayList<ProResult_Detial_Entity> canResultList;
	private XListView listview;
	private LinearLayout nonetlinea, wuneirlinea, ll_select_pro_word;// 暂无内容
	private ImageView back;
	/** 每次查询listsize */
	private int listSize;
	private Pro_Adapter adapter;
	private String uid;
	// 用户类型
	private int user_type;
	@Override
	protected void onResume() {
		uid = PreferenceUtils.getPreference("user_id");
		super.onResume();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_proficientonline);
		// Read once here, not in onResume. It picks the request filter, the screen an item opens,
		// and whether posting a question is allowed.
		user_type = PreferenceUtils.getInt("suerType", 0);
		canResultList = new ArrayList<ProResult_Detial_Entity>();
		
	}

	public void getItem() {
		if (HttpUtils.isNetworkAvailable(this)) {
			setListData(page);
		} else {
			// Only the first page shows the no-network panel; when a later page cannot be fetched,
			// the rows already shown stay in place.
			if (page == 1) {
				nonetlinea.setVisibility(View.VISIBLE);
			}

		}
	}

	private void setListData(int page) {
		try {
			JSONObject object = new JSONObject();
			// Type 6 asks for status 1 with is_close 0, and every other type asks only for
			// is_close 1. Example: user_type 2 on page 3 sends is_close 1, page_index 3, page_size
			// 10.
			if(user_type==6){
				object.put("status", 1);
				object.put("is_close", 0);
			}else{
				object.put("is_close", 1);
			}
			object.put("page_index", page);
			object.put("page_size", 10);
			Log.i("inff", object.toString());
			SendRequest request = new SendRequest(this, this);
			request.sendPost(
					NetAddress.getPublicUrl(NetAddress.SERVICE_ASK,
							NetAddress.question_list), object, this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_pro_word:
			// 跳转到 定向问题
			startActivity(new Intent(this, Activity_Find_Doctor_Answer.class));
			break;
		case R.id.proleftimage:
			finish();
			break;
		case R.id.wenimage:
			//  如果没有登录跳转至登录界面
			if (TextUtils.isEmpty(uid)) {
				ShowUtils.showMsg(this, "请先登录！");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// 判断用户类型
				if(user_type==6||user_type==2){
					ShowUtils.showMsg(this, "您当前的身份不能使用此功能，请切换至普通用户哦~");
				}else{
					Intent intent=new Intent(this, Activity_FreeQuiz.class);
					intent.putExtra("qid", 0);
					startActivity(intent);
				}
			}
			break;
		case R.id.nonetlinea:
			// A retry from the no-network panel restarts at page 1, so a successful reply replaces
			// the list instead of adding to it.
			nonetlinea.setVisibility(View.GONE);
			page = 1;
			getItem();
			break;
		case R.id.pro_btn:
			// The tab state is set before leaving, and this activity then finishes, so the two
			// list screens replace each other rather than stack.
			pro_btn.setChecked(true);
			answer_btn.setChecked(false);
			pro_btn.setTextColor(getResources().getColor(R.color.appcolor));
			answer_btn.setTextColor(getResources().getColor(R.color.wight));
			startActivity(new Intent(this, Activity_Proficientclassify.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
		listview = (XListView) findViewById(R.id.xlistview);
		nonetlinea = (LinearLayout) findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) findViewById(R.id.wuneirlinea);
		back = (ImageView) findViewById(R.id.proleftimage);
		wenimage = (Button) findViewById(R.id.wenimage);
		answer_btn = (RadioButton) findViewById(R.id.answer_btn);
		pro_btn = (RadioButton) findViewById(R.id.pro_btn);
		ll_select_pro_word = (LinearLayout) findViewById(R.id.ll_select_pro_word);

		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		addListener();
		getItem();

	}

	private void addListener() {
		back.setOnClickListener(this);
		nonetlinea.setOnClickListener(this);
		wenimage.setOnClickListener(this);
		listview.setXListViewListener(this);
		pro_btn.setOnClickListener(this);
		ll_select_pro_word.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("inff", position + "");

				Intent intent = new Intent();
				int qid;
				try {
					// Rows are offset by one, so position 1 reads index 0. Position 0 gives index
					// -1, which throws inside this try, so nothing opens. The same catch also
					// covers a uid that parseInt cannot read for type 6.
					qid = canResultList.get(position - 1).getQid();
					if(user_type ==6){
						intent.setClass(Activity_Pro.this, Activity_FreeQuiz.class);
						intent.putExtra("to_uid", Integer.parseInt(uid));
					}else{
						intent.setClass(Activity_Pro.this, AnswerActivity.class);
					}
					
					intent.putExtra("qid", qid);
					startActivity(intent);
				} catch (Exception e) {
				}
			
			}
		});
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		if (!TextUtils.isEmpty(data)) {
			BaseProAnswer_Entity person = HttpUtils.getPerson(data,
					BaseProAnswer_Entity.class);
			int status = person.getStatus();
			if (status == 1) {
				// A successful page 1 empties both this list and the adapter's data before the new
				// rows go in, so a refresh does not duplicate entries.
				if (page == 1) {
					listview.setPullLoadEnable(true);
					canResultList.clear();
					if (adapter != null) {
						adapter.clearDeviceList();
					}
				}
				List<ProResult_Detial_Entity> resultList = person.getResult()
						.getResult();
				setListAdapter(resultList);

			} else {
				ShowUtils.showMsg(this, "查询失败");
			}

		}
	}

	private void setListAdapter(List<ProResult_Detial_Entity> resultList) {
		if (nonetlinea.getVisibility() == View.VISIBLE) {
			nonetlinea.setVisibility(View.GONE);
		}
		if (wuneirlinea.getVisibility() == View.VISIBLE) {
			wuneirlinea.setVisibility(View.GONE);
		}
		if (resultList != null) {
			// Holds only the latest page's count. onLoadMore compares it with the page size of 10
			// to decide whether to send another request.
			listSize = resultList.size();
			canResultList.addAll(resultList);
		}
		// The empty panel appears only when no rows have been collected across all loaded pages.
		if (canResultList == null || canResultList.size() == 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		}

		// The adapter is built on the first reply only. Later replies just notify it, because the
		// same list object was handed to it.
		if (adapter == null) {
			adapter = new Pro_Adapter(this, canResultList);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void getFailureData(String data) {
		// On page 1 a failure means there is nothing to show. On a later page the counter steps
		// back, so the next load-more asks for that page again. Example: page 3 fails, page
		// becomes 2, and the next onLoadMore requests 3.
		if (page == 1) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			page--;
			ShowUtils.showMsg(this, "无更多数据了！");
		}
	}

	@Override
	public void onRefresh() {
		if (!HttpUtils.isNetworkAvailable(this)) {
			ShowUtils.showMsg(this, "没有网络。");
		} else {
			page = 1;
			// Load-more is switched off during the refresh and turned back on by getSuccessData
			// when page 1 arrives. onLoad runs right after sending, so the refresh indicator stops
			// before the reply.
			listview.setPullLoadEnable(false);
			setListData(page);
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		// Example: after a full page of 10 rows on page 1, page becomes 2 and page 2 is requested.
		// After a page of 7 rows, load-more is switched off and nothing is sent.
		page++;
		if (listSize < 10) {
			listview.setPullLoadEnable(false);
		} else {
			setListData(page);
		}
		onLoad();
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

}
