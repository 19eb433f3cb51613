/*
 * Base screen for activities that track their own lifecycle. On create it hides the title bar and
 * adds itself to the shared AppManger singleton, and on destroy it asks AppManger to finish it.
 * The subclass's init() runs once, on the first onStart. Each resume and pause is reported to
 * Umeng analytics under the subclass's simple name.
 */
package com.dorlarex.muyin;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dorlarex.muyin.manager.AppManger;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected boolean bInited;
	protected AppManger appmanger;

	public BaseActivity() {
		bInited = false;
		appmanger = AppManger.getInstance();
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getClass().getSimpleName();
		// Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before any content view
		// exists, so subclasses should call setContentView only after super.onCreate.
		requestWindowFeature(1);
		appmanger.addActivity(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		appmanger.finishActivity(this);
	}

	protected void onStart() {
		super.onStart();
		// onStart runs again after every stop, so the flag keeps init() to a single run per
		// instance.
		if (!bInited) {
			init();
			bInited = true;
		}
	}

	protected abstract void init();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
