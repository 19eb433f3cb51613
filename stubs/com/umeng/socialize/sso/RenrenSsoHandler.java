/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.sso.RenrenSsoHandler (4.x share
 * API), which is served by no package registry in that form.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share handler of Renren (app id, API key and secret key from Renren's open platform).
 */
public class RenrenSsoHandler extends UMSsoHandler {
	private final String mSecretKey;

	public RenrenSsoHandler(Activity activity, String appId, String appKey, String secretKey) {
		super(activity, appId, appKey);
		mSecretKey = secretKey;
	}

	public String getSecretKey() {
		return mSecretKey;
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.RENREN;
	}
}
