/*
 * Stand-in for the WeChat SDK class com.tencent.mm.sdk.modelpay.PayReq (the old libammsdk package
 * com.tencent.mm.sdk.*), which is served by no package registry.
 */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * A WeChat Pay request: the prepay order the server made, signed.
 */
public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}

	/** Every field but extData must be set. */
	@Override
	public boolean checkArgs() {
		return notEmpty(appId) && notEmpty(partnerId) && notEmpty(prepayId) && notEmpty(nonceStr)
				&& notEmpty(timeStamp) && notEmpty(packageValue) && notEmpty(sign)
				&& (extData == null || extData.length() <= 1024);
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("_wxapi_payreq_appid", appId);
		bundle.putString("_wxapi_payreq_partnerid", partnerId);
		bundle.putString("_wxapi_payreq_prepayid", prepayId);
		bundle.putString("_wxapi_payreq_noncestr", nonceStr);
		bundle.putString("_wxapi_payreq_timestamp", timeStamp);
		bundle.putString("_wxapi_payreq_packagevalue", packageValue);
		bundle.putString("_wxapi_payreq_sign", sign);
		bundle.putString("_wxapi_payreq_extdata", extData);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		appId = bundle.getString("_wxapi_payreq_appid");
		partnerId = bundle.getString("_wxapi_payreq_partnerid");
		prepayId = bundle.getString("_wxapi_payreq_prepayid");
		nonceStr = bundle.getString("_wxapi_payreq_noncestr");
		timeStamp = bundle.getString("_wxapi_payreq_timestamp");
		packageValue = bundle.getString("_wxapi_payreq_packagevalue");
		sign = bundle.getString("_wxapi_payreq_sign");
		extData = bundle.getString("_wxapi_payreq_extdata");
	}
}
