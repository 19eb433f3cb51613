/*
 * Stand-in for the Umeng analytics SDK class com.umeng.analytics.AnalyticsConfig (old 5.x API),
 * which is served by no package registry in the form the app calls. It keeps the app key and the
 * channel that the app sets, falling back to the manifest's UMENG_APPKEY / UMENG_CHANNEL meta-data.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Holds the Umeng app key and channel used by {@link MobclickAgent}.
 */
public class AnalyticsConfig {
	private static String sAppkey;
	private static String sChannel;

	private AnalyticsConfig() {
	}

	/** Sets the app key; an empty key means "take it from the manifest". */
	public static synchronized void setAppkey(String appkey) {
		sAppkey = appkey;
	}

	/** Sets the channel; an empty channel means "take it from the manifest". */
	public static synchronized void setChannel(String channel) {
		sChannel = channel;
	}

	/** The app key set by {@link #setAppkey}, else the manifest meta-data UMENG_APPKEY, else "". */
	public static synchronized String getAppkey(Context context) {
		if (sAppkey != null && sAppkey.length() > 0) {
			return sAppkey;
		}
		return readMetaData(context, "UMENG_APPKEY");
	}

	/** The channel set by {@link #setChannel}, else the manifest meta-data UMENG_CHANNEL, else "". */
	public static synchronized String getChannel(Context context) {
		if (sChannel != null && sChannel.length() > 0) {
			return sChannel;
		}
		return readMetaData(context, "UMENG_CHANNEL");
	}

	private static String readMetaData(Context context, String key) {
		if (context == null) {
			return "";
		}
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get(key) != null) {
				return String.valueOf(meta.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// no such package: no meta-data
		}
		return "";
	}
}
