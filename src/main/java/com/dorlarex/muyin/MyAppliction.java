package com.dorlarex.muyin;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dorlarex.muyin.entity.CityEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

/**
 * The application object: holds the state every screen shares (current city, position, push
 * agent, whether the lucky draw was closed) and sets up the image loader once per process.
 */
public class MyAppliction extends Application {

	/**
	 * City used until the user picks one in LocationActivity: Beijing, with the GB/T 2260 codes
	 * of the city (region_id) and of its province (parent_id).
	 */
	private static final int DEFAULT_CITY_ID = 110100;
	private static final String DEFAULT_CITY_NAME = "北京市";
	private static final int DEFAULT_CITY_PARENT_ID = 110000;
	/** Centre of the default city, sent as my_lat/my_lon until a position is known. */
	private static final double DEFAULT_LATITUDE = 39.9042;
	private static final double DEFAULT_LONGITUDE = 116.4074;

	private static MyAppliction instance;

	/** The city the lists are filtered by; LocationActivity replaces it. Never null after onCreate. */
	public CityEntity city;
	/** Set once the user closes the lucky-draw screen, so the home page does not open it again. */
	public boolean issowLuck;
	public double latitude;
	public double longitude;
	/** Baidu location client: FragmentOne sets its option and starts it; each location found is kept in latitude/longitude. */
	public LocationClient mLocationClient;
	/** Umeng push agent; MainActivity replaces it with the one it starts. */
	public PushAgent mPushAgent;

	public static MyAppliction getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		city = new CityEntity();
		city.setRegion_id(DEFAULT_CITY_ID);
		city.setRegion_name(DEFAULT_CITY_NAME);
		city.setParent_id(DEFAULT_CITY_PARENT_ID);
		latitude = DEFAULT_LATITUDE;
		longitude = DEFAULT_LONGITUDE;
		issowLuck = false;
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				}
			}
		});
		mPushAgent = PushAgent.getInstance(this);
		// Screens call ImageLoader.getInstance().displayImage directly, so it must be ready here.
		// A loader left from an earlier application object (only in tests) is set up anew.
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.destroy();
		}
		loader.init(ImageLoaderConfiguration.createDefault(this));
	}
}
