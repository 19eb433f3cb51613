package com.dorlarex.muyin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Started by WeChat with the answer to a payment request (Activity_ChangerPayMode). It turns the
 * answer into the "payresult" broadcast with int "paycode" in the codes the pay screen shows
 * (9000 paid, 6001 cancelled, 6002 could not be sent, 4000 failed) and finishes; it has no
 * screen of its own.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app id is registered by the pay screen before it sends the request.
		api = WXAPIFactory.createWXAPI(this, null);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		// WeChat calls back onReq/onResp from handleIntent; anything else is not for this screen.
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onResp type " + resp.getType() + " errCode " + resp.errCode);
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent("payresult");
			intent.setPackage(getPackageName());
			intent.putExtra("paycode", toPayCode(resp.errCode));
			sendBroadcast(intent);
		}
		finish();
	}

	/**
	 * WeChat's errCode as the pay screen's code.
	 */
	private static int toPayCode(int errCode) {
		switch (errCode) {
		case BaseResp.ErrCode.ERR_OK:
			return 9000;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			return 6001;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			return 6002;
		default:
			return 4000;
		}
	}
}
