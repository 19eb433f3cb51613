/*
 * Stand-in for the Easemob chat SDK 2.x class com.easemob.chat.EMChatManager, which is served by no
 * package registry (Maven Central has only the later com.hyphenate SDK). There is no chat server:
 * login succeeds locally for any non-empty user name and password.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

/**
 * The chat session: who is logged in and whether their conversations are loaded.
 */
public class EMChatManager {
	/** Error code for an empty user name or password. */
	public static final int ERROR_INVALID_USER = -1005;

	private static EMChatManager sInstance;

	private String mCurrentUser;
	private boolean mConversationsLoaded;

	private EMChatManager() {
	}

	public static synchronized EMChatManager getInstance() {
		if (sInstance == null) {
			sInstance = new EMChatManager();
		}
		return sInstance;
	}

	/**
	 * Logs the user in: records them as the current user and calls back onSuccess; an empty user
	 * name or password calls back onError instead.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			if (callback != null) {
				callback.onError(ERROR_INVALID_USER, "user name or password is empty");
			}
			return;
		}
		synchronized (this) {
			if (!username.equals(mCurrentUser)) {
				mConversationsLoaded = false;
			}
			mCurrentUser = username;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Logs the current user out and forgets their conversations and groups. */
	public void logout() {
		synchronized (this) {
			mCurrentUser = null;
			mConversationsLoaded = false;
		}
		EMGroupManager.getInstance().clear();
	}

	/**
	 * Loads the current user's conversations from the local store (this device keeps no chat
	 * history, so it only marks them loaded); does nothing when nobody is logged in.
	 */
	public synchronized void loadAllConversations() {
		if (mCurrentUser == null) {
			return;
		}
		mConversationsLoaded = true;
	}

	/** The logged-in user, or null. */
	public synchronized String getCurrentUser() {
		return mCurrentUser;
	}

	/** Whether the current user's conversations have been loaded. */
	public synchronized boolean isConversationsLoaded() {
		return mConversationsLoaded;
	}
}
