package com.dorlarex.muyin.sendnetrequest;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a video: the file's raw bytes are streamed as the POST body (videos are too large to
 * hold in memory), while a dialog shows how much has been sent. The reply body, decoded as
 * UTF-8, goes to GetVideoData.getSuccessData on the main thread; a failure (no connection, an
 * HTTP error status, an unreadable file) goes to getFailureData with its description.
 */
public class SendVideoRequest {

	/** Callback of one upload, called on the main thread. */
	public interface GetVideoData {
		void getSuccessData(String data);

		void getFailureData(String data);
	}

	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 120000;
	private static final int CHUNK = 64 * 1024;

	private final Context mContext;
	private final GetVideoData mGetData;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;

	public SendVideoRequest(Context context, GetVideoData getData) {
		mContext = context;
		mGetData = getData;
	}

	/** Posts the file to url (which carries the query) on a worker thread. */
	public void submitVideo(final String url, final File file) {
		showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String reply = upload(url, file);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeDialog();
							mGetData.getSuccessData(reply);
						}
					});
				} catch (final Exception e) {
					Log.i("inff", "video upload failed: " + e);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeDialog();
							mGetData.getFailureData(e.toString());
						}
					});
				}
			}
		}, "video-upload").start();
	}

	private String upload(String url, File file) throws IOException {
		final long total = file.length();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
			conn.setReadTimeout(READ_TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setFixedLengthStreamingMode(total);
			InputStream in = new FileInputStream(file);
			try {
				OutputStream out = conn.getOutputStream();
				byte[] buffer = new byte[CHUNK];
				long sent = 0;
				int shown = -1;
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					sent += n;
					int percent = total == 0 ? 100 : (int) (sent * 100 / total);
					if (percent != shown) {
						shown = percent;
						postProgress(percent);
					}
				}
				out.close();
			} finally {
				in.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	private void showDialog() {
		if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
			return;
		}
		try {
			dialog = new ProgressDialog(mContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMessage("视频上传中，请稍候…");
			dialog.setMax(100);
			dialog.setCancelable(false);
			dialog.show();
		} catch (RuntimeException e) {
			// The window may already be gone; the upload goes on without the dialog.
			Log.i("inff", "upload dialog not shown: " + e);
			dialog = null;
		}
	}

	private void postProgress(final int percent) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.setProgress(percent);
				}
			}
		});
	}

	private void closeDialog() {
		if (dialog == null) {
			return;
		}
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			// The screen was closed during the upload.
			Log.i("inff", "upload dialog already gone: " + e);
		}
		dialog = null;
	}
}
