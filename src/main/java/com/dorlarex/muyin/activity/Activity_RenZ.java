/*
 * Shows a fixed layout under a header whose only active control is the back button, which closes
 * the screen.
 */
package com.dorlarex.muyin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;

/**
 * 豆豆认证银盾
 */
public class Activity_RenZ extends BaseActivity {
	
	private ImageView leftimage,rightimage;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doudourenzhen);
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
		leftimage=(ImageView) findViewById(R.id.leftimage);
		rightimage=(ImageView) findViewById(R.id.rightimage);
		// The right-hand header image is hidden, and onClick has no case for it.
		rightimage.setVisibility(View.GONE);
		title=(TextView) findViewById(R.id.titletext);
		addListener();
	}
	private void addListener(){
		leftimage.setOnClickListener(this);
	}

}
