/*
 * Shows one of two web pages in a WebView, chosen by the flag extra, under a header with a back
 * button and no right-side image.
 */
package com.dorlarex.muyin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.utils.NetAddress;

/**
 * 注册协议 妈妈声明界面
 */
public class Activity_Protocol extends BaseActivity {
	private ImageView leftImage, rightimage;
	private TextView titile;
	private int flag;
	private WebView view;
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

		default:
			break;
		}
	}

	@Override
	protected void init() {
		// A missing flag extra reads as 0.
		flag = getIntent().getIntExtra("flag", 0);
		titile = (TextView) findViewById(R.id.titletext);
		leftImage = (ImageView) findViewById(R.id.leftimage);
		leftImage.setOnClickListener(this);
		rightimage = (ImageView) findViewById(R.id.rightimage);
		rightimage.setVisibility(View.GONE );
		view = (WebView) findViewById(R.id.webshenm);
		loadurl(flag);
	}

	/**
	 * 设置加载的url
	 */
	public void loadurl(int flag) {
		// Only flag 1 loads the registration agreement. A flag of 0 or any other value falls
		// through to the statement page. Both paths are appended to the web base address.
		if (flag == 1) {
			view.loadUrl(NetAddress.WEB_HOME_URL + "Help/user_registered_agreement");
			titile.setText("注册协议");
		} else {
			view.loadUrl(NetAddress.WEB_HOME_URL + "Help/statement");
			titile.setText("e妈妈声明");
		}

	}
}
