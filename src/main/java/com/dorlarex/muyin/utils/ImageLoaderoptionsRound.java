package com.dorlarex.muyin.utils;

import android.graphics.Bitmap;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.myview.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * ImageLoader options for avatars: drawn as a circle, with the default head R.drawable.touxiang
 * while loading, for an empty URL and on failure.
 */
public class ImageLoaderoptionsRound {
	private static DisplayImageOptions options;

	private ImageLoaderoptionsRound() {
	}

	public static synchronized DisplayImageOptions getDisPlay() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.touxiang)
					.showImageForEmptyUri(R.drawable.touxiang)
					.showImageOnFail(R.drawable.touxiang)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new CircleBitmapDisplayer())
					.build();
		}
		return options;
	}
}
