/*
 * Part of the stand-in for the Umeng social SDK (4.x share API), which is served by no package
 * registry in that form. It takes the place of the SDK's share board screen.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One opened share board: what the share service held when openShare was called (text, media,
 * platforms, each platform's title and target URL). shareTo(platform) is the user's pick of a
 * platform: the listeners are told the share started and completed, as the SDK tells them.
 */
public class ShareBoard {
	/** The SDK's status code of a successful share. */
	public static final int ST_CODE_SUCCESSED = 200;

	private final Activity mActivity;
	private final SocializeEntity mEntity;
	private final String mShareContent;
	private final UMediaObject mShareMedia;
	private final List<SHARE_MEDIA> mPlatforms;
	private final Map<SHARE_MEDIA, String> mTitles = new HashMap<SHARE_MEDIA, String>();
	private final Map<SHARE_MEDIA, String> mTargetUrls = new HashMap<SHARE_MEDIA, String>();
	private final List<SnsPostListener> mListeners;
	private final List<SHARE_MEDIA> mShared = new ArrayList<SHARE_MEDIA>();

	ShareBoard(Activity activity, SocializeEntity entity, UMediaObject media, SocializeConfig config,
			Map<SHARE_MEDIA, String> appWebSites, List<SnsPostListener> listeners) {
		mActivity = activity;
		mEntity = entity;
		mShareContent = entity.getShareContent();
		mShareMedia = media;
		mPlatforms = Collections.unmodifiableList(config.getPlatforms());
		for (SHARE_MEDIA platform : mPlatforms) {
			UMSsoHandler handler = config.getSsoHandler(platform);
			String url = handler == null ? null : handler.getTargetUrl();
			if (url == null) {
				url = appWebSites.get(platform);
			}
			mTargetUrls.put(platform, url);
			mTitles.put(platform, handler == null ? null : handler.getTitle());
		}
		mListeners = new ArrayList<SnsPostListener>(listeners);
	}

	/** The activity the board was opened over. */
	public Activity getActivity() {
		return mActivity;
	}

	/** The descriptor of the share service that opened the board. */
	public String getDescriptor() {
		return mEntity.getDescriptor();
	}

	/** The text to share. */
	public String getShareContent() {
		return mShareContent;
	}

	/** The media (e.g. a UMImage) to share, or null. */
	public UMediaObject getShareMedia() {
		return mShareMedia;
	}

	/** The platforms on the board, in board order. */
	public List<SHARE_MEDIA> getPlatforms() {
		return mPlatforms;
	}

	/** The title a share to the platform carries (from its handler), or null. */
	public String getTitle(SHARE_MEDIA platform) {
		return mTitles.get(platform);
	}

	/** The first title set for any platform on the board, or null. */
	public String getTitle() {
		for (SHARE_MEDIA platform : mPlatforms) {
			if (mTitles.get(platform) != null) {
				return mTitles.get(platform);
			}
		}
		return null;
	}

	/** The URL a share to the platform links to (its handler's, else the app web site), or null. */
	public String getTargetUrl(SHARE_MEDIA platform) {
		return mTargetUrls.get(platform);
	}

	/** The first target URL set for any platform on the board, or null. */
	public String getTargetUrl() {
		for (SHARE_MEDIA platform : mPlatforms) {
			if (mTargetUrls.get(platform) != null) {
				return mTargetUrls.get(platform);
			}
		}
		return null;
	}

	/**
	 * The user picks a platform: returns false if it is not on the board; otherwise records it and
	 * tells the listeners onStart() and onComplete(platform, 200, entity).
	 */
	public boolean shareTo(SHARE_MEDIA platform) {
		if (!mPlatforms.contains(platform)) {
			return false;
		}
		synchronized (mShared) {
			mShared.add(platform);
		}
		for (SnsPostListener listener : mListeners) {
			listener.onStart();
		}
		for (SnsPostListener listener : mListeners) {
			listener.onComplete(platform, ST_CODE_SUCCESSED, mEntity);
		}
		return true;
	}

	/** The platforms shared to from this board so far. */
	public List<SHARE_MEDIA> getSharedPlatforms() {
		synchronized (mShared) {
			return new ArrayList<SHARE_MEDIA>(mShared);
		}
	}
}
