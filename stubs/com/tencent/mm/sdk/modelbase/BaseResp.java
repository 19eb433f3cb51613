/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelbase.BaseResp (the old libammsdk package
 * com.tencent.mm.sdk.*), which is served by no package registry.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * WeChat's answer to a request; errCode is one of {@link ErrCode}.
 */
public abstract class BaseResp {
	/** Key of the command type in the bundle WeChat sends back. */
	public static final String KEY_COMMAND_TYPE = BaseReq.KEY_COMMAND_TYPE;
	static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
	static final String KEY_ERRSTR = "_wxapi_baseresp_errstr";
	static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";
	static final String KEY_OPENID = "_wxapi_baseresp_openId";

	/**
	 * Result codes.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
	}

	public int errCode;
	public String errStr;
	/** The transaction of the request this answers. */
	public String transaction;
	public String openId;

	/** The command type (a ConstantsAPI.COMMAND_* value). */
	public abstract int getType();

	/** Whether the response is well formed. */
	public abstract boolean checkArgs();

	/** Writes the response into a bundle. */
	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_COMMAND_TYPE, getType());
		bundle.putInt(KEY_ERRCODE, errCode);
		bundle.putString(KEY_ERRSTR, errStr);
		bundle.putString(KEY_TRANSACTION, transaction);
		bundle.putString(KEY_OPENID, openId);
	}

	/** Reads the response from a bundle. */
	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERRCODE);
		errStr = bundle.getString(KEY_ERRSTR);
		transaction = bundle.getString(KEY_TRANSACTION);
		openId = bundle.getString(KEY_OPENID);
	}
}
