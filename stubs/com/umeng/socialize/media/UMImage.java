/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.media.UMImage (4.x share API), which
 * is served by no package registry in that form.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image to share, given by a web URL or a local file path.
 */
public class UMImage implements UMediaObject {
	private final Context mContext;
	private final String mUrl;

	public UMImage(Context context, String url) {
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("image url is empty");
		}
		mContext = context;
		mUrl = url;
	}

	@Override
	public boolean isUrlMedia() {
		return mUrl.startsWith("http://") || mUrl.startsWith("https://");
	}

	@Override
	public String toUrl() {
		return mUrl;
	}

	public Context getContext() {
		return mContext;
	}

	@Override
	public String toString() {
		return "UMImage[" + mUrl + "]";
	}
}
