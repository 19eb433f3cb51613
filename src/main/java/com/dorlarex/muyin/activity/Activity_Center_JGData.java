/*
 * Shows and edits a profile with nickname, gender, phone and address, then posts the changes to
 * the server. init binds the views and calls addListener, which wires the clicks and then requests
 * the profile. LoginDataReturn fills the views through setData. Each row opens Activity_UserData
 * with a code from 1 to 4, and non-empty results are written back. Save posts the values, and the
 * activity itself receives the reply as SendRequest.GetData.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.engien.Request_UserData;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myinterface.Return_UserData;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Center_JGData extends BaseActivity implements SendRequest.GetData,Return_UserData {
	private String userId;
	private TextView title, textright, nicknameJG, addressJG, tellJG,
			generJG,accountJG;
	private ImageView leftimage, rightimage;
	private RelativeLayout nicknamelinea, linealayoutsex, telllinea,
			addresslinea;
	private Request_UserData mRequest;
	private String StrName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = PreferenceUtils.getPreference("user_id");
		mRequest=new Request_UserData(this, this);
		setContentView(R.layout.activity_jigougerenziliao);

	}
	private void getUserInfo(String uid) {
		mRequest.getUserData(userId, true);
	}
	private void setData(User user){
		if(user!=null){
			nicknameJG.setText(user.getNick_name());
			// The account and phone views both show the mobile number, and saving sends the phone
			// view as "mobile".
			accountJG.setText(user.getMobile());
			String gener = user.getGender();
			tellJG.setText(user.getMobile());
			addressJG.setText(user.getAddress());
			// Gender "1" shows "男", "2" shows "女", and anything else shows "保密".
			if (gener.equals("1"))
				generJG.setText("男");
			else if (gener.equals("2"))
				generJG.setText("女");
			else
				generJG.setText("保密");
		}
	}
	@Override
	public void onClick(View v) {
		// Codes: 1 gender, 2 nickname, 3 phone, 4 address. The gender row leaves StrName as the
		// last clicked row set it.
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.linealayoutsex:
			gonextAc(1);
			break;
		case R.id.nicknamelinea:
			StrName = nicknameJG.getText().toString();
			gonextAc(2);
			break;
		case R.id.telllinea:
			StrName = tellJG.getText().toString();
			gonextAc(3);
			break;
		case R.id.addresslinea:
			StrName = addressJG.getText().toString();
			gonextAc(4);
			break;
		case R.id.tv_right:
			submitData();
			break;
		default:
			break;
		}
	}

	private void submitData() {
		try {
			String nickname = nicknameJG.getText().toString();
			String address = addressJG.getText().toString();
			String tell = tellJG.getText().toString();

			String grenertext = generJG.getText().toString();
			// Unlike the doctor screen, gender is sent as a number: 男 → 1, 女 → 2, and anything
			// else, such as 保密, → 3.
			int gener;
			if (grenertext.equals("男"))
				gener = 1;
			else if (grenertext.equals("女"))
				gener = 2;
			else
				gener = 3;

			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.user_update);
			JSONObject update_data = new JSONObject();
			JSONObject object = new JSONObject();
			object.put("uid", userId);
			update_data.put("nick_name", nickname);
			update_data.put("gender", gener);
			update_data.put("mobile", tell);
			update_data.put("address", address);

			object.put("update_data", update_data);

			// The reply arrives at this activity's getSuccessData or getFailureData.
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (Exception e) {

		}
	}

	@Override
	protected void init() {

		textright=(TextView) findViewById(R.id.tv_right);
		textright.setVisibility(View.VISIBLE);
		textright.setText("保存");
		title = (TextView) findViewById(R.id.titletext);
		title.setText("我的资料");
		leftimage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		rightimage.setVisibility(View.GONE);
		addressJG = (TextView) findViewById(R.id.addressJG);
		tellJG = (TextView) findViewById(R.id.tellJG);
		generJG = (TextView) findViewById(R.id.generJG);
		nicknameJG = (TextView) findViewById(R.id.nicknameJG);
		accountJG=(TextView) findViewById(R.id.accountJG);

		nicknamelinea = (RelativeLayout) findViewById(R.id.nicknamelinea);
		linealayoutsex = (RelativeLayout) findViewById(R.id.linealayoutsex);
		telllinea = (RelativeLayout) findViewById(R.id.telllinea);
		addresslinea = (RelativeLayout) findViewById(R.id.addresslinea);
		addListener();
	}

	public void addListener() {
		leftimage.setOnClickListener(this);
		nicknamelinea.setOnClickListener(this);
		linealayoutsex.setOnClickListener(this);

		telllinea.setOnClickListener(this);
		addresslinea.setOnClickListener(this);
		textright.setOnClickListener(this);
		// The profile request goes out only after every listener is attached, at the end of init.
		getUserInfo(userId);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK (-1) with a non-empty value changes a field, so an edit that returns an
		// empty value leaves the old text.
		if (resultCode == -1) {
			String name = data.getStringExtra("resultdata");
			if (!TextUtils.isEmpty(name)) {
				switch (requestCode) {
				case 1:
					generJG.setText(name);
					break;
				case 2:
					nicknameJG.setText(name);
					break;
				case 3:
					tellJG.setText(name);
					break;
				case 4:
					addressJG.setText(name);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * The flag doubles as the request code, so the result comes back to the matching case in
	 * onActivityResult.
	 */
	public void gonextAc(int flag) {
		Intent intent = new Intent(this, Activity_UserData.class);
		intent.putExtra("flag", flag);
		intent.putExtra("StrName", StrName);
		startActivityForResult(intent, flag);
	}

	@Override
	public void getSuccessData(String data) {
		// An empty body or a non-zero status reports failure. A status of 0 closes the screen, and
		// an unparseable body shows nothing.
		if (TextUtils.isEmpty(data))
			ShowUtils.showMsg(this, "资料保存失败");
		else
			try {
				int status = new JSONObject(data).getInt("status");
				if (status == 0) {
					ShowUtils.showMsg(this, "资料保存成功");
					finish();
				} else
					ShowUtils.showMsg(this, "资料保存失败");
			} catch (JSONException e) {

			}
	}

	@Override
	public void getFailureData(String data) {
		ShowUtils.showMsg(this, "资料保存失败");
	}

	@Override
	public void LoginDataReturn(User user, int defentId, int pageNum) {

		// A null user leaves the views as laid out and shows a toast.
		if(user!=null){
			setData(user);
		}else{
			ShowUtils.showToast(this, "获取用户数据失败！", R.drawable.ic_launcher,Gravity.CENTER);
		}
	}

}
