/*
 * Books a service appointment: the intent supplies the service, item and supplier ids, the form
 * collects contact details, an SMS code and an address, and the booking is sent once every check
 * passes. init shows the due-date picker and the home-visit option for some service ids, and maps
 * the service id to the item_type sent with the booking. A code request and a booking share one
 * GetData callback, so type is set to 1 or 2 before each send and read back in getSuccessData and
 * getFailureData. A successful code reply starts a one-second Timer whose ticks reach the Handler,
 * which counts the code button down from 60 and then re-enables it.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.sendnetrequest.SendRequest.GetData;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;
import com.dorlarex.muyin.utils.Util;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Activity_Appointment extends BaseActivity implements OnDateChangedListener, GetData {
	private RadioButton nanradio, girlradio;
	private Button submitbtn;
	private View rightImage;
	private TextView title,textyuyue;
	private DatePicker dpPicker;
	private int contact_sex;// 性别
	private EditText edname, edphone, commentyuy,edphonecode,ed_adress;
	private String expect_date, usernam, phonenome, content,adress;// 预约日期 姓名，电话，内容
	private ImageView leftImage;
	private Intent intent;
	private int serviceId, vcodenum, is_door_interview, item_id,item_type;// 预约标识，验证码秒点击到0
	private String uid,sid;
	private int type;/** 标识验证码和预约 */
	private int year, month, day;// 标识获取年月日
	private LinearLayout lineayuchan, linealayoutcheckbox;// 预产期布局
	private RelativeLayout relativecheckbox;// 是否上门布局
	private CheckBox agreecheckbox;
	private Timer timer = null;
	private Button getCodeBtn;// 验证码按钮

	/**
	 * Timer ticks run on a background thread, so they post what 1 here, and the countdown updates
	 * the button on the thread that created this Handler, which is the activity's main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 在一分钟内 不能点击此按钮
				vcodenum--;
				// Example: vcodenum starts at 60, and the first tick, sent at once, shows 59. The
				// tick one minute later shows 0, and the next drops it to -1, which cancels the
				// timer and restores the label, so the button is blocked for about 60 seconds.
				if (getCodeBtn.isClickable()) {
					getCodeBtn.setClickable(false); // 1分钟内不能点击
				}
				if (vcodenum >= 0) {
					getCodeBtn.setText(vcodenum + "");
				} else {
					timer.cancel();
					getCodeBtn.setClickable(true);
					getCodeBtn.setText("获取验证码");
				}
				break;
			}
		}
	};
	/** 发送获取验证码 */
	public void SendPhoneCode(String mobile) {
		// Set before sending so the reply is read as a code reply.
		type = 1;
		String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.send_code);
		try {
			JSONObject object = new JSONObject();
			object.put("mobile", mobile);
			object.put("operate", 3);// 预约是3
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}

	/** 开始验证码倒计时 */
	private void getVerificationCode() {
		// Any running countdown is cancelled first so two timers never both decrement vcodenum.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		vcodenum = 60;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}, 0, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		serviceId = intent.getIntExtra("serviceId", 0);
		item_id = intent.getIntExtra("item_id", 0);
		sid = intent.getStringExtra("sid");
		setContentView(R.layout.activity_appointment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so after logging in from the prompt in onClick and coming back,
		// the new id is used.
		uid = PreferenceUtils.getPreference("user_id");
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks and drops queued ones so none reaches the button after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(1);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.nanradio:
			// The two radio buttons are kept mutually exclusive by hand; contact_sex stays 0 until
			// one is tapped, and submitData rejects 0.
			girlradio.setChecked(false);
			nanradio.setChecked(true);
			contact_sex = 1;// 男
			break;
		case R.id.girlradio:
			girlradio.setChecked(true);
			nanradio.setChecked(false);
			contact_sex = 2;// 女
			break;
		case R.id.getCodeBtn:
			String phone = edphone.getText().toString();
			// Only the length is checked: exactly eleven characters.
			if (phone.length() != 11) {
				ShowUtils.showMsg(this, "您输入的手机号有误，请检查后重新输入！");
			} else {
				SendPhoneCode(phone);
			}
			break;
		case R.id.relativecheckbox:
			// Each tap on the row flips is_door_interview between 0 and 1 and recolours its label
			// to match.
			if (is_door_interview == 0) {
				agreecheckbox.setChecked(true);
				is_door_interview = 1;
				textyuyue.setTextColor(getResources().getColor(R.color.appcolor));
			} else {
				agreecheckbox.setChecked(false);
				is_door_interview = 0;
				textyuyue.setTextColor(getResources().getColor(R.color.black));
			}
			break;
		case R.id.submitbtn:
			if (TextUtils.isEmpty(uid)) {
				ShowUtils.showMsg(this, "请先登录！");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				submitData();
			}
			break;
		default:
			break;
		}
	}

	public void submitData() {
		// From here on, replies are read as booking replies.
		type = 2;
		int y = dpPicker.getYear();
		// The picker's month is zero-based, so one is added for the date string.
		int m = dpPicker.getMonth() + 1;
		int d = dpPicker.getDayOfMonth();
		usernam = edname.getText().toString();
		phonenome = edphone.getText().toString();
		content = commentyuy.getText().toString();
		String code = edphonecode.getText().toString();
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.add_appoint_new);
			final JSONObject object = new JSONObject();
			object.put("item_id", item_id);
			object.put("uid", uid);
			// Checks run in order: name and phone present, phone of eleven characters, sex chosen,
			// code present, address present. The first check to fail shows its message and nothing
			// is sent.
			if (!TextUtils.isEmpty(usernam) && !TextUtils.isEmpty(phonenome)) {
				if (phonenome.length() != 11) {
					ShowUtils.showMsg(this, "输入的手机号不规范！");
				} else {
					if (contact_sex == 0) {
						ShowUtils.showMsg(this, "请选择您的性别！");
					} else {
						if (TextUtils.isEmpty(code)) {
							ShowUtils.showMsg(this, "请输入手机验证码！");
						}else{
							adress = ed_adress.getText().toString();
							if (TextUtils.isEmpty(adress)) {
								ShowUtils.showMsg(this, "请输入地址！");
							} else {
								object.put("contact_sex", contact_sex);
								object.put("contact_name", usernam);
								object.put("contact_tel", phonenome);
								object.put("remarks", content);
								object.put("supplier_id", sid);
								object.put("send_code", code);
								object.put("address", adress);
								// Only services 3 and 4 show the home-visit option, so only they
								// send its flag.
								if (serviceId == 3 || serviceId == 4) {
									object.put("is_door_interview", is_door_interview);
								}
								if (lineayuchan.getVisibility() == View.VISIBLE) {
									// Example: a picker at year y, month index 2, day 7 gives
									// "y-3-7". It is sent only when the due-date section is shown,
									// which is for services 4 and 173.
									object.put("expect_date", y + "-" + m + "-" + d);
								}
								object.put("item_type", item_type);
								SendRequest request = new SendRequest(this, this);
								request.sendPost(url, object, this);
							}
						}
					}
				}
			} else {
				ShowUtils.showMsg(this, "姓名和电话号都不可为空！");
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void init() {
		edphonecode = (EditText)findViewById(R.id.edphonecode);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		textyuyue = (TextView) findViewById(R.id.textyuyue);
		linealayoutcheckbox = (LinearLayout) findViewById(R.id.linealayoutcheckbox);
		relativecheckbox = (RelativeLayout) findViewById(R.id.relativecheckbox);
		agreecheckbox = (CheckBox) findViewById(R.id.agreecheckbox);
		dpPicker = (DatePicker) findViewById(R.id.dpPicker);
		ed_adress = (EditText) findViewById(R.id.edadressw);
		// The picker starts at today's date.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		dpPicker.init(year, month, day, this);
		Util.setDatePickerDividerColor(dpPicker, this);
		edname = (EditText) findViewById(R.id.edname);
		edphone = (EditText) findViewById(R.id.edphone);
		commentyuy = (EditText) findViewById(R.id.commentyuy);
		nanradio = (RadioButton) findViewById(R.id.nanradio);
		girlradio = (RadioButton) findViewById(R.id.girlradio);
		submitbtn = (Button) findViewById(R.id.submitbtn);
		title = (TextView) findViewById(R.id.titletext);
		leftImage = (ImageView) findViewById(R.id.leftimage);
		rightImage = findViewById(R.id.rightimage);
		title.setText("预约");
		rightImage.setVisibility(View.GONE);
		lineayuchan = (LinearLayout) findViewById(R.id.lineayuchan);
		// Example: service 173 shows the due-date section but not the home-visit option and sends
		// item_type 2. Service 4 shows both and sends item_type 1, as does 174. Ids not listed
		// here leave item_type at 0.
		if (serviceId == 4 || serviceId == 173) {// 标识是预产期护理
			lineayuchan.setVisibility(View.VISIBLE);
		}
		if(serviceId == 3 || serviceId == 4){// 显示是否上门选项
			linealayoutcheckbox.setVisibility(View.VISIBLE);
		}
		if(serviceId == 4){
			item_type = 1;//孕妈服务
		}else if(serviceId == 173){
			item_type = 2;//预产期护理
		}else if(serviceId == 170){
			item_type = 3;//产后护理
		}else if(serviceId == 3){
			item_type = 4;//月嫂护理
		}else if(serviceId == 9){
			item_type = 5;//育婴护理
		}else if(serviceId ==171){
			item_type = 6;//新生儿护理
		}else if(serviceId ==174){
			item_type = 1;//孕妈护理
		}
		setListeners();
	}

	private void setListeners() {
		getCodeBtn.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		nanradio.setOnClickListener(this);
		girlradio.setOnClickListener(this);
		submitbtn.setOnClickListener(this);
		relativecheckbox.setOnClickListener(this);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		expect_date = year + "-" + monthOfYear + "-" + dayOfMonth;
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		try {
			// An empty reply is ignored without a message.
			if (TextUtils.isEmpty(data)) {
				return;
			}
			JSONObject object = new JSONObject(data);
			int status = object.getInt("status");
			if (type == 2) {// 预约
				// For a booking, status 0 closes the screen and -2 means a wrong code; any other
				// status shows nothing.
				if (status == 0) {
					ShowUtils.showMsg(this, "预约成功，稍后会有商家与您联系");
					finish();
				} else if (status == -2) {
					ShowUtils.showMsg(this, "验证码输入不正确，请重新获取输入！");
				}
			} else if (type == 1) {// 发送验证码
				// For a code request only status 1 counts as failure; any other status is treated
				// as sent and starts the countdown.
				if (status == 1) {
					ShowUtils.showMsg(this, "验证码发送失败，请稍后再试！");
				} else {
					ShowUtils.showMsg(this, "验证码已发送，请注意查收！");
					getVerificationCode();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getFailureData(String data) {
		Log.i("inff", data);
		try {
			// A failed booking closes the screen; a failed code request clears the countdown and
			// gives the button back its label.
			if (type == 2) {
				ShowUtils.showMsg(this, "预约失败,请稍后再试吧...");
				finish();
			} else if (type == 1) {// 获取验证码失败
				ShowUtils.showMsg(this, "获取验证码失败，请稍后再试！");
				vcodenum = 0;
				timer.cancel();// 计时器清除
				getCodeBtn.setClickable(true);// 恢复按钮可点击
				getCodeBtn.setText("获取验证码");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
