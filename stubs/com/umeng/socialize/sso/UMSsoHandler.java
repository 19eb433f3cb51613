/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.sso.UMSsoHandler (4.x share API),
 * which is served by no package registry in that form.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

/**
 * A platform's share handler: the app's id and key on that platform, and the title and target URL
 * that a share to it carries. addToSocialSDK() puts it into the app's share configuration.
 */
public abstract class UMSsoHandler {
	private final Activity mActivity;
	private final String mAppId;
	private final String mAppKey;
	private String mTargetUrl;
	private String mTitle;

	protected UMSsoHandler() {
		this(null, null, null);
	}

	protected UMSsoHandler(Activity activity, String appId, String appKey) {
		mActivity = activity;
		mAppId = appId;
		mAppKey = appKey;
	}

	/** The platform this handler shares to. */
	public abstract SHARE_MEDIA getTargetPlatform();

	/** Adds this handler to the app's share configuration (replacing one for the same platform). */
	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** The web page a share to this platform links to. */
	public void setTargetUrl(String targetUrl) {
		mTargetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return mTargetUrl;
	}

	/** The title a share to this platform shows. */
	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public String getAppId() {
		return mAppId;
	}

	public String getAppKey() {
		return mAppKey;
	}
}
