/*
 * Collects a name, contact phone and message to sign the current user up for a same-city activity,
 * then posts them to the server. onCreate sets the layout, and init binds the views and click
 * listeners. Pressing submit reads the activity id from the starting intent and the user id from
 * preferences, then passes everything to registRationActivities, which checks the input before
 * building the JSON request. A successful reply returns result code 1001 with isLoad set to true
 * and closes the screen.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.BaseRegistrationActivitiesEntity;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;
import com.dorlarex.muyin.utils.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城活动报名
 *
 */
public class Activity_CityDatils extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private EditText ed_name;
	private EditText ed_photo;
	private EditText ed_liuyan;
	private Button btn_sumbit;
	private ImageView iv_share;
	private ImageView iv_setting;
	private ImageView leftimage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citydatils2);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage://返回
			finish();
			break;
		case R.id.btn_submit://提交
			// The activity id comes from the "serviceId" extra of the starting intent; without
			// that extra it is 0 and is still sent.
			int activityId = getIntent().getIntExtra("serviceId", 0);
			String preference = PreferenceUtils.getPreference("user_id");
			// With no stored user id nothing happens at all: no message is shown and no request is
			// sent.
			if(!TextUtils.isEmpty(preference)){
				int userId = Integer.valueOf(preference);
				String name = ed_name.getText().toString().trim();
				String ContactPhone = ed_photo.getText().toString().trim();
				String LeaveAMessage = ed_liuyan.getText().toString();
				registRationActivities(activityId,userId,name,ContactPhone,LeaveAMessage);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void init() {
		title = (TextView) findViewById(R.id.titletext);
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_photo = (EditText) findViewById(R.id.ed_photo);
		ed_liuyan = (EditText) findViewById(R.id.ed_liuyan);
		btn_sumbit = (Button) findViewById(R.id.btn_submit);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_setting = (ImageView) findViewById(R.id.rightimage);
		leftimage = (ImageView) findViewById(R.id.leftimage);
		iv_share.setVisibility(View.VISIBLE);
		// The later GONE wins, so the share icon ends hidden; its click listener has no case in
		// onClick and falls through to default.
		iv_share.setVisibility(View.GONE);
		iv_setting.setVisibility(View.GONE);
		btn_sumbit.setOnClickListener(this);
		leftimage.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		title.setText("活动报名");
	}
	
	/**
	 * 活动报名
	 * @param activity_id	活动id
	 * @param user_id	用户id
	 * @param a_name	姓名
	 * @param a_tel		联系电话
	 * @param message	联系留言
	 */
	public void registRationActivities(int activity_id,int user_id,String a_name,
			String a_tel, String message){
		// Checks run in order and stop at the first problem, so only one message shows at a time:
		// name, then phone, then message, then phone format.
		if (TextUtils.isEmpty(a_name)) {
			ShowUtils.showMsg(Activity_CityDatils.this, getString(R.string.pleaseInputYourName));
			return;
		}
		if (TextUtils.isEmpty(a_tel)) {
			ShowUtils.showMsg(Activity_CityDatils.this, getString(R.string.pleaseInputContactPhone));
			return;
		}
		if (TextUtils.isEmpty(message)) {
			ShowUtils.showMsg(Activity_CityDatils.this, getString(R.string.pleaseInputLeaveAMessage));
			return;
		}
		// The phone must pass ValidateUtil.isInteger and be exactly 11 characters long; a
		// 10-character number such as 1380013800 gets the phoneError toast and no request is sent.
		if (!ValidateUtil.isInteger(a_tel) || a_tel.length()!=11) {
			ShowUtils.showToast(Activity_CityDatils.this, getString(R.string.phoneError), R.drawable.ic_launcher, Gravity.CENTER);
			return;
		}
		
		String url = NetAddress.getPublicUrl(NetAddress.SAME_CITY, NetAddress.SIGN_UP_ACTIVITY);
		JSONObject obj = new JSONObject();
		try {
			obj.put("activity_id", activity_id);
			obj.put("user_id", user_id);
			obj.put("a_name", a_name);
			obj.put("a_tel", a_tel);
			obj.put("message", message);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SendRequest sr = new SendRequest(this, new SendRequest.GetData() {
			
			@Override
			public void getSuccessData(String result) {
				BaseRegistrationActivitiesEntity msg = null;
				// An empty reply, or one that HttpUtils.getPerson cannot turn into an entity, ends
				// here with no message to the user.
				if (!TextUtils.isEmpty(result)) {
					msg = HttpUtils.getPerson(result, BaseRegistrationActivitiesEntity.class);
					if(msg!=null){
						int status = msg.getStatus();
						// Status 0 means success; any other status shows the server's own message
						// and keeps the form open for another try.
						if(status == 0){
							ShowUtils.showMsg(Activity_CityDatils.this, getString(R.string.submitOK));
							Intent intent = new Intent();
							intent.putExtra("isLoad", true);
							Activity_CityDatils.this.setResult(1001,intent);
							Activity_CityDatils.this.finish();
						} else{
							ShowUtils.showMsg(Activity_CityDatils.this, msg.getMessage());
						}
					}
				}
			}
			
			@Override
			public void getFailureData(String error) {
				ShowUtils.showMsg(Activity_CityDatils.this, getString(R.string.submitError));
			}
		});
		sr.sendPost(url, obj, Activity_CityDatils.this);
	}
}
