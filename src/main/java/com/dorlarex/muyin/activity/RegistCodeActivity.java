/*
 * Collects a phone number, checks it and the agreement checkbox, and posts a send-code request. A
 * successful reply opens RegistMumActivity with the phone number and the user type received from
 * RegistActivity. The checkbox listener keeps ischeck in step, setDate validates and calls
 * SendPhoneCode, and SendRequest reports back through getSuccessData or getFailureData. codePhone
 * holds the number between the request and its reply.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class RegistCodeActivity extends BaseActivity implements SendRequest.GetData {

	private ImageView iv_left;
	private TextView tv_title;
	private ImageView iv_right;

	private EditText et_reg_tel;

	private Button btn_reg_code;
	private CheckBox checkbox;
	private TextView registxiey;
	/**
	 * Read from the "UserType" extra; it is 0 if the extra is absent.
	 */
	private int userType;
	private boolean ischeck;
	private String codePhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.btn_reg_code:
			setDate();
			break;
		case R.id.registxiey://协议
			Intent intent= new Intent(this,Activity_Protocol.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		}
	}

	/**
	 * A number passes only if ValidateUtil.isInteger accepts it and it has exactly 11 characters,
	 * so a 10-digit entry is rejected; a valid number is still not sent until the agreement box is
	 * ticked.
	 */
	private void setDate() {
		codePhone = et_reg_tel.getText().toString();
		if (TextUtils.isEmpty(codePhone)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		    return;			
		} else {
			if (ValidateUtil.isInteger(codePhone)
					&& codePhone.length() == 11) {
				// 手机号合理
				if(ischeck){
					SendPhoneCode(codePhone);
				}else{
					ShowUtils.showMsg(RegistCodeActivity.this,"请认真阅读e妈妈注册协议！");
				}
			}else{
				ShowUtils.showMsg(RegistCodeActivity.this,"您输入的手机号有误！");
			}
		}
	}

	@Override
	protected void init() {
		checkbox = (CheckBox)findViewById(R.id.checkbox);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						ischeck=true;
					}else {
						ischeck=false;
					}
			}
		});
		registxiey = (TextView) findViewById(R.id.registxiey);
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);

		et_reg_tel = (EditText) findViewById(R.id.et_reg_tel);

		btn_reg_code = (Button) findViewById(R.id.btn_reg_code);

		tv_title.setText("注册");
		iv_right.setVisibility(View.GONE);

		userType = getIntent().getIntExtra("UserType", 0);
		setListeners();
	}

	private void setListeners() {
		registxiey.setOnClickListener(this);
		iv_left.setOnClickListener(this);

		btn_reg_code.setOnClickListener(this);

	}
	/**
	 * 
	 * @param mobile	手机号
	 */
	public void SendPhoneCode(String mobile) {
		// The request carries the mobile number with operate 1; any exception while building or
		// sending it is swallowed without a message.
		String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
				NetAddress.send_code);
		try {
			JSONObject object = new JSONObject();
			object.put("mobile", mobile);
			object.put("operate", 1);
			SendRequest sendRequest = new SendRequest(this, this);
			sendRequest.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}

	/**
	 * A null response does nothing. Status 0 moves on and closes this screen; otherwise result 2
	 * and result 3 each show a message, and other results show none.
	 */
	@Override
	public void getSuccessData(String response) {
		if (response != null) {
			Entity_MobileCode ecode = HttpUtils.getPerson(response,
					Entity_MobileCode.class);
			int status = ecode.getStatus();
			if (status == 0) {
				ShowUtils.showMsg(this, "成功");
				Intent intent = null;
				intent = new Intent();
				intent.setClass(this, RegistMumActivity.class);
				if (intent != null) {
					// The extra named "code" carries the phone number saved in setDate, not a
					// verification code.
					intent.putExtra("code", codePhone);
					intent.putExtra("userType", userType);
					startActivity(intent);
					finish();
				}
			} else {
				int result = ecode.getResult();
				if (result == 2) {
					ShowUtils.showMsg(this,
							"手机号已经被注册");
				} else if(result == 3) {
					ShowUtils.showMsg(this,
							"获取验证码次数太频繁！");
				}
			}
		}
		
	}

	@Override
	public void getFailureData(String failure) {
		// Every failure reported by SendRequest shows the same message.
		ShowUtils.showMsg(this, "网络连接失败！");
	}

}
