/*
 * Logs a user in by phone number and password, then routes by the account state in the reply.
 * onCreate loads the stored device id and push token (asking the Umeng registrar and saving the
 * result when none is stored) and reads the caller's "int" extra into LogTypeSave. The login
 * button validates input in LoginRegist and sends it through Request_login, which reports back to
 * ReturnMessage. On status 1, ReturnMessage signs in to the chat server via doLogin, may broadcast
 * "loginsuccess", hides the keyboard and closes the screen. On status 2 it forwards the user id,
 * name, type and LogTypeSave to Activity_Wanshanziliao.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.engien.Request_login;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myinterface.Return_LoginData;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;
import com.dorlarex.muyin.utils.ValidateUtil;
import com.umeng.message.UmengRegistrar;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements Return_LoginData {

	private EditText et_tel, et_password;
	private Button btn_login;
	private TextView tv_search_password, tv_login_regist;

	private ImageView iv_left, iv_right;
	private TextView tv_title;

	private Intent intent;
	private Request_login mRequest;// 网络请求

	/**
	 * Kept from the last login tap so that ReturnMessage can reuse them for the chat-server login.
	 */
	String mobile, pwd;
	private String mobileIp;// 设备号

	/**
	 * Copied from the "int" extra, or 0 when absent; a value of 1 makes a successful login send
	 * the "loginsuccess" broadcast, and the value is passed on to Activity_Wanshanziliao.
	 */
	private int LogTypeSave;// 判重号，供跳转时判断作用

	private String deviceToken;// 授权

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mobileIp = PreferenceUtils.getPreference("mobileip");// 获取设备号

		deviceToken = PreferenceUtils
				.getPreference("device_token");// 授权
		// The registrar is asked only when no token was saved, so later launches reuse the stored
		// value.
		if (TextUtils.isEmpty(deviceToken)) {
			/**
			 * 获取设备授权码
			 */
			deviceToken = UmengRegistrar.getRegistrationId(this);
			PreferenceUtils.savePreference("device_token",
					deviceToken);
		}
		intent = getIntent();
		LogTypeSave = intent.getIntExtra("int", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.btn_login:// 登录
			mobile = et_tel.getText().toString();
			pwd = et_password.getText().toString();
			LoginRegist(mobile, pwd);
			break;
		case R.id.login_search_password://找回密码
			Intent intent = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.login_regist://注册
			Intent intent1 = new Intent(LoginActivity.this,
					RegistActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/*
	 * 登陆聊天服务器,登陆成功加载群组和聊天列表
	 */
	private void doLogin(final String name, final String pwd) {
		// The chat callbacks may arrive off the main thread, so loading groups and conversations
		// is posted with runOnUiThread; errors are only logged and do not undo the app login.
		EMChatManager.getInstance().login(name, name, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							public void run() {
								// 加载所有群组
								EMGroupManager.getInstance().loadAllGroups();
								EMChatManager.getInstance()
										.loadAllConversations();
								Log.d("info", "登陆聊天服务器成功！");
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						Log.d("info", "登陆聊天服务器失败！" + code + "//" + message);
					}
				});

	}

	@Override
	protected void init() {
		mRequest = new Request_login(LoginActivity.this, this);
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);

		tv_title.setText("登录");// 设置标题
		iv_right.setVisibility(View.GONE);// 隐藏图标

		et_tel = (EditText) findViewById(R.id.et_tel);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_search_password = (TextView) findViewById(R.id.login_search_password);
		tv_login_regist = (TextView) findViewById(R.id.login_regist);
		setListeners();
	}

	private void setListeners() {
		btn_login.setOnClickListener(this);
		tv_search_password.setOnClickListener(this);
		tv_login_regist.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	/**
	 * 登录请求网络
	 * 
	 * @param mobile
	 * @param pwd
	 */
	public void LoginRegist(String mobile, String pwd) {
		try {
			// Empty fields stop here with a toast, and no request is sent.
			if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(mobile)) {
				ShowUtils.showToast(LoginActivity.this,
						"输入的手机或者密码不能为空！", R.drawable.ic_launcher,
						Gravity.CENTER);
				return;
			} else {// 判断输入的非数字
				// The number must be all digits and exactly 11 characters, so a 10-digit entry
				// such as 0123456789 is rejected.
				if (!ValidateUtil.isInteger(mobile)
						|| !(mobile.length() == 11)) {
					ShowUtils.showToast(LoginActivity.this,
							"输入的手机号不规范，请重新输入！",
							R.drawable.ic_launcher, Gravity.CENTER);
					return;
				}
			}
			// The result arrives later through ReturnMessage rather than as a return value.
			mRequest.getUserData(mobile, pwd, mobileIp, deviceToken);// 登录请求数据
		} catch (Exception e) {
		}

	}

	/**
	 * Hides the soft keyboard before closing, so it does not stay open over the previous screen.
	 */
	private void setLuckyDialog(int userType) {
		setCloseKeyboard();
		finish();
	}

	/**
	 * 关闭键盘事件
	 */
	private void setCloseKeyboard() {
		// peekDecorView gives null when the window has no decor yet, and then there is no keyboard
		// to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 接收登录返回参数
	 */
	@Override
	public void ReturnMessage(final User userEntitiy, int defentId, String str) {
		// A null user means the request failed, and str carries the message to show.
		if (userEntitiy == null) {
			ShowUtils.showToast(LoginActivity.this, str,
					R.drawable.ic_launcher, Gravity.CENTER);
		} else {
			int userType = userEntitiy.getUser_type();
			// Accounts of type 6 with is_approved 0 are stopped here, before the status check.
			if (userType == 6) {// 判断用户是否审核通过
				int is_approved = userEntitiy.getIs_approved();
				if (is_approved == 0) {
					ShowUtils
							.showToast(
									LoginActivity.this,
									"您的账号审核未通过，请耐心等待。\n审核通过后我们会以短信形式通知您",
									R.drawable.ic_launcher, Gravity.CENTER);
					return;
				}
			}

			// Status 1 logs in; 2 forwards to Activity_Wanshanziliao and closes; 0 and 3 only show
			// a toast; any other value does nothing.
			int ustatus = userEntitiy.getStatus();

			if (ustatus == 1) {
				ShowUtils.showToast(LoginActivity.this, "登录成功！",
						R.drawable.ic_launcher, Gravity.CENTER);
				doLogin(mobile, pwd);
				// The broadcast is sent only when the caller passed int=1.
				if (LogTypeSave == 1) {
					Intent in = new Intent("loginsuccess");
					sendBroadcast(in);
				}
				setLuckyDialog(userType);
			} else if (ustatus == 2) {
				Intent in = new Intent(LoginActivity.this,
						Activity_Wanshanziliao.class);
				in.putExtra("userid", userEntitiy.getUid());
				in.putExtra("username", userEntitiy.getUser_name());
				in.putExtra("userType", userType);
				in.putExtra("int", LogTypeSave);
				startActivity(in);
				finish();
			} else if (ustatus == 0) {
				ShowUtils.showToast(LoginActivity.this, "用户密码不正确或账号未审核！",
						R.drawable.ic_launcher, Gravity.CENTER);
			} else if (ustatus == 3) {
				ShowUtils.showToast(LoginActivity.this, "您的账号审核未通过，请耐心等待!",
						R.drawable.ic_launcher, Gravity.CENTER);
			}
		}
	}
}
