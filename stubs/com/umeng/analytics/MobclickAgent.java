/*
 * Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent (old 5.x API, with
 * updateOnlineConfig), which is served by no package registry in the form the app calls. It records
 * sessions and page views in memory instead of sending them to Umeng (there is no network here).
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the app's sessions (onResume/onPause) and page views (onPageStart/onPageEnd) in memory.
 * Each record is one line such as "onResume MainActivity", "onPageStart SplashScreen" or
 * "onPageEnd SplashScreen 1200" (the page's duration in ms); {@link #getEvents()} returns them.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final List<String> sEvents = new ArrayList<String>();
	/** page name -> start time (elapsedRealtime) of the page now open */
	private static final Map<String, Long> sOpenPages = new HashMap<String, Long>();
	private static boolean sDebugMode;
	private static boolean sActivityDurationTrack = true;
	private static long sSessionStart;
	private static long sOnlineConfigTime;

	private MobclickAgent() {
	}

	/** In debug mode every record is also written to the log. */
	public static synchronized void setDebugMode(boolean debug) {
		sDebugMode = debug;
	}

	/**
	 * Refreshes the online parameters. With no Umeng server to ask, only the time of the refresh
	 * and the app key it was made for are recorded.
	 */
	public static synchronized void updateOnlineConfig(Context context) {
		sOnlineConfigTime = System.currentTimeMillis();
		record("updateOnlineConfig " + AnalyticsConfig.getAppkey(context));
	}

	/**
	 * With true (the SDK's default) onResume/onPause also count the activity as a page named after
	 * its class; with false the app reports its pages itself through onPageStart/onPageEnd.
	 */
	public static synchronized void openActivityDurationTrack(boolean open) {
		sActivityDurationTrack = open;
	}

	/** Starts (or continues) a session for the given activity. */
	public static synchronized void onResume(Context context) {
		String name = nameOf(context);
		sSessionStart = SystemClock.elapsedRealtime();
		record("onResume " + name);
		if (sActivityDurationTrack) {
			onPageStart(name);
		}
	}

	/** Ends the session part of the given activity, recording its duration in ms. */
	public static synchronized void onPause(Context context) {
		String name = nameOf(context);
		if (sActivityDurationTrack) {
			onPageEnd(name);
		}
		long duration = sSessionStart == 0 ? 0 : SystemClock.elapsedRealtime() - sSessionStart;
		sSessionStart = 0;
		record("onPause " + name + " " + duration);
	}

	/** Marks the start of a page view. */
	public static synchronized void onPageStart(String pageName) {
		sOpenPages.put(pageName, Long.valueOf(SystemClock.elapsedRealtime()));
		record("onPageStart " + pageName);
	}

	/** Marks the end of a page view and records how long the page was shown (ms). */
	public static synchronized void onPageEnd(String pageName) {
		Long start = sOpenPages.remove(pageName);
		if (start == null) {
			// the SDK ignores an end without a start (and logs it)
			Log.w(TAG, "onPageEnd without onPageStart: " + pageName);
			return;
		}
		record("onPageEnd " + pageName + " " + (SystemClock.elapsedRealtime() - start.longValue()));
	}

	/** All records so far, oldest first (a copy). */
	public static synchronized List<String> getEvents() {
		return new ArrayList<String>(sEvents);
	}

	/** Time (ms since the epoch) of the last updateOnlineConfig, 0 if none. */
	public static synchronized long getOnlineConfigTime() {
		return sOnlineConfigTime;
	}

	/** Forgets all records and open pages. */
	public static synchronized void clearEvents() {
		sEvents.clear();
		sOpenPages.clear();
		sSessionStart = 0;
	}

	private static void record(String event) {
		sEvents.add(event);
		if (sDebugMode) {
			Log.d(TAG, event);
		}
	}

	private static String nameOf(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
