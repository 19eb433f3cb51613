package com.dorlarex.muyin.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.dorlarex.muyin.R;

import java.lang.reflect.Field;
import java.math.BigDecimal;

/**
 * Odd jobs: the browser, file sizes, a video's cover frame and the date picker's divider colour.
 */
public class Util {

	private Util() {
	}

	/**
	 * Opens the address in the device's browser; a toast says so when there is none.
	 */
	public static void getDefaultWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "未找到可用的浏览器", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A byte count as a number and a unit with no space between: below 1 KB "512Byte", then
	 * "800.00KB", "12.50MB", "1.20GB" (two decimals, rounded half up, always with a '.' so the
	 * number parses back with Double.valueOf).
	 */
	public static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "Byte";
		}
		double kb = size / 1024d;
		if (kb < 1024) {
			return twoDecimals(kb) + "KB";
		}
		double mb = kb / 1024d;
		if (mb < 1024) {
			return twoDecimals(mb) + "MB";
		}
		double gb = mb / 1024d;
		if (gb < 1024) {
			return twoDecimals(gb) + "GB";
		}
		return twoDecimals(gb / 1024d) + "TB";
	}

	private static String twoDecimals(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP)
				.toPlainString();
	}

	/**
	 * True when the text has something in it (not null, not empty, not the word "null"): the
	 * callers go on only when a value is present.
	 */
	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0 && !"null".equalsIgnoreCase(str.trim());
	}

	/**
	 * A frame of the video file to use as its cover: the platform's thumbnail, else the frame at
	 * the first second. Null when the file has no readable picture.
	 */
	public static Bitmap getImageVideo(String filePath) {
		Bitmap bitmap = null;
		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(filePath,
					MediaStore.Images.Thumbnails.MINI_KIND);
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap != null) {
			return bitmap;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime(1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			if (bitmap == null) {
				bitmap = retriever.getFrameAtTime();
			}
		} catch (Exception e) {
			bitmap = null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// already released
			}
		}
		return bitmap;
	}

	/**
	 * Paints the selection dividers of the date picker's spinners in the app colour. The divider
	 * is a private field of NumberPicker; where the platform does not let it be set the picker
	 * keeps its own colour.
	 */
	public static void setDatePickerDividerColor(DatePicker datePicker, Context context) {
		int color = context.getResources().getColor(R.color.appcolor);
		setDividerColor(datePicker, color);
	}

	private static void setDividerColor(View view, int color) {
		if (view instanceof NumberPicker) {
			try {
				Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
				field.setAccessible(true);
				field.set(view, new ColorDrawable(color));
				view.invalidate();
			} catch (Throwable e) {
				// not settable on this platform
			}
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setDividerColor(group.getChildAt(i), color);
			}
		}
	}
}
