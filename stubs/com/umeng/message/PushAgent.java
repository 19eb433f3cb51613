/*
 * Stand-in for the Umeng push SDK class com.umeng.message.PushAgent (old push API with enable(),
 * disable() and setPushIntentServiceClass), which is served by no package registry in that form.
 * There is no push server: a message "arrives" when deliver(Context, String) is called, and is
 * handed to the registered intent service as the real SDK would.
 */
package com.umeng.message;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps whether push is enabled and which service handles incoming messages (both stored in
 * SharedPreferences, like the SDK), and delivers messages to that service in the Intent extra
 * "body".
 */
public class PushAgent {
	private static final String TAG = "PushAgent";
	private static final String PREFS = "umeng_message_push";
	private static final String KEY_ENABLED = "enabled";
	private static final String KEY_SERVICE = "push_intent_service";
	private static final String KEY_APP_STARTS = "app_starts";
	/** Intent extra that carries the message JSON to the push intent service. */
	public static final String EXTRA_BODY = "body";

	private static PushAgent sInstance;

	private final Context mContext;
	private Class<? extends Service> mServiceClass;

	private PushAgent(Context context) {
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
	}

	/** The one PushAgent of the app. */
	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Counts an app start (the SDK's launch statistics) and makes sure the device is registered. */
	public synchronized void onAppStart() {
		SharedPreferences prefs = prefs();
		prefs.edit().putInt(KEY_APP_STARTS, prefs.getInt(KEY_APP_STARTS, 0) + 1).commit();
		UmengRegistrar.getRegistrationId(mContext);
	}

	/** Number of onAppStart calls since install. */
	public synchronized int getAppStartCount() {
		return prefs().getInt(KEY_APP_STARTS, 0);
	}

	/** Turns push on: registers the device if needed; messages are delivered from now on. */
	public synchronized void enable() {
		UmengRegistrar.getRegistrationId(mContext);
		prefs().edit().putBoolean(KEY_ENABLED, true).commit();
	}

	/** Turns push off: messages are dropped until enable() is called again. */
	public synchronized void disable() {
		prefs().edit().putBoolean(KEY_ENABLED, false).commit();
	}

	/** Whether push is on (off until the first enable()). */
	public synchronized boolean isEnabled() {
		return prefs().getBoolean(KEY_ENABLED, false);
	}

	/** Sets the service (an IntentService) that receives each message in the extra "body". */
	public synchronized void setPushIntentServiceClass(Class<? extends Service> serviceClass) {
		mServiceClass = serviceClass;
		SharedPreferences.Editor editor = prefs().edit();
		if (serviceClass == null) {
			editor.remove(KEY_SERVICE);
		} else {
			editor.putString(KEY_SERVICE, serviceClass.getName());
		}
		editor.commit();
	}

	/** Class name of the registered push intent service, or null. */
	public synchronized String getPushIntentServiceClassName() {
		if (mServiceClass != null) {
			return mServiceClass.getName();
		}
		return prefs().getString(KEY_SERVICE, null);
	}

	/**
	 * A push message arrives: when push is enabled and a service is registered, starts that
	 * service with the message JSON in the Intent extra "body". Returns whether it was delivered.
	 */
	public boolean deliver(Context context, String messageJson) {
		String serviceName;
		synchronized (this) {
			if (!isEnabled()) {
				Log.i(TAG, "push disabled, message dropped");
				return false;
			}
			serviceName = getPushIntentServiceClassName();
		}
		if (serviceName == null) {
			Log.w(TAG, "no push intent service set, message dropped");
			return false;
		}
		Context ctx = context != null ? context : mContext;
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(ctx.getPackageName(), serviceName));
		intent.putExtra(EXTRA_BODY, messageJson);
		return ctx.startService(intent) != null;
	}
}
