/*
 * Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPI (the old libammsdk package
 * com.tencent.mm.sdk.*), which is served by no package registry.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's link to the WeChat client.
 */
public interface IWXAPI {
	/** Registers the app id with WeChat; false if WeChat is not installed. */
	boolean registerApp(String appId);

	/** Undoes registerApp. */
	void unregisterApp();

	/** Whether the WeChat client is installed. */
	boolean isWXAppInstalled();

	/** Whether the installed WeChat client supports this API (payments included). */
	boolean isWXAppSupportAPI();

	/** Sends a request to WeChat; false if it could not be sent. */
	boolean sendReq(BaseReq req);

	/**
	 * Reads what WeChat sent in the intent that started a wxapi activity and passes it to the
	 * handler; false if the intent does not come from WeChat.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
