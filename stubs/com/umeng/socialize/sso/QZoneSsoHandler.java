/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.sso.QZoneSsoHandler (4.x share
 * API), which is served by no package registry in that form.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share handler of QZone (app id and app key from QQ's open platform).
 */
public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(activity, appId, appKey);
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.QZONE;
	}
}
