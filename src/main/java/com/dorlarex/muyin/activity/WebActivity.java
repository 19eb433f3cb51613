/*
 * Opens a detail web page for one person. It reads "uid", "title" and "type" from the Intent,
 * builds a URL under NetAddress.HOME_URL, and loads it in a WebView with JavaScript on. The left
 * title image closes the screen.
 */
package com.dorlarex.muyin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.utils.NetAddress;

public class WebActivity extends BaseActivity {

	private WebView webview;
	private ImageView back;
	private ImageView setting;
	private TextView tvtitle; 
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		back = (ImageView) findViewById(R.id.leftimage);
		setting = (ImageView) findViewById(R.id.rightimage);
		this.tvtitle = (TextView) findViewById(R.id.titletext);

		setting.setVisibility(View.INVISIBLE);

		webview = (WebView) findViewById(R.id.newwebview);
		// This local WebSettings hides the ImageView field also named setting, so the calls below
		// configure the WebView.
		WebSettings setting = webview.getSettings();

		setting.setJavaScriptEnabled(true);
		
		String uid = getIntent().getStringExtra("uid");
		tvtitle.setText(getIntent().getStringExtra("title") + "");
		type = getIntent().getIntExtra("type", 0);
		String url = "";
		// 1.员工，2.育儿嫂
		if(type == 1){
			url = NetAddress.HOME_URL + "web/user/employee_details/"+uid;
		}else{
			url = NetAddress.HOME_URL + "web/user/nanny_details/"+uid;
		}
		Log.e("info","网页"+url);
		
		webview.loadUrl(url);

		back.setOnClickListener(this);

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
	protected void init() {
		
	}

}
