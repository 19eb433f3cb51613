/*
 * Shows a static about page: init binds the title bar and an underlined link, and onClick closes
 * the screen from the back arrow or opens a fixed web address through Util.getDefaultWeb.
 */
package com.dorlarex.muyin.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.utils.Util;

public class Activity_AboutUs extends BaseActivity{
	private ImageView leftImage,rightimage;
	private TextView title,authorityemama;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
	}
	@Override
	public void onClick(View v) {
		// Only these two ids react; clicks on any other view fall through with no effect.
		switch(v.getId()){
		case R.id.leftimage:
			finish();
			break;
		case R.id.authorityemama:
			Util.getDefaultWeb(this, "http://www.company.example");
			break;
		}
	}

	@Override
	protected void init() {
		authorityemama=(TextView) findViewById(R.id.authorityemama);
		// setFlags replaces the whole flag set with underline alone, so flags already on the
		// paint, such as anti-aliasing, are cleared.
		authorityemama.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		leftImage =(ImageView) this.findViewById(R.id.leftimage);
		rightimage=(ImageView) this.findViewById(R.id.rightimage);
		// The title bar's right icon is hidden because this screen has no action for it.
		rightimage.setVisibility(View.GONE);
		title=(TextView) this.findViewById(R.id.titletext);
		title.setText("关于我们");
		leftImage.setOnClickListener(this);
		authorityemama.setOnClickListener(this);

	}


}
