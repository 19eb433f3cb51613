/*
 * Shows a web page for the record given by the "tid" extra and lets a logged-in user like that
 * record or post a comment under parent "pid". onCreate reads tid and pid, onResume refreshes uid
 * from preferences, and init loads the page and wires the listeners. A comment goes through
 * setSubmit and then setComment, and its response returns to this activity's own getSuccessData
 * and getFailureData. A like goes through setSupport, which has its own anonymous callback. Both
 * success paths reload the WebView so the page shows the change.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.BaseSendHeartEntity;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心得详情
 */
@SuppressLint("SetJavaScriptEnabled")
public class Activity_Heart extends BaseActivity implements SendRequest.GetData {

	private WebView webview_heart;

	private EditText et_heart_context;// 内容
	private ImageView iv_send_heart_web;// 点赞
	private Button btn_sendtextmessage;// 发送
	private ImageView iv_left, iv_right;
	private TextView tv_title;
	/**
	 * Holds the text most recently read by setSubmit.
	 */
	private String context;

	/**
	 * A value of 0 means no logged-in user, and onClick sends such users to LoginActivity.
	 */
	private int uid;// 用户id
	private int pid;// 父评论
	private int tid;// 当前行记录
	/**
	 * Set to true by the like callback once any success response arrives, whatever its result.
	 * After that, like taps only show a message for as long as this activity lives.
	 */
	private boolean isOnclick=false;//避免重复点赞
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_heart_web);
		Intent intent = getIntent();
		// A missing extra defaults to 0, and the page URL and both request bodies use this value.
		tid = intent.getIntExtra("tid", 0);
		pid = intent.getIntExtra("pid", 0);
		Log.i("info", "this.uid="+this.uid);
	}

	protected void onResume() {
		// Read again on every resume, so a user who logs in through LoginActivity and comes back
		// is recognized. An empty preference leaves uid at its previous value.
		String uid2 = PreferenceUtils.getPreference("user_id");// 获取id
		if (!TextUtils.isEmpty(uid2)) {
			uid = Integer.parseInt(uid2);
		}

		super.onResume();
	}

	private void setComment(String context) {
		// Posts {tid, uid, pid, content} to the follow_insert endpoint with this activity as the
		// callback, so the reply reaches getSuccessData below. Any exception is swallowed, and
		// then nothing is sent and no message appears.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tid", tid);
			jsonObject.put("uid", uid);
			jsonObject.put("pid", pid);
			jsonObject.put("content", context);
			SendRequest sendRequest = new SendRequest(this, this);
			sendRequest.sendPost(NetAddress.getPublicUrl(NetAddress.BABY_PRODUCT, NetAddress.follow_insert),
					jsonObject, this);
		} catch (Exception e) {}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.iv_send_heart_web:
			if (uid == 0) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				if(!isOnclick){
					setSupport();
				}else{
					ShowUtils.showMsg(this, "不能重复点赞!");
				}
			}

			break;
		case R.id.btn_sendtextmessage:
			if (uid == 0) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				setSubmit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 点赞，成功后刷新页面
	 */
	private void setSupport() {
		// Sends only tid to update_support_num. On a true "result" the page is reloaded and a
		// success message is shown; a false result shows nothing.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tid", tid);
			SendRequest sendRequest = new SendRequest(this, new SendRequest.GetData() {

				@Override
				public void getSuccessData(String data) {
					isOnclick=true;
					try {
						JSONObject object = new JSONObject(data);
						boolean result = (Boolean) object.get("result");
						if (result) {
							webview_heart.reload();
							ShowUtils.showMsg(Activity_Heart.this, "点赞成功!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void getFailureData(String data) {
					Log.i("getFailureData", data);
				}
			});
			sendRequest.sendPost(NetAddress.getPublicUrl(NetAddress.BABY_PRODUCT, NetAddress.update_support_num),
					jsonObject, this);
		} catch (Exception e) {}
	}

	private void setSubmit() {
		// Empty text shows a prompt and sends nothing; otherwise the comment is posted and the
		// keyboard is closed.
		context = et_heart_context.getText().toString();
		if (!TextUtils.isEmpty(context)) {
			setComment(context);
			ShowUtils.closeKeyBoard(this);
		} else {
			ShowUtils.showMsg(this, "请输入评论内容");
		}
	}

	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		webview_heart = (WebView) findViewById(R.id.webview_heart);
		et_heart_context = (EditText) findViewById(R.id.et_heart_context);
		iv_send_heart_web = (ImageView) findViewById(R.id.iv_send_heart_web);
		et_heart_context = (EditText) findViewById(R.id.et_heart_context);
		btn_sendtextmessage = (Button) findViewById(R.id.btn_sendtextmessage);

		tv_title.setText("心得详情");
		iv_right.setVisibility(View.GONE);
		// The page address ends with the record id, so tid 42 loads ".../baby_product/follow/42".
		webview_heart.loadUrl(NetAddress.WEB_HOME_URL + "baby_product/follow/" + tid);
		WebSettings settings = webview_heart.getSettings();
		settings.setJavaScriptEnabled(true);// 支持js
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持打开新窗口
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("UTF-8");// 设置编码为UTF-8
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		webview_heart.setVisibility(View.VISIBLE);// 显示web
		webview_heart.setWebViewClient(new MyWebViewClient());
		setListeners();
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		iv_send_heart_web.setOnClickListener(this);
		btn_sendtextmessage.setOnClickListener(this);
		// Any text shows the send button and hides the like icon. Clearing the text, as
		// getSuccessData does after a successful comment, brings the like icon back.
		et_heart_context.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					btn_sendtextmessage.setVisibility(View.VISIBLE);
					iv_send_heart_web.setVisibility(View.GONE);
				} else {
					btn_sendtextmessage.setVisibility(View.GONE);
					iv_send_heart_web.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				;
			}

			@Override
			public void afterTextChanged(Editable s) {
				;
			}
		});
	}

	@Override
	public void getSuccessData(String data) {
		// Empty data produces no message. Otherwise status 0 clears the input and reloads the
		// page, and any other status shows the failure message.
		if (!TextUtils.isEmpty(data)) {
			BaseSendHeartEntity comEntity = HttpUtils.getPerson(data, BaseSendHeartEntity.class);
			int status = comEntity.getStatus();
			if (status == 0) {
				ShowUtils.showMsg(this, "评论成功！");
				et_heart_context.setText("");
				webview_heart.reload();
			} else {
				ShowUtils.showMsg(this, "评论失败！");
			}

		}
	}

	@Override
	public void getFailureData(String data) {
		ShowUtils.showMsg(this, "评论失败，请稍后再试");
	}

	/**
	 * Loads every link clicked in the page inside this same WebView. Returning true tells the
	 * WebView that the load has been handled.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
