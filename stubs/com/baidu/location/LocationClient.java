/*
 * Stand-in for the Baidu location SDK class com.baidu.location.LocationClient, which is served by no
 * package registry. There is no positioning service: the position is read from the System
 * properties "muyin.lat" / "muyin.lon" (default 39.9042 / 116.4074, the centre of Beijing) and the
 * city from "muyin.city" (default "北京市").
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Locates the device and hands each location to the registered listeners on the main thread:
 * once after start() and after each requestLocation(), and every scanSpan ms while started when
 * the option's scan span is 1000 ms or more.
 */
public final class LocationClient {
	private static final double DEFAULT_LAT = 39.9042;
	private static final double DEFAULT_LON = 116.4074;
	private static final String DEFAULT_CITY = "北京市";

	private final Context mContext;
	private LocationClientOption mOption = new LocationClientOption();
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted;
	private BDLocation mLastLocation;

	private final Runnable mLocateTask = new Runnable() {
		@Override
		public void run() {
			int span;
			synchronized (LocationClient.this) {
				if (!mStarted) {
					return;
				}
				span = mOption.getScanSpan();
			}
			locate();
			if (span >= 1000) {
				mHandler.postDelayed(this, span);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public LocationClient(Context context, LocationClientOption option) {
		mContext = context;
		setLocOption(option);
	}

	public Context getContext() {
		return mContext;
	}

	public synchronized void setLocOption(LocationClientOption option) {
		if (option != null) {
			mOption = new LocationClientOption(option);
		}
	}

	public synchronized LocationClientOption getLocOption() {
		return new LocationClientOption(mOption);
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/** Starts locating; the first location follows on the main thread. */
	public void start() {
		synchronized (this) {
			if (mStarted) {
				return;
			}
			mStarted = true;
		}
		mHandler.post(mLocateTask);
	}

	/** Stops locating. */
	public void stop() {
		synchronized (this) {
			mStarted = false;
		}
		mHandler.removeCallbacks(mLocateTask);
	}

	public synchronized boolean isStarted() {
		return mStarted;
	}

	/** Asks for one location now: 0 if asked, 1 if the client is not started. */
	public int requestLocation() {
		synchronized (this) {
			if (!mStarted) {
				return 1;
			}
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isStarted()) {
					locate();
				}
			}
		});
		return 0;
	}

	/** The last location found, or null. */
	public synchronized BDLocation getLastKnownLocation() {
		return mLastLocation;
	}

	private void locate() {
		BDLocation location = new BDLocation();
		List<BDLocationListener> listeners;
		synchronized (this) {
			location.setLatitude(readDouble("muyin.lat", DEFAULT_LAT));
			location.setLongitude(readDouble("muyin.lon", DEFAULT_LON));
			location.setRadius(40f);
			location.setLocType(BDLocation.TypeNetWorkLocation);
			location.setCoorType(mOption.getCoorType());
			location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
			if (mOption.isNeedAddress()) {
				String city = System.getProperty("muyin.city", DEFAULT_CITY);
				location.setCity(city);
				location.setAddrStr(city);
			}
			mLastLocation = location;
			listeners = new ArrayList<BDLocationListener>(mListeners);
		}
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}

	private static double readDouble(String key, double def) {
		String value = System.getProperty(key);
		if (value == null) {
			return def;
		}
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
