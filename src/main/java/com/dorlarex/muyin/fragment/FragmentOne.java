/*
 * Home screen activity that starts the shared location client, shows a cycling banner, opens
 * feature screens from five tiles and the banner, and may open a lucky-draw screen. onCreate opens
 * the local database, sets the layout and configures and starts location updates; init, overridden
 * from BaseActivity, binds views, shows the current city and requests banner type 1. Banner data
 * comes from the network when it is available, and each non-empty result is cached in the database
 * under "banner". With no network or on request failure, the cached list is shown instead.
 * onResume reads the saved user id and type, and for type 5 users with an id it asks the server
 * for their lottery status. The city label starts a location picker under request code 1, and an
 * OK result re-reads the application's city.
 */
package com.dorlarex.muyin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.activity.Activity_Lucky_Draw;
import com.dorlarex.muyin.activity.Activity_MateService;
import com.dorlarex.muyin.activity.Activity_Pro;
import com.dorlarex.muyin.activity.Activity_SameCityList;
import com.dorlarex.muyin.activity.LocationActivity;
import com.dorlarex.muyin.activity.ProductListAcitvity;
import com.dorlarex.muyin.customviewpager.ImageCycleView;
import com.dorlarex.muyin.dao.OperateDB;
import com.dorlarex.muyin.e_homemaking.Activity_Homemaking;
import com.dorlarex.muyin.entity.ADInfo;
import com.dorlarex.muyin.entity.BaseBeanerEntity;
import com.dorlarex.muyin.entity.BaseLuckyStateEntity;
import com.dorlarex.muyin.entity.BeanerEntity;
import com.dorlarex.muyin.myview.ThumbnailView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.BitmapUtils;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own SendRequest.GetData, so the banner request in getBeanerData reports back
 * through getSuccessData and getFailureData below.
 */
public class FragmentOne extends BaseActivity implements SendRequest.GetData {



	private TextView tv_city;
	private ThumbnailView iv_service,iv_answer,iv_product,iv_circle,iv_city;
	private OperateDB db;
	private String uid;
	
	/**
	 * Read from the "suerType" preference on every resume, defaulting to 0; only the value 5
	 * triggers the lottery check.
	 */
	private int userType;
	
	private ImageCycleView mAdView;

	private IvOnClickListener ivClick;
	private List<BeanerEntity> list;

	/**
	 * Each call of loadImageView appends one ADInfo per banner to this list and then passes the
	 * whole list to the cycle view.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new OperateDB(this);
		setContentView(R.layout.fragment_home);
		staticDing();
	}

	/**
	 * Posts the uid to the lottery-status endpoint with an anonymous callback; failures are
	 * ignored and JSON build errors are only printed.
	 */
	protected void setLuckyState() {

		try {
			String url = NetAddress.getPublicUrl(NetAddress.COUPON_USER,
					NetAddress.user_lottery_status);
			JSONObject object = new JSONObject();
			object.put("uid", uid);
			SendRequest request = new SendRequest(this, new SendRequest.GetData() {
				
				@Override
				public void getSuccessData(String data) {
					Log.i("inff", data);
					BaseLuckyStateEntity person = HttpUtils.getPerson(data, BaseLuckyStateEntity.class);
					if (person != null) {
						int status =person.getStatus();
						if (status==0) {
							boolean is_get = person.getResult().getIs_get();
							if (!is_get) {
								boolean is_open = person.getResult().getIs_open();
								// The draw screen opens only on status 0, is_get false, is_open
								// true and the application flag issowLuck false; for example,
								// status 0 with is_get true opens nothing.
								if (is_open&&!MyAppliction.getInstance().issowLuck ) {
									startActivity(new Intent(FragmentOne.this, Activity_Lucky_Draw.class));
								}
							}
						}
					}
				}
				
				@Override
				public void getFailureData(String data) {
				}
			});
			request.sendPost_Third(url, object, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Pic_type is sent as the request body field; the offline branch returns early so no request
	 * is made.
	 */
	public void getBeanerData(int Pic_type) {
		// Without network, fall back to the cached banner list
		if (!HttpUtils.isNetworkAvailable(this)) {
			list = db.getBanner("banner");
			loadImageView(list);
			return;
		}
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,
					NetAddress.get_dict_list);
			JSONObject object = new JSONObject();
			object.put("Pic_type", Pic_type);
			SendRequest request = new SendRequest(this, this);
			request.sendPost_Second(url, object, this);
		} catch (Exception e) {
		}
	}

	/**
	 * An empty list leaves the banner untouched; the view is looked up again on every non-empty
	 * call.
	 */
	public void loadImageView(List<BeanerEntity> result) {
		if (result.size() != 0) {

			for (int i = 0; i < result.size(); i++) {
				ADInfo info = new ADInfo();
				info.setUrl(result.get(i).getPic_path());
				infos.add(info);
			}
			mAdView = (ImageCycleView) findViewById(R.id.ad_view);
			mAdView.setImageResources(infos, mAdCycleViewListener);
		}
	}


	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Banner positions 0 to 3 map to the same screens as the service, answer, circle and
			// product tiles; any other position does nothing.
			switch (position) {
			case 0:
				startActivity(new Intent(FragmentOne.this,
						Activity_MateService.class));
				break;
			case 1:
				startActivity(new Intent(FragmentOne.this, Activity_Pro.class));
				break;
			case 2:
				startActivity(new Intent(FragmentOne.this,
						Activity_Homemaking.class));
				break;
			case 3:
				startActivity(new Intent(FragmentOne.this,
						ProductListAcitvity.class));
			}
		}


		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView,
					BitmapUtils.getDisPlay());

		}
	};

	private void setListeners() {
		ivClick = new IvOnClickListener();
		tv_city.setOnClickListener(ivClick);
		iv_service.setOnClickListener(this);
		iv_city.setOnClickListener(this);
		iv_circle.setOnClickListener(this);
		iv_product.setOnClickListener(this);
		iv_answer.setOnClickListener(this);	
	}

	@Override
	public void getSuccessData(String result) {
		if (!TextUtils.isEmpty(result)) {
			BaseBeanerEntity person = HttpUtils.getPerson(result,
					BaseBeanerEntity.class);
			loadImageView(person.getResult());
			if (person.getResult()!=null&&person.getResult().size()!=0) {
				db.addBannerUrl(person.getResult(), "banner");
			}
		}
	}

	

	@Override
	public void getFailureData(String result) {
		list = db.getBanner("banner");
		loadImageView(list);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.home_iv_service:
			startActivity(new Intent(this, Activity_MateService.class));
			break;
		case R.id.home_iv_answer:
			startActivity(new Intent(this, Activity_Pro.class));
			break;
		case R.id.home_iv_circle:
			startActivity(new Intent(this, Activity_Homemaking.class));
			break;
		case R.id.home_iv_product:
			startActivity(new Intent(this, ProductListAcitvity.class));
			break;
		case R.id.home_iv_city:
			Intent intent = new Intent(this, Activity_SameCityList.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		// uid and userType are refreshed before each check, so a login or logout made elsewhere
		// takes effect when this screen is resumed.
		uid = PreferenceUtils.getPreference("user_id");
		userType = PreferenceUtils.getInt("suerType", 0);
		super.onResume();
		if (userType==5) {
			if (!TextUtils.isEmpty(uid)) {
				setLuckyState();
			}
		}
	}

	@Override
	protected void init() {
		tv_city = (TextView) findViewById(R.id.home_city);
		iv_service = (ThumbnailView) findViewById(R.id.home_iv_service);
		iv_circle = (ThumbnailView) findViewById(R.id.home_iv_circle);
		iv_product = (ThumbnailView) findViewById(R.id.home_iv_product);
		iv_answer = (ThumbnailView) findViewById(R.id.home_iv_answer);
		iv_city = (ThumbnailView) findViewById(R.id.home_iv_city);
		
		// The label text comes from the application's city object passed through
		// StringUtils.CitySubString; onActivityResult repeats this after a new pick.
		tv_city.setText(StringUtils.CitySubString(MyAppliction.getInstance().city.getRegion_name()));
		setListeners();
		getBeanerData(1);
	}

	/**
	 * Handles only the city label, using request code 1 to match the case in onActivityResult.
	 */
	private class IvOnClickListener implements View.OnClickListener {

		Intent intent = null;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_city:
				intent = new Intent(FragmentOne.this, LocationActivity.class);
				startActivityForResult(intent, 1);
				break;

			default:
				break;
			}

		}

	}


	public void staticDing() {
		InitLocation();
	}

	/**
	 * Requests high-accuracy fixes every 1000 ms in gcj02 coordinates with address data on the
	 * application's shared client, which onDestroy stops.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 返回的定位结果坐标类型为gcj02
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		MyAppliction.getInstance().mLocationClient.setLocOption(option);
		MyAppliction.getInstance().mLocationClient.start();
	}

	@Override
	protected void onDestroy() {

		MyAppliction.getInstance().mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A cancelled or failed pick keeps the current label.
			if (resultCode == Activity.RESULT_OK) {
				tv_city.setText(StringUtils.CitySubString(MyAppliction.getInstance().city.getRegion_name()));
			}
			break;

		default:
			break;
		}
	}

}
