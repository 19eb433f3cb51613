/*
 * Hosts the city activity list fragment under a header with back and search buttons; the search
 * button opens a separate search screen. init creates the fragment, and addListener, besides
 * registering the clicks, places the fragment into the container.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.fragment.Fragment_SameCityList;

public class Activity_SameCityList extends BaseActivity {
	private ImageView leftimage,rightimage;
	private TextView titletext;
	private Fragment_SameCityList mFragmentSame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_samecity_list);
	}

	@SuppressLint("NewApi")
	@Override
	protected void init() {
		leftimage=(ImageView) findViewById(R.id.leftimage);
		titletext=(TextView) findViewById(R.id.titletext);
		rightimage=(ImageView) findViewById(R.id.rightimage);
		titletext.setText("同城活动");
		rightimage.setImageResource(R.drawable.search);
		// Must be created before addListener runs, because addListener passes it straight to
		// changeFragmeng.
		mFragmentSame= new Fragment_SameCityList();
		addListener();
	}
	private void addListener(){
		leftimage.setOnClickListener(this);
		rightimage.setOnClickListener(this);
		changeFragmeng(mFragmentSame);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
		break;
		case R.id.rightimage:
			//同城查询
			startActivity(new Intent(this,Activity_SameCity_Find.class));
			break;
		}
	}
	/**
	 * An empty arguments bundle is set before the fragment is added. The transaction is not put on
	 * the back stack, so Back closes the activity instead of emptying the container.
	 */
	private void changeFragmeng(Fragment newFragment)
	{
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
		transaction.replace(R.id.fragment_manger, newFragment);
		// commit schedules the transaction, so the fragment is attached when the fragment manager
		// runs it, not before this method returns.
		transaction.commit();
	}


}
