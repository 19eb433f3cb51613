/*
 * Shows the points mall web page for the stored user inside a WebView. onCreate reads the user id
 * and screen width. init builds the page URL from that id, loads it, and sets up JavaScript,
 * in-page navigation and alerts. Links followed in the page load in the same WebView and the last
 * one is kept in url_new, which the back-key listener checks to decide whether to close the
 * screen.
 */
package com.dorlarex.muyin.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;

/**
 * 积分商城
 * 
 */
public class Activity_Score_Shop extends BaseActivity {
	/** 左返回键 */
	private ImageView iv_left;
	/** 标题 */
	private TextView tv_title;
	/** 右按钮 */
	private ImageView iv_right;
	private WebView webView;
	private String uid;
	private int screenWidth;
	private String url;
	/**
	 * Last URL routed through MyWebViewClient; null until the page navigates once.
	 */
	String url_new;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_shop);
		uid = PreferenceUtils.getPreference("user_id");
		// Used later to size the alert dialog.
		screenWidth = ScreenUtils.getInstance(this).getScreenWidth();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			setFinish();
			break;

		default:
			break;
		}
	}

	private void setFinish() {
		finish();
	}

	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		webView = (WebView) findViewById(R.id.wv_score_shop);
		tv_title.setText("积分商城");
		iv_right.setVisibility(View.GONE);
		url = NetAddress.getPublicWebUrl(NetAddress.WEB_SECRETKEY_URL,
				NetAddress.IntegralMall_API, uid);
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setVisibility(View.VISIBLE);
		// 要定义，解决重定向的问题,不定义的话，跳转外部浏览器，体验不好
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// JavaScript alerts are shown in the app's own dialog layout instead of the
				// WebView's default one.
				View view2 = View.inflate(Activity_Score_Shop.this,
						R.layout.dialog_samecity_msg, null);
				final AlertDialog alert = new AlertDialog.Builder(
						Activity_Score_Shop.this).create();
				// Back or outside taps can't dismiss the dialog, so the page's alert only
				// completes through the button that calls result.confirm().
				alert.setCancelable(false);
				alert.show();
				// The window is sized and given its content after show(). The width is three
				// quarters of the screen with the division done first, e.g. 1080 / 4 * 3 = 810.
				alert.getWindow().setLayout(screenWidth / 4 * 3,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				alert.getWindow().setContentView(view2);
				TextView tv_samecity_hint = (TextView) view2
						.findViewById(R.id.tv_samecity_hint);
				Button btn_sure_centre_dialog = (Button) view2
						.findViewById(R.id.btn_sure_centre_dialog);
				tv_samecity_hint.setText(message + "");
				btn_sure_centre_dialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						result.confirm();
						alert.dismiss();
					}
				});
				// Returning true tells the WebView the alert is handled here.
				return true;
			}
		});
		setListeners();
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		webView.setOnKeyListener(new android.view.View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key press, not the release, and only when the WebView has
				// history to go back to.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& webView.canGoBack()) {
					// If the last followed URL is not the mall address, the screen closes. This
					// includes the case where no link was followed yet, since equals on null is
					// false. In all other cases false is returned and default back handling
					// applies.
					if (!NetAddress.IntegralMall_API.equals(url_new)) {
						finish();
						return true;
					}
				}
				return false;
			}
		});
	}

	private class MyWebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Recording and loading the URL here keeps navigation inside this WebView; returning
			// true skips the default handling.
			url_new = url;
			view.loadUrl(url);
			return true;
		}
	}
}
