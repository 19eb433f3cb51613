/*
 * Splash screen. It reads the saved "welcome" flag and, when the network is up, starts Umeng
 * analytics and push. Otherwise it shows a failure message. In both cases it waits one second and
 * then opens either WelcomeActivity or TabActivity, finishing itself.
 */
package com.dorlarex.muyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dorlarex.muyin.service.MyPushIntentService;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShowUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class MainActivity extends Activity {

	private Handler handler;
	private boolean isWelcome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Read before scheduling, because MyAction checks this field a second later; a missing
		// preference counts as not yet welcomed.
		isWelcome=PreferenceUtils.getBoolean("welcome", false);
		checkNetworkAndStart();
	}
	
	/**
	 * 判断网络是否可用
	 */
	public void checkNetworkAndStart(){
		boolean networkAvailable=HttpUtils.isNetworkAvailable(this);
		if (networkAvailable) {
			initUmeng();
			messagePushStart();
		}
		else
		{
			 ShowUtils.showMsg(this, "网络连接失败，请检查网络设置！");
		}
		// Called outside the branch so the splash still moves on when there is no network.
		init();
	}
	
	private void initUmeng(){
		MobclickAgent.setDebugMode(false); // 关闭调试模式
		MobclickAgent.updateOnlineConfig(this);
		// Automatic duration tracking is off, so pages are counted by hand through the
		// onPageStart/onPageEnd pairs here and in BaseActivity.
		MobclickAgent.openActivityDurationTrack(false); // 关闭 Activity 时长自动统计
		AnalyticsConfig.setAppkey("");
		AnalyticsConfig.setChannel("");
		Log.i("inff", "initUmeng");
	}
	
	/**
	 * 友盟消息推送
	 */
	public void messagePushStart(){
		PushAgent mPushAgent = PushAgent.getInstance(this);
        // Kept on the application singleton so code outside this activity can reach the same push
        // agent.
        MyAppliction.getInstance().mPushAgent =mPushAgent;
        mPushAgent.onAppStart();
        mPushAgent.enable();
        Log.i("inff", "messagePush");
		 String device_token=  UmengRegistrar.getRegistrationId(this);
		 Log.i("inff", device_token+"------");
		 // Stored under "device_token" for later use, even when push was just enabled and the ID
		 // may still be empty.
		 PreferenceUtils.savePreference("device_token", device_token);
		 mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
	}
	
	
	protected void init()
	{
		handler=new Handler();
		handler.postDelayed(new MyAction(), 1000);
	}
	
	class MyAction implements Runnable{
		
		@Override
		public void run() {
			// A false flag, including the default on first run, sends the user to WelcomeActivity.
			// Finishing in both branches keeps Back from returning to the splash.
			if (!isWelcome) {
				Intent intent=new Intent(MainActivity.this, WelcomeActivity.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();		
			}
			else
			{
				Intent intent=new Intent(MainActivity.this, TabActivity.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();	
			}
			
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This class does not extend BaseActivity, so it reports itself under the fixed page name
		// "SplashScreen".
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
