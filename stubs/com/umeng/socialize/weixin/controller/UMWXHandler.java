/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.weixin.controller.UMWXHandler (4.x
 * share API), which is served by no package registry in that form.
 */
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Share handler of WeChat: a chat, or WeChat Moments after setToCircle(true).
 */
public class UMWXHandler extends UMSsoHandler {
	private boolean mToCircle;

	public UMWXHandler(Activity activity, String appId, String appSecret) {
		super(activity, appId, appSecret);
	}

	/** true: share to WeChat Moments (WEIXIN_CIRCLE); false: to a chat (WEIXIN). */
	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	public boolean isToCircle() {
		return mToCircle;
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return mToCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
