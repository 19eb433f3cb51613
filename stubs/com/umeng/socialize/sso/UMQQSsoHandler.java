/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.sso.UMQQSsoHandler (4.x share
 * API), which is served by no package registry in that form.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share handler of QQ (app id and app key from QQ's open platform).
 */
public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QQ;
	}
}
