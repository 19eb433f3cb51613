/*
 * Shows a web page whose address comes from the url intent extra, with the page's own title in the
 * header. MyWebViewClient shows a progress dialog when a page starts loading and dismisses it when
 * the page finishes. MyWebChromeClient copies each received title into the title view. Only the
 * back image has a click action, and it closes the screen.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.myview.CustomProgress;

@SuppressLint("SetJavaScriptEnabled")
public class Activity_NewWebView extends BaseActivity {
	private WebView mWebView;
	private ImageView leftImage;
	private ImageView rightimage;
	private TextView titile;
	private CustomProgress customProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenmlinealayout);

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

		String url = getIntent().getStringExtra("url");
		titile = (TextView) findViewById(R.id.titletext);
		leftImage = (ImageView) findViewById(R.id.leftimage);
		leftImage.setOnClickListener(this);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		customProgress = new CustomProgress(this);
		customProgress.setCancelable(false);
		rightimage.setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.webshenm);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// A color value of 0 is fully transparent, so the layout behind the WebView shows through.
		mWebView.setBackgroundColor(0);
		// Both clients are set before loadUrl so that the first page's start, finish and title
		// events reach them.
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());

		mWebView.loadUrl(url);
	};

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Pairs with onPageFinished: each page start shows the dialog and each finish hides
			// it.
			customProgress.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			customProgress.dismiss();
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			titile.setText(title);
		}

	}
}
