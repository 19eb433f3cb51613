/*
 * Wraps one shared social-share controller in a lazily created singleton. `initShare` stores the
 * title, link and activity, sets the text and optional image, then registers sign-on handlers for
 * each platform; `configPlatforms` and its helpers read those stored fields. `openShare` then
 * fixes the list of platforms offered and opens the share panel on the activity stored by the
 * latest `initShare`. `getInstance` must run before `openShare`, since the controller is only
 * assigned in the constructor.
 */
package com.dorlarex.muyin.utils;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.RenrenSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 第三方分享
 */
public class ShareUtils {
	private ShareUtils() {
		// The field is static but only set here, so the static `openShare` needs an instance to
		// have been created first.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	private static ShareUtils instance = null;

	/**
	 * Synchronized so that concurrent first calls still create a single instance and assign the
	 * controller once.
	 */
	public synchronized static ShareUtils getInstance() {
		if (instance == null) {
			instance = new ShareUtils();
		}
		return instance;
		
	}

	private static UMSocialService mController;
	private String shareUrl;
	private String titleContent;
	/**
	 * Static so the static `openShare` can reach the activity passed to the most recent
	 * `initShare`.
	 */
	private static Activity context;
	
	/**
	 * Fields are assigned before anything else because `configPlatforms` and the per-platform
	 * handlers read `shareUrl`, `titleContent` and `context`.
	 */
	public void initShare(String detailContent,String titleContent,String shareUrl,String shareImgPath,Activity context){
		this.titleContent = titleContent;
		this.shareUrl = shareUrl;
		this.context = context;
		// 设置分享内容
		mController.setShareContent(detailContent);
		// Image setup failures are caught so the text content and platform setup still go ahead. A
		// null or empty path shares no image (not the one an earlier screen set on the shared
		// controller).
		try {
			// 设置分享图片，参数2为图片路径
			if(shareImgPath != null && !shareImgPath.equals(""))
				mController.setShareMedia(new UMImage(context, shareImgPath));
			else
				mController.setShareMedia(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Renren receives the link through the app website setting, while QQ, QZone and WeChat get
		// it as each handler's target URL.
		mController.setAppWebSite(SHARE_MEDIA.RENREN, shareUrl);
		configPlatforms();
	}

	/**
	 * Calling this before `initShare` leaves `context` unset; the platform order given here is the
	 * order passed to the panel.
	 */
	public static void openShare(){
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
		mController.openShare(context, false);
	}

	/**
	 * Sina and Tencent handlers take no arguments, while Renren, QQ, QZone and WeChat use the
	 * stored activity and credentials.
	 */
	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 添加腾讯微博SSO授权
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		/*
         * 添加人人网SSO授权功能。参数1为当前的activity 参数2为在申请人人网授权时，生成的APP
		 * ID 参数3为在申请人人网授权时，生成的API Key 参数4为在申请人人网授权时，生成的Secret Key
		 */
		String mAppId = "YOUR_RENREN_APP_ID";
		String mAppKey = "YOUR_RENREN_API_KEY";
		String mSecret = "YOUR_RENREN_SECRET_KEY";
		
		RenrenSsoHandler renrenSsoHandler = new RenrenSsoHandler(context,
				mAppId, mAppKey, mSecret);
		mController.getConfig().setSsoHandler(renrenSsoHandler);
		// 添加QQ、QZone平台
		addQQQZonePlatform();
		// 添加微信、微信朋友圈平台
		addWXPlatform();
	}

	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, appId,
				appKey);
		// QQ gets both link and title, whereas the QZone handler below is given only the link.
		qqSsoHandler.setTargetUrl(shareUrl);
		qqSsoHandler.setTitle(titleContent);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(context, appId,
				appKey);
		qZoneSsoHandler.setTargetUrl(shareUrl);
		qZoneSsoHandler.addToSocialSDK();
	}

	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
		wxHandler.setTargetUrl(shareUrl);
		wxHandler.setTitle(titleContent);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
		wxCircleHandler.setTargetUrl(shareUrl);
		wxCircleHandler.setTitle(titleContent);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
	}
}
