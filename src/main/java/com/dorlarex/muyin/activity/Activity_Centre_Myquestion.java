/*
 * Lists the questions asked by the current user ten per page, with pull-to-refresh, load-more and
 * a tap-to-retry offline panel. setData posts the page with fixed status, is_close and is_free
 * filters to the question list endpoint. Replies with status 1 are appended to canResultList,
 * which backs a MyQuestionAdapter. listSize keeps the size of the last batch and decides whether
 * load-more sends anything. Tapping a row opens Activity_FreeQuiz for that question.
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
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.MyQuestionAdapter;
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
 * 我的提问列表
 * 
 */
public class Activity_Centre_Myquestion extends BaseActivity implements
		SendRequest.GetData, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private MyQuestionAdapter adapter;
	private ImageView iv_left, iv_right;
	private TextView tv_title;
	private XListView xListView;
	private LinearLayout nonetlinea, wuneirlinea;
	/**
	 * Parsed from the user_id preference; stays 0 when the preference is empty.
	 */
	private int uid;
	private ArrayList<ProResult_Detial_Entity> canResultList;
	private int page = 1;
	/**
	 * Size of the last non-null batch; onLoadMore sends nothing once it drops below 10.
	 */
	private int listSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = PreferenceUtils.getPreference("user_id");
		if (!TextUtils.isEmpty(id)) {
			uid = Integer.parseInt(id);
		}
		setContentView(R.layout.activity_centre_my_question);

	}

	/**
	 * Puts a network check in front of setData. When offline, page 1 shows the panel and later
	 * pages do nothing.
	 */
	public void getData() {
		if (HttpUtils.isNetworkAvailable(this)) {
			setData(page);
		} else {
			if (page == 1) {
				nonetlinea.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setData(int page) {
		try {
			JSONObject json = new JSONObject();
			json.put("page_index", page);
			json.put("page_size", 10);
			json.put("uid", uid);
			json.put("status", 0);
			// The -1 and 0 filter values are sent as fixed numbers.
			json.put("is_close", -1);
			json.put("is_free", -1);

			SendRequest re = new SendRequest(this, this);

			re.sendPost(NetAddress.getPublicUrl(NetAddress.SERVICE_ASK,
					NetAddress.question_list), json,
					this);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			this.finish();
			break;
		// Tapping the offline panel hides it and retries from page 1.
		case R.id.nonetlinea:
			nonetlinea.setVisibility(View.GONE);
			page = 1;
			getData();
			break;
		}

	}

	@Override
	protected void init() {
		canResultList = new ArrayList<ProResult_Detial_Entity>();
		nonetlinea = (LinearLayout) super.findViewById(R.id.nonetlinea);
		wuneirlinea = (LinearLayout) super.findViewById(R.id.wuneirlinea);
		iv_left = (ImageView) this.findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setOnItemClickListener(this);

		tv_title.setText("我的问题");
		iv_right.setVisibility(View.GONE);
		setListeners();
		// The first load goes straight to setData without a network check.
		setData(page);
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		xListView.setXListViewListener(this);
		nonetlinea.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// When offline, only a toast is shown and page keeps its value.
		if (!HttpUtils.isNetworkAvailable(this)) {
			ShowUtils.showMsg(this, "网络连接有问题，请检查网络设置！");
		} else {
			page = 1;
			setData(page);
			onLoad();
		}
	}

	@Override
	public void onLoadMore() {
		page++;
		// The counter is raised even when nothing is sent: with a last batch of 7 rows, load-more
		// is switched off and no request goes out.
		if (listSize < 10) {
			xListView.setPullLoadEnable(false);
		} else {
			setData(page);
		}
		onLoad();
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void getSuccessData(String json) {
		Log.i("inff", json);
		if (!TextUtils.isEmpty(json)) {
			BaseProAnswer_Entity base = HttpUtils.getPerson(json,
					BaseProAnswer_Entity.class);
			int status = base.getStatus();
			// This endpoint reports success as status 1, unlike the 0 checked by the other
			// screens.
			if (status == 1) {
				List<ProResult_Detial_Entity> result = base.getResult()
						.getResult();
				if (page == 1) {
					canResultList.clear();
				}
				setListAdapter(result);
			} else {
				ShowUtils.showMsg(this, "查询失败");
			}
		} else {
			// An empty reply shows the empty panel and leaves the rows as they were.
			wuneirlinea.setVisibility(View.VISIBLE);
		}
	}

	private void setListAdapter(List<ProResult_Detial_Entity> result) {

		if (result != null) {
			// A null batch leaves listSize and the rows unchanged.
			listSize = result.size();
			canResultList.addAll(result);
		}
		// The empty panel is shown when there are no rows and hidden once rows arrive.
		if (canResultList == null || canResultList.size() == 0) {
			wuneirlinea.setVisibility(View.VISIBLE);
		} else {
			wuneirlinea.setVisibility(View.GONE);
		}
		// A full batch of 10 keeps load-more on; a shorter or null batch ends paging.
		if (result == null || result.size() < 10) {
			xListView.setPullLoadEnable(false);
		} else {
			xListView.setPullLoadEnable(true);
		}
		if (adapter == null) {
			adapter = new MyQuestionAdapter(this, canResultList);
			xListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getFailureData(String json) {
		Log.i("inff", json);
		// A failed first page shows the offline panel, and a failed later page shows a toast and
		// steps page back so the same page is requested again.
		if (page == 1) {
			nonetlinea.setVisibility(View.VISIBLE);
		} else {
			page--;
			ShowUtils.showMsg(this, "未加载出相关数据！");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// position 0 is the list header
			int qid = canResultList.get(position - 1).getQid();
			int to_uid = canResultList.get(position - 1).getTo_uid();
			int is_close = canResultList.get(position - 1).getIs_close();
			Intent intent = new Intent(Activity_Centre_Myquestion.this,
					Activity_FreeQuiz.class);
			// The question screen gets a fixed answerId of 2 plus the question's qid, to_uid and
			// is_close.
			intent.putExtra("answerId", 2);
			intent.putExtra("qid", qid);
			intent.putExtra("to_uid", to_uid);
			intent.putExtra("is_close", is_close);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

}
