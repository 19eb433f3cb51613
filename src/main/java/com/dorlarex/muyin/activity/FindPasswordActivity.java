/*
 * Resets a forgotten password in two server calls. Sending a code validates the phone, remembers
 * it in codePhone and posts it; finishing checks the code and the repeated password, then posts
 * phone, code and new password. Both replies reach getSuccessData, which uses the state field to
 * tell which request it answers. A successful code send starts a background countdown whose
 * per-second messages the handler turns into label text, re-enabling the send button at zero;
 * onDestroy interrupts that thread and drops queued messages.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_MobileCode;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;
import com.dorlarex.muyin.utils.ValidateUtil;

import org.json.JSONObject;

/**
 * 找回密码界面
 */
@SuppressLint("HandlerLeak") public class FindPasswordActivity extends BaseActivity implements
		SendRequest.GetData {
	private ImageView iv_left;
	private TextView tv_title;
	private ImageView iv_right;
	private EditText et_phone; // 用户手机号
	private EditText et_code;// 验证码
	private Button btn_code_send;// 发送验证码
	private EditText et_new_password; // 新密码
	private EditText et_repeat; // 重复密码
	private Button btn_finish;
	private TextView tv_min; // 提示文字


	private String code;
	private String codePhone;
	private String codePassword;
	private String newRepeat;
	private static int CODE_IMPL = 1;// 发送验证码
	private static int PWD_IMPL = 2;// 提交新密码
	/**
	 * Set before each request so getSuccessData knows whether a reply answers the code send or the
	 * reset.
	 */
	private int state = 0;//状态
	private Handler handler;
	private static final int UPDATE_UI = 1; // 更新UI界面
	private Thread countdownThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_password);
		// Created in onCreate on the main thread, so handleMessage can touch the views while the
		// countdown thread only posts messages.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == UPDATE_UI) {
					String text = "验证码已发,如未收到请" + msg.arg1 + "秒后再点击发送";
					tv_min.setText(text);
					// At 0 the countdown text is replaced by the prompt and sending is allowed
					// again.
					if (msg.arg1 == 0) {
						tv_min.setText("请输入手机号，点击发验证码按钮");
						btn_code_send.setEnabled(true);
					}
				}
			}

		};
	}

	@Override
	protected void onDestroy() {
		if (countdownThread != null) {
			countdownThread.interrupt();
		}
		// Removes countdown messages still queued so none reach the views after destruction.
		handler.removeMessages(UPDATE_UI);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:// 左侧按钮
			finish();
			break;
		case R.id.btn_code_send:// 发送验证码
			state = CODE_IMPL;
			setCode();
			break;
		case R.id.btn_code_finish:// 完成
			state = PWD_IMPL;
			setPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交新密码
	 */
	private void setPassword() {
		code = et_code.getText().toString();
		codePassword = et_new_password.getText().toString();
		newRepeat = et_repeat.getText().toString();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(codePassword)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!newRepeat.equals(codePassword)) {
			Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT)
					.show();
		} else {
			// codePhone is the phone from the last code request, not what the field holds now; it
			// stays null until a code has been requested.
			SendPassword(codePhone, code, codePassword);
		}
	}

	/**
	 * 发送验证码
	 */
	private void setCode() {
		codePhone = et_phone.getText().toString();
		if (TextUtils.isEmpty(codePhone)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if (!ValidateUtil.isMobile(codePhone)) {
			ShowUtils.showMsg(this, "您输入的手机号有误！");
		} else {
			SendPhoneCode(codePhone);
		}
	}

	/**
	 * 设置按钮状态
	 */
	private void setButtonState() {
		// Disabled first so a second countdown cannot start while one runs; only the handler
		// re-enables it.
		btn_code_send.setEnabled(false);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Counts from 120 down to 0 inclusive, one message per second: 121 messages, and
				// about 120 seconds until the button returns.
				for (int i = 120; i >= 0; i--) {
					Message msg = handler.obtainMessage();
					msg.what = UPDATE_UI;
					msg.arg1 = i;
					handler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt from onDestroy ends the countdown early.
						return;
					}
				}
			}

		});
		countdownThread = thread;
		thread.start();
	}

	/**
	 * 重置密码
	 */
	public void SendPassword(String mobile, String code, String password) {
		String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
				NetAddress.reset_pwd);
		try {
			JSONObject object = new JSONObject();
			object.put("mobile", mobile);
			object.put("captcha", code);
			object.put("new_pwd", password);
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}

	/**
	 * 发验证码
	 * mobile 手机号 operate 操作类型 2:找回密码
	 */
	public void SendPhoneCode(String mobile) {
		String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
				NetAddress.send_code);
		try {
			JSONObject object = new JSONObject();
			object.put("mobile", mobile);
			// Operate 2 marks the code as being for a password reset.
			object.put("operate", 2);
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}
	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		tv_title.setText("找回密码");
		iv_right.setVisibility(View.GONE);

		et_phone = (EditText) findViewById(R.id.find_tel);
		et_code = (EditText) findViewById(R.id.code);
		btn_code_send = (Button) findViewById(R.id.btn_code_send);
		et_new_password = (EditText) findViewById(R.id.new_password);
		et_repeat = (EditText) findViewById(R.id.new_repeat);
		btn_finish = (Button) findViewById(R.id.btn_code_finish);
		tv_min = (TextView) findViewById(R.id.tv_code_min);
		setListeners();

	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		btn_code_send.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void getSuccessData(String data) {
		if (data != null) {
			Entity_MobileCode person = HttpUtils.getPerson(data, Entity_MobileCode.class);
			int status =person.getStatus();
			int result = person.getResult();
			if(state == CODE_IMPL){
				// Status 0 means success; otherwise the result code picks the message, and codes
				// without a case show nothing.
				if(status==0){
					ShowUtils.showMsg(this,"验证码发送成功");
					// The countdown starts only after the server confirms the send.
					setButtonState();
				}else{
					switch (result) {
					case 1:
						ShowUtils.showMsg(this,"手机号不正确");
						break;
					case 2:
						ShowUtils.showMsg(this,"手机号不存在");
						break;
					case 3:
						ShowUtils.showMsg(this,"发送次数太频繁");
						break;
					case 4:
						ShowUtils.showMsg(this,"发送失败");
						break;
					case 5:
						ShowUtils.showMsg(this,"网络异常请稍后再试");
						break;
					default:
						break;
					}
				}
			}if(state == PWD_IMPL){
				if(status ==0){
					ShowUtils.showMsg(this,"密码修改成功，请重新登录");
					// After a successful reset the screen closes so the user logs in with the new
					// password.
					finish();
				}else{
					switch (result) {
					case 0:
						ShowUtils.showMsg(this,"重置失败，请稍后再试");
						break;
					case 2:
						ShowUtils.showMsg(this,"手机号和验证码不匹配");
						break;
					default:
						break;
					}
				}
			}
		}
	}
	@Override
	public void getFailureData(String data) {
		// Covers both requests; state is left as it is and no countdown is started.
		ShowUtils.showMsg(this,"网络连接失败！");
	}
}
