/*
 * Stand-in for the Easemob chat SDK 2.x interface com.easemob.EMCallBack, which is served by no
 * package registry (Maven Central has only the later com.hyphenate SDK).
 */
package com.easemob;

/**
 * Result of an asynchronous chat SDK call.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
