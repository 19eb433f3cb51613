/*
 * Pays for one order, whose name, price, number, appointment id and type arrive as intent extras.
 * Tapping a method row sets pay_type and checks one radio button. The pay button needs a logged-in
 * uid and a chosen method. Account payment (type 4) posts to its own endpoint with an inline
 * callback. Every other type asks the server for third-party order data: type 5 builds and signs a
 * WeChat PayReq, and any other type runs an Alipay order string on a background thread, whose
 * result comes back through mHandler. Each outcome, including codes carried by a "payresult"
 * broadcast, ends in showPayDialog; success broadcasts "orderyes" and closes the screen.
 */
package com.dorlarex.muyin.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.WXPayEntity;
import com.dorlarex.muyin.entity.WXentity;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.MD5Util;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Activity_ChangerPayMode extends BaseActivity implements SendRequest.GetData {
	private TextView title;
	private RadioButton cardpaybtn;
	private RadioButton weichatpaybtn;
	private RadioButton alipayradiobtn;
	private RadioButton zhanghuzhifu;
	private Button paybtn;
	private ImageView leftimage;
	private ImageView rightimage;
	/**
	 * 0 means no method chosen yet; 1, 3, 4 and 5 are set by the four method rows.
	 */
	private int pay_type;
	private LinearLayout lineaalipayradiobtn;
	private LinearLayout weichatpaylinea;
	private LinearLayout yinhangklinea;
	private LinearLayout zhanghulinea;
	private String name;
	private String price;
	private TextView ordername;
	private TextView priceText;
	private String ordernum;
	private String uid;
	private MyPayBroadcast broadcast;
	private Dialog dialog;
	private int appoint_id;
	private int ordertype;
	/**
	 * Raw Alipay result string, written on the background thread before message 1 is posted and
	 * read by getSubmit_pay.
	 */
	String result_isOk;
	private PayReq req;
	/**
	 * Built when the activity object is created, so it exists before onCreate registers it.
	 */
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(Activity_ChangerPayMode.this, null);
	/**
	 * Collects the WeChat sign string and the resulting sign as text; nothing here reads it back.
	 */
	private StringBuffer sb;
	/**
	 * Last payment result code; shared by getSubmit_pay and the broadcast receiver before each is
	 * passed to showPayDialog.
	 */
	private int payCode;
	private Intent intent;

	/**
	 * Created on the thread that builds the activity, so message 1 from the Alipay thread is
	 * handled there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getSubmit_pay();
				break;
			default:
				break;

			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		req = new PayReq();
		sb = new StringBuffer();
		// Registers at startup; sendPayReq registers again with the app id the server returns
		// before each WeChat request.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		sb = new StringBuffer();
		super.onCreate(savedInstanceState);
		intent = this.getIntent();
		// init reads name, price and ordertype, so these extras must be stored before init runs. A
		// missing int extra becomes 0, which leaves the account row visible and skips the
		// appointment screen.
		name = intent.getStringExtra("name");
		price = intent.getStringExtra("price");
		ordernum = intent.getStringExtra("ordernum");
		appoint_id = intent.getIntExtra("appoint_id", 0);
		ordertype = intent.getIntExtra("ordertype", 0);
		setContentView(R.layout.activity_changpay);
	}

	@Override
	protected void onResume() {
		// Read on every resume, so returning from LoginActivity picks up a newly stored user id.
		uid = PreferenceUtils.getPreference("user_id");
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each method row sets its pay_type and checks its own radio button while clearing the
		// other three, so only one stays on.
		case R.id.lineaalipayradiobtn:
			pay_type = 1;
			cardpaybtn.setChecked(false);
			weichatpaybtn.setChecked(false);
			alipayradiobtn.setChecked(true);
			zhanghuzhifu.setChecked(false);
			break;
		case R.id.weichatpaylinea:
			pay_type = 5;
			cardpaybtn.setChecked(false);
			weichatpaybtn.setChecked(true);
			alipayradiobtn.setChecked(false);
			zhanghuzhifu.setChecked(false);
			break;
		case R.id.yinhangklinea:
			pay_type = 3;
			cardpaybtn.setChecked(true);
			weichatpaybtn.setChecked(false);
			alipayradiobtn.setChecked(false);
			zhanghuzhifu.setChecked(false);
			break;
		case R.id.leftimage:
			this.finish();
			break;
		case R.id.zhanghulinea:
			pay_type = 4;
			cardpaybtn.setChecked(false);
			weichatpaybtn.setChecked(false);
			alipayradiobtn.setChecked(false);
			zhanghuzhifu.setChecked(true);
			break;
		case R.id.paybtn:
			if (TextUtils.isEmpty(uid)) {
				ShowUtils.showMsg(this, "您还没有登录,请先去登录！");
				startActivity(new Intent(Activity_ChangerPayMode.this,
						LoginActivity.class));
			} else {
				if (pay_type == 0) {
					ShowUtils.showMsg(this, "请先选择支付方式！");
				} else {
					// Account payment is settled directly on the server. Every other method first
					// asks the server for payment data.
					if (pay_type == 4) {
						accountPayOrder(ordernum);
					} else {
						pay(ordernum, pay_type);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void init() {
		paybtn = (Button) findViewById(R.id.paybtn);
		lineaalipayradiobtn = (LinearLayout) findViewById(R.id.lineaalipayradiobtn);
		weichatpaylinea = (LinearLayout) findViewById(R.id.weichatpaylinea);
		yinhangklinea = (LinearLayout) findViewById(R.id.yinhangklinea);
		zhanghulinea = (LinearLayout) findViewById(R.id.zhanghulinea);
		ordername = (TextView) findViewById(R.id.ordername);
		// Order type 1 cannot be paid from the account balance, so that row is hidden.
		if (this.ordertype == 1) {
			zhanghulinea.setVisibility(View.GONE);
		}
		priceText = (TextView) findViewById(R.id.price);
		leftimage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		rightimage.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titletext);
		title.setText("支付");
		cardpaybtn = (RadioButton) findViewById(R.id.cardpaybtn);
		weichatpaybtn = (RadioButton) findViewById(R.id.weichatpaybtn);
		alipayradiobtn = (RadioButton) findViewById(R.id.alipayradiobtn);
		zhanghuzhifu = (RadioButton) findViewById(R.id.zhanghuzhifu);
		ordername.setText(name);
		priceText.setText(price + "元");
		broadcast = new MyPayBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("payresult");
		// Lets payment results sent as "payresult" broadcasts reach this screen; onDestroy
		// unregisters it.
		this.registerReceiver(broadcast, filter);
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcast != null)
			this.unregisterReceiver(broadcast);
	}

	private void addListener() {
		lineaalipayradiobtn.setOnClickListener(this);
		weichatpaylinea.setOnClickListener(this);
		yinhangklinea.setOnClickListener(this);
		zhanghulinea.setOnClickListener(this);
		leftimage.setOnClickListener(this);
		paybtn.setOnClickListener(this);
	}

	// 账户支付
	public void accountPayOrder(String ordernum) {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.ORDER_URL,
					NetAddress.account_pay);
			JSONObject object = new JSONObject();
			object.put("order_no", ordernum);
			Log.i("inff", ordernum);
			// Uses its own callback, so account replies never reach the activity's getSuccessData,
			// which assumes third-party data.
			SendRequest request = new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					Log.i("inff", data);
					try {
						JSONObject object = new JSONObject(data);
						int status = object.getInt("status");
						// Status 0 opens the appointment detail when an appointment id is set,
						// then sendBroad closes this screen. Status -5 reports too little balance.
						// Any other status shows the generic failure dialog (code 4000).
						if (status == 0) {
							Toast.makeText(Activity_ChangerPayMode.this,
									"支付成功!", Toast.LENGTH_SHORT).show();
							// 开始预约中心显示
							if (appoint_id > 0) {
								Intent intent = new Intent(
										Activity_ChangerPayMode.this,
										Activity_Centre_Appointment_Detail.class);
								intent.putExtra("appoint_id", appoint_id);
								startActivity(intent);
							}
							sendBroad();
						} else if (status == -5) {
							Toast.makeText(Activity_ChangerPayMode.this,
									"您的账号余额不足，请到个人中心我的账号进行充值",
									Toast.LENGTH_SHORT).show();
						} else {
							showPayDialog(4000);
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void getFailureData(String data) {
					Log.i("inff", data);
					Toast.makeText(Activity_ChangerPayMode.this, "支付失败，稍后再试！",
							Toast.LENGTH_SHORT).show();
				}
			});
			request.sendPost(url, object, this);
		} catch (Exception e) {

		}
	}

	public void pay(String ordernum, int pay_type) {
		SendRequest request = null;
		try {
			String url = NetAddress.getPublicUrl(NetAddress.ORDER_URL,
					NetAddress.third_payorder);
			JSONObject object = new JSONObject();
			// The server decides what to return from pay_type, and getSuccessData must read the
			// reply in the same format.
			object.put("pay_type", pay_type);
			object.put("order_no", ordernum);
			Log.i("inff", object.toString());
			request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (Exception e) {
		}
	}

	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data);
		if (!TextUtils.isEmpty(data)) {
			try {
				// pay_type is read when the reply arrives, so it must still hold the value used
				// for the request. Any type other than 5, including 3, is read as result.content
				// and handed to Alipay.
				if (pay_type == 5) {
					WXPayEntity payEntity = HttpUtils.getPerson(data,
							WXPayEntity.class);
					WXentity result = payEntity.getResult();
					genPayReq(result);
				} else {
					JSONObject object = new JSONObject(data);
					JSONObject object2 = object.getJSONObject("result");
					String sign_msg = object2.getString("content");
					Log.i("inff", sign_msg);
					alipay(sign_msg);
				}
			} catch (Exception e) {
			}
		} else {
			ShowUtils.showMsg(this, "支付异常请稍后重试!");
		}
	}

	@Override
	public void getFailureData(String data) {
		Log.i("inff", data);
		ShowUtils.showMsg(this, "支付失败，请稍后再试！");
	}

	public void alipay(final String orderInfo) {
		try {
			new Thread() {
				@Override
				public void run() {
					// PayTask.pay blocks until the user finishes in the Alipay screen, so it runs
					// off the main thread. The result goes back as message 1 so getSubmit_pay runs
					// on the handler's thread.
					PayTask alipay = new PayTask(Activity_ChangerPayMode.this);
					result_isOk = alipay.pay(orderInfo);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result_isOk;
					mHandler.sendMessage(msg);

				}
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Takes the text between "resultStatus={" and "};memo=". For "resultStatus={9000};memo={}":
	 * indexOf gives 0, plus the 14-character prefix gives 14; the end index is 18, so
	 * substring(14,18) is "9000". A status other than the four listed leaves payCode at its
	 * previous value, 0 at first, and that value is shown.
	 */
	private void getSubmit_pay() {
		String tradeStatus = "resultStatus={";
		int imemoStart = result_isOk.indexOf("resultStatus=");
		imemoStart += tradeStatus.length();
		int imemoEnd = result_isOk.indexOf("};memo=");
		tradeStatus = result_isOk.substring(imemoStart, imemoEnd);
		if (tradeStatus.equals("9000")) {
			payCode = 9000;
		} else if (tradeStatus.equals("4000")) {
			payCode = 4000;
		} else if (tradeStatus.equals("6001")) {
			payCode = 6001;
		} else if (tradeStatus.equals("6002")) {
			payCode = 6002;
		}
		showPayDialog(payCode);
	}

	/**
	 * The "orderyes" broadcast goes out before the screen closes.
	 */
	public void sendBroad() {
		Intent intent = new Intent();
		intent.setAction("orderyes");
		this.sendBroadcast(intent);
		fishAc();
	}

	public void fishAc() {
		this.finish();
	}

	private void genPayReq(WXentity paen) {
		req.appId = paen.getAppid();
		req.partnerId = paen.getMch_id();
		req.prepayId = paen.getPrepay_id();
		// The package value is fixed, not taken from the server, and it is part of the signed
		// string.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = paen.getNonce_str();
		req.timeStamp = paen.getTimestamp();
		// Keys are added in ascending order, and genAppSign joins them in exactly this list order.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams, paen);
		sb.append("sign\n" + req.sign + "\n\n");
		sendPayReq(paen);
	}

	private void sendPayReq(WXentity paen) {
		boolean iswxin = msgApi.isWXAppInstalled();
		boolean issupp = msgApi.isWXAppSupportAPI();
		// The request is sent if either check passes. Code -100 is shown only when both fail.
		if (iswxin || issupp) {
			msgApi.registerApp(paen.getAppid());
			msgApi.sendReq(req);
		} else {
			showPayDialog(-100);
		}
	}

	/**
	 * Joins the pairs as name=value& and appends key=<api_key>. For example, a=1 and b=2 with key
	 * K give "a=1&b=2&key=K". The MD5 digest of its bytes is then upper-cased. The local builder
	 * hides the field, so this.sb is used for the log copy.
	 */
	private String genAppSign(List<NameValuePair> params, WXentity paen) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(paen.getApi_key());

		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = MD5Util.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		return appSign;
	}

	public void showPayDialog(int payCode) {
		LayoutInflater inflater = LayoutInflater
				.from(Activity_ChangerPayMode.this);
		View view = inflater.inflate(R.layout.weixpayshowend, null);
		TextView weixinpaytext = (TextView) view
				.findViewById(R.id.weixinpaytext);
		// 9000 and 6001 also close the screen, 9000 through sendBroad. Other codes only set the
		// text, and a code matching none of the five leaves the layout's default text.
		if (payCode == 9000) {
			weixinpaytext.setText("支付成功！");
			sendBroad();
		} else if (payCode == 4000) {
			weixinpaytext.setText("支付失败，请稍后再试！");
		} else if (payCode == 6001) {
			weixinpaytext.setText("取消操作成功！");
			finish();
		} else if (payCode == 6002) {
			weixinpaytext.setText("网络连接出错，请检查网络连接！");
		} else if (payCode == -100) {
			weixinpaytext.setText("您未安装微信，请检查安装！");
		}
		Button btn_sure_appoint_dialog = (Button) view
				.findViewById(R.id.weixinpaybtn);

		btn_sure_appoint_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels whichever dialog the field holds at click time, which is the one created
				// last.
				dialog.cancel();
			}
		});

		// A new dialog replaces the field on each call, so earlier dialogs are no longer
		// referenced here.
		dialog = new Dialog(Activity_ChangerPayMode.this, R.style.custom_dialog);
		dialog.show();
		dialog.setContentView(view);
	}

	class MyPayBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "paycode" extra yields 0, which shows a dialog without a matching message.
			if (intent.getAction().equals("payresult")) {
				payCode = intent.getIntExtra("paycode", 0);
				showPayDialog(payCode);
			}
		}
	}
}
