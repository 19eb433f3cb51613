/*
 * Static read and write helpers over one key-value store. Every call looks up the application's
 * default preferences afresh, so MyAppliction.getInstance() must already be set before the first
 * call.
 */
package com.dorlarex.muyin.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorlarex.muyin.MyAppliction;

/**
 * The app's settings and cached login data, kept in the application's default
 * SharedPreferences.
 */
public class PreferenceUtils {

	private PreferenceUtils() {
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(MyAppliction.getInstance());
	}

	/** The stored string, or "" when none is stored. */
	public static String getPreference(String key) {
		return prefs().getString(key, "");
	}

	public static void savePreference(String key, String value) {
		// apply() changes the in-memory store at once and writes to disk in the background, so a
		// read right after sees the new value, but a failed disk write is not reported.
		prefs().edit().putString(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void saveInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void saveBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).apply();
	}
}
