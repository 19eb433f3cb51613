/*
 * Shows a merchant's introduction text, taken from the User object passed in the launching intent
 * under "user", with a back button that closes the screen.
 */
package com.dorlarex.muyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;

public class StoreDetails extends BaseActivity {

	private TextView title, shangjidetails;
	private ImageView leftImageView, rightImageView;
	private Intent intent;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		// init dereferences user in setData, so launching without a "user" extra fails there.
		user = (User) intent.getSerializableExtra("user");
		setContentView(R.layout.storedetails);
	}

	@Override
	public void onClick(View v) {
        switch (v.getId())
        {
        case R.id.leftimage:
			finish();
        	break;
        }
	}

	@Override
	protected void init() {
		leftImageView = (ImageView) findViewById(R.id.leftimage);
		rightImageView = (ImageView) findViewById(R.id.rightimage);
		rightImageView.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.titletext);
		title.setText("商家介紹");
		shangjidetails = (TextView) findViewById(R.id.shangjidetails);
		leftImageView.setOnClickListener(this);
		
		setData();
	}
	
	private void setData()
	{
		String introduce=user.getIntroduce();
		// An empty or null introduction leaves the layout's default text in place.
		if(!TextUtils.isEmpty(introduce)){
			shangjidetails.setText(introduce);
		}
	}
}
