/*
 * Shows the answers to one question, fetched ten at a time and scrolled so the newest sit at the
 * bottom. onCreate takes the question id from the intent, init sets up the XListView and requests
 * page 1, and setAdapater prepends each successful reply to resultlist. Pulling down to refresh
 * asks for the next, older page until a page comes back with fewer than ten items. The ask button
 * opens the free question screen, or the login screen when no user id is stored.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.AnswerAdapter;
import com.dorlarex.muyin.entity.AnswerContent;
import com.dorlarex.muyin.entity.AskQuestionEntity;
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
 * 问题详情界面
 * 
 */
public class AnswerActivity extends BaseActivity implements SendRequest.GetData,XListView.IXListViewListener{
	private ImageView leftImage;
	private ImageView rightimage;
	private TextView title;
	private XListView xlistview;
	private int page = 1;
	private AnswerAdapter adapter;
	private Intent intent;
	private int qid;
	private int listsize;
	private RadioButton freeask;
	private String uid;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		qid = intent.getIntExtra("qid", 0);
		Log.i("inff", qid+"");
		setContentView(R.layout.answerlinealayout);
	}
	
	@Override
	protected void onResume() {
		// Read on every resume, so a login made in LoginActivity is seen when this screen returns.
		uid = PreferenceUtils.getPreference("user_id");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:// 左侧按钮
			finish();
			break;
		case R.id.freeask:
			if(TextUtils.isEmpty(uid)){
				ShowUtils.showMsg(this, "请先登录");
				startActivity(new Intent(this,LoginActivity.class));
			}else{
				// qid 0 is passed, and this screen closes so back does not return here.
				Intent intent = new Intent(this,Activity_FreeQuiz.class);
				intent.putExtra("qid", 0);
				startActivity(intent);
				finish();
			}
			break;

		default:
			break;
		}
	}

	private List<AnswerContent> resultlist = new ArrayList<AnswerContent>();

	@Override
	protected void init() {
		freeask = (RadioButton) findViewById(R.id.freeask);
		leftImage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		rightimage.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titletext);
		title.setText("问题详情");
		xlistview = (XListView) findViewById(R.id.xlistview);
		// This true is overridden a few lines below by setPullLoadEnable(false), leaving only
		// pull-down refresh, which onRefresh uses to load older pages.
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);
		xlistview.setXListViewListener(this);
		xlistview.setSelector(new ColorDrawable(0));
		// 不准其上拉
		xlistview.setPullLoadEnable(false);
		adapter = new AnswerAdapter(1, this, resultlist);
		xlistview.setAdapter(adapter);
		xlistview.setSelection(xlistview.getCount() - 1);// 跳到xlistview底部

		leftImage.setOnClickListener(this);
		freeask.setOnClickListener(this);
		getData(qid);
	}

	public void getData(int qid) {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.SERVICE_ASK,
					NetAddress.answer_list);
			JSONObject object = new JSONObject();
			object.put("qid", qid);
			object.put("page_size", 10);
			// page starts at 1 and only onRefresh raises it.
			object.put("page_index", page);
			Log.i("inff", object.toString());
			SendRequest sendrequest = new SendRequest(this, this);
			sendrequest.sendPost(url, object, this);
		} catch (Exception e) {
		}

	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		if(!TextUtils.isEmpty(data)){
			AskQuestionEntity person = HttpUtils.getPerson(data, AskQuestionEntity.class);
			List<AnswerContent> result  = person.getResult().getResult();
			setAdapater(result);
		}
	}
	/**
	 * 设置适配器
	 */
	public void setAdapater(List<AnswerContent> list){
		if (list != null) {// 新数据插入列表头部后刷新适配器
			listsize = list.size();
			// Inserting each item at index 0 reverses the batch and places it above earlier pages:
			// a reply [a, b, c] added to [x] yields [c, b, a, x].
			for (int i = 0; i < list.size(); i++) {
				resultlist.add(0, list.get(i));
			}
		}
		// Only the first page jumps to the bottom; later pages keep the current position while
		// older items appear above.
		if (page == 1) {
			adapter.notifyDataSetChanged();
			xlistview.setSelection(xlistview.getCount() - 1);// 跳到xlistview底部
		} else {
			Log.i("inff", "sssss");
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void getFailureData(String data) {
		ShowUtils.showMsg(this, "无更多历史记录");
	}

	@Override
	public void onRefresh() {
		// listsize is the size of the last non-null batch. After a full page of 10 the next pull
		// asks for page + 1; after a page of 4 it only shows the message. onLoad stops the spinner
		// either way.
		if (listsize < 10) {
			ShowUtils.showMsg(this, "无更多历史消息！");
		} else {
			page++;
			getData(qid);
		}
		onLoad();
	}
	
	@Override
	public void onLoadMore() {
		onLoad();
	}
	// 停止刷新和上拉加载
	private void onLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	@Override
	protected void onDestroy() {
		// Stops any voice playback the adapter started before the activity goes.
		adapter.stopPlayVoice(true);
		super.onDestroy();
	}
}
