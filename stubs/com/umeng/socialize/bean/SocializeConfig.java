/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeConfig (4.x share API),
 * which is served by no package registry in that form.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The share configuration: which platforms the share board offers, in which order, and the
 * handler (app id, title, target URL) added for each platform. Like the SDK, one configuration is
 * shared by the whole app.
 */
public class SocializeConfig {
	private static final SocializeConfig sConfig = new SocializeConfig();

	private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>();
	private final Map<SHARE_MEDIA, UMSsoHandler> mHandlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();

	/** The app-wide configuration. */
	public static SocializeConfig getSocializeConfig() {
		return sConfig;
	}

	/** Sets the platforms of the share board, in the order given. */
	public synchronized void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms.clear();
		if (platforms != null) {
			for (SHARE_MEDIA platform : platforms) {
				if (platform != null && !mPlatforms.contains(platform)) {
					mPlatforms.add(platform);
				}
			}
		}
	}

	/**
	 * The platforms of the share board: those set by setPlatforms, or, if none were set, every
	 * platform that has a handler, in the order they were added.
	 */
	public synchronized List<SHARE_MEDIA> getPlatforms() {
		if (!mPlatforms.isEmpty()) {
			return new ArrayList<SHARE_MEDIA>(mPlatforms);
		}
		return new ArrayList<SHARE_MEDIA>(mHandlers.keySet());
	}

	/** Adds (or replaces) the handler of the handler's platform. */
	public synchronized void setSsoHandler(UMSsoHandler handler) {
		if (handler != null) {
			mHandlers.put(handler.getTargetPlatform(), handler);
		}
	}

	/** The handler added for a platform, or null. */
	public synchronized UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
		return mHandlers.get(platform);
	}

	@Override
	public synchronized String toString() {
		return "SocializeConfig" + Arrays.toString(getPlatforms().toArray());
	}
}
