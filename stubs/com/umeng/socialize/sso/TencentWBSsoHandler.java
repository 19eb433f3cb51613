/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.sso.TencentWBSsoHandler (4.x share
 * API), which is served by no package registry in that form.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Share handler of Tencent Weibo.
 */
public class TencentWBSsoHandler extends UMSsoHandler {
	public TencentWBSsoHandler() {
		super();
	}

	@Override
	public SHARE_MEDIA getTargetPlatform() {
		return SHARE_MEDIA.TENCENT;
	}
}
