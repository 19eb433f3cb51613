/*
 * Shows the detail page of one service provider, passed in as the "user" extra, by loading a web
 * page for that provider from the home site into a WebView inside a scroll view whose header
 * restyles past a scroll offset. init reads the intent, builds the share URL, loads the page,
 * exposes a JavaScript bridge and requests the contact phone number. onResume re-reads the
 * logged-in id and user type, then asks the server whether this provider is collected. The click
 * handlers for calling, buying, evaluating, collecting and sharing all depend on shared fields
 * (phone, uid, user_Type, iscolleat, mScrollY) that these earlier steps fill in.
 */
package com.dorlarex.muyin.e_homemaking.e_activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.Activity_All_Comment;
import com.dorlarex.muyin.activity.Activity_Evaluete;
import com.dorlarex.muyin.activity.Activity_SellerDetails;
import com.dorlarex.muyin.activity.Activity_SubmitOrder;
import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.activity.SameCityActivity;
import com.dorlarex.muyin.entity.PhoneEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myview.CustomProgress;
import com.dorlarex.muyin.myview.MyScrollView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.EhousekeepingType;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShareUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class Activity_Homemaking_details extends BaseActivity implements SendRequest.GetData, MyScrollView.OnScrollListenermy {

	private TextView backtab;
	private ImageView leftImage;
	private WebView webViewDetail;
	private MyWebViewClient webViewClient;
	private ImageView iv_collection;
	private ImageView iv_share;
	private MyScrollView scrollviewparent;
	private Button nowbuybtn;
	private Button evaluatebtn;
	private Button appointmentcbtn;
	/**
	 * 进度对话框
	 */
	private CustomProgress customProgress;

	/**
	 * Built once in init from the home URL plus the provider's id; the same address is loaded in
	 * the WebView and handed to the share setup.
	 */
	private String shareUrl;
	private String detailContent, titleContent, imagePath;
	private int serviceId, userId;
	// 是否收藏
	boolean iscolleat;
	private User user;
	/**
	 * Logged-in user id read from preferences on every resume; an empty value is treated as not
	 * logged in by the click handlers.
	 */
	private String uid;
	private int screenWidth;
	private int user_Type;
	private TextView texttitle;

	/**
	 * Stays empty until getData's request succeeds with status 0, so the call button reports that
	 * no number exists until then.
	 */
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homemaking_details);

	}

	@Override
	protected void init() {
		// Screen width is kept for setDialog, which sizes the dialog from it.
		screenWidth = ScreenUtils.getInstance(this).getScreenWidth();
		backtab = (TextView) findViewById(R.id.backtab);
		scrollviewparent = (MyScrollView) findViewById(R.id.scrollviewparent);
		scrollviewparent.setOnScrollListenermy(this);
		texttitle = (TextView) findViewById(R.id.texttitle);
		user = (User) getIntent().getSerializableExtra("user");
		if (user == null || "".equals(user)) {
			user = new User();
		}
		// Defaults to 0 when the extra is missing; it is later sent to the evaluate screen as
		// serviceId.
		serviceId = getIntent().getIntExtra("type_id", 0);
		customProgress = new CustomProgress(this);
		customProgress.setCancelable(false);
		// The provider's uid, as a number, serves as the bid in collection requests, the evaluate
		// screen and the share URL.
		userId = Integer.parseInt(user.getUid());
		titleContent = user.getReal_name();
		detailContent = user.getPersonal_brief();
		// When the provider has no brief, the share description falls back to the real name.
		detailContent = "".equals(detailContent) || detailContent == null ? titleContent : detailContent;
		imagePath = user.getLogo_url();

		leftImage = (ImageView) findViewById(R.id.leftimage);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		nowbuybtn = (Button) findViewById(R.id.nowbuybtn);
		evaluatebtn = (Button) findViewById(R.id.evaluatebtn);
		appointmentcbtn = (Button) findViewById(R.id.appointmentcbtn);

		shareUrl = NetAddress.WEB_HOME_URL + "user/nanny_details/" + userId;
		webViewDetail = (WebView) findViewById(R.id.webviewdetails);
		WebSettings settings = webViewDetail.getSettings();
		settings.setJavaScriptEnabled(true);
		webViewClient = new MyWebViewClient();
		webViewDetail.setWebViewClient(webViewClient);
		webViewDetail.setBackgroundColor(Color.TRANSPARENT);// 去掉白底
		webViewDetail.loadUrl(shareUrl);
		// 添加交互
		webViewDetail.addJavascriptInterface(new JsInteration(), "emm");
		ShareUtils.getInstance().initShare(detailContent, titleContent, shareUrl, imagePath, this);
		addListener();
		getData();
	}

	/**
	 * Posts the session id to fetch the contact number; the reply arrives asynchronously through
	 * the anonymous callback, which writes the phone field.
	 */
	private void getData() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.GET_400_TEL);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sid", user.getSid());
			SendRequest request = new SendRequest(this, new SendRequest.GetData() {

				@Override
				public void getSuccessData(String resultJson) {
					PhoneEntity dp = HttpUtils.getPerson(resultJson, PhoneEntity.class);
					int status = dp.getStatus();
					// Any other status leaves phone unchanged, while a failed request or a JSON
					// build error resets it to empty.
					if (status == 0) {
						phone = dp.getResult();
					}
				}

				@Override
				public void getFailureData(String resultJson) {
					phone = "";
				}
			});
			request.sendPost_Second(url, jsonObject, Activity_Homemaking_details.this);
		} catch (JSONException e) {
			e.printStackTrace();
			phone = "";
		}

	}

	private void addListener() {
		leftImage.setOnClickListener(this);
		iv_collection.setOnClickListener(this);
		evaluatebtn.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		nowbuybtn.setOnClickListener(this);
		appointmentcbtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Re-reading here means a login made in LoginActivity takes effect when the user returns,
		// and the collection state is only queried once an id exists.
		uid = PreferenceUtils.getPreference("user_id");
		if (!TextUtils.isEmpty(uid)) {
			getIsColleat();
		}
		user_Type = PreferenceUtils.getInt("suerType", 0);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.appointmentcbtn:
			if (TextUtils.isEmpty(phone)) {
				ShowUtils.showMsg(Activity_Homemaking_details.this, "该机构未提供电话号码");
			} else {
				// 超过11位时，前10位为总机号，其余为分机号
				if (phone.length() > 11) {
					// A 14-character value, for example, splits into a 10-character number to dial
					// and a 4-character extension shown in the dialog; a value of exactly 11
					// characters is dialed directly.
					String phoneNum = phone.substring(0, 10);
					String shownum = phone.substring(10, phone.length());
					setDialog(phoneNum, shownum);
				} else {
					// ACTION_CALL starts the call immediately rather than opening the dialer.
					Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent2);
				}
			}

			break;
		case R.id.nowbuybtn:
			if (TextUtils.isEmpty(uid)) {// 未登录就去登录界面登录
				ShowUtils.showMsg(this, "请先登录！");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// Users whose stored type is 6 or 2 are refused both buying and evaluating.
				if (user_Type == 6 || user_Type == 2) {
					ShowUtils.showMsg(Activity_Homemaking_details.this, "您当前的身份不能使用此功能，请切换至普通用户哦~");
				} else {
					// The stored type_id picks the target: DAILY_CLEANING opens
					// Activity_Homemaking_buy and every other value opens Activity_SubmitOrder,
					// both with the same extras.
					int type_id = getIntent().getIntExtra("type_id", 0);
					intent.putExtra("user", user);
					intent.putExtra("typeid",3);
					intent.putExtra("ejianzheng", true);
					if (type_id == EhousekeepingType.DAILY_CLEANING.value()) {
						intent.setClass(this, Activity_Homemaking_buy.class);
					} else {
						// 单独购买
						intent.setClass(this, Activity_SubmitOrder.class);
					}
					startActivity(intent);
				}
			}
			break;
		case R.id.evaluatebtn:
			if (TextUtils.isEmpty(uid)) {// 未登录就去登录界面登录
				ShowUtils.showMsg(this, "请先登录！");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				if (user_Type == 6 || user_Type == 2) {
					ShowUtils.showMsg(Activity_Homemaking_details.this, "您当前的身份不能使用此功能，请切换至普通用户哦~");
				} else {
					intent.setClass(this, Activity_Evaluete.class);
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("bid", userId);
					intent.putExtra("btype", "1");
					intent.putExtra("isHomemakin", true);
					// Request code 1000 is matched in onActivityResult, which reloads the page
					// when the evaluate screen answers 1001.
					startActivityForResult(intent, 1000);
				}
			}
			break;
		case R.id.iv_collection:
			if (TextUtils.isEmpty(uid)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// Toggles based on the last state reported by getIsColleat, so a click before that
				// reply arrives treats the provider as not collected.
				if (iscolleat) {
					cancleColleat();
				} else {
					// Type 6 is the same type getIsColleat queries, so the added record is the one
					// found later.
					addCollet(uid, 6, userId);// 添加收藏
				}
			}
			break;
		case R.id.iv_share:
			ShareUtils.openShare();
			break;

		default:
			break;
		}
	}

	/**
	 * Only phoneNum is dialed; showNum is just displayed so the user can enter the extension after
	 * connecting.
	 */
	private void setDialog(final String phoneNum, String showNum) {
		View view = View.inflate(Activity_Homemaking_details.this, R.layout.shownewsolftdialog, null);
		final AlertDialog alert = new AlertDialog.Builder(Activity_Homemaking_details.this).create();
		alert.show();
		// Layout and content are set on the window after show(), replacing the dialog's default
		// content with the inflated view; the width is the screen width minus 120 pixels.
		alert.getWindow().setLayout(this.screenWidth - 120, LayoutParams.WRAP_CONTENT);
		alert.getWindow().setContentView(view);
		alert.getWindow().setWindowAnimations(R.style.dialogAnimation);

		Button btn_sure_appoint_dialog = (Button) view.findViewById(R.id.okbutton);
		btn_sure_appoint_dialog.setText("确定");
		Button btn_cannel_appoint_dialog = (Button) view.findViewById(R.id.nobutton);
		btn_cannel_appoint_dialog.setText("取消");
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("商家400电话");
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText("拨通后请转分机号（" + showNum + "）");
		btn_sure_appoint_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
				startActivity(intent2);
				alert.dismiss();
			}
		});
		btn_cannel_appoint_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
	}

	/**
	 * The reply comes back to this activity's own getSuccessData and getFailureData, which is why
	 * those messages speak of collecting.
	 */
	private void addCollet(String uid, int type, int bid) {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.add_collect);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("type", type);
			jsonObject.put("bid", bid);
			jsonObject.put("bname", user.getReal_name());
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, jsonObject, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only addCollet routes its reply here; the other requests use anonymous callbacks.
	 */
	@Override
	public void getSuccessData(String resultJson) {
		try {
			if (TextUtils.isEmpty(resultJson)) {
				ShowUtils.showMsg(this, "没有加载出数据o(︶︿︶)o");
			} else {
				JSONObject result = new JSONObject(resultJson);
				String message = result.getString("message");
				ShowUtils.showMsg(this, message);// 收藏动作的响应（成功或失败）
				// Rather than setting iscolleat directly, the state is re-queried so the icon
				// reflects what the server now holds.
				getIsColleat();// 设置收藏的样式
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowUtils.showMsg(this, "收藏失败");
		}
	}

	@Override
	public void getFailureData(String resultJson) {
		ShowUtils.showMsg(this, "收藏失败");
	}

	/**
	 * Keeps its own progress dialog, separate from the activity's field of the same name, so
	 * onDestroy reaches it through this client.
	 */
	private class MyWebViewClient extends WebViewClient {

		private CustomProgress customProgress;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Cancelling the previous dialog first keeps a redirect or second load from leaving an
			// earlier dialog on screen.
			if (customProgress != null) {
				customProgress.cancel();
			}
			customProgress = new CustomProgress(view.getContext());
			customProgress.setCancelable(true);
			customProgress.show();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (customProgress != null) {
				customProgress.cancel();

			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isHomeUrl(url)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		/**
		 * Accepts only http or https links whose host equals the home URL's host, compared without
		 * case; a null URL or a tel: link returns false and is sent out as an intent.
		 */
		private boolean isHomeUrl(String url) {
			if (url == null) {
				return false;
			}
			Uri target = Uri.parse(url);
			String scheme = target.getScheme();
			if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
				return false;
			}
			String homeHost = Uri.parse(NetAddress.WEB_HOME_URL).getHost();
			return homeHost != null && homeHost.equalsIgnoreCase(target.getHost());
		}
	}

	/**
	 * The JSON argument must hold an integer "value"; an empty string, bad JSON or an unknown type
	 * does nothing.
	 */
	public final class JsInteration {
		@JavascriptInterface
		public void func(int type, String resultJson) {
			if (!TextUtils.isEmpty(resultJson)) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					int value = jsonObject.getInt("value");
					Intent intent = new Intent();
					switch (type) {
					// Types 1 and 2 both open the full comment list for the given id.
					case 1:
						intent.setClass(Activity_Homemaking_details.this, Activity_All_Comment.class);
						intent.putExtra("uid", value);
						startActivity(intent);
						break;
					case 2:
						intent.setClass(Activity_Homemaking_details.this, Activity_All_Comment.class);
						intent.putExtra("uid", value);
						startActivity(intent);
						break;
					case 3:
						intent.setClass(Activity_Homemaking_details.this, Activity_SellerDetails.class);
						// The seller details screen receives the id as a string, unlike the other
						// targets, which get an int.
						intent.putExtra("uid", value + "");
						startActivity(intent);
						break;
					case 4:
						intent.setClass(Activity_Homemaking_details.this, SameCityActivity.class);
						intent.putExtra("activity_Id", value);
						startActivity(intent);
						break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == 1001) {
			webViewDetail.reload();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the page-load dialog if a load is still running when the activity closes.
		if (webViewClient != null && webViewClient.customProgress != null) {
			webViewClient.customProgress.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Last scroll offset, kept so the collection reply can pick the icon set that matches the
	 * current header style.
	 */
	int mScrollY;

	@Override
	public void onScroll(int scrollY) {
		mScrollY = scrollY;
		if (scrollY >= 200) {
			texttitle.setVisibility(View.VISIBLE);
			texttitle.setText("详情");
			leftImage.setImageResource(R.drawable.icon_fanhui_hdpi);
			if (iscolleat) {// 已收藏
				iv_collection.setImageResource(R.drawable.icon_shoucangbs);

			} else {
				iv_collection.setImageResource(R.drawable.icon_shoucangeb);
			}
			iv_share.setImageResource(R.drawable.icon_fenxiangeb);
			backtab.setAlpha(1);
		} else {
			texttitle.setVisibility(View.GONE);
			leftImage.setImageResource(R.drawable.icon_fh);
			if (iscolleat) {// 已收藏
				iv_collection.setImageResource(R.drawable.icon_shoucangs);

			} else {
				iv_collection.setImageResource(R.drawable.icon_shoucange);
			}
			iv_share.setImageResource(R.drawable.icon_fenxiange);
			backtab.setAlpha(0);
		}
	}

	/**
	 * Queries the server for this user, provider and type 6, then sets iscolleat and the icon; the
	 * 200 threshold must stay in step with onScroll.
	 */
	private void getIsColleat() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.is_collect);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bid", userId);
			jsonObject.put("uid", uid);
			jsonObject.put("type", 6);
			SendRequest sendRequest = new SendRequest(this, new SendRequest.GetData() {

				@Override
				public void getSuccessData(String resultJson) {
					try {
						JSONObject jsonObject = new JSONObject(resultJson);
						int status = jsonObject.getInt("status");
						if (status == 1) {// 表示已经收藏
							iscolleat = true;
							if (mScrollY >= 200) {
								iv_collection.setImageResource(R.drawable.icon_shoucangbs);
							} else {
								iv_collection.setImageResource(R.drawable.icon_shoucangs);
							}
						} else {
							iscolleat = false;
							if (mScrollY >= 200) {
								iv_collection.setImageResource(R.drawable.icon_shoucangeb);
							} else {
								iv_collection.setImageResource(R.drawable.icon_shoucange);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// On failure iscolleat and the icon keep their previous values.
				@Override
				public void getFailureData(String resultJson) {
				}
			});
			sendRequest.sendPostRequest(url, jsonObject, this, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends uid and bid; on status 0 it re-queries the state so iscolleat and the icon switch
	 * back.
	 */
	private void cancleColleat() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("bid", userId);
			SendRequest request = new SendRequest(this, new SendRequest.GetData() {

				@Override
				public void getSuccessData(String resultJson) {
					try {
						JSONObject jsonObject = new JSONObject(resultJson);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							ShowUtils.showToast(Activity_Homemaking_details.this, "取消收藏成功", R.drawable.ic_launcher,
									Gravity.CENTER);
							getIsColleat();
						} else {
							ShowUtils.showToast(Activity_Homemaking_details.this, "取消收藏失败", R.drawable.ic_launcher,
									Gravity.CENTER);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void getFailureData(String resultJson) {
					ShowUtils.showMsg(Activity_Homemaking_details.this, "取消收藏失败");
				}
			});
			request.sendPost(NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.cancel_collect_bid), jsonObject,
					this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
