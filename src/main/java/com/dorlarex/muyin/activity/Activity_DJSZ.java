/*
 * Lets a doctor edit three per-visit fees and two open-booking switches, then saves them to the
 * server. addListener ends by calling getUserInfo, whose response comes to this activity's
 * getSuccessData and fills the fields through setData. Each fee row opens a dialog, and priceId
 * records which row was tapped so settextData writes to the matching TextView. changeUserInfo
 * reads the fees back from those TextViews, strips the display suffix and sends them with the two
 * switch flags; a status of 0 closes the screen.
 */
package com.dorlarex.muyin.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.entity.UserDataEntity;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DJSZ extends BaseActivity implements SendRequest.GetData {
	private TextView shipwenzprice;
	private CheckBox isopenres;
	private CheckBox isopenresship;
	int submitnet;
	private ImageView leftimage;
	private ImageView rightimage;
	private TextView title;
	private RelativeLayout doctorsetprice1;
	private RelativeLayout doctorsetprice2;
	private RelativeLayout doctorsetprice3;
	/**
	 * Which fee row opened the dialog: 1 writes imageprice, 2 menzyuyprice, 3 shipwenzprice.
	 * onClick sets it just before showDialog.
	 */
	private int priceId;
	private TextView imageprice;
	private TextView menzyuyprice;
	private String uid;
	private TextView tv_right;
	private int is_opne_res;//图文问诊是否开放预约，1为开放
	private int is_video;//视频问诊是否开放预约，1为开放
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user id read here is used both to load the current settings and to save them.
		uid=PreferenceUtils.getPreference("user_id");
		setContentView(R.layout.activity_dingjiashezhe);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.doctorsetprice1:
			priceId = 1;
			showDialog();
			break;
		case R.id.doctorsetprice2:
			priceId = 2;
			showDialog();
			break;
		case R.id.doctorsetprice3:
			priceId = 3;
			showDialog();
			break;
		case R.id.tv_right:
			changeUserInfo();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取用户信息
	 */
	private void getUserInfo(String uid) {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.getUserData);
			JSONObject object = new JSONObject();
			object.put("uid", uid);
			Log.i("inff", uid+"---");
			// The activity is passed as the listener, so the response lands in its own
			// getSuccessData.
			SendRequest sendRequest = new SendRequest(this, this);
			sendRequest.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}
	public void changeUserInfo() {
		try {
			// Fees are read back from the display text with the 元/次 suffix removed, so "50元/次" is
			// sent as the string "50", not a number.
			String menzprice = menzyuyprice.getText().toString().replace("元/次", "");
			String im = imageprice.getText().toString().replace("元/次", "");
			String shipprice = shipwenzprice.getText().toString().replace("元/次", "");
			Log.i("inff", shipprice + "-----");
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,NetAddress.user_update);
			JSONObject object = new JSONObject();
			// Changed values go in a nested update_data object next to uid.
			JSONObject update_data=new JSONObject();
			object.put("uid", uid);
			update_data.put("outpatient_fee", menzprice);
			update_data.put("consultation_fee", im);
			update_data.put("video_fee", shipprice);
			// The two flags hold whatever the checkbox listeners last stored: 1 for checked, 0
			// otherwise, and 0 if the box never changed.
			update_data.put("is_open_res",is_opne_res);
			update_data.put("is_video",is_video);
			object.put("update_data", update_data);
			SendRequest sendRequest = new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String netData) {
					// An empty response, a nonzero status or a request failure all report a failed
					// save; only status 0 closes the screen.
					if(TextUtils.isEmpty(netData))
					{
						ShowUtils.showMsg(Activity_DJSZ.this, "保存失败");
					}else{
						try {
							int status = new JSONObject(netData).getInt("status");
							if (status==0) {
								ShowUtils.showMsg(Activity_DJSZ.this, "保存成功");
								finish();
							}else{
								ShowUtils.showMsg(Activity_DJSZ.this, "保存失败");
							}
						} catch (JSONException e) {
						}
					}
				}
				@Override
				public void getFailureData(String failureData) {
					ShowUtils.showMsg(Activity_DJSZ.this, "保存失败");
				}
			});
			Log.i("inff", object.toString());
			sendRequest.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}
	@Override
	protected void init() {
		shipwenzprice = (TextView)findViewById(R.id.shipwenzprice);
		isopenres = (CheckBox)findViewById(R.id.isopenres);
		isopenresship=(CheckBox)findViewById(R.id.isopenresship);
		doctorsetprice1 = (RelativeLayout) findViewById(R.id.doctorsetprice1);
		doctorsetprice2 = (RelativeLayout) findViewById(R.id.doctorsetprice2);
		doctorsetprice3 = (RelativeLayout) findViewById(R.id.doctorsetprice3);
		imageprice = (TextView) findViewById(R.id.imageprice);
		menzyuyprice = (TextView) findViewById(R.id.menzyuyprice);
		leftimage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		rightimage.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titletext);
		title.setText("定价设置");
		tv_right=(TextView)findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("保存");
		//图文问诊是否开放
		isopenres.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isopenres.isChecked()) {
					is_opne_res=1;
				}else{
					is_opne_res=0;
				}
			}
		});
		//视屏问诊是否开放
		isopenresship.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isopenresship.isChecked()) {
					is_video=1;
				}else{
					is_video=0;
				}
			}
		});
		addListener();
	}
	private void addListener() {
		doctorsetprice1.setOnClickListener(this);
		doctorsetprice2.setOnClickListener(this);
		leftimage.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		doctorsetprice3.setOnClickListener(this);
		// Loading the saved values starts only after all click listeners are attached.
		getUserInfo(uid);
	}
	public void showDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_setprice,
				null);
		int w = ScreenUtils.getInstance(this).getScreenWidth();
		// Dialog width is two thirds of the screen minus 100 pixels: a 1080-wide screen gives 360
		// * 2 - 100 = 620.
		int whit = (w / 3) * 2 - 100;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = whit;
		view.setLayoutParams(layoutParams);
		final Dialog dialog = new Dialog(this, R.style.custom_dialog);
		dialog.setContentView(view);
		dialog.show();
		Button surebtn = (Button) view.findViewById(R.id.dialogbtnsure);
		Button canclebtn = (Button) view.findViewById(R.id.dialogbtncancle);
		final EditText editText = (EditText) view
				.findViewById(R.id.priceedtext);
		surebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String price = editText.getText().toString();
				// The dialog closes before the text is applied; settextData ignores an empty
				// entry, so the old fee stays shown.
				dialog.cancel();
				settextData(price);
			}
		});
		canclebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	public void settextData(String price) {
		if (!TextUtils.isEmpty(price)) {
			switch (priceId) {
			case 1:
				imageprice.setText(price+"元/次");
				break;
			case 2:
				menzyuyprice.setText(price+"元/次");
				break;
			case 3:
				shipwenzprice.setText(price+"元/次");
				break;

			default:
				break;
			}
		}
	}
	@Override
	public void getSuccessData(String netData) {
		if(!TextUtils.isEmpty(netData)){
			// On status 0 the raw response is also stored under userjson before the fields are
			// filled.
			UserDataEntity base = HttpUtils.getPerson(netData, UserDataEntity.class);
			int status = base.getStatus();
			if (status==0) {
			/**
			 * 设置拓展个人信息
			 */
			PreferenceUtils.savePreference("userjson", netData);
			User user = base.getList();
			setData(user);
			}
		}
	}
	/**
	 * A null user leaves the fields unchanged. Each fee gets the same suffix that changeUserInfo
	 * strips off again on save.
	 */
	private void setData(User user) {
		if (user!=null) {
			imageprice.setText(user.getConsultation_fee()+"元/次");
			menzyuyprice.setText(user.getOutpatient_fee()+"元/次");
			shipwenzprice.setText(user.getVideo_fee()+"元/次");
			int is_opne_res = user.getIs_opne_res();
			int is_video=user.getIs_video();
			// setChecked here triggers the checkbox listeners when the state changes, and those
			// update the flags sent on save.
			if (is_video==1) {
				isopenresship.setChecked(true);
			}else{
				isopenresship.setChecked(false);
			}
			if (is_opne_res==1) {
				isopenres.setChecked(true);
			}else{
				isopenres.setChecked(false);
			}
		}
	}
	/**
	 * Load failures are ignored, so the fields keep their layout defaults.
	 */
	@Override
	public void getFailureData(String failureData) {
	
	}
}
