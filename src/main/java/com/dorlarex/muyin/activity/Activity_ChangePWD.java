/*
 * Lets a signed-in user change their password. setPwd checks the three text fields and, only when
 * they pass, SendPassword posts the stored nickname with the old and new password as JSON through
 * SendRequest. SendRequest then calls back into getSuccessData or getFailureData on this activity.
 * A success status closes the screen. The view fields are null until init has run, so clicks can
 * only be handled after it.
 */
package com.dorlarex.muyin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_ChangePwd;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONObject;

public class Activity_ChangePWD extends BaseActivity implements SendRequest.GetData {
	private ImageView iv_left;
	private TextView tv_title;
	private ImageView iv_right;
	private EditText oldPwd;
	private EditText newPwd;
	private EditText newPwd2;
	private Button btn_save_pwd;
	private String oldpwd, newpwd, newpwd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow in the shared title bar closes the screen without sending anything.
		case R.id.leftimage:
			this.finish();
			break;

		case R.id.btn_save_pwd:
			setPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is shown: old password empty, new
	 * password empty, then mismatch. An empty confirmation with a non-empty new password fails the
	 * equals check. The old and new passwords are never compared with each other.
	 */
	private void setPwd() {
		oldpwd = oldPwd.getText().toString();
		newpwd = newPwd.getText().toString();
		newpwd2 = newPwd2.getText().toString();
		if (TextUtils.isEmpty(oldpwd)) {
			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newpwd)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!newpwd.equals(newpwd2)) {
			Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			SendPassword(oldpwd, newpwd);
		}
	}

	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		tv_title.setText("修改密码");
		// The title bar's right icon has no use on this screen.
		iv_right.setVisibility(View.GONE);
		oldPwd = (EditText) findViewById(R.id.oldpwd);
		newPwd = (EditText) findViewById(R.id.newpwd);
		newPwd2 = (EditText) findViewById(R.id.newpwd2);
		btn_save_pwd = (Button) findViewById(R.id.btn_save_pwd);
		setListeners();
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		btn_save_pwd.setOnClickListener(this);
	}

	public void SendPassword(String oldPwd, String newPwd) {
		SendRequest request = null;
		String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
				NetAddress.chpwd);
		// The account is identified by the nickname saved in preferences, not by a user id.
		String username = PreferenceUtils.getPreference("user_nickname");
		try {
			JSONObject object = new JSONObject();
			object.put("user_name", username);
			object.put("old_pwd", oldPwd);
			object.put("new_pwd", newPwd);
			// This activity is both the context and the callback, so the reply arrives in
			// getSuccessData or getFailureData below.
			request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}

	@Override
	public void getSuccessData(String data) {
		if (!TextUtils.isEmpty(data)) {
			Entity_ChangePwd person = HttpUtils.getPerson(data,
					Entity_ChangePwd.class);
			// Status 0 means success and closes the screen. A non-zero status shows the failure
			// message only when result is false. For example, status 1 with result true shows
			// nothing and keeps the screen open.
			int status = person.getStatus();
			boolean result = person.getResult();
			if (status == 0) {
				ShowUtils.showMsg(this, "密码修改修改成功");
				this.finish();
			} else if (!result) {
				ShowUtils.showMsg(this, "密码修改失败，请核实您的原始密码");
			}
		}
	}

	@Override
	public void getFailureData(String data) {
		Log.i("getFailureData", data);
		ShowUtils.showMsg(this,"密码修改失败，稍后再试！");
	}

}
