package com.dorlarex.muyin.manager;

import android.app.Activity;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the stack of open activities (BaseActivity adds itself in onCreate and leaves in
 * onDestroy), so a screen can close others by class, e.g. the registration steps after a
 * successful registration.
 */
public class AppManger {

	private static AppManger instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManger() {
	}

	public static synchronized AppManger getInstance() {
		if (instance == null) {
			instance = new AppManger();
		}
		return instance;
	}

	/** Puts the activity on top of the stack (once). */
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/**
	 * Takes the activity off the stack and finishes it, unless it is already finishing or
	 * destroyed (BaseActivity calls this from onDestroy).
	 */
	public synchronized void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activityStack.remove(activity);
		if (!activity.isFinishing() && !isGone(activity)) {
			activity.finish();
		}
	}

	/** Finishes every open activity of the given class. */
	public synchronized void finishActivity(Class<?> cls) {
		List<Activity> matches = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				matches.add(activity);
			}
		}
		for (Activity activity : matches) {
			finishActivity(activity);
		}
	}

	/** True once the activity is destroyed or being recreated after a configuration change. */
	private boolean isGone(Activity activity) {
		if (Build.VERSION.SDK_INT >= 17) {
			return activity.isDestroyed();
		}
		return activity.isChangingConfigurations();
	}
}
