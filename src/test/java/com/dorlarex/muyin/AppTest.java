package com.dorlarex.muyin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import server.Data;
import server.StubServer;

/**
 * Base of the app's tests: the backend's stand-in runs in-process on a free port, and the app
 * is pointed at it before any of its classes read the address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	static {
		startServer(0);
	}

	protected static void startServer(int port) {
		try {
			server = StubServer.start(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("muyin.server", server.baseUrl());
	}

	/** Runs the main looper, where the server's answers arrive, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts a screen as the system would, with the given intent (or none). */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the given one asks to start next, once it has asked, started. */
	protected static <T extends Activity> T followWhenStarted(Activity from, Class<T> next) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return follow(from, next);
	}

	/** The screen the given one asked to start next, started; fails if it asked for none. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		return start(expected, next);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The latest toast's text, plain or with an icon (ShowUtils.showToast); null before any. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		String plain = lastToast();
		if (plain != null) {
			return plain;
		}
		return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	/** The text the screen's view with the given id shows. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Appends the texts the view (and the views in it) shows, each followed by '|'. */
	protected static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The screen's list (its R.id.xlistview). */
	protected static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.xlistview);
	}

	/** Taps the list's row at the position (the list's item click), then lets the main looper run. */
	protected static void tapItem(AdapterView<?> list, int position) {
		View row = ((ListAdapter) list.getAdapter()).getView(position, null, list);
		list.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A blank PNG picture of the size. */
	protected static byte[] png(int width, int height) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	/** A page or file as the server serves it, as text. */
	protected static String fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Reads (or changes) the server's store, under its lock. */
	protected static <T> T stored(Supplier<T> read) {
		synchronized (server.data()) {
			return read.get();
		}
	}

	/** Copies of the rows of the server's tables, for restoreTables to put back. */
	protected static Map<String, List<JSONObject>> keepTables(String... tables) {
		Map<String, List<JSONObject>> kept = new HashMap<String, List<JSONObject>>();
		synchronized (server.data()) {
			for (String table : tables) {
				kept.put(table, copy(server.data().table(table)));
			}
		}
		return kept;
	}

	/** Puts the kept rows back in their tables, in place of what the tables hold now. */
	protected static void restoreTables(Map<String, List<JSONObject>> kept) {
		synchronized (server.data()) {
			for (Map.Entry<String, List<JSONObject>> table : kept.entrySet()) {
				server.data().table(table.getKey()).clear();
				server.data().table(table.getKey()).addAll(copy(table.getValue()));
			}
		}
	}

	private static List<JSONObject> copy(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			out.add(Data.copy(row));
		}
		return out;
	}

	/** Whether the server holds the user's favourite of this type and bid. */
	protected static boolean collected(String uid, int type, Object bid) {
		return stored(() -> server.data().findAll("collects", "uid", uid).stream()
				.anyMatch(c -> c.optInt("type") == type && String.valueOf(bid).equals(c.optString("bid"))));
	}

	/** The user's account balance in the server's store. */
	protected static double balance(String uid) {
		return stored(() -> server.data().user(uid).optDouble("balance"));
	}

	/** The user's newest order in the server's store (null: none). */
	protected static JSONObject lastOrder(Object uid) {
		return stored(() -> server.data().findAll("orders", "uid", uid).stream()
				.reduce((a, b) -> a.optInt("order_id") > b.optInt("order_id") ? a : b).orElse(null));
	}

	/** Types into the screen's text field with the given id. */
	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Clicks the screen's view with the given id, then lets the main looper run. */
	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		if (view == null) {
			fail("no view " + screen.getResources().getResourceEntryName(id));
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Logs in through LoginActivity, as a user would from a screen that asks for it, and waits
	 * until the app has cached the user. Seed accounts in stubs/server/data.json use 123456.
	 */
	protected static void login(String mobile, String password) {
		LoginActivity screen = submitLogin(mobile, password);
		waitFor(() -> !PreferenceUtils.getPreference("user_id").isEmpty() || screen.isFinishing());
	}

	/** LoginActivity as a screen that asks for a login starts it, with the mobile and password sent. */
	protected static LoginActivity submitLogin(String mobile, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("int", 1));
		enter(login, mobile, password);
		return login;
	}

	/** Fills in the login form and taps 登录. */
	protected static void enter(LoginActivity login, String mobile, String password) {
		type(login, R.id.et_tel, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
	}
}
