package com.dorlarex.muyin.sendnetrequest;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.dorlarex.muyin.myview.CustomProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Sends the app's server calls through one Volley queue. A JSON body is posted as JSON (no body
 * means GET); an upload posts a file's raw bytes. The reply body, decoded as UTF-8, goes to
 * GetData.getSuccessData on the main thread; a failure goes to getFailureData as
 * VolleyError.toString() (e.g. "com.android.volley.TimeoutError").
 */
public class SendRequest {

	/** Callback of one request, called on the main thread. */
	public interface GetData {
		void getSuccessData(String data);

		void getFailureData(String data);
	}

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	/** Time allowed for one JSON call. */
	private static final int TIMEOUT_MS = 15000;
	/** Time allowed for one upload. */
	private static final int UPLOAD_TIMEOUT_MS = 60000;

	private static RequestQueue queue;

	private final Context mContext;
	private final GetData mGetData;

	public SendRequest(Context context, GetData getData) {
		mContext = context;
		mGetData = getData;
	}

	/** Posts a call (GET when body is null) at normal priority, sent once. */
	public void sendPost(String url, JSONObject body, Context context) {
		add(new JsonStringRequest(url, body, Request.Priority.NORMAL, mGetData, false), context);
	}

	/**
	 * Like sendPost, and while the call runs shows the wait dialog over the screen when
	 * isShowing is true; such a call is served before the background ones.
	 */
	public void sendPostRequest(String url, JSONObject body, Context context, boolean isShowing) {
		if (!isShowing) {
			sendPost(url, body, context);
			return;
		}
		final CustomProgress progress = showProgress(context);
		GetData closing = new GetData() {
			@Override
			public void getSuccessData(String data) {
				dismissProgress(progress);
				if (mGetData != null) {
					mGetData.getSuccessData(data);
				}
			}

			@Override
			public void getFailureData(String data) {
				dismissProgress(progress);
				if (mGetData != null) {
					mGetData.getFailureData(data);
				}
			}
		};
		add(new JsonStringRequest(url, body, Request.Priority.HIGH, closing, false), context);
	}

	/**
	 * For a call whose answer is secondary to the screen (filter lists, marks, posts made next to
	 * a list): low priority, so the screen's main call goes first; sent once.
	 */
	public void sendPost_Second(String url, JSONObject body, Context context) {
		add(new JsonStringRequest(url, body, Request.Priority.LOW, mGetData, false), context);
	}

	/**
	 * For a read whose answer only decorates the screen (banners, the lucky-draw state): low
	 * priority, and tried once more after a timeout, since reading twice does no harm.
	 */
	public void sendPost_Third(String url, JSONObject body, Context context) {
		add(new JsonStringRequest(url, body, Request.Priority.LOW, mGetData, true), context);
	}

	/** Posts the file's raw bytes (application/octet-stream) to url, which carries the query. */
	public void submitImage(String url, File file) {
		add(new FileRequest(url, file, mGetData), mContext);
	}

	private void add(Request<?> request, Context context) {
		request.setShouldCache(false);
		request.setTag(context != null ? context : mContext);
		getQueue(context != null ? context : mContext).add(request);
	}

	/**
	 * The app's one queue, made on first use: no cache, and HttpURLConnection underneath (Android
	 * no longer ships the Apache client that Volley.newRequestQueue may load).
	 */
	private static synchronized RequestQueue getQueue(Context context) {
		if (queue == null) {
			queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
			queue.start();
		}
		return queue;
	}

	/** Shows the wait dialog over the calling screen; null when there is no screen to show it on. */
	private CustomProgress showProgress(Context context) {
		Context owner = context instanceof Activity ? context : mContext;
		if (!(owner instanceof Activity) || ((Activity) owner).isFinishing()) {
			return null;
		}
		try {
			CustomProgress progress = new CustomProgress(owner);
			progress.setCancelable(true);
			progress.show();
			return progress;
		} catch (RuntimeException e) {
			// The window may already be gone; the call goes on without the dialog.
			Log.i("inff", "progress dialog not shown: " + e);
			return null;
		}
	}

	private void dismissProgress(CustomProgress progress) {
		if (progress == null) {
			return;
		}
		try {
			if (progress.isShowing()) {
				progress.dismiss();
			}
		} catch (RuntimeException e) {
			// The screen was closed while the call ran.
			Log.i("inff", "progress dialog already gone: " + e);
		}
	}

	private static String decode(NetworkResponse response) {
		return response.data == null ? "" : new String(response.data, UTF_8);
	}

	/** Calls getFailureData with the error's toString(). */
	private static Response.ErrorListener errorListener(final GetData getData) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getData != null) {
					getData.getFailureData(error.toString());
				}
			}
		};
	}

	/** A call handing its reply to getSuccessData as the raw string. */
	private abstract static class RawStringRequest extends Request<String> {
		private final GetData getData;

		RawStringRequest(int method, String url, GetData getData) {
			super(method, url, errorListener(getData));
			this.getData = getData;
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			return Response.success(decode(response), null);
		}

		@Override
		protected void deliverResponse(String response) {
			if (getData != null) {
				getData.getSuccessData(response);
			}
		}
	}

	/** A JSON call whose reply is handed on as the raw string. */
	private static class JsonStringRequest extends RawStringRequest {
		private final byte[] body;
		private final Priority priority;

		JsonStringRequest(String url, JSONObject json, Priority priority, GetData getData,
				boolean retryOnce) {
			super(json == null ? Method.GET : Method.POST, url, getData);
			this.body = json == null ? null : json.toString().getBytes(UTF_8);
			this.priority = priority;
			setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, retryOnce ? 1 : 0, 1f));
		}

		@Override
		public Priority getPriority() {
			return priority;
		}

		@Override
		public String getBodyContentType() {
			return "application/json; charset=utf-8";
		}

		@Override
		public byte[] getBody() {
			return body;
		}
	}

	/** An upload whose body is the file's bytes, read when the request goes out. */
	private static class FileRequest extends RawStringRequest {
		private final File file;

		FileRequest(String url, File file, GetData getData) {
			super(Method.POST, url, getData);
			this.file = file;
			setRetryPolicy(new DefaultRetryPolicy(UPLOAD_TIMEOUT_MS, 0, 1f));
		}

		@Override
		public String getBodyContentType() {
			return "application/octet-stream";
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			try {
				return readAll(file);
			} catch (IOException e) {
				throw new AuthFailureError("cannot read " + file + ": " + e.getMessage());
			}
		}
	}

	private static byte[] readAll(File file) throws IOException {
		long length = file.length();
		if (length > Integer.MAX_VALUE) {
			throw new IOException("file too large");
		}
		byte[] data = new byte[(int) length];
		InputStream in = new FileInputStream(file);
		try {
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0) {
					throw new IOException("file shrank while reading");
				}
				off += n;
			}
		} finally {
			in.close();
		}
		return data;
	}
}
