/*
 * Hosts two tabs that swap a goods-list fragment and a seller fragment into the fragment_manger
 * container, each given the service id from the launching intent. init starts on the goods list.
 * Each tab click builds a new fragment, replaces the current one, and restyles the pair of tabs so
 * the chosen one is highlighted.
 */
package com.dorlarex.muyin.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.fragment.Goods_Seller_Fragment;
import com.dorlarex.muyin.fragment.Goods_list_Fragment;

public class Activity_OtherMateList extends BaseActivity {

	private LinearLayout leftImage;
	private int ServiceId;
	private Goods_list_Fragment mGoodsListFragment;
	private Goods_Seller_Fragment mGoodsSellerFragment;
	private TextView tv_select_ys;
	private TextView tv_select_sj;

	/**
	 * Description :切换碎片
	 */
	public void changeFragmeng(Fragment newFragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		Bundle bu = new Bundle();
		bu.putInt("serViceId", ServiceId);
		newFragment.setArguments(bu);
		transaction.replace(R.id.fragment_manger, newFragment);
		if (getFragmentManager().findFragmentById(R.id.fragment_manger) != null) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_othermaterlist);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageviewleft:
			finish();
			break;
		case R.id.tv_select_ys:
			mGoodsListFragment = new Goods_list_Fragment();
			changeFragmeng(mGoodsListFragment);
			setClear(1);
			break;
		case R.id.tv_select_sj:
			mGoodsSellerFragment = new Goods_Seller_Fragment();
			changeFragmeng(mGoodsSellerFragment);
			setClear(4);
			break;
		}
	}

	@Override
	protected void init() {
		ServiceId = getIntent().getIntExtra("serviceId", 0);
		tv_select_ys = (TextView) findViewById(R.id.tv_select_ys);
		tv_select_sj = (TextView) findViewById(R.id.tv_select_sj);

		leftImage = (LinearLayout) findViewById(R.id.imageviewleft);
		mGoodsListFragment = new Goods_list_Fragment();
		mGoodsSellerFragment = new Goods_Seller_Fragment();
		addlistener();
	}

	/**
	 * Resets both tabs with setall, then highlights one: 1 is the goods tab and 4 the seller tab.
	 * Any other value leaves both tabs unselected.
	 */
	private void setClear(int button) {
		setall();
		switch (button) {
		case 1:
			tv_select_ys.setBackgroundResource(R.drawable.corners_left_white);
			tv_select_ys.setTextColor(getResources().getColor(R.color.appcolor));
			break;
		case 4:
			tv_select_sj.setBackgroundResource(R.drawable.corners_right_white);
			tv_select_sj.setTextColor(getResources().getColor(R.color.appcolor));
			break;
		}
	}

	/**
	 * Puts both tabs into their unselected background and text color.
	 */
	public void setall() {
		tv_select_ys.setBackgroundResource(R.drawable.corners_left_appcolor);
		tv_select_ys.setTextColor(getResources().getColor(R.color.wight));
		tv_select_sj.setBackgroundResource(R.drawable.corners_right_appcolor);
		tv_select_sj.setTextColor(getResources().getColor(R.color.wight));
	}

	private void addlistener() {
		tv_select_ys.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		tv_select_sj.setOnClickListener(this);
		// Shows the goods list as the first fragment without calling setClear.
		changeFragmeng(mGoodsListFragment);
	}

}
