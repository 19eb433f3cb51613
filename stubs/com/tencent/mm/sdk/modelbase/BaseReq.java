/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseReq (the old libammsdk package
 * com.tencent.mm.sdk.*), which is served by no package registry.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {
	static final String KEY_COMMAND_TYPE = "_wxapi_command_type";
	static final String KEY_TRANSACTION = "_wxapi_basereq_transaction";
	static final String KEY_OPENID = "_wxapi_basereq_openid";

	/** Set by the app to match the response to this request. */
	public String transaction;
	public String openId;

	/** The command type (a ConstantsAPI.COMMAND_* value). */
	public abstract int getType();

	/** Whether the request has everything WeChat needs. */
	public abstract boolean checkArgs();

	/** Writes the request into a bundle. */
	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_COMMAND_TYPE, getType());
		bundle.putString(KEY_TRANSACTION, transaction);
		bundle.putString(KEY_OPENID, openId);
	}

	/** Reads the request from a bundle. */
	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString(KEY_TRANSACTION);
		openId = bundle.getString(KEY_OPENID);
	}
}
