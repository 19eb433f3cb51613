package com.dorlarex.muyin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Reading server replies and checking the connection. Replies are mapped onto the entity classes
 * by gson: each JSON key fills the field of the same name.
 */
public class HttpUtils {

	private static final Gson GSON = new Gson();

	private HttpUtils() {
	}

	/** The reply parsed as cls; null when it is empty or is not JSON of that shape. */
	public static <T> T getPerson(String json, Class<T> cls) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			Log.i("inff", "cannot read " + cls.getSimpleName() + ": " + e.getMessage());
			return null;
		}
	}

	/** True when the device has a connected network. */
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
