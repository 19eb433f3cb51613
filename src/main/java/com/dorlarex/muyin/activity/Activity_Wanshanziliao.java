/*
 * Completes a user's profile with the baby or pregnancy status and posts it to the server.
 * onCreate keeps the user id, name, type and entry flag from the launching intent. init builds a
 * non-cancelable full-screen dialog: its four radio buttons set baby_gender and user_phase, and
 * its date picker supplies the birthday. The finish button hands those fields to finishmumdata,
 * which posts JSON through SendRequest with this activity as the callback. A successful reply
 * stores the user in preferences and closes through closeCurrent; a failed reply only dismisses
 * the dialog and finishes.
 */
package com.dorlarex.muyin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;

import java.util.Calendar;

import org.json.JSONObject;

//完善界面
@SuppressWarnings("deprecation")
public class Activity_Wanshanziliao extends BaseActivity implements SendRequest.GetData,
		DatePicker.OnDateChangedListener {
	private Intent intent;
	private String userid;
	private String username;
	private int userType;

	private AlertDialog alert;
	private Button btn_dialog_finish;
	private RadioButton boyradiobtn;// 男孩
	private RadioButton grilradiobtn;// 女孩
	private RadioButton conceiveradiobtn;// 已怀孕
	private RadioButton btn_prepare;// 准备要孩子
	private DatePicker reg_datePicker;
	private String baby_birthday;
	private int year;
	private int month;
	private int day;
	private int LogTypeSave;//从主页面登录进入的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		userid = intent.getStringExtra("userid");
		username = intent.getStringExtra("username");
		userType = intent.getIntExtra("userType", 0);
		// Only a value of 1 makes closeCurrent send the login broadcast; a missing extra gives 0.
		LogTypeSave = intent.getIntExtra("int", 0);
		setContentView(R.layout.activity_wanszil);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case checks its own button and clears the other three by hand, so exactly one
		// choice shows as checked; user_phase 0 marks a born baby whose gender is sent.
		case R.id.boyradiobtn://男孩
			boyradiobtn.setChecked(true);
			grilradiobtn.setChecked(false);
			btn_prepare.setChecked(false);
			conceiveradiobtn.setChecked(false);
			// The date picker is shown for a born baby or a pregnancy and hidden only for the
			// preparing choice.
			if (reg_datePicker.getVisibility() == View.GONE)
				reg_datePicker.setVisibility(View.VISIBLE);

			baby_gender = 1;
			user_phase = 0;
			break;
		case R.id.grilradiobtn://女孩
			boyradiobtn.setChecked(false);
			grilradiobtn.setChecked(true);
			btn_prepare.setChecked(false);
			conceiveradiobtn.setChecked(false);
			if (reg_datePicker.getVisibility() == View.GONE)
				reg_datePicker.setVisibility(View.VISIBLE);

			baby_gender = 2;
			user_phase = 0;
			break;
		case R.id.conceiveradiobtn://已怀孕
			boyradiobtn.setChecked(false);
			grilradiobtn.setChecked(false);
			btn_prepare.setChecked(false);
			conceiveradiobtn.setChecked(true);
			if (reg_datePicker.getVisibility() == View.GONE)
				reg_datePicker.setVisibility(View.VISIBLE);

			user_phase = 2;
			baby_gender = 0;
			break;
		case R.id.btn_prepare://准备孩子
			btn_prepare.setChecked(true);
			if (reg_datePicker.getVisibility() == View.VISIBLE)
				reg_datePicker.setVisibility(View.GONE);
			conceiveradiobtn.setChecked(false);
			boyradiobtn.setChecked(false);
			grilradiobtn.setChecked(false);

			user_phase = 1;
			baby_gender = 0;
			break;
		case R.id.reg_dialog_finish:// 完成
			finishmumdata(userid, baby_gender, user_phase, baby_birthday);
			break;

		default:
			break;
		}
	}

	/**
	 * These defaults of 1 and 1 apply if finish is pressed before any choice; finishmumdata then
	 * takes its last branch and sends gender, birthday and phase together.
	 */
	private int baby_gender = 1; // 宝宝性别:1 男, 2 女, 0 未知
	private int user_phase = 1; // 已怀孕为2，准备孕育 为1

	/**
	 * 完善妈妈个人信息
	 */
	public void finishmumdata(String uid, int baby_gender, int user_phase,
			String baby_birthday) {
		// 获得DatePicker 对象的当前日期

		int y = reg_datePicker.getYear();
		// DatePicker months are zero-based, so the picker is read here and shifted by one: a month
		// index of 2 is sent as 3 in the y/m/d string.
		int m = reg_datePicker.getMonth() + 1;
		int d = reg_datePicker.getDayOfMonth();
		String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
				NetAddress.finishdata);
		try {
			JSONObject object = new JSONObject();
			object.put("uid", uid);
			// Boy or girl (phase 0) sends gender and birthday; pregnant or preparing (gender 0)
			// sends only the phase, so phase 2 gives uid plus user_phase 2.
			if (user_phase == 0) {
				object.put("baby_gender", baby_gender);
				object.put("baby_birthday", y + "/" + m + "/" + d);
			} else if (baby_gender == 0) {
				object.put("user_phase", user_phase);
			} else {
				object.put("baby_gender", baby_gender);
				object.put("baby_birthday", y + "/" + m + "/" + d);
				object.put("user_phase", user_phase);
			}
			SendRequest request = new SendRequest(this, this);
			// The reply arrives in getSuccessData or getFailureData; a JSON error is caught
			// silently, so nothing is sent and the dialog stays open.
			request.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void init() {
		setDialog();
	}

	/**
	 * 设置dialog
	 */
	private void setDialog() {
		int width = ScreenUtils.getInstance(Activity_Wanshanziliao.this)
				.getScreenWidth();
		int height = ScreenUtils.getInstance(Activity_Wanshanziliao.this)
				.getScreenHeight();
		View view = View.inflate(Activity_Wanshanziliao.this,
				R.layout.dialog_user_message, null);
		// show() must come before the window calls, because AlertDialog installs its own layout
		// when first shown and would replace content set earlier. Since it is not cancelable, only
		// closeCurrent or getFailureData dismiss it.
		alert = new AlertDialog.Builder(Activity_Wanshanziliao.this).create();
		alert.setCancelable(false);
		alert.show();
		alert.getWindow().setLayout(width, height);
		alert.getWindow().setContentView(view);

		btn_dialog_finish = (Button) view.findViewById(R.id.reg_dialog_finish);
		boyradiobtn = (RadioButton) view.findViewById(R.id.boyradiobtn);
		grilradiobtn = (RadioButton) view.findViewById(R.id.grilradiobtn);
		conceiveradiobtn = (RadioButton) view
				.findViewById(R.id.conceiveradiobtn);
		btn_prepare = (RadioButton) view.findViewById(R.id.btn_prepare);

		reg_datePicker = (DatePicker) view.findViewById(R.id.reg_datePicker);

		// 获取当前日期，作为日期选择器的初始值
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		// Starts the picker at today's date and registers this activity, so onDateChanged runs on
		// each change.
		reg_datePicker.init(year, month, day, this);

		btn_prepare.setOnClickListener(this);
		boyradiobtn.setOnClickListener(this);
		grilradiobtn.setOnClickListener(this);
		conceiveradiobtn.setOnClickListener(this);
		btn_dialog_finish.setOnClickListener(this);

	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Keeps the picker's zero-based month; finishmumdata builds its own date string from the
		// picker instead.
		baby_birthday = year + "/" + monthOfYear + "/" + dayOfMonth;

	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		saveAndClose();
	}

	// 存入用户偏好信息后就关闭activity
	public void saveAndClose() {
		// Saves the name, type and id under these exact keys before closing, so later reads of
		// these keys see this user.
		PreferenceUtils.savePreference("user_nickname",
				username);
		PreferenceUtils.saveInt("suerType", userType);
		PreferenceUtils.savePreference("user_id", userid);
		closeCurrent();
	}

	@Override
	public void getFailureData(String data) {
		// Failure skips both the preferences and the broadcast, so the user is not saved.
		alert.dismiss();
		finish();
	}
	
	/**
	 * 关闭当前页面
	 */
	public void closeCurrent() {
		//从主页面登录进入时，发送登录成功广播
		if(LogTypeSave == 1){
			Intent intent = new Intent("loginsuccess");
			sendBroadcast(intent);
		}
		alert.dismiss();
		finish();
	}

}
