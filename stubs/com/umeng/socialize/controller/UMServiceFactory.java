/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.controller.UMServiceFactory (4.x share
 * API), which is served by no package registry in that form. Sharing stays on this device: the
 * share board is not shown, the last one opened is kept for getLastShare().
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out one share service per descriptor, and keeps the share board opened last.
 */
public class UMServiceFactory {
	private static final Map<String, UMSocialService> sServices = new HashMap<String, UMSocialService>();
	private static volatile ShareBoard sLastShare;

	private UMServiceFactory() {
	}

	/** The share service of the descriptor (the same one on every call). */
	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = sServices.get(descriptor);
		if (service == null) {
			service = new SocialService(descriptor);
			sServices.put(descriptor, service);
		}
		return service;
	}

	/** The share board opened last (by any share service), or null if none was opened. */
	public static ShareBoard getLastShare() {
		return sLastShare;
	}

	/** Forgets the last share board. */
	public static void clearLastShare() {
		sLastShare = null;
	}

	/**
	 * The share service: records what it is given and, on openShare, opens a ShareBoard with it.
	 */
	private static class SocialService implements UMSocialService {
		private final SocializeEntity mEntity;
		private UMediaObject mMedia;
		private final Map<SHARE_MEDIA, String> mAppWebSites = new HashMap<SHARE_MEDIA, String>();
		private final List<SnsPostListener> mListeners = new ArrayList<SnsPostListener>();

		SocialService(String descriptor) {
			mEntity = new SocializeEntity(descriptor);
		}

		@Override
		public SocializeConfig getConfig() {
			return SocializeConfig.getSocializeConfig();
		}

		@Override
		public SocializeEntity getEntity() {
			return mEntity;
		}

		@Override
		public synchronized void setShareContent(String content) {
			mEntity.setShareContent(content);
		}

		@Override
		public synchronized void setShareMedia(UMediaObject media) {
			mMedia = media;
		}

		@Override
		public synchronized void setAppWebSite(SHARE_MEDIA platform, String url) {
			mAppWebSites.put(platform, url);
		}

		/** isDirectShare has no effect here: the board is never drawn. */
		@Override
		public synchronized void openShare(Activity activity, boolean isDirectShare) {
			sLastShare = new ShareBoard(activity, mEntity, mMedia, getConfig(), mAppWebSites, mListeners);
		}

		@Override
		public synchronized void registerListener(SnsPostListener listener) {
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}

		@Override
		public synchronized void unregisterListener(SnsPostListener listener) {
			mListeners.remove(listener);
		}
	}
}
