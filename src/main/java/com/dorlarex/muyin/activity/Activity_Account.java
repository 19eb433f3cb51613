/*
 * Runs an account top-up screen: it shows the user's balance and points, takes an amount typed in
 * or picked from fixed presets, and pays through Alipay or WeChat. Paying is a two-step chain on
 * one callback: submitOrder posts an order, getSuccessData cuts the order number from the reply
 * and calls pay, and the second reply becomes either a signed WeChat PayReq or an Alipay order
 * string. The netType field tells getSuccessData which reply it is handling, and pay_type, chosen
 * in onClick, picks the channel. Alipay results return through a background thread and mHandler,
 * and both channels report through showPayDialog.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.entity.UserDataEntity;
import com.dorlarex.muyin.entity.WXPayEntity;
import com.dorlarex.muyin.entity.WXentity;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.sendnetrequest.SendRequest.GetData;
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
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "InflateParams" })
public class Activity_Account extends BaseActivity implements GetData {
	private Button mastpaybtn, okbtn;// 充值
	private EditText pricenum;// 金额
	private TextView userintegration, usermorery;// 用户积分，以及余额
	private LinearLayout lineaalipayradiobtn, weichatpaylinea, yinhangklinea;// 支付宝充值，微信充值，银行卡充值
	private ImageView leftimage, rightimage, centeralipayradiobtn,
			centerweichatpaybtn, centercardpaybtn;// 支付宝红圈，微信红圈，银行卡红圈
	// Collects the WeChat signing string and the resulting signature as text; genAppSign and
	// genPayReq append to it on every WeChat payment.
	private StringBuffer sb;
	private TextView titile, tv_centre_account_rule,tv_title_type;// 常见问题
	/** 要充值的金额 **/
	private String accnum;
	/** 微信拉起支付标识 **/
	private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	// =======这是微信需要的
	private PayReq req;
	/** 0：没选中 1：支付宝 3：银行卡 5：微信 **/

	private int pay_type;
	/** 支付宝支付的返回 **/
	String result_isOk;
	/** 1，请求订单 2，请求支付 **/
	private int netType;
	// uid comes from preferences once in onCreate, while username and userphone are reread on
	// every onResume and copied into the submitted order.
	private String uid, userphone, username, messageStr, balance;
	private WebView webview;
	private ScrollView scl_context;
	private LinearLayout ll_account_context, webviewlinea, ll_jg_recharge,
			ll_three, ll_five, ll_ten;
	/** RelativeLayout专区  **/
	private RelativeLayout rl_five, rl_ten;
	/** 积分数量  **/
	private int integral_sum;
	// Read in onCreate; init treats the value 2 as a fixed-amount user and sets isJG from it.
	private int userType;
	// When true, the amount comes only from the 300/500/1000 preset clicks; when false,
	// submitOrder reads it from the pricenum text field and overwrites any preset value.
	private boolean isJG;

	/** 支付结果的 **/
	private Dialog dialog;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 获取uid
		uid = PreferenceUtils.getPreference("user_id");
		// The preference key is read exactly as spelled here, with 0 as the default, which gives
		// the free-entry layout.
		userType = PreferenceUtils.getInt("suerType", 0);
		req = new PayReq();
		sb = new StringBuffer();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// 微信拉起支付
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
	}

	@Override
	protected void onResume() {
		// 获取用户名称，以及手机号
		username = PreferenceUtils.getPreference("realName");
		userphone = PreferenceUtils
				.getPreference("user_phone_number");
		// Refreshing here means the balance and points are reloaded each time the screen returns
		// to the foreground, including after coming back from a payment app.
		getUserInfo(uid);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.tv_centre_account_rule:
			// 常见问题
			setShowRule();
			break;
		// Each preset clears all three highlights through setInitColor before marking its own, so
		// only the last tapped amount looks selected and accnum holds that amount.
		case R.id.ll_three:
			// 300
			setInitColor();
			ll_three.setBackgroundResource(R.drawable.corners_line_red);
			accnum = "300";
			break;
		case R.id.rl_five:
			// 500
			setInitColor();
			rl_five.setBackgroundResource(R.drawable.corners_line_red);
			accnum = "500";
			break;
		case R.id.rl_ten:
			// 1000
			setInitColor();
			rl_ten.setBackgroundResource(R.drawable.corners_line_red);
			accnum = "1000";
			break;

		// 支付宝充值
		case R.id.lineaalipayradiobtn:
			// pay_type 1 is sent unchanged to the server as the channel code in pay, and any value
			// other than 5 makes the second reply be parsed as Alipay data.
			pay_type = 1;
			centeralipayradiobtn.setBackgroundResource(R.drawable.icon_xuanzhong);
			centerweichatpaybtn.setBackgroundResource(R.drawable.icon_wuxuanzhong);
			centercardpaybtn.setBackgroundResource(R.drawable.icon_wuxuanzhong);
			break;
		// 微信充值
		case R.id.weichatpaylinea:
			pay_type = 5;
			centeralipayradiobtn.setBackgroundResource(R.drawable.icon_wuxuanzhong);
			centerweichatpaybtn.setBackgroundResource(R.drawable.icon_xuanzhong);
			centercardpaybtn.setBackgroundResource(R.drawable.icon_wuxuanzhong);

			break;
		// 银联充值
		case R.id.yinhangklinea:
			pay_type = 3;
			centeralipayradiobtn.setBackgroundResource(R.drawable.icon_wuxuanzhong);
			centerweichatpaybtn.setBackgroundResource(R.drawable.icon_wuxuanzhong);
			centercardpaybtn.setBackgroundResource(R.drawable.icon_xuanzhong);

			break;
		case R.id.mastpaybtn:
			// Only 1 (Alipay) and 5 (WeChat) reach submitOrder; 0 means no channel has been chosen
			// yet, and 3 (bank card) is refused with a message.
			if (pay_type == 0) {
				ShowUtils.showMsg(this, "请选择支付方式！");
			} else if (pay_type == 3) {
				ShowUtils.showMsg(this, "暂未开通，请选择其他支付方式！");
			} else {
				// 先提交订单，在进行支付
				submitOrder();
			}
			break;
		case R.id.okbtn:
			// 我知道了
			setShowOlder();
			break;
		}
	}

	// Switches back from the help web view to the top-up form and restores the back arrow that
	// setShowRule hid.
	private void setShowOlder() {
		// 充值界面可见
		scl_context.setVisibility(View.VISIBLE);
		ll_account_context.setVisibility(View.VISIBLE);
		webviewlinea.setVisibility(View.GONE);
		leftimage.setVisibility(View.VISIBLE);
		titile.setText("账户充值");
	}

	// While the help page is shown the back arrow is hidden, so the okbtn handled in onClick,
	// which calls setShowOlder, is the way back to the form.
	private void setShowRule() {
		// 常见问题
		scl_context.setVisibility(View.GONE);
		ll_account_context.setVisibility(View.GONE);
		webviewlinea.setVisibility(View.VISIBLE);
		leftimage.setVisibility(View.GONE);
		titile.setText("常见问题");
	}

	/** 提交订单 **/
	public void submitOrder() {
		// Must be set before sending, because getSuccessData uses this value to treat the reply as
		// an order reply.
		netType = 1;
		if (!isJG) {
			accnum = pricenum.getText().toString();
			messageStr = "请输入您要充值的金额数";
		} else {
			messageStr = "请选择您要充值的金额数";
		}
		// An empty amount stops here with a prompt that matches the input mode, so no request is
		// sent.
		if (TextUtils.isEmpty(accnum)) {
			ShowUtils.showMsg(this, messageStr + "");
		} else {
			try {
				String url = NetAddress.getPublicUrl(NetAddress.ORDER_URL,
						NetAddress.submitorder);
				JSONObject object = new JSONObject();
				JSONObject array_info = new JSONObject();
				JSONObject array_item_list = new JSONObject();
				JSONObject array_item = new JSONObject();
				array_info.put("uid", uid);
				// The order is a single line item: uid fills the item, supplier and owner ids,
				// buy_num is 1, and the same amount string is used for both amount and
				// actual_amount.
				array_info.put("order_type", 3);
				array_info.put("contact_name", username);
				array_info.put("contact_tel", userphone);
				array_info.put("amount", accnum);
				array_info.put("actual_amount", accnum);// 实际金额
				array_item.put("item_id", uid);
				array_item.put("item_name", username);
				array_item.put("amount", accnum);
				array_item.put("actual_amount", accnum);
				array_item.put("supplier_id", uid);
				array_item.put("buy_num", 1);

				array_item_list.put("array_item", array_item);
				object.put("array_info", array_info);
				object.put("array_item_list", array_item_list);
				// 开始请求订单
				SendRequest request = new SendRequest(this, this);
				// Exceptions from building the JSON or sending are swallowed, so a failure here
				// shows nothing to the user.
				request.sendPost(url, object, this);
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void init() {
		// These lookups need the layout from setContentView already in place, or findViewById
		// returns null and the later calls fail.
		mastpaybtn = (Button) this.findViewById(R.id.mastpaybtn);
		pricenum = (EditText) this.findViewById(R.id.pricenum);
		userintegration = (TextView) this.findViewById(R.id.userintegration);
		lineaalipayradiobtn = (LinearLayout) this
				.findViewById(R.id.lineaalipayradiobtn);
		weichatpaylinea = (LinearLayout) this.findViewById(R.id.weichatpaylinea);
		yinhangklinea = (LinearLayout) this.findViewById(R.id.yinhangklinea);
		leftimage = (ImageView) this.findViewById(R.id.leftimage);
		rightimage = (ImageView) this.findViewById(R.id.rightimage);
		centeralipayradiobtn = (ImageView) this
				.findViewById(R.id.centeralipayradiobtn);
		centerweichatpaybtn = (ImageView) this
				.findViewById(R.id.centerweichatpaybtn);
		centercardpaybtn = (ImageView) this.findViewById(R.id.centercardpaybtn);
		rightimage.setVisibility(View.GONE);
		titile = (TextView) this.findViewById(R.id.titletext);
		usermorery = (TextView) this.findViewById(R.id.usermorery);
		tv_centre_account_rule = (TextView) findViewById(R.id.tv_centre_account_rule);
		ll_account_context = (LinearLayout) findViewById(R.id.ll_account_context);
		webviewlinea = (LinearLayout) findViewById(R.id.webviewlinea);
		scl_context = (ScrollView) findViewById(R.id.scl_context);
		// 固定充值金额选项
		ll_jg_recharge = (LinearLayout) findViewById(R.id.ll_jg_recharge);
		ll_three = (LinearLayout) findViewById(R.id.ll_three);
		rl_five = (RelativeLayout) findViewById(R.id.rl_five);
		rl_ten = (RelativeLayout) findViewById(R.id.rl_ten);
		webview = (WebView) findViewById(R.id.webview);
		okbtn = (Button) findViewById(R.id.okbtn);
		tv_title_type=(TextView) findViewById(R.id.tv_title_type);
		titile.setText("账户充值");
		leftimage.setOnClickListener(this);
		tv_centre_account_rule.setOnClickListener(this);
		lineaalipayradiobtn.setOnClickListener(this);
		weichatpaylinea.setOnClickListener(this);
		yinhangklinea.setOnClickListener(this);
		mastpaybtn.setOnClickListener(this);
		okbtn.setOnClickListener(this);
		ll_three.setOnClickListener(this);
		rl_five.setOnClickListener(this);
		rl_ten.setOnClickListener(this);

		if (userType == 2) {
			// 固定金额充值的用户
			ll_jg_recharge.setVisibility(View.VISIBLE);
			pricenum.setVisibility(View.GONE);
			tv_title_type.setText("请选择充值金额");
			isJG = true;
		} else {
			ll_jg_recharge.setVisibility(View.GONE);
			pricenum.setVisibility(View.VISIBLE);
			tv_title_type.setText("请输入充值金额");
			isJG = false;
		}
		// 加载web
		setWebDate();
	}

	private void setWebDate() {
		// Loads the help page shown by setShowRule, appending a fixed path to
		// NetAddress.WEB_HOME_URL.
		webview.loadUrl(NetAddress.WEB_HOME_URL + "help/vouchers_rules");
	}

	@Override
	public void getSuccessData(String data) {
		if (!TextUtils.isEmpty(data)) {
			if (netType == 1) {
				// 订单提交成功
				try {
					JSONObject object = new JSONObject(data);
					String result = object.getString("result");
					// The order number is everything before the first "|" in result; for example
					// "A100|xyz" gives "A100", which is then sent to pay with the current
					// pay_type.
					String orderstr = result.substring(0, result.indexOf("|"));
					// 开始请求支付的订单号
					pay(orderstr, pay_type);
				} catch (JSONException e) {
					e.printStackTrace();
					ShowUtils.showMsg(this, "订单提交失败");
				}
			} else if (netType == 2) {
				// 订单提交成功后，请求支付的数据
				try {
					// Only WeChat (5) is parsed as a WXPayEntity; every other pay_type is treated
					// as Alipay, whose result.content holds the signed order string. Parse errors
					// in this branch are swallowed silently.
					if (pay_type == 5) {
						WXPayEntity pen = HttpUtils.getPerson(data,
								WXPayEntity.class);
						WXentity paen = pen.getResult();
						genPayReq(paen);
					} else {
						JSONObject object = new JSONObject(data);
						JSONObject jsonobjec = object.getJSONObject("result");
						String sign_msg = jsonobjec.getString("content");
						alipay(sign_msg);
					}

				} catch (Exception e) {

				}
			}
		}
	}

	// ================================微信拉起支付======================start
	private void genPayReq(WXentity paen) {
		// 添加支付 DIY
		req.appId = paen.getAppid();
		req.partnerId = paen.getMch_id();
		req.prepayId = paen.getPrepay_id();
		// packageValue is the fixed string that the WeChat app-pay protocol expects; the other
		// fields are copied from the server reply.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = paen.getNonce_str();
		req.timeStamp = paen.getTimestamp();
		// The parameters are added in ascending key order, which the WeChat signature requires,
		// because genAppSign joins them in list order.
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

	/**
	 * 调起微信支付
	 */
	private void sendPayReq(WXentity paen) {

		// The "not installed" dialog appears only when both checks fail; if either passes, the
		// request is sent after registering the app id returned by the server.
		boolean iswxin = msgApi.isWXAppInstalled();
		boolean issupp = msgApi.isWXAppSupportAPI();
		if (!iswxin && !issupp) {
			showPayDialog(-100);
		} else {
			msgApi.registerApp(paen.getAppid());
			msgApi.sendReq(req);
		}
	}

	/**
	 * 生成签名
	 */
	private String genAppSign(List<NameValuePair> params, WXentity paen) {
		// Builds "name=value&" for each parameter in list order, then appends "key=" and the API
		// key, e.g. "appid=A&noncestr=N&...&timestamp=T&key=K", and returns the uppercased MD5 hex
		// digest of that string.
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

	// ================================微信拉起支付======================end
	// ==============================支付宝支付==================start
	@Override
	public void getFailureData(String data) {
		// Serves both steps of the order chain, so a failed order submission and a failed payment
		// request show the same message followed by the server's data.
		ShowUtils.showMsg(this, "充值失败，稍后再试！" + data);
	}

	/** 支付 **/
	public void pay(String ordernum, int pay_type) {
		// Switches getSuccessData to its payment-reply branch before the request leaves.
		netType = 2;
		try {
			String url = NetAddress.getPublicUrl(NetAddress.ORDER_URL,
					NetAddress.third_payorder);
			JSONObject object = new JSONObject();
			object.put("pay_type", pay_type);
			object.put("order_no", ordernum);
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, object, this);
		} catch (Exception e) {

		}
	}

	/** 支付宝支付 **/
	public void alipay(final String orderInfo) {
		try {
			// PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread; the
			// raw result is stored in result_isOk and a what=1 message sends control back to the
			// main thread.
			Thread th = new Thread() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(Activity_Account.this);
					result_isOk = alipay.pay(orderInfo);
					Log.i("info", "result = " + result_isOk);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result_isOk;
					mHandler.sendMessage(msg);
				}
			};
			th.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Created as a field on the main thread, so handleMessage runs there and can show the result
	// dialog; only what=1 is handled.
	Handler mHandler = new Handler() {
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

	// Kept between calls: an Alipay status that matches none of the four codes leaves the previous
	// value (0 at first), and showPayDialog then leaves the layout's default text.
	private int payCode;

	/** 充值结果 **/
	private void getSubmit_pay() {
		// Takes the text between "resultStatus={" and "};memo="; for
		// "resultStatus={9000};memo={}..." the start is 0 + 14 = 14 and the end is 18, giving
		// "9000".
		String tradeStatus = "resultStatus={";
		int imemoStart = result_isOk.indexOf("resultStatus=");
		imemoStart += tradeStatus.length();
		int imemoEnd = result_isOk.indexOf("};memo=");
		tradeStatus = result_isOk.substring(imemoStart, imemoEnd);
		// 9000 支付成功 4000 支付失败 6001 用户取消 6002 网络连接出错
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

	// ==============================支付宝支付==================end
	/** 获取账户信息 **/

	private void getUserInfo(String uid) {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL,
					NetAddress.getUserData);
			JSONObject object = new JSONObject();
			object.put("uid", uid);
			SendRequest request = new SendRequest(this, new GetData() {

				@Override
				public void getSuccessData(String data) {
					if (!TextUtils.isEmpty(data)) {
						UserDataEntity person = HttpUtils.getPerson(data,
								UserDataEntity.class);
						int status = person.getStatus();
						if (status == 0) {
							// On status 0 the raw reply is cached under "userjson" before the
							// balance and points are shown; an empty balance is displayed as 0.
							// Non-zero status and failures leave the text views unchanged.
							PreferenceUtils.savePreference(
									"userjson", data);
							User user = person.getList();
							balance = user.getBalance();
							integral_sum = user.getIntegral_sum();
							if (TextUtils.isEmpty(balance)) {
								usermorery.setText("0元");
							} else {
								usermorery.setText(balance + "元");
							}
							if (integral_sum == 0) {
								userintegration.setText("0积分");
							} else {
								userintegration.setText(integral_sum + "积分");
							}
						}
					}

				}

				@Override
				public void getFailureData(String data) {

				}
			});
			request.sendPost(url, object, this);
		} catch (Exception e) {

		}
	}

	/** 显示充值结果 **/
	@SuppressWarnings("deprecation")
	public void showPayDialog(int payCode) {
		// Maps 9000, 4000, 6001 and 6002 from Alipay, and -100 from sendPayReq, to a message; any
		// other code keeps the layout's own text.
		View view = LayoutInflater.from(this).inflate(
				R.layout.weixpayshowend, null);
		TextView weixinpaytext = (TextView) view
				.findViewById(R.id.weixinpaytext);
		if (payCode == 9000) {
			weixinpaytext.setText("支付成功！");
		} else if (payCode == 4000) {
			weixinpaytext.setText("支付失败，请稍后再试！");
		} else if (payCode == 6001) {
			weixinpaytext.setText("取消操作成功！");
		} else if (payCode == 6002) {
			weixinpaytext.setText("网络连接出错，请检查网络连接！");
		} else if (payCode == -100) {
			weixinpaytext.setText("您未安装微信，请检查安装！");
		}
		Button btn_sure_appoint_dialog = (Button) view
				.findViewById(R.id.weixinpaybtn);
		// 取消按钮
		btn_sure_appoint_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the dialog field at click time, so it cancels whichever dialog was created
				// most recently.
				dialog.cancel();
			}
		});
		// A new Dialog is created and assigned on every call, and the content view is set after
		// show().
		dialog = new Dialog(this, R.style.custom_dialog);
		dialog.show();
		dialog.setContentView(view);
	}

	// Resets all three preset backgrounds to the unselected style; onClick calls this before
	// highlighting one preset.
	private void setInitColor() {
		ll_three.setBackgroundResource(R.drawable.corners_line_gray_white);
		rl_five.setBackgroundResource(R.drawable.corners_line_gray_white);
		rl_ten.setBackgroundResource(R.drawable.corners_line_gray_white);
	}
}
