package com.dorlarex.muyin.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;

/**
 * A circle (圈子) as a web page, titled with extra "group_name". With extra "TID_URL" (a path
 * relative to the server, e.g. "web/circle/subject_detail/<tid>/1/10" after FragmentTwo posted)
 * that page is shown; otherwise the subject list of the circle "group_id"
 * (web/circle/subject_list/<group_id>/1/10), with the logged-in user as "uid". Links stay inside
 * the page; back goes back in it first.
 */
public class Activity_Circle extends BaseActivity {

	private WebView wv_circle;
	private ImageView leftimage, rightimage;
	private TextView titletext;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle);
		String path = getIntent().getStringExtra("TID_URL");
		int groupId = getIntent().getIntExtra("group_id", 0);
		if (TextUtils.isEmpty(path)) {
			path = "web/circle/subject_list/" + groupId + "/1/10";
		}
		// TID_URL is relative to the server, like the web/ paths WebActivity loads.
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		url = NetAddress.HOME_URL + path;
		// The pages know the reader by "uid", so a logged-in user can reply there.
		String uid = PreferenceUtils.getPreference("user_id");
		if (!TextUtils.isEmpty(uid)) {
			url += (url.contains("?") ? "&" : "?") + "uid=" + Uri.encode(uid);
		}
	}

	@Override
	protected void init() {
		leftimage = (ImageView) findViewById(R.id.leftimage);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		titletext = (TextView) findViewById(R.id.titletext);
		rightimage.setVisibility(View.GONE);
		String groupName = getIntent().getStringExtra("group_name");
		titletext.setText(TextUtils.isEmpty(groupName) ? "圈子" : groupName);
		leftimage.setOnClickListener(this);

		wv_circle = (WebView) findViewById(R.id.wv_circle);
		WebSettings settings = wv_circle.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		wv_circle.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				view.loadUrl(link);
				return true;
			}
		});
		wv_circle.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (wv_circle != null && wv_circle.canGoBack()) {
			wv_circle.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (wv_circle != null) {
			((ViewGroup) wv_circle.getParent()).removeView(wv_circle);
			wv_circle.destroy();
		}
		super.onDestroy();
	}
}
