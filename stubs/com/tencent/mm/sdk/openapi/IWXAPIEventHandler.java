/*
 * Stand-in for the WeChat SDK interface com.tencent.mm.sdk.openapi.IWXAPIEventHandler (the old
 * libammsdk package com.tencent.mm.sdk.*), which is served by no package registry.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what WeChat sends to the app's wxapi activities (see IWXAPI.handleIntent).
 */
public interface IWXAPIEventHandler {
	/** WeChat sends the app a request. */
	void onReq(BaseReq req);

	/** WeChat answers a request the app sent (for a payment: a PayResp). */
	void onResp(BaseResp resp);
}
