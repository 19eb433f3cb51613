/*
 * Stand-in for the Baidu location SDK class com.baidu.location.LocationClientOption, which is
 * served by no package registry.
 */
package com.baidu.location;

/**
 * How a LocationClient locates: mode, coordinate type, interval and whether to add the address.
 */
public class LocationClientOption {
	/**
	 * Location modes (the SDK's own spelling).
	 */
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
	private String mCoorType = "gcj02";
	private int mScanSpan;
	private boolean mIsNeedAddress;

	public LocationClientOption() {
	}

	/** Copies another option. */
	public LocationClientOption(LocationClientOption other) {
		mLocationMode = other.mLocationMode;
		mCoorType = other.mCoorType;
		mScanSpan = other.mScanSpan;
		mIsNeedAddress = other.mIsNeedAddress;
	}

	public void setLocationMode(LocationMode mode) {
		if (mode != null) {
			mLocationMode = mode;
		}
	}

	public LocationMode getLocationMode() {
		return mLocationMode;
	}

	/** Coordinate type of the results: "gcj02" (default), "bd09" or "bd09ll". */
	public void setCoorType(String coorType) {
		if (coorType != null && coorType.length() > 0) {
			mCoorType = coorType;
		}
	}

	public String getCoorType() {
		return mCoorType;
	}

	/** Interval between locations in ms; under 1000 means locate once per start/request. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public int getScanSpan() {
		return mScanSpan;
	}

	/** Whether results carry the address (city, address string). */
	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public boolean isNeedAddress() {
		return mIsNeedAddress;
	}
}
