/*
 * Stand-in for the Baidu location SDK class com.baidu.location.BDLocation, which is served by no
 * package registry.
 */
package com.baidu.location;

/**
 * One location result.
 */
public class BDLocation {
	/** Result type of a GPS fix. */
	public static final int TypeGpsLocation = 61;
	/** Result type of a network (cell/Wi-Fi) fix. */
	public static final int TypeNetWorkLocation = 161;

	private double mLatitude;
	private double mLongitude;
	private float mRadius;
	private int mLocType;
	private String mTime;
	private String mCoorType;
	private String mCity;
	private String mAddrStr;

	public BDLocation() {
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return mRadius;
	}

	public void setRadius(float radius) {
		mRadius = radius;
	}

	/** TypeGpsLocation or TypeNetWorkLocation. */
	public int getLocType() {
		return mLocType;
	}

	public void setLocType(int locType) {
		mLocType = locType;
	}

	/** Time of the fix, "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return mTime;
	}

	public void setTime(String time) {
		mTime = time;
	}

	public String getCoorType() {
		return mCoorType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** The city (e.g. "北京市"); null unless the option asked for the address. */
	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	/** The address; null unless the option asked for the address. */
	public String getAddrStr() {
		return mAddrStr;
	}

	public void setAddrStr(String addrStr) {
		mAddrStr = addrStr;
	}
}
