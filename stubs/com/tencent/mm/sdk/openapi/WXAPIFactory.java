/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.openapi.WXAPIFactory (the old libammsdk
 * package com.tencent.mm.sdk.*), which is served by no package registry. The WeChat client it
 * talks to is simulated on this device: a payment is always answered as cancelled by the user
 * (errCode -2) through the app's <package>.wxapi.WXPayEntryActivity, as the real client answers.
 * System property "muyin.wechat.installed" (default "true") says whether the client is installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Creates the app's IWXAPI, and keeps the last app id registered and the last request sent.
 */
public class WXAPIFactory {
	private static final String TAG = "WXAPIFactory";
	/** Extra naming the sender of an intent, as the WeChat client sets it. */
	private static final String KEY_SENDER_PACKAGE = "_mmessage_appPackage";
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private static volatile String sRegisteredAppId;
	private static volatile BaseReq sLastReq;

	private WXAPIFactory() {
	}

	/** An IWXAPI for the app; appId may be null and given later to registerApp. */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context, appId);
	}

	/** The app id registered last (by any IWXAPI), or null. */
	public static String getRegisteredAppId() {
		return sRegisteredAppId;
	}

	/** The request sent to WeChat last, or null. */
	public static BaseReq getLastReq() {
		return sLastReq;
	}

	/**
	 * The IWXAPI implementation, talking to the simulated WeChat client.
	 */
	private static class WXApi implements IWXAPI {
		/** Kept as given: the app may create the API before its activity has a base context. */
		private final Context mContext;
		private String mAppId;

		WXApi(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (!isWXAppInstalled()) {
				return false;
			}
			if (appId != null) {
				mAppId = appId;
			}
			sRegisteredAppId = mAppId;
			return mAppId != null;
		}

		@Override
		public void unregisterApp() {
			if (mAppId != null && mAppId.equals(sRegisteredAppId)) {
				sRegisteredAppId = null;
			}
		}

		@Override
		public boolean isWXAppInstalled() {
			return Boolean.parseBoolean(System.getProperty("muyin.wechat.installed", "true"));
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return isWXAppInstalled();
		}

		/**
		 * Sends a payment to the simulated client. It answers (on the main thread, after sendReq
		 * returns) by starting <package>.wxapi.WXPayEntryActivity with a PayResp whose errCode is
		 * ERR_USER_CANCEL: no payment is made. Other requests are not supported.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			if (req == null || !req.checkArgs()) {
				Log.e(TAG, "sendReq: request missing or incomplete");
				return false;
			}
			if (!isWXAppInstalled()) {
				return false;
			}
			if (req.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
				Log.e(TAG, "sendReq: only payments are supported, type " + req.getType());
				return false;
			}
			sLastReq = req;
			PayReq payReq = (PayReq) req;
			PayResp resp = new PayResp();
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
			resp.transaction = req.transaction;
			resp.openId = req.openId;
			resp.prepayId = payReq.prepayId;
			resp.extData = payReq.extData;
			final Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			bundle.putString(KEY_SENDER_PACKAGE, WECHAT_PACKAGE);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					answer(bundle);
				}
			});
			return true;
		}

		private void answer(Bundle bundle) {
			String pkg = mContext.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "no " + pkg + ".wxapi.WXPayEntryActivity to receive the payment result", e);
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null) {
				return false;
			}
			Bundle extras = intent.getExtras();
			if (extras == null || !WECHAT_PACKAGE.equals(extras.getString(KEY_SENDER_PACKAGE))) {
				return false;
			}
			int type = extras.getInt(BaseResp.KEY_COMMAND_TYPE, ConstantsAPI.COMMAND_UNKNOWN);
			if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
				handler.onResp(new PayResp(extras));
				return true;
			}
			return false;
		}
	}
}
