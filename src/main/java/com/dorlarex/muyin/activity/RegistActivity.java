/*
 * Lets the user pick a registration type and opens RegistCodeActivity with "UserType" set to 5 for
 * the user button or 6 for the doctor button; the back image closes the screen.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;

public class RegistActivity extends BaseActivity {

	private ImageView iv_left;
	private TextView tv_title;
	private ImageView iv_right;

	private Button btn_reg_mum;
	private Button btn_reg_dot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_type);
	}

	@Override
	public void onClick(View v) {
		// intent stays null for the back image or any other id, so only the two type buttons start
		// the next screen.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.btn_reg_mum:
			intent = new Intent(this, RegistCodeActivity.class);
			//这里传5代表是用户
			intent.putExtra("UserType", 5);
			break;
		case R.id.btn_reg_dot:
			intent = new Intent(this, RegistCodeActivity.class);
			//这里传6代表是医生
			intent.putExtra("UserType", 6);
			break;
		}
		if(intent!=null){
			startActivity(intent);
		}
	}

	/**
	 * Binds the title bar and buttons, hides the right image and routes their clicks to onClick.
	 */
	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);

		btn_reg_mum = (Button) findViewById(R.id.btn_reg_mum);
		btn_reg_dot = (Button) findViewById(R.id.btn_reg_dot);

		tv_title.setText("注册");
		iv_right.setVisibility(View.GONE);
		
		setListeners();
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);

		btn_reg_mum.setOnClickListener(this);
		btn_reg_dot.setOnClickListener(this);

	}

}
