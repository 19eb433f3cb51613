/*
 * Shows one same-city activity's detail page in a WebView and lets the user sign up for it,
 * collect it or share it. init reads the activity id from the launching intent, asks
 * Request_Activity_Details for the details and loads the matching web page; ReturnActivityData
 * then stores the details, sets the sign-up button's state and prepares the share text. Collection
 * state lives in iscolleat. It is fetched from the server on each resume when a user id is stored,
 * and again after each add or cancel. The collection icon is redrawn from that state together with
 * the last scroll offset. Leaving by the back key or the left image hands isLoad back to the
 * caller.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.engien.Request_Activity_Details;
import com.dorlarex.muyin.entity.EntitySameDetail;
import com.dorlarex.muyin.myinterface.Return_Activity_DetailsData;
import com.dorlarex.muyin.myview.CustomProgress;
import com.dorlarex.muyin.myview.MyWebView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.dorlarex.muyin.utils.ShareUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class SameCityActivity extends BaseActivity implements
		SendRequest.GetData, Return_Activity_DetailsData,
		MyWebView.ScrollInterface {
	/**
	 * Created in onCreate; init and onActivityResult use it to request the details, which arrive
	 * in ReturnActivityData.
	 */
	private Request_Activity_Details mRequest;
	private int activity_Id;
	private Intent intent;
	/**
	 * Built in init from the web home URL and the activity id; the WebView loads it, and it is
	 * also the link passed to ShareUtils.
	 */
	private String shareUrl = "";
	/**
	 * Set only by ReturnActivityData with a non-null result; until then the submit click and the
	 * collect click (when not collected) do nothing.
	 */
	private EntitySameDetail samedetails;
	private TextView backtab, texttitle;
	private ImageView iv_left, iv_share, iv_college;
	private MyWebView webView;
	// 刷新标示
	private boolean isLoad;
	private Button btn_submit;
	private int screenWidth;
	private String titleContent = "e妈妈";
	private String detailContent = "e妈妈[月嫂、专家、产品库]全世界妈妈的育儿神器";
	private String imagePath;
	/**
	 * Last vertical scroll offset from onSChanged; getIsColleat reads it to pick the icon that
	 * matches the current title-bar style.
	 */
	private int mScrollY;
	/**
	 * True only when the is_collect query answered status 1; it decides whether a tap on the
	 * collect icon adds or cancels.
	 */
	private boolean iscolleat;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRequest = new Request_Activity_Details(this, this);
		setContentView(R.layout.activity_city);
		intent = getIntent();

		screenWidth = ScreenUtils.getInstance(this).getScreenWidth();
	}

	@Override
	protected void onResume() {
		// Re-read on every resume, so a login made in LoginActivity counts as soon as the user
		// returns here.
		uid = PreferenceUtils.getPreference("user_id");
		if (!TextUtils.isEmpty(uid)) {
			getIsColleat();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			setFinish();
			break;
		case R.id.btn_submit:
			// Signing up needs a user id; it also needs loaded details, because the activity id
			// sent to the sign-up page comes from samedetails.
			if (TextUtils.isEmpty(uid)) {
				startActivity(new Intent(SameCityActivity.this,
						LoginActivity.class));
			} else if (samedetails != null) {
				Intent intent = new Intent(SameCityActivity.this,
						Activity_CityDatils.class);
				intent.putExtra("serviceId", samedetails.getActivity_id());
				// Request code 1000 is matched in onActivityResult, together with result code 1001
				// from the sign-up page.
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.iv_collection:
			if (TextUtils.isEmpty(uid)) {
				startActivity(new Intent(SameCityActivity.this,
						LoginActivity.class));
			} else {
				// Toggles collection: cancels when already collected, otherwise adds it under the
				// activity's name, which needs the details to be loaded.
				if (iscolleat) {
					cancleColleat();
				} else if (samedetails != null) {
					addCollet(samedetails.getName());
				}
			}
			break;
		case R.id.iv_share:
			ShareUtils.openShare();
			break;
		}
	}

	/**
	 * 添加收藏
	 * 
	 * @param weizhi
	 */
	public void addCollet(String weizhi) {
		// Posts uid, type 4, the activity id as bid and the given name as bname; the reply comes
		// to this activity's own getSuccessData or getFailureData.
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,
					NetAddress.add_collect);
			JSONObject obj = new JSONObject();
			obj.put("uid", uid);
			obj.put("type", 4);
			obj.put("bid", activity_Id);
			obj.put("bname", weizhi);
			SendRequest request = new SendRequest(this, this);
			request.sendPost(url, obj, this);
		} catch (Exception e) {
		}
	}

	private void setFinish() {
		Intent intent = new Intent();
		intent.putExtra("isLoad", isLoad);
		// Result code 1002 carries isLoad back to whichever screen started this one.
		setResult(1002, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sends the back key through setFinish so the result is set before closing; returning
			// true stops the default back handling.
			setFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void init() {
		// Relies on intent being set in onCreate; a missing extra gives id 0, which is still
		// requested and loaded.
		activity_Id = intent.getIntExtra("activity_Id", 0);
		mRequest.getActivityData(activity_Id);
		backtab = (TextView) findViewById(R.id.backtab);
		texttitle = (TextView) findViewById(R.id.texttitle);
		iv_left = (ImageView) findViewById(R.id.leftimage);
		iv_college = (ImageView) findViewById(R.id.iv_collection);
		iv_college.setVisibility(View.VISIBLE);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		webView = (MyWebView) findViewById(R.id.city_web);
		shareUrl = NetAddress.WEB_HOME_URL + "same_city/activity_details/"
				+ activity_Id;
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// A background color of 0 makes the WebView transparent, so whatever lies behind it shows
		// through.
		webView.setBackgroundColor(0);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.loadUrl(shareUrl);
		// Scroll changes arrive in onSChanged, which switches the title bar between transparent
		// and opaque.
		webView.setOnCustomScroolChangeListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		setListeners();
	}

	/**
	 * Picks one of three button states: ended, full, or open. For example, an end_date of "1000"
	 * becomes 1000000 ms after three zeros are appended; once the current time passes it the
	 * button is disabled. Otherwise 20 allowed and 20 applied also disables it, and only applied
	 * below allowed enables sign-up.
	 */
	private void setSubmit(int apply_num) {
		// 根据传过来报名人数来判断，结束时间为秒，补成毫秒
		long endTime = Long
				.parseLong(samedetails.getEnd_date() + "000");
		long nowTime = System.currentTimeMillis();
		if (nowTime > endTime) {
			btn_submit
					.setBackgroundResource(R.drawable.corners_buttonline_huise_chick);
			btn_submit.setEnabled(false);
			btn_submit.setText("活动已结束");
			btn_submit.setTextColor(getResources().getColor(R.color.gray2));
		} else {
			if (samedetails.getAllow_apply_num() <= apply_num) {
				btn_submit
						.setBackgroundResource(R.drawable.corners_buttonline_huise_chick);
				btn_submit.setEnabled(false);
				btn_submit.setText("已完成报名");
				btn_submit.setTextColor(getResources().getColor(R.color.gray2));
			} else {
				btn_submit
						.setBackgroundResource(R.drawable.corners_buttonline_appcolor_chick);
				btn_submit.setEnabled(true);
				btn_submit.setText("立即报名");
				btn_submit.setTextColor(getResources().getColor(R.color.wight));
			}
		}
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_college.setOnClickListener(this);
	}

	private class MyWebViewClient extends WebViewClient {
		private CustomProgress customProgress;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A page start can come again before the last finish, for example on a redirect, so
			// the old dialog is closed first and they don't stack.
			if (customProgress != null) {
				customProgress.cancel();
			}
			customProgress = new CustomProgress(view.getContext());
			customProgress.setCancelable(true);
			customProgress.show();
			super.onPageStarted(view, url, favicon);
		}

		// 请求完成
		@Override
		public void onPageFinished(WebView view, String url) {
			if (customProgress != null) {
				customProgress.cancel();
			}
			super.onPageFinished(view, url);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		/**
		 * Returning true tells the WebView the alert is handled here. The page's script stays
		 * blocked until result.confirm() is called.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// 设置对话框
			View viewDialog = View.inflate(SameCityActivity.this,
					R.layout.dialog_samecity_msg, null);
			final AlertDialog alert = new AlertDialog.Builder(
					SameCityActivity.this).create();
			// Not cancelable, so the only way out is the button, which confirms the JsResult;
			// dismissing any other way would leave the script waiting.
			alert.setCancelable(false);
			alert.show();
			// The dialog takes three quarters of the screen width: 1080 / 4 * 3 = 270 * 3 = 810
			// px.
			alert.getWindow().setLayout(screenWidth / 4 * 3,
					ActionBar.LayoutParams.WRAP_CONTENT);
			alert.getWindow().setContentView(viewDialog);
			// 设置内容
			TextView tv_samecity_hint = (TextView) viewDialog
					.findViewById(R.id.tv_samecity_hint);
			Button btn_sure_centre_dialog = (Button) viewDialog
					.findViewById(R.id.btn_sure_centre_dialog);
			// Appending "" turns a null message into the text "null" instead of passing null to
			// setText.
			tv_samecity_hint.setText(message + "");
			btn_sure_centre_dialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					result.confirm();
					alert.dismiss();
				}
			});
			return true;
		}
	}

	@Override
	public void getSuccessData(String data) {
		try {
			if (TextUtils.isEmpty(data)) {
				ShowUtils.showMsg(SameCityActivity.this, "添加收藏失败！");
			} else {
				JSONObject obj = new JSONObject(data);
				String string = obj.getString("message");
				ShowUtils.showMsg(SameCityActivity.this, string);
				getIsColleat();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void getFailureData(String data) {
		ShowUtils.showMsg(SameCityActivity.this, "添加收藏失败！");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a finished sign-up (1000 from this screen, 1001 from the sign-up page) reloads the
		// details, so the button state changes, and the page.
		if (requestCode == 1000 && resultCode == 1001) {
			mRequest.getActivityData(activity_Id);
			isLoad = data.getBooleanExtra("isLoad", false);
			webView.reload();
		}
	}

	@Override
	public void ReturnActivityData(EntitySameDetail same, int defid) {
		if (same != null) {
			samedetails = same;
			// The sign-up button depends on the details, so it stays in its layout state until
			// this first non-null result.
			setSubmit(samedetails.getApply_num());
			titleContent = same.getName();
			// Shares the introduction as body text and falls back to the activity name when the
			// introduction is empty.
			detailContent = TextUtils.isEmpty(same.getIntroduce()) ? titleContent
					: same.getIntroduce();
			ShareUtils.getInstance().initShare(detailContent, titleContent,
					shareUrl, imagePath, SameCityActivity.this);
		}
	}

	@Override
	public void onSChanged(int left, int top, int oldleft, int oldtop) {
		mScrollY = top;
		// At 200 px of scroll or more, the bar becomes opaque with a title and the dark icon set;
		// below that it is transparent with the light set. getIsColleat uses the same threshold.
		if (top >= 200) {
			texttitle.setVisibility(View.VISIBLE);
			texttitle.setText("详情");
			iv_left.setImageResource(R.drawable.icon_fanhui_hdpi);
			if (iscolleat) {
				iv_college.setImageResource(R.drawable.icon_shoucangbs);
			} else {
				iv_college.setImageResource(R.drawable.icon_shoucangeb);
			}
			iv_share.setImageResource(R.drawable.icon_fenxiangeb);
			backtab.setAlpha(1);
		} else {
			texttitle.setVisibility(View.GONE);
			iv_left.setImageResource(R.drawable.icon_fh);
			if (iscolleat) {
				iv_college.setImageResource(R.drawable.icon_shoucangs);
			} else {
				iv_college.setImageResource(R.drawable.icon_shoucange);
			}
			iv_share.setImageResource(R.drawable.icon_fenxiange);
			backtab.setAlpha(0);
		}
	}

	/*********************** 获取是否收藏 ***********************/
	public void getIsColleat() {
		try {

			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,
					NetAddress.is_collect);
			JSONObject obj = new JSONObject();
			obj.put("uid", uid);
			obj.put("type", 4);
			obj.put("bid", activity_Id);
			// Here status 1 means collected and any other status means not collected. The icon
			// variant follows mScrollY so it matches the current bar style. A failed query changes
			// nothing.
			new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String result) {
					try {
						JSONObject object = new JSONObject(result);
						int status = object.getInt("status");
						if (status == 1) {
							iscolleat = true;
							if (mScrollY >= 200) {
								iv_college
										.setImageResource(R.drawable.icon_shoucangbs);
							} else {
								iv_college
										.setImageResource(R.drawable.icon_shoucangs);
							}
						} else {
							iscolleat = false;
							if (mScrollY >= 200) {
								iv_college
										.setImageResource(R.drawable.icon_shoucangeb);
							} else {
								iv_college
										.setImageResource(R.drawable.icon_shoucange);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void getFailureData(String result) {

				}
			}).sendPostRequest(url, obj, this, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消收藏
	 */
	private void cancleColleat() {
		try {
			// Sends only uid and the activity id as bid, without the type that add and query
			// include.
			JSONObject obj = new JSONObject();
			obj.put("uid", uid);
			obj.put("bid", activity_Id);
			SendRequest request = new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String result) {
					try {
						JSONObject object = new JSONObject(result);
						int status = object.getInt("status");
						// Here status 0 means the cancel succeeded; on success the state is
						// queried again, which clears iscolleat and redraws the icon.
						if (status == 0) {
							ShowUtils
									.showToast(SameCityActivity.this,
											"取消收藏成功",
											R.drawable.ic_launcher,
											Gravity.CENTER);
							getIsColleat();
						} else {
							ShowUtils.showToast(SameCityActivity.this,
									"取消收藏失败", R.drawable.ic_launcher,
									Gravity.CENTER);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void getFailureData(String result) {
					ShowUtils.showMsg(SameCityActivity.this, "取消收藏失败");
				}
			});
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,
					NetAddress.cancel_collect_bid);
			request.sendPost(url, obj, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
