/*
 * Stand-in for the Umeng push SDK class com.umeng.message.UmengRegistrar (old push API), which is
 * served by no package registry. The device token is generated on this device instead of being
 * issued by Umeng's server.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Hands out this install's push registration id (device token): generated once, on first use, and
 * kept in SharedPreferences so it stays the same until the app's data is cleared.
 */
public class UmengRegistrar {
	static final String PREFS = "umeng_message_registrar";
	private static final String KEY_ID = "registration_id";
	/** Umeng device tokens are 44 characters long. */
	private static final int ID_LENGTH = 44;
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private UmengRegistrar() {
	}

	/** This install's registration id, created and stored the first time it is asked for. */
	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_ID, null);
		if (id == null || id.length() == 0) {
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder(ID_LENGTH);
			for (int i = 0; i < ID_LENGTH; i++) {
				sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
			}
			id = sb.toString();
			prefs.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}

	/** Whether this install already has a registration id. */
	public static synchronized boolean isRegistered(Context context) {
		String id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, null);
		return id != null && id.length() > 0;
	}
}
