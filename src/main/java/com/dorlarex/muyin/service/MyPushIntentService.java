package com.dorlarex.muyin.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the Umeng push messages (PushAgent hands each one over as the JSON of a UMessage in the
 * Intent extra "body": msg_id, display_type "notification" or "message", body {title, text,
 * ticker, custom}, extra {key: value}). The message's kind is the "type" of its extra (or of its
 * custom JSON), with the codes of the message list: -7/-6 circle, -5 outpatient appointment,
 * -4/-1 图文 question, -3 purchase, -2 event, anything else system.
 *
 * For a logged-in user it raises the unread flags the tab bar and the personal centre show
 * (boolean prefs, cleared at logout): "message_all" for the messages tab, unless the messages
 * screen is in front (pref "activity_three"), and by kind and user type (pref "suerType") one of
 * "message_my_question", "message_pic_word", "message_appointment_doctor",
 * "message_my_appointment", "message_my_order". Then it sends the broadcast ACTION_NEW_MESSAGE
 * (this package only; extras "type" and "key", the row flag raised or absent) so an open tab bar
 * updates its badges. A notification message is also shown in the status bar and opens the app.
 */
public class MyPushIntentService extends IntentService {
	private static final String TAG = "MyPushIntentService";
	/** Broadcast sent after the unread flags changed. */
	public static final String ACTION_NEW_MESSAGE = "newmessage";
	private static final String CHANNEL_ID = "push_message";

	/** Message kinds, as in the message list (EntityMessage.type). */
	private static final int TYPE_QUESTION = -1;
	private static final int TYPE_PURCHASE = -3;
	private static final int TYPE_PIC_WORD = -4;
	private static final int TYPE_OUTPATIENT = -5;

	/** User types (pref "suerType"). */
	private static final int USER_INSTITUTION = 2;
	private static final int USER_DOCTOR = 6;

	public MyPushIntentService() {
		super("MyPushIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String body = intent.getStringExtra("body");
		if (TextUtils.isEmpty(body)) {
			return;
		}
		JSONObject message;
		try {
			message = new JSONObject(body);
		} catch (JSONException e) {
			Log.w(TAG, "not a push message: " + body);
			return;
		}
		JSONObject content = message.optJSONObject("body");
		if (content == null) {
			content = new JSONObject();
		}
		int type = readType(message, content);

		if (!TextUtils.isEmpty(PreferenceUtils.getPreference("user_id"))) {
			markUnread(type);
		}
		if (!"message".equals(message.optString("display_type"))) {
			showNotification(message.optString("msg_id"), content);
		}
	}

	/**
	 * The "type" of the message's extra, else of its custom JSON; 0 (system) when neither has one.
	 */
	private int readType(JSONObject message, JSONObject content) {
		JSONObject extra = message.optJSONObject("extra");
		if (extra != null && extra.has("type")) {
			return parseInt(extra.opt("type"));
		}
		String custom = content.optString("custom");
		if (!TextUtils.isEmpty(custom)) {
			try {
				JSONObject c = new JSONObject(custom);
				if (c.has("type")) {
					return parseInt(c.opt("type"));
				}
			} catch (JSONException e) {
				// plain text custom content
			}
		}
		return 0;
	}

	private static int parseInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Raises the flags for the message and tells the tab bar.
	 */
	private void markUnread(int type) {
		if (!PreferenceUtils.getBoolean("activity_three", false)) {
			PreferenceUtils.saveBoolean("message_all", true);
		}
		String key = rowKey(type, PreferenceUtils.getInt("suerType", 0));
		if (key != null) {
			PreferenceUtils.saveBoolean(key, true);
		}
		Intent broadcast = new Intent(ACTION_NEW_MESSAGE);
		broadcast.setPackage(getPackageName());
		broadcast.putExtra("type", type);
		if (key != null) {
			broadcast.putExtra("key", key);
		}
		sendBroadcast(broadcast);
	}

	/**
	 * The personal-centre row flag for a message kind and user type, or null for kinds without a
	 * row (circle, event, system).
	 */
	private static String rowKey(int type, int userType) {
		switch (type) {
		case TYPE_QUESTION:
		case TYPE_PIC_WORD:
			// a doctor is asked (图文咨询), anyone else gets an answer (我的问题)
			return userType == USER_DOCTOR ? "message_pic_word" : "message_my_question";
		case TYPE_OUTPATIENT:
			if (userType == USER_DOCTOR) {
				return "message_appointment_doctor";
			}
			return userType == USER_INSTITUTION ? "message_my_appointment" : "message_my_order";
		case TYPE_PURCHASE:
			return "message_my_order";
		default:
			return null;
		}
	}

	/**
	 * Shows the message's title and text in the status bar; a tap opens the app. Nothing is shown
	 * for a message with neither.
	 */
	private void showNotification(String msgId, JSONObject content) {
		String title = content.optString("title");
		String text = content.optString("text");
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
			return;
		}
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.app_name);
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text)
				.setTicker(content.optString("ticker", title)).setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (open != null) {
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			int flags = PendingIntent.FLAG_UPDATE_CURRENT
					| (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
			builder.setContentIntent(PendingIntent.getActivity(this, 0, open, flags));
		}
		int id = TextUtils.isEmpty(msgId) ? (int) System.currentTimeMillis() : msgId.hashCode();
		try {
			manager.notify(id, builder.build());
		} catch (RuntimeException e) {
			// notifications not allowed: the flags are raised all the same
			Log.w(TAG, "notification refused: " + e);
		}
	}
}
