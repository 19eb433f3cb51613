/*
 * Shows a detail page inside a WebView for either a person (serviceId 3 or 4, passed as a User
 * extra) or a service item (any other serviceId, passed as a ServiceEntity extra). The page has
 * buttons for booking, buying, reviewing, collecting and sharing, and a header that changes style
 * on scroll. onCreate reads the extras into userId or gid and the share text, and init builds the
 * page URL from those values, loads it and wires up the views. onResume refreshes the login id and
 * user type from preferences and then asks the server for the collection state. The collection
 * flag iscolleat and the scroll offset mScrollY are read by both the scroll callback and the
 * status reply, so the collect icon stays consistent. Page scripts can call back through a
 * JavaScript bridge that acts only while the current page is on the home host.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myview.CustomProgress;
import com.dorlarex.muyin.myview.MyWebView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShareUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SdCardPath", "InflateParams" })
public class Activity_MateDetails extends BaseActivity implements
		SendRequest.GetData, MyWebView.ScrollInterface {
	private Button appointmentcbtn;
	private Button evaluatebtn;
	private Button nowbuybtn;

	private TextView backtab;
	private TextView texttitle;
	private ImageView leftImage;
	private ImageView iv_collection;
	private ImageView iv_share;

	// Last vertical scroll offset from onSChanged; getIsColleat reads it to pick the icon set with
	// the same 200 threshold.
	int mScrollY;
	// Set only from the is_collect reply in getIsColleat; onClick uses it to choose between
	// cancelling and adding a collection.
	boolean iscolleat;

	private User user;

	private MyWebView webViewDetail;// 用于显示H5界面

	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private View xCustomView;
	private MyWebViewChormClient xwebchromeclient;
	private FrameLayout video_fullView;// 全屏时视频加载view
	private FrameLayout inVideo;

	private LinearLayout lvideo;
	private LinearLayout ll_btn_list;

	private Intent intent;

	private int type;
	private int serviceId;
	private ServiceEntity service;

	// Login id read from preferences on every onResume; when it is empty, every action button
	// sends the user to LoginActivity.
	private String uid;
	private String name;
	private String shareUrl;

	// Service item id from the extra; stays 0 when no service was passed.
	private int gid;
	private String titleContent = "e妈妈";
	private String detailContent = "e妈妈[月嫂、专家、产品库]全世界妈妈的育儿神器";

	private String imagePath;
	private int userId;
	// Read from the "suerType" preference on each resume; values 2 and 6 block booking, buying and
	// reviewing.
	private int user_Type;

	// Written by MyWebViewClient on the UI thread and read by JsInteration.func on the WebView's
	// JavaScript bridge thread, hence volatile.
	private volatile String currentPageUrl;

	// Returns true only for an http or https URL whose host matches the host of
	// NetAddress.WEB_HOME_URL, ignoring case; path and port are not compared. For example,
	// "about:blank" fails the scheme test, and an empty or null url returns false before any
	// parsing.
	private boolean isHomePage(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri page = Uri.parse(url);
		String scheme = page.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		// If WEB_HOME_URL has no host, homeHost is null and no page counts as home.
		String homeHost = Uri.parse(NetAddress.WEB_HOME_URL).getHost();
		return homeHost != null && homeHost.equalsIgnoreCase(page.getHost());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// Defaults to 0 when the extra is absent, which falls into the service branch.
		serviceId = intent.getIntExtra("serviceId", 0);
		if (serviceId == 3 || serviceId == 4) {
			user = (User) intent.getSerializableExtra("user");
			if (user != null && !user.equals("")) {
				// parseInt runs without a guard, so getUid must hold a decimal integer string
				// here.
				userId = Integer.parseInt(user.getUid());
				titleContent = user.getReal_name();
				detailContent = user.getIntroduce();
				imagePath = user.getLogo_url();// 头像;
			} else {
				// With no user, the id stays 0 and the default title and description are used for
				// sharing.
				userId = 0;
			}
		} else {
			service = (ServiceEntity) intent.getSerializableExtra("service");
			if (service != null) {
				titleContent = service.getGoods_name();
				detailContent = service.getIntroduce();
				imagePath = service.getGoods_images_id();
				gid = service.getGid();
			}
		}
		// Sent as bname with each add-collection request.
		name = intent.getStringExtra("name");
		setContentView(R.layout.service_details);

	}

	@Override
	public void onClick(View v) {
		// This local intent shadows the field; each button fills it with its own target and
		// extras.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.leftimage:
			finish();
			break;

		case R.id.appointmentcbtn:// 预约
			// Booking, buying and reviewing share the same gates: with no login id the user is
			// sent to LoginActivity, and user type 2 or 6 only gets a message.
			if (TextUtils.isEmpty(uid)) {
				ShowUtils.showMsg(Activity_MateDetails.this, "请先登录！");
				startActivity(new Intent(Activity_MateDetails.this,
						LoginActivity.class));
			} else {
				if (user_Type == 6 || user_Type == 2) {
					ShowUtils.showMsg(Activity_MateDetails.this, "您当前的身份不能使用此功能，请切换至普通用户哦~");
				} else {
					// For serviceId 7 or 8, init relabels this button, and a click shows a toast
					// instead of opening the booking screen.
					if (serviceId == 7 || serviceId == 8) {
						ShowUtils.showToast(Activity_MateDetails.this,
								"暂无400电话", R.drawable.icon_logos, Gravity.CENTER);

					} else {
						intent.setClass(Activity_MateDetails.this,
								Activity_Appointment.class);
						intent.putExtra("serviceId", serviceId);
						// The person branch reads user.getSid(), so for serviceId 3 or 4 the user
						// extra must have been present; other ids read service.getSid() in the
						// same way.
						if(serviceId == 3 || serviceId == 4){
							intent.putExtra("item_id", userId);
							intent.putExtra("sid", user.getSid());//老师id
						}else{
							intent.putExtra("item_id", gid);//产品id
							intent.putExtra("sid", service.getSid());//老师id
						}

					
						startActivity(intent);
					}
				}
			}
			break;

		case R.id.nowbuybtn:// 立即购买
			if (TextUtils.isEmpty(uid)) {
				ShowUtils.showMsg(Activity_MateDetails.this, "请先登录！");
				startActivity(new Intent(Activity_MateDetails.this,
						LoginActivity.class));
			} else {
				if (user_Type == 6 || user_Type == 2) {
					ShowUtils.showMsg(Activity_MateDetails.this, "您当前的身份不能使用此功能，请切换至普通用户哦~");
				} else {
					// serviceId 4 goes to Activity_BuyMMother. Ids 3 and every other id go to
					// Activity_SubmitOrder with typeid set to serviceId, carrying either the user
					// or the service.
					if (serviceId == 4) {
						intent.setClass(this, Activity_BuyMMother.class);
						intent.putExtra("user", user);
					} else if (serviceId == 3) {
						intent.putExtra("user", user);
						intent.putExtra("typeid", serviceId);
						intent.setClass(this, Activity_SubmitOrder.class);
					} else {
						intent.putExtra("service", service);
						intent.putExtra("typeid", serviceId);
						intent.setClass(this, Activity_SubmitOrder.class);
					}
					startActivity(intent);
				}
			}
			break;

		case R.id.evaluatebtn:// 评价

			if (TextUtils.isEmpty(uid)) {
				ShowUtils.showMsg(Activity_MateDetails.this, "请先登录！");
				startActivity(new Intent(Activity_MateDetails.this,
						LoginActivity.class));
			} else {
				if (user_Type == 6 || user_Type == 2) {
					ShowUtils.showMsg(Activity_MateDetails.this, "您当前的身份不能使用此功能，请切换至普通用户哦~");
				} else {
					intent.setClass(Activity_MateDetails.this,
							Activity_Evaluete.class);
					intent.putExtra("serviceId", serviceId);
					if (serviceId == 3 || serviceId == 4) {
						intent.putExtra("bid", userId);
						intent.putExtra("btype", "1");// 1 : 保姆 2:服务
					} else {
						intent.putExtra("bid", gid);// 服务ID
						intent.putExtra("btype", "2");
					}

					startActivity(intent);
				}
			}
			break;
		case R.id.iv_collection:
			// Unlike the other buttons, this one opens LoginActivity without showing a message.
			if (TextUtils.isEmpty(uid)) {
				startActivity(new Intent(Activity_MateDetails.this,
						LoginActivity.class));
			} else {
				if (iscolleat) {
					cancleColleat();
				} else {
					// Type 1 pairs with userId and type 2 with gid, matching the body that
					// getIsColleat sends. For example, serviceId 5 with gid 42 calls
					// addCollet(uid, 2, "42").
					if (serviceId == 3 || serviceId == 4) {
						type = 1;
						addCollet(uid, type, userId + "");
					} else {
						type = 2;
						addCollet(uid, type, gid + "");
					}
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

	// Posts uid, type, bid and name to the add_collect endpoint with this activity as the
	// callback, so the reply lands in getSuccessData or getFailureData. Exceptions raised while
	// building the request are swallowed.
	private void addCollet(String uid, int type, String bid) {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,
					NetAddress.add_collect);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("type", type);
			jsonObject.put("bid", bid);
			jsonObject.put("bname", name);
			SendRequest sendRequest = new SendRequest(this, this);
			sendRequest.sendPost(url, jsonObject, this);

		} catch (Exception e) {
		}
	}

	// Reads serviceId, userId and gid, so onCreate must have filled them before this runs.
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void init() {
		backtab = (TextView) findViewById(R.id.backtab);
		texttitle = (TextView) findViewById(R.id.texttitle);
		leftImage = (ImageView) findViewById(R.id.leftimage);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		ll_btn_list = (LinearLayout) findViewById(R.id.ll_btn_list);
		// The same URL is both loaded in the WebView and handed to ShareUtils. For example, userId
		// 57 gives WEB_HOME_URL + "user/employee_details/57".
		if (serviceId == 3 || serviceId == 4) {
			shareUrl = NetAddress.WEB_HOME_URL + "user/employee_details/"
					+ userId;
		} else {
			shareUrl = NetAddress.WEB_HOME_URL + "service_goods/goods_details/"
					+ gid;
		}
		lvideo = (LinearLayout) findViewById(R.id.lvideo);
		inVideo = (FrameLayout) findViewById(R.id.inVideo);
		webViewDetail = (MyWebView) findViewById(R.id.webviewdetails);
		video_fullView = (FrameLayout) findViewById(R.id.video_fullView);

		webViewDetail.setWebViewClient(new MyWebViewClient());

		WebSettings webSettings = webViewDetail.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setJavaScriptEnabled(true);// 设置支持Javascript
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		xwebchromeclient = new MyWebViewChormClient();
		webViewDetail.setWebChromeClient(xwebchromeclient);
		webViewDetail.loadUrl(shareUrl);

		// Page scripts reach the bridge as emm; its method acts only when isHomePage accepts the
		// current page.
		webViewDetail.addJavascriptInterface(new JsInteration(), "emm");

		// Scroll events drive onSChanged, which restyles the header.
		webViewDetail.setOnCustomScroolChangeListener(this);

		if (serviceId == 3 || serviceId == 4) {
			iv_collection.setVisibility(View.VISIBLE);
		} else {
			iv_collection.setVisibility(View.VISIBLE);
		}

		iv_share.setVisibility(View.VISIBLE);

		appointmentcbtn = (Button) findViewById(R.id.appointmentcbtn);
		if (serviceId == 7 || serviceId == 8) {
			appointmentcbtn.setText("电话预约");
		}
		evaluatebtn = (Button) findViewById(R.id.evaluatebtn);
		nowbuybtn = (Button) findViewById(R.id.nowbuybtn);
		nowbuybtn.setVisibility(View.VISIBLE);// 显示立即购买
		// This local type shadows the field; a stored type of 2 hides the whole button row.
		int type = PreferenceUtils.getInt("suerType", 0);
		if (type == 2) {
			ll_btn_list.setVisibility(View.GONE);

		}
		// 初始化分享内容
		ShareUtils.getInstance().initShare(detailContent, titleContent,
				shareUrl, imagePath, Activity_MateDetails.this);
		addListener();
	}

	private void addListener() {

		leftImage.setOnClickListener(this);
		appointmentcbtn.setOnClickListener(this);
		evaluatebtn.setOnClickListener(this);
		nowbuybtn.setOnClickListener(this);
		iv_collection.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	// True while a full-screen video view from onShowCustomView is attached.
	public boolean inCustomView() {
		return (xCustomView != null);
	}

	// Delegates to the chrome client so the stored callback is notified, then forces portrait
	// orientation.
	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
		Activity_MateDetails.this
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so that a login completed in LoginActivity takes effect on
		// return.
		uid = PreferenceUtils.getPreference("user_id");
		if (!TextUtils.isEmpty(uid)) {
			getIsColleat();
		}
		user_Type = PreferenceUtils.getInt("suerType", 0);
		if (webViewDetail != null) {
			webViewDetail.onResume();// 恢复WebView
			webViewDetail.resumeTimers();// 把所有定时器和网络通通恢复
		}
		// Keeps the landscape orientation set by onShowCustomView during full-screen video; any
		// other orientation is forced back to portrait.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (webViewDetail != null) {
			webViewDetail.onPause();
			// pauseTimers applies to every WebView in the process, which is why onResume calls
			// resumeTimers.
			webViewDetail.pauseTimers();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		video_fullView.removeAllViews();
		// The page is blanked and both clients are detached before destroy, so they receive no
		// more callbacks. The field is then nulled, and nothing may use webViewDetail afterwards.
		webViewDetail.loadUrl("about:blank");
		webViewDetail.stopLoading();
		webViewDetail.setWebChromeClient(null);
		webViewDetail.setWebViewClient(null);
		webViewDetail.destroy();
		webViewDetail = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves full-screen video and consumes the event; otherwise it blanks the page
		// and finishes. Every other path returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			} else {
				webViewDetail.loadUrl("about:blank");
				this.finish();
			}
		}
		return false;
	}

	// Handles HTML5 full-screen video by moving the page's custom view into video_fullView and
	// rotating to landscape; onHideCustomView reverses each step.
	class MyWebViewChormClient extends WebChromeClient {

		private View xprogressvideo;// 加载视频过程样式

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Activity_MateDetails.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			lvideo.setVisibility(View.INVISIBLE);
			inVideo.setVisibility(View.INVISIBLE);

			// A second request while a view is already shown is refused by telling its callback
			// that the view is hidden.
			if (xCustomView != null) {
				callback.onCustomViewHidden();
			} else {

				video_fullView.addView(view);
				xCustomView = view;
				xCustomViewCallback = callback;
				video_fullView.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onHideCustomView() {
			// Does nothing when no custom view is attached.
			if (xCustomView == null)
				return;
			Activity_MateDetails.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			video_fullView.removeView(xCustomView);
			xCustomView = null;
			video_fullView.setVisibility(View.GONE);
			// The WebView's callback is told only after the view has been removed and the field
			// cleared.
			xCustomViewCallback.onCustomViewHidden();
			lvideo.setVisibility(View.VISIBLE);
			inVideo.setVisibility(View.VISIBLE);
		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated on the first request and reused afterwards.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater
						.from(Activity_MateDetails.this);
				xprogressvideo = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

	}

	// Tracks the page URL for the bridge, shows a cancelable CustomProgress for each load, and
	// keeps every link click inside this WebView.
	private class MyWebViewClient extends WebViewClient {

		private CustomProgress customProgress;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recorded first so that isHomePage judges the page now loading, including redirects.
			currentPageUrl = url;
			// Cancelling any earlier dialog first means overlapping page starts leave at most one
			// dialog showing.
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
			// Every link, whatever its host, loads in this same WebView, and returning true skips
			// the default handling. The new URL then passes through onPageStarted, which updates
			// currentPageUrl.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void getSuccessData(String result) {

		try {
			if (TextUtils.isEmpty(result)) {
				ShowUtils.showMsg(Activity_MateDetails.this, "添加收藏失败！");
			} else {
				JSONObject jsonObject = new JSONObject(result);
				String message = jsonObject.getString("message");

				ShowUtils.showMsg(Activity_MateDetails.this, message);

				getIsColleat();

			}
		} catch (Exception e) {
			ShowUtils.showMsg(Activity_MateDetails.this, "添加收藏失败！");
		}

	}

	@Override
	public void getFailureData(String result) {

		ShowUtils.showMsg(Activity_MateDetails.this, "添加收藏失败！");
	}

	// Posts uid, type and bid to is_collect. In the reply, status 1 sets iscolleat true and any
	// other status sets it false, and the icon is chosen from the scroll position. Failures are
	// ignored and JSON errors are only printed, which leaves iscolleat unchanged.
	public void getIsColleat() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,
					NetAddress.is_collect);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);

			if (serviceId == 3 || serviceId == 4) {
				jsonObject.put("type", 1);
				jsonObject.put("bid", userId);
			} else {
				jsonObject.put("type", 2);
				jsonObject.put("bid", gid);
			}

			new SendRequest(this, new SendRequest.GetData() {

				@Override
				public void getSuccessData(String data) {
					try {
						JSONObject json = new JSONObject(data);
						int status = json.getInt("status");
						if (status == 1) {
							iscolleat = true;
							// Uses the same 200 threshold as onSChanged, so a reply that arrives
							// after scrolling picks the scrolled-header icon variant.
							if (mScrollY >= 200) {
								iv_collection
										.setImageResource(R.drawable.icon_shoucangbs);
							} else {
								iv_collection
										.setImageResource(R.drawable.icon_shoucangs);
							}
						} else {
							iscolleat = false;
							if (mScrollY >= 200) {
								iv_collection
										.setImageResource(R.drawable.icon_shoucangeb);
							} else {
								iv_collection
										.setImageResource(R.drawable.icon_shoucange);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void getFailureData(String data) {
				}
			}).sendPostRequest(url, jsonObject, this, false);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 取消收藏
	 */
	private void cancleColleat() {
		// Sends only uid and bid, without a type, to cancel_collect_bid. Here status 0 means
		// success, whereas getIsColleat treats status 1 as collected. On success it re-queries the
		// status so that iscolleat and the icon flip.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);

			if (serviceId == 3 || serviceId == 4) {
				jsonObject.put("bid", userId);
			} else {
				jsonObject.put("bid", gid);
			}

			SendRequest request = new SendRequest(this, new SendRequest.GetData() {

				@Override
				public void getSuccessData(String data) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							ShowUtils.showToast(Activity_MateDetails.this,
									"取消收藏成功", R.drawable.ic_launcher,
									Gravity.CENTER);
							getIsColleat();
						} else {
							ShowUtils.showToast(Activity_MateDetails.this,
									"取消收藏失败", R.drawable.ic_launcher,
									Gravity.CENTER);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void getFailureData(String data) {
					ShowUtils
							.showMsg(Activity_MateDetails.this, "取消收藏失败");
				}
			});

			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,
					NetAddress.cancel_collect_bid);
			request.sendPost(url, jsonObject, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSChanged(int l, int t, int oldl, int oldt) {
		mScrollY = t;
		if (t >= 200) {
			texttitle.setVisibility(View.VISIBLE);
			texttitle.setText("详情");
			leftImage.setImageResource(R.drawable.icon_fanhui_hdpi);
			if (iscolleat) {
				iv_collection.setImageResource(R.drawable.icon_shoucangbs);
			} else {
				iv_collection.setImageResource(R.drawable.icon_shoucangeb);
			}
			iv_share.setImageResource(R.drawable.icon_fenxiangeb);
			backtab.setAlpha(1);
		} else {
			texttitle.setVisibility(View.GONE);
			leftImage.setImageResource(R.drawable.icon_fh);
			if (iscolleat) {
				iv_collection.setImageResource(R.drawable.icon_shoucangs);
			} else {
				iv_collection.setImageResource(R.drawable.icon_shoucange);
			}
			iv_share.setImageResource(R.drawable.icon_fenxiange);
			backtab.setAlpha(0);
		}

	}

	// Page JavaScript calls this as emm.func(type, json), and the call runs on the bridge thread
	// rather than the UI thread.
	public final class JsInteration {
		// 1咨询 2留言 3保姆
		@JavascriptInterface
		public void func(int type, String str) {
			// The call is ignored unless the string is non-empty and the current page is on the
			// home host. JSON without an integer "value" field is caught and printed.
			if (!TextUtils.isEmpty(str) && isHomePage(currentPageUrl)) {
				try {
					JSONObject json = new JSONObject(str);
					int value = json.getInt("value");
					Intent intent = new Intent();

					// Types 1 and 2 both open Activity_All_Comment with value as an int uid, and
					// type 2 also adds BTYPE 2. Type 3 opens Activity_SellerDetails with uid as a
					// string, so {"value":15} gives "15". Any other type does nothing.
					switch (type) {
					case 1:
						intent.setClass(Activity_MateDetails.this,
								Activity_All_Comment.class);
						intent.putExtra("uid", value);
						startActivity(intent);
						break;
					case 2:
						intent.setClass(Activity_MateDetails.this,
								Activity_All_Comment.class);
						intent.putExtra("uid", value);
						intent.putExtra("BTYPE", 2);
						startActivity(intent);
						break;
					case 3:
						intent.setClass(Activity_MateDetails.this,
								Activity_SellerDetails.class);
						intent.putExtra("uid", value + "");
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

}
