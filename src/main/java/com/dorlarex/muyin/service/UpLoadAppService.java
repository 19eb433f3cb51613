package com.dorlarex.muyin.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.dorlarex.muyin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app. UpdateEditionActivity starts and binds it with the file's
 * address in the extra "updateURL"; the download begins when the activity calls
 * DownloadBinder.start() and can be stopped with cancel(). The file goes to the app's download
 * folder on external storage (its files folder when there is none). Progress shows in a
 * notification (file name, percentage and progress bar); at the end the notification offers the
 * install and the installer is opened. The service stops
 * itself when the download ends, fails or is cancelled, or when it is unbound before any start.
 */
public class UpLoadAppService extends Service {
	private static final String TAG = "UpLoadAppService";
	private static final String CHANNEL_ID = "app_update";
	private static final int NOTIFICATION_ID = 0x5550;
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private final DownloadBinder binder = new DownloadBinder(this);
	private NotificationManager notificationManager;
	private volatile String downloadUrl;
	private volatile boolean cancelled;
	private volatile boolean downloading;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		takeUrl(intent);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		takeUrl(intent);
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbound before the download was asked for (the user declined): nothing to keep alive.
		if (!downloading) {
			stopSelf();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		super.onDestroy();
	}

	private void takeUrl(Intent intent) {
		if (intent != null && intent.getStringExtra("updateURL") != null && !downloading) {
			downloadUrl = intent.getStringExtra("updateURL");
		}
	}

	/**
	 * The binder UpdateEditionActivity gets: starts, cancels and reports the download.
	 */
	public static class DownloadBinder extends Binder {
		private final UpLoadAppService service;

		DownloadBinder(UpLoadAppService service) {
			this.service = service;
		}

		/**
		 * Starts downloading the address the service was given; does nothing while a download
		 * runs or when there is no address.
		 */
		public void start() {
			service.startDownload();
		}

		/**
		 * Stops the running download, deletes the partial file and removes the notification.
		 */
		public void cancel() {
			service.cancelled = true;
		}

		/**
		 * True once the download was cancelled.
		 */
		public boolean isCancelled() {
			return service.cancelled;
		}
	}

	private synchronized void startDownload() {
		if (downloading || downloadUrl == null) {
			return;
		}
		cancelled = false;
		downloading = true;
		final String url = downloadUrl;
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}, "app-update-download");
		worker.start();
	}

	private void download(String address) {
		File target = new File(getDownloadDir(), fileNameOf(address));
		String name = target.getName();
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean done = false;
		try {
			showProgress(name, 0, 0);
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			long count = 0;
			int lastPercent = -1;
			long lastShown = 0;
			int n;
			while (!cancelled && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				count += n;
				int percent = total > 0 ? (int) (count * 100 / total) : -1;
				long now = System.currentTimeMillis();
				// The notification is redrawn when the percentage moves (or every half second
				// when the size is unknown), not for every buffer.
				if ((percent >= 0 && percent != lastPercent) || (percent < 0 && now - lastShown > 500)) {
					lastPercent = percent;
					lastShown = now;
					showProgress(name, count, total);
				}
			}
			out.flush();
			done = !cancelled;
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + e);
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (done) {
			showFinished(target);
			install(target);
		} else {
			target.delete();
			if (cancelled) {
				notificationManager.cancel(NOTIFICATION_ID);
			} else {
				showFailed(name);
			}
		}
		downloading = false;
		stopSelf();
	}

	private File getDownloadDir() {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		}
		if (dir == null) {
			dir = new File(getFilesDir(), "download");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * The last path segment of the address, as an .apk name.
	 */
	private String fileNameOf(String address) {
		String name = Uri.parse(address).getLastPathSegment();
		if (name == null || name.length() == 0) {
			name = getPackageName();
		}
		name = name.replaceAll("[^A-Za-z0-9._-]", "_");
		if (!name.toLowerCase().endsWith(".apk")) {
			name = name + ".apk";
		}
		return name;
	}

	private NotificationCompat.Builder builder() {
		return new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis());
	}

	private void showProgress(String name, long count, long total) {
		NotificationCompat.Builder b = builder().setOngoing(true).setOnlyAlertOnce(true)
				.setTicker("开始下载").setContentTitle(name);
		if (total > 0) {
			int percent = (int) (count * 100 / total);
			b.setContentText("已下载 " + percent + "%").setProgress(100, percent, false);
		} else {
			b.setContentText("已下载 " + (count / 1024) + "KB").setProgress(100, 0, true);
		}
		notify(b);
	}

	private void showFinished(File file) {
		NotificationCompat.Builder b = builder().setAutoCancel(true)
				.setContentTitle(file.getName()).setContentText("下载完成，点击安装")
				.setContentIntent(PendingIntent.getActivity(this, 0, installIntent(file),
						PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag()));
		notify(b);
	}

	private void showFailed(String name) {
		NotificationCompat.Builder b = builder().setAutoCancel(true).setContentTitle(name)
				.setContentText("下载失败，请稍后重试");
		notify(b);
	}

	private void notify(NotificationCompat.Builder b) {
		try {
			notificationManager.notify(NOTIFICATION_ID, b.build());
		} catch (RuntimeException e) {
			// notifications not allowed: the download goes on without them
			Log.w(TAG, "notification refused: " + e);
		}
	}

	private static int immutableFlag() {
		return Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
	}

	/**
	 * The installer for the file: through the app's FileProvider ("<package>.fileprovider") when
	 * the manifest declares one for this folder, else as a file Uri.
	 */
	private Intent installIntent(File file) {
		Uri uri;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} catch (Exception e) {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, APK_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private void install(File file) {
		try {
			startActivity(installIntent(file));
		} catch (RuntimeException e) {
			// no installer, or not allowed from the background: the notification still offers it
			Log.w(TAG, "installer not opened: " + e);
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
