/*
 * Stand-in for the Alipay SDK class com.alipay.sdk.app.PayTask (old API with the one-argument
 * pay(String)), which the registry serves only with pay(String, boolean). No payment is made: the
 * user "cancels" on the pay page, so every payment answers unpaid (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order string signed by the server; call pay from a background thread, as with the SDK.
 */
public class PayTask {
	/** Result string of a payment the user cancelled. */
	public static final String RESULT_USER_CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

	private static volatile String sLastOrderInfo;

	private final Activity mActivity;

	public PayTask(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Shows the pay page for the order; the user cancels it, so this returns
	 * "resultStatus={6001};memo={用户取消};result={}".
	 */
	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			sLastOrderInfo = orderInfo;
		}
		return RESULT_USER_CANCELLED;
	}

	/** The activity the pay page would show over. */
	public Activity getActivity() {
		return mActivity;
	}

	/** The order string of the last pay call, or null. */
	public static String getLastOrderInfo() {
		return sLastOrderInfo;
	}
}
