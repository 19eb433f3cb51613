/*
 * Stand-in for the Easemob chat SDK 2.x class com.easemob.chat.EMGroupManager, which is served by
 * no package registry (Maven Central has only the later com.hyphenate SDK).
 */
package com.easemob.chat;

/**
 * The logged-in user's chat groups.
 */
public class EMGroupManager {
	private static EMGroupManager sInstance;

	private String mLoadedFor;

	private EMGroupManager() {
	}

	public static synchronized EMGroupManager getInstance() {
		if (sInstance == null) {
			sInstance = new EMGroupManager();
		}
		return sInstance;
	}

	/**
	 * Loads the logged-in user's groups from the local store (this device keeps no groups, so it
	 * only records whose groups are loaded); does nothing when nobody is logged in.
	 */
	public void loadAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			return;
		}
		synchronized (this) {
			mLoadedFor = user;
		}
	}

	/** The user whose groups are loaded, or null. */
	public synchronized String getLoadedUser() {
		return mLoadedFor;
	}

	synchronized void clear() {
		mLoadedFor = null;
	}
}
