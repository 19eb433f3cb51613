package com.dorlarex.muyin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Environment;

import com.dorlarex.muyin.MyAppliction;
import com.dorlarex.muyin.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers: saving and shrinking photos before upload, rounded corners, and the
 * ImageLoader options for ordinary (not avatar) pictures.
 */
public class BitmapUtils {
	/** Longest side, in pixels, of a picture prepared for upload. */
	private static final int MAX_SIDE = 1280;
	/** A prepared picture is re-encoded at lower quality until it is at most this big. */
	private static final int MAX_BYTES = 200 * 1024;

	private static DisplayImageOptions options;

	private BitmapUtils() {
	}

	/**
	 * The folder for pictures this app makes: the app's own pictures folder on external storage,
	 * or its internal files folder when there is no external storage. Created if missing.
	 */
	static File getImageDir() {
		Context context = MyAppliction.getInstance();
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		if (dir == null) {
			dir = new File(context.getFilesDir(), "images");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * A new file name in the picture folder, unique within this process.
	 */
	static synchronized File newImageFile(String prefix) {
		File dir = getImageDir();
		long now = System.currentTimeMillis();
		File file = new File(dir, prefix + now + ".jpg");
		while (file.exists()) {
			now++;
			file = new File(dir, prefix + now + ".jpg");
		}
		return file;
	}

	/**
	 * Writes the bitmap as a JPEG (quality 90) to a new file in the picture folder and returns
	 * the file. For a null bitmap, or when writing fails, the returned file does not exist.
	 */
	public static File createFileName(Bitmap bitmap) {
		File file = newImageFile("IMG_");
		if (bitmap != null) {
			writeJpeg(bitmap, 90, file);
		}
		return file;
	}

	/**
	 * Prepares the picture at srcPath for upload and returns the path to send: the picture turned
	 * upright as its EXIF data says, shrunk to at most 1280 pixels on its longest side and
	 * re-encoded as JPEG of at most about 200 KB in a new file. A picture that already fits and
	 * needs no turn is returned as it is, and so is a path that is not a readable picture.
	 */
	public static String getimage(String srcPath) {
		if (srcPath == null) {
			return null;
		}
		File src = new File(srcPath);
		if (!src.isFile()) {
			return srcPath;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		if (w <= 0 || h <= 0) {
			return srcPath;
		}
		int degree = readDegree(srcPath);
		if (degree == 0 && Math.max(w, h) <= MAX_SIDE && src.length() <= MAX_BYTES) {
			return srcPath;
		}
		int sample = 1;
		while (Math.max(w, h) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(srcPath, opts);
		} catch (OutOfMemoryError e) {
			return srcPath;
		}
		if (bitmap == null) {
			return srcPath;
		}
		Bitmap scaled = scaleAndTurn(bitmap, degree);
		byte[] data = compress(scaled);
		File out = newImageFile("UP_");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			fos.write(data);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return srcPath;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// written already
				}
			}
		}
		return out.getAbsolutePath();
	}

	/**
	 * The bitmap with its corners rounded to the given radius in pixels, on a transparent
	 * background. Null gives null.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// Keeps the picture only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * ImageLoader options for pictures: R.drawable.image while loading and on failure, cached in
	 * memory and on disc, turned as their EXIF data says.
	 */
	public static synchronized DisplayImageOptions getDisPlay() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.image)
					.showImageForEmptyUri(R.drawable.image)
					.showImageOnFail(R.drawable.image)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}

	private static int readDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	private static Bitmap scaleAndTurn(Bitmap bitmap, int degree) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(w, h));
		if (scale == 1f && degree == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
	}

	private static byte[] compress(Bitmap bitmap) {
		int quality = 90;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > MAX_BYTES && quality > 30) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}

	private static boolean writeJpeg(Bitmap bitmap, int quality, File file) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// written already
				}
			}
		}
	}
}
