/*
 * Shows one appointment's details. onCreate reads the appoint_id extra and posts it to the
 * appointment endpoint. A reply with status 0 becomes an Entity_Appoint_List, which setViews
 * writes into the labelled text views. Those views are looked up in init, the BaseActivity hook,
 * and setViews relies on them being in place. The back arrow is the only click handled, and a
 * failed request is only logged.
 */
package com.dorlarex.muyin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.BaseAppointmentDetail_Entity;
import com.dorlarex.muyin.entity.Entity_Appoint_List;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 预约详情
 *
 */
public class Activity_Centre_Appointment_Detail extends BaseActivity implements SendRequest.GetData {

	private ImageView iv_left, iv_right;
	private TextView tv_title;
	/**
	 * Appointment returned by the server; null until a reply with status 0 arrives, and setViews
	 * reads it.
	 */
	private Entity_Appoint_List eal;

	private TextView tv_centre_appoint_context, tv_centre_appoint_time,
			tv_centre_appoint_name, tv_centre_appoint_tel,
			tv_centre_appoint_sex, tv_centre_appoint_liuyan,
			tv_centre_appoint_title;
	private Calendar calendar;
	private SimpleDateFormat formatter;
	private int appoint_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre_appointment_detail);
		
		// The list screen puts the id under this key; if the extra is absent the request is sent
		// with 0.
		appoint_id = this.getIntent().getIntExtra("appoint_id", 0);
		formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		calendar = Calendar.getInstance();
	
		setData();
	}

	private void setData() {
		try {
			// The body has the single field appoint_id. An exception while building or sending the
			// request is caught with no further action.
			JSONObject json = new JSONObject();
			json.put("appoint_id", appoint_id);
			SendRequest re = new SendRequest(this, this);
			re.sendPost(NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.appoint_model), json, Activity_Centre_Appointment_Detail.this);
			
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;

		}

	}

	@Override
	protected void init() {

		iv_left = (ImageView) super.findViewById(R.id.leftimage);
		tv_title = (TextView) super.findViewById(R.id.titletext);
		iv_right = (ImageView) super.findViewById(R.id.rightimage);

		tv_centre_appoint_context = (TextView) super
				.findViewById(R.id.tv_centre_appoint_context);
		tv_centre_appoint_time = (TextView) super
				.findViewById(R.id.tv_centre_appoint_time);
		tv_centre_appoint_name = (TextView) super
				.findViewById(R.id.tv_centre_appoint_name);
		tv_centre_appoint_tel = (TextView) super
				.findViewById(R.id.tv_centre_appoint_tel);
		tv_centre_appoint_sex = (TextView) super
				.findViewById(R.id.tv_centre_appoint_sex);
		tv_centre_appoint_liuyan = (TextView) super
				.findViewById(R.id.tv_centre_appoint_liuyan);
		tv_centre_appoint_title = (TextView) super
				.findViewById(R.id.tv_centre_appoint_title);
		tv_title.setText("预约详情");
		iv_right.setVisibility(View.GONE);
		setListeners();
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
	}

	@Override
	public void getSuccessData(String json) {

		// An empty reply is ignored; otherwise the JSON is mapped to BaseAppointmentDetail_Entity
		// and only status 0 fills the screen.
		if (!TextUtils.isEmpty(json)) {
			BaseAppointmentDetail_Entity base = HttpUtils.getPerson(json,
					BaseAppointmentDetail_Entity.class);

			int status = base.getStatus();
			if (status == 0) {
				eal = base.getResult();
				setViews();
			}
		}
	}

	private void setViews() {
		tv_centre_appoint_context.setText("预约内容: " + eal.getItem_name());
		// The expect date is multiplied by 1000, treating it as seconds: 1,500,000,000 becomes
		// 1,500,000,000,000 milliseconds for the Calendar.
		long l = eal.getExpect_date()*1000;
		calendar.setTimeInMillis(l);
		// The shown time is the server's create_date_str string, used as given.
		tv_centre_appoint_time.setText("预约时间: " + eal.getCreate_date_str());
		tv_centre_appoint_title.setVisibility(View.VISIBLE);
		tv_centre_appoint_name.setText("姓名: " + eal.getContact_name());
		tv_centre_appoint_tel.setText("联系手机: " + eal.getContact_tel());

		// The sex code arrives as a string: "1" shows 男, any other number shows 女, and null leaves
		// the view unchanged.
		if (eal.getContact_sex() != null) {
			if (Integer.parseInt(eal.getContact_sex()) == 1) {
				tv_centre_appoint_sex.setText("性别: " + "男");
			} else {
				tv_centre_appoint_sex.setText("性别: " + "女");
			}
		}

		tv_centre_appoint_liuyan.setText("留言: " + eal.getRemarks());

	}

	@Override
	public void getFailureData(String json) {
		Log.i("getFailureData", json);

	}

}
