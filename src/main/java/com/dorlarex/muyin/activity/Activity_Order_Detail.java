/*
 * Shows one order passed in as the Entity_Order extra, taking name, type and amount from the first
 * entry of its item array. While the order status is 1, the screen offers pay and cancel actions.
 * Paying hands the name, amount and order number to Activity_ChangerPayMode; cancelling posts the
 * order number and reports the server's result flag. A receiver for the orderyes broadcast is
 * registered in onCreate and unregistered in onDestroy. It marks the order as paid with status 2
 * and redraws the views, which hides the pay and cancel buttons.
 */
package com.dorlarex.muyin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.Entity_Order;
import com.dorlarex.muyin.entity.Entity_Order_Detail;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONObject;

public class Activity_Order_Detail extends BaseActivity implements SendRequest.GetData {

	private Entity_Order eo;
	private Entity_Order_Detail eod;
	private ImageView iv_left;
	private TextView tv_title;
	private ImageView iv_right;
	private TextView tv_order_detail_nums;
	private TextView tv_order_detail_name;
	private TextView tv_order_detail_price;
	private TextView tv_order_detail_time;
	private TextView tv_order_detail_num;
	private TextView btn_order_sure;
	private TextView btn_order_canncel;
	private LinearLayout ll_order_operation;
	private MyBro myBro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myBro = new MyBro();
		IntentFilter filter = new IntentFilter();
		filter.addAction("orderyes");
		// The receiver is registered before the order is read. Broadcasts are handled on the main
		// thread, so onReceive cannot run in the middle of onCreate.
		registerReceiver(myBro, filter);
		eo = (Entity_Order) getIntent().getSerializableExtra("Entity_Order");
		// Only the first item is shown. eod supplies the name, amount and order type used by
		// setViews and sendPay.
		eod = eo.getItem_array().get(0);
		setContentView(R.layout.activity_order_detail);
	}

	class MyBro extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Sets status 2 and its label, then redraws. The status text updates, and because the
			// status is no longer 1 the operation buttons are hidden.
			if (intent.getAction().equals("orderyes")) {
				eo.setStatus(2);
				eo.setStatus_name("已支付");
				setViews();

			}
		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate so that it does not outlive the
		// activity.
		if (myBro != null)
			unregisterReceiver(myBro);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.btn_order_sure:
			sendPay();
			break;
		case R.id.btn_order_canncel:
			canncelOrder();
			break;
		}
	}

	/**
	 * Posts only the order number to the cancel endpoint. The answer arrives through
	 * getSuccessData or getFailureData, which on this screen always concern cancellation because
	 * no other request is sent here.
	 */
	private void canncelOrder() {
		try {
			String urlpath = NetAddress.getPublicUrl(NetAddress.ORDER_URL,
					NetAddress.cancel_order);
			JSONObject jo = new JSONObject();
			jo.put("order_no", eo.getOrder_no());
			Log.i("inff", jo.toString());
			SendRequest seendrequest = new SendRequest(this, this);
			seendrequest.sendPost(urlpath, jo, this);
		} catch (Exception e) {

		}

	}

	private void sendPay() {
		int ordertype=eod.getOrder_type();
		Intent it = new Intent(this, Activity_ChangerPayMode.class);
		it.putExtra("name", eod.getItem_name());
		it.putExtra("price", String.valueOf(eod.getActual_amount()));
		// Only an item order type of 3 adds ordertype 1; any other type sends no ordertype extra.
		if (ordertype==3) {
			it.putExtra("ordertype", 1);
		}
		it.putExtra("ordernum", eo.getOrder_no());
		startActivity(it);
	}

	@Override
	protected void init() {
		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);

		tv_title.setText("订单详情");
		iv_right.setVisibility(View.GONE);

		tv_order_detail_nums = (TextView) findViewById(R.id.tv_order_detail_nums);
		tv_order_detail_name = (TextView) findViewById(R.id.tv_order_detail_name);
		tv_order_detail_price = (TextView) findViewById(R.id.tv_order_detail_price);
		tv_order_detail_time = (TextView) findViewById(R.id.tv_order_detail_time);
		tv_order_detail_num = (TextView) findViewById(R.id.tv_order_detail_num);
		btn_order_sure = (TextView) findViewById(R.id.btn_order_sure);
		btn_order_canncel = (TextView) findViewById(R.id.btn_order_canncel);
		ll_order_operation = (LinearLayout) findViewById(R.id.ll_order_operation);

		setViews();
		setListeners();
	}

	/**
	 * Fills the views from eo and eod. It is called from init and again by the receiver after a
	 * payment, so it sets the operation bar's visibility in both directions.
	 */
	private void setViews() {
		tv_order_detail_name.setText(eod.getItem_name());
		tv_order_detail_price.setText(eod.getActual_amount() + "元");
		tv_order_detail_time.setText(eo.getCreate_date_str());
		tv_order_detail_num.setText(eo.getOrder_no());
		tv_order_detail_nums.setText(eo.getStatus_name());
		// 状态为待支付时显示，否则隐藏
		if (eo.getStatus() == 1) {
			ll_order_operation.setVisibility(View.VISIBLE);
		} else {
			ll_order_operation.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		iv_left.setOnClickListener(this);
		btn_order_sure.setOnClickListener(this);
		btn_order_canncel.setOnClickListener(this);
	}

	@Override
	public void getSuccessData(String string) {
		Log.i("inff", string);
		try {
			JSONObject jo = new JSONObject(string);
			boolean success = jo.getBoolean("result");
			if (success) {
				ShowUtils.showMsg(this, "订单取消成功!");
				finish();
			} else {
				ShowUtils.showMsg(this, "订单取消失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowUtils.showMsg(this, "订单取消失败!");
		}
	}

	@Override
	public void getFailureData(String string) {
		ShowUtils.showMsg(this, "订单取消失败!");
	}

}
