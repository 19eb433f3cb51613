/*
 * Shows a fixed menu of nine mother-and-baby service categories and opens the matching list screen
 * when one is tapped. getData builds the category list on a worker thread and sends message 1. The
 * handler then dismisses the progress dialog and attaches the adapter. Tapping category 4 opens
 * its list screen at once. Any other category first calls getTerm, which asks the server for
 * region data for the current city and that category. It attaches the parsed reply to the intent
 * and only then starts the screen.
 */
package com.dorlarex.muyin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.adapter.AdapterMoreService;
import com.dorlarex.muyin.entity.BaseRegionEn;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.MotherServiceSubject;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Activity_MatherMoreService extends BaseActivity {
	private ListView listview;
	private ImageView leftImage;
	private TextView title;
	private AdapterMoreService adapter;
	/**
	 * These are the category rows in display order. They are filled by the worker thread before
	 * message 1 is sent, so the adapter sees the complete list.
	 */
	private List<MotherServiceSubject> list;
	private ProgressDialog progressdiaolog;
	private ImageView rightimage;
	/**
	 * The region id of the current city, sent as "region" in getTerm.
	 */
	private int cityId;
	private CityEntity cityEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		cityEntity = MyAppliction.getInstance().city;
		cityId = cityEntity.getRegion_id();
		list = new ArrayList<MotherServiceSubject>();

		progressdiaolog = new ProgressDialog(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matherservicemore);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftimage:
				this.finish();
				break;

			default:
				break;
		}
	}

	/**
	 * The rows appear in the order the add calls run, not in id order, so the entry with id 171
	 * comes last.
	 */
	public void getData() {
		ShowUtils.showProgressDialog(this, progressdiaolog);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();

				MotherServiceSubject serviceSubject = new MotherServiceSubject(4, "月嫂");
				MotherServiceSubject serviceSubject2 = new MotherServiceSubject(173, "月子中心");
				MotherServiceSubject serviceSubject3 = new MotherServiceSubject(170, "月子餐");
				MotherServiceSubject serviceSubject4 = new MotherServiceSubject(3, "催乳");
				MotherServiceSubject serviceSubject7 = new MotherServiceSubject(7, "儿童摄影");
				MotherServiceSubject serviceSubject8 = new MotherServiceSubject(8, "婴儿游泳");
				MotherServiceSubject serviceSubject9 = new MotherServiceSubject(9, "早教");
				MotherServiceSubject serviceSubject10 = new MotherServiceSubject(10, "儿童乐园");
				MotherServiceSubject serviceSubject5 = new MotherServiceSubject(171, "产后恢复");
				list.add(serviceSubject);
				list.add(serviceSubject2);
				list.add(serviceSubject3);
				list.add(serviceSubject4);
				list.add(serviceSubject7);
				list.add(serviceSubject8);
				list.add(serviceSubject9);
				list.add(serviceSubject10);
				list.add(serviceSubject5);
				// Message 1 hands control back to hanler, which builds the adapter.
				hanler.obtainMessage(1).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void init() {
		leftImage = (ImageView) findViewById(R.id.leftimage);
		title = (TextView) findViewById(R.id.titletext);
		title.setText("选择服务分类");
		rightimage = (ImageView) findViewById(R.id.rightimage);
		rightimage.setVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.listView);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A plain ListView has no header, so the click position indexes list directly.
				int id = list.get(arg2).getId();
				Intent intent = new Intent();
				// Id 4 opens its list screen without a region lookup. For every other id,
				// startActivity is deferred until getTerm gets a successful reply.
				if (id == 4) {
					intent.setClass(Activity_MatherMoreService.this, Activity_MateListData.class);
					startActivity(intent);
				} else {
					intent.setClass(Activity_MatherMoreService.this, Activity_OtherMateList.class);
					intent.putExtra("serviceId", id);
					intent.putExtra("servicename", list.get(arg2).getName());
					getTerm(list.get(arg2).getId(),intent);
				}
			}

		});
		addListener();

	}

	private void addListener() {
		leftImage.setOnClickListener(this);
		getData();

	}

	/**
	 * The handler is created during field setup, so it is bound to the looper of the thread that
	 * builds the activity. That is where the adapter is attached.
	 */
	Handler hanler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					ShowUtils.exitProgressDialog(progressdiaolog);
					adapter = new AdapterMoreService(Activity_MatherMoreService.this, list);
					listview.setAdapter(adapter);
					break;

				default:
					break;
			}
		}
	};


	/**
	 * Posts {"region":cityId,"goods_cid":typeid}. On success the reply is parsed into a
	 * BaseRegionEn, stored as the "region" extra, and the prepared intent is started. On failure
	 * no screen opens.
	 */
	public void getTerm(final int typeid,final Intent intent) {
		try {
			final String url = NetAddress.getPublicUrl(NetAddress.SERVICE_GOODS, NetAddress.regin_list);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("region", cityId);
			jsonObject.put("goods_cid", typeid);
			SendRequest sendRequest = new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					Log.i("inff", data);
					BaseRegionEn baseRegionEn = HttpUtils.getPerson(data, BaseRegionEn.class);
					baseRegionEn.getMessage();
					intent.putExtra("region",baseRegionEn);
					startActivity(intent);
				}

				@Override
				public void getFailureData(String data) {
					Log.i("inff", data);
					if (!TextUtils.isEmpty(data)) {
						// The failure text is compared as a raw string. Only a Volley timeout gets
						// a message for the user; other failures are just logged.
						if (data.equals("com.android.volley.TimeoutError")) {
							ShowUtils.showMsg(Activity_MatherMoreService.this, "网络连接超时，请检查网络设置");
						}
					}
				}
			});
			sendRequest.sendPost(url, jsonObject, this);
		} catch (Exception e) {
		}
	}
}
