/*
 * Stand-in for the Umeng social SDK interface com.umeng.socialize.controller.UMSocialService (4.x
 * share API), which is served by no package registry in that form.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

/**
 * A share service: holds what is to be shared and opens the share board.
 */
public interface UMSocialService {
	/** The share configuration (platforms and their handlers). */
	SocializeConfig getConfig();

	/** What this service holds (descriptor and share text). */
	SocializeEntity getEntity();

	/** The text to share. */
	void setShareContent(String content);

	/** The media (image) to share. */
	void setShareMedia(UMediaObject media);

	/** The web site a share to the given platform links to when its handler sets no target URL. */
	void setAppWebSite(SHARE_MEDIA platform, String url);

	/** Opens the share board over the activity with what is set now. */
	void openShare(Activity activity, boolean isDirectShare);

	/** Adds a listener told about each share. */
	void registerListener(SnsPostListener listener);

	/** Removes a listener. */
	void unregisterListener(SnsPostListener listener);
}
