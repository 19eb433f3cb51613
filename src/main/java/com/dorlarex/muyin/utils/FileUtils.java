package com.dorlarex.muyin.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * File copies and the file path behind a picked content Uri.
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * Copies the source file over the target through file channels, creating the target's folder
	 * first. A failure leaves the target as far as it got and is only logged.
	 */
	public static void fileChannelCopy(File s, File t) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			File parent = t.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			fi = new FileInputStream(s);
			fo = new FileOutputStream(t);
			in = fi.getChannel();
			out = fo.getChannel();
			long size = in.size();
			long done = 0;
			// transferTo may move fewer bytes than asked, so it runs until the whole file is across.
			while (done < size) {
				long n = in.transferTo(done, size - done, out);
				if (n <= 0) {
					break;
				}
				done += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			closeQuietly(fi);
			closeQuietly(fo);
		}
	}

	/**
	 * The local file path of a Uri from the gallery or a document picker. A file Uri gives its
	 * path; a media or document Uri the path MediaStore records for it. When no readable path is
	 * recorded (e.g. a cloud document, or storage the app may not read directly), the content is
	 * copied into the app's cache folder and that copy's path is returned. Null only when the Uri
	 * cannot be read at all.
	 */
	@SuppressLint("NewApi")
	public static String getUriPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String path = null;
		String scheme = uri.getScheme();
		if (scheme == null || "file".equalsIgnoreCase(scheme)) {
			path = uri.getPath();
		} else if ("content".equalsIgnoreCase(scheme)) {
			if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
				path = getDocumentPath(context, uri);
			} else {
				path = getDataColumn(context, uri, null, null);
			}
		}
		if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	@SuppressLint("NewApi")
	private static String getDocumentPath(Context context, Uri uri) {
		String docId = DocumentsContract.getDocumentId(uri);
		String authority = uri.getAuthority();
		if ("com.android.externalstorage.documents".equals(authority)) {
			// "primary:DCIM/a.jpg"
			String[] split = docId.split(":", 2);
			if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
		} else if ("com.android.providers.downloads.documents".equals(authority)) {
			if (docId.startsWith("raw:")) {
				return docId.substring(4);
			}
			try {
				Uri contentUri = ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
				return getDataColumn(context, contentUri, null, null);
			} catch (Exception e) {
				return null;
			}
		} else if ("com.android.providers.media.documents".equals(authority)) {
			// "image:123"
			String[] split = docId.split(":", 2);
			if (split.length == 2) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null) {
					return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
							new String[] { split[1] });
				}
			}
		}
		return null;
	}

	/**
	 * The _data column of the Uri's row, or null.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// A provider without a _data column: the caller copies the content instead.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File dir = new File(context.getCacheDir(), "picked");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File target = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return target.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
