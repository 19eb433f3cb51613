package com.dorlarex.muyin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.utils.PreferenceUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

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
		LoginActivity screen = start(LoginActivity.class, new Intent().putExtra("int", 1));
		type(screen, R.id.et_tel, mobile);
		type(screen, R.id.et_password, password);
		click(screen, R.id.btn_login);
		waitFor(() -> !PreferenceUtils.getPreference("user_id").isEmpty() || screen.isFinishing());
	}
}
