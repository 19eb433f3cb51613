package com.dorlarex.muyin.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read from the display metrics at each call so a rotation is seen.
 */
public class ScreenUtils {
	private static ScreenUtils instance;
	private Context context;

	private ScreenUtils(Context context) {
		this.context = context;
	}

	/**
	 * One shared instance, kept on the application context so no activity is held.
	 */
	public static synchronized ScreenUtils getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new ScreenUtils(app != null ? app : context);
		}
		return instance;
	}

	private DisplayMetrics getMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public int getScreenWidth() {
		return getMetrics().widthPixels;
	}

	/**
	 * 屏幕高度（像素）
	 */
	public int getScreenHeight() {
		return getMetrics().heightPixels;
	}
}
