/*
 * Displays bigimagelayout and nothing more: init looks up no views and onClick matches no ids, so
 * every click is ignored.
 */
package com.dorlarex.muyin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;

/**
 * 大图查看页面
 * 
 */
public class BigImageActivity extends BaseActivity {
	private ImageView bigimage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigimagelayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	@Override
	protected void init() {
		
	}

	
}
