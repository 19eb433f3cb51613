/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.controller.listener.SocializeListeners
 * (4.x share API), which is served by no package registry in that form.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * Listener types of the share service.
 */
public class SocializeListeners {
	private SocializeListeners() {
	}

	/**
	 * Told when a share to a platform starts and how it ended (eCode 200 = success).
	 */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
