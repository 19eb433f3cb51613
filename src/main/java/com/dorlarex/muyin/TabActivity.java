package com.dorlarex.muyin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.engien.Request_NewSoftware;
import com.dorlarex.muyin.fragment.FragmentFour;
import com.dorlarex.muyin.fragment.FragmentOne;
import com.dorlarex.muyin.fragment.FragmentThree;
import com.dorlarex.muyin.fragment.FragmentTwo;
import com.dorlarex.muyin.service.MyPushIntentService;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * The main screen: a TabHost whose four tabs are the activities FragmentOne (首页), FragmentTwo
 * (发帖), FragmentThree (消息) and FragmentFour (我的, the personal centre), switched by the bottom
 * radio bar of layout tablayout. The centre needs a login: chosen while pref "user_id" is empty
 * it opens LoginActivity with "int" 1, whose "loginsuccess" broadcast then shows the centre; the
 * "exitlogin" broadcast of the settings screen goes back to the home tab. Red dots: pref
 * "message_all" on 消息, the centre's message_* prefs on 我的, shown again whenever a push message
 * has raised them (MyPushIntentService's broadcast).
 */
public class TabActivity extends android.app.TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	private static final String TAB_HOME = "home";
	private static final String TAB_POST = "post";
	private static final String TAB_MESSAGE = "message";
	private static final String TAB_CENTRE = "centre";

	/** The prefs behind the centre's row badges (all removed at logout). */
	static final String[] CENTRE_BADGE_KEYS = { "message_my_question",
			"message_my_appointment", "message_my_order", "message_pic_word",
			"message_appointment_doctor" };

	private static final int COLOR_CHECKED = 0xFFFF6F91;
	private static final int COLOR_NORMAL = 0xFF666666;

	private TabHost tabHost;
	private RadioGroup main_tab_group;
	private RadioButton main_tab_addExam, main_tab_myExam, main_tab_message,
			main_tab_settings;
	private ImageView iv_message_all, messageImageView;
	private TabBroadcast tabBroadcast;
	private AlertDialog exitDialog;
	/** True while the bar is checked from code, so onCheckedChanged ignores it. */
	private boolean checkingFromCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablayout);
		tabHost = getTabHost();
		addTab(TAB_HOME, FragmentOne.class);
		addTab(TAB_POST, FragmentTwo.class);
		addTab(TAB_MESSAGE, FragmentThree.class);
		addTab(TAB_CENTRE, FragmentFour.class);

		main_tab_group = (RadioGroup) findViewById(R.id.main_tab_group);
		main_tab_addExam = (RadioButton) findViewById(R.id.main_tab_addExam);
		main_tab_myExam = (RadioButton) findViewById(R.id.main_tab_myExam);
		main_tab_message = (RadioButton) findViewById(R.id.main_tab_message);
		main_tab_settings = (RadioButton) findViewById(R.id.main_tab_settings);
		iv_message_all = (ImageView) findViewById(R.id.iv_message_all);
		messageImageView = (ImageView) findViewById(R.id.messageImageView);
		fitIcons();
		main_tab_group.setOnCheckedChangeListener(this);
		showTab(TAB_HOME);

		tabBroadcast = new TabBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("loginsuccess");
		filter.addAction("exitlogin");
		filter.addAction(MyPushIntentService.ACTION_NEW_MESSAGE);
		// All three broadcasts come from this app itself.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(tabBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(tabBroadcast, filter);
		}
		// Silent check for a newer version (id other than 1: no toast when there is none).
		new Request_NewSoftware(this, null, 0).getNewSofltwareData();
	}

	/**
	 * The tab icons are drawn 24dp square whatever their pictures' size, so the labels fit.
	 */
	private void fitIcons() {
		int size = Math.round(24 * getResources().getDisplayMetrics().density);
		RadioButton[] buttons = { main_tab_addExam, main_tab_myExam, main_tab_message,
				main_tab_settings };
		for (int i = 0; i < buttons.length; i++) {
			Drawable top = buttons[i].getCompoundDrawables()[1];
			if (top != null) {
				top.setBounds(0, 0, size, size);
				buttons[i].setCompoundDrawables(null, top, null, null);
			}
		}
	}

	private void addTab(String tag, Class<?> page) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag)
				.setContent(new Intent(this, page)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkingFromCode) {
			return;
		}
		String tag = tagOf(checkedId);
		if (tag == null) {
			return;
		}
		if (TAB_CENTRE.equals(tag) && !isLogin()) {
			// Stay on the shown tab; the centre opens once "loginsuccess" arrives.
			checkButton(tabHost.getCurrentTabTag());
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("int", 1);
			startActivity(intent);
			return;
		}
		showTab(tag);
	}

	/**
	 * Shows the tab and checks its button. Opening the messages tab counts as reading them.
	 */
	private void showTab(String tag) {
		tabHost.setCurrentTabByTag(tag);
		checkButton(tag);
		if (TAB_MESSAGE.equals(tag)) {
			PreferenceUtils.remove("message_all");
		}
		refreshBadges();
	}

	private void checkButton(String tag) {
		int id = idOf(tag);
		if (id != 0 && main_tab_group.getCheckedRadioButtonId() != id) {
			checkingFromCode = true;
			main_tab_group.check(id);
			checkingFromCode = false;
		}
		RadioButton[] buttons = { main_tab_addExam, main_tab_myExam, main_tab_message,
				main_tab_settings };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setTextColor(buttons[i].getId() == id ? COLOR_CHECKED : COLOR_NORMAL);
		}
	}

	private String tagOf(int checkedId) {
		switch (checkedId) {
		case R.id.main_tab_addExam:
			return TAB_HOME;
		case R.id.main_tab_myExam:
			return TAB_POST;
		case R.id.main_tab_message:
			return TAB_MESSAGE;
		case R.id.main_tab_settings:
			return TAB_CENTRE;
		default:
			return null;
		}
	}

	private int idOf(String tag) {
		if (TAB_HOME.equals(tag)) {
			return R.id.main_tab_addExam;
		} else if (TAB_POST.equals(tag)) {
			return R.id.main_tab_myExam;
		} else if (TAB_MESSAGE.equals(tag)) {
			return R.id.main_tab_message;
		} else if (TAB_CENTRE.equals(tag)) {
			return R.id.main_tab_settings;
		}
		return 0;
	}

	/**
	 * Red dot on 消息 for pref "message_all" (not while the messages are shown), on 我的 for any of
	 * the centre's row badges (only when logged in).
	 */
	private void refreshBadges() {
		boolean onMessages = TAB_MESSAGE.equals(tabHost.getCurrentTabTag());
		iv_message_all.setVisibility(!onMessages && hasUnread("message_all") ? View.VISIBLE
				: View.GONE);
		boolean centreUnread = false;
		if (isLogin()) {
			for (int i = 0; i < CENTRE_BADGE_KEYS.length; i++) {
				if (hasUnread(CENTRE_BADGE_KEYS[i])) {
					centreUnread = true;
					break;
				}
			}
		}
		messageImageView.setVisibility(centreUnread ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Logged out elsewhere while the centre was shown.
		if (TAB_CENTRE.equals(tabHost.getCurrentTabTag()) && !isLogin()) {
			showTab(TAB_HOME);
		} else {
			refreshBadges();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		unregisterReceiver(tabBroadcast);
		super.onDestroy();
	}

	/**
	 * A tab page finishing (its back key) would close the whole screen: ask first.
	 */
	@Override
	public void finishFromChild(Activity child) {
		if (isFinishing()) {
			super.finishFromChild(child);
			return;
		}
		showExitDialog();
	}

	@Override
	public void onBackPressed() {
		showExitDialog();
	}

	private void showExitDialog() {
		if (exitDialog != null && exitDialog.isShowing()) {
			return;
		}
		View view = View.inflate(this, R.layout.dialog_centre_back, null);
		exitDialog = new AlertDialog.Builder(this).create();
		exitDialog.show();
		exitDialog.getWindow().setLayout(ScreenUtils.getInstance(this).getScreenWidth() - 120,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		exitDialog.getWindow().setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.tv_select_centre_dialog_title);
		title.setText("确定要退出" + getString(R.string.app_name) + "吗？");
		Button sure = (Button) view.findViewById(R.id.btn_sure_centre_dialog);
		Button cancel = (Button) view.findViewById(R.id.btn_cannel_centre_dialog);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
	}

	private static boolean isLogin() {
		return !TextUtils.isEmpty(PreferenceUtils.getPreference("user_id"));
	}

	/**
	 * Whether an unread-marker pref is set. The push side may store it as a count, a flag or a
	 * string: a non-empty string other than "0"/"false", an int above 0 or true count as unread.
	 */
	public static boolean hasUnread(String key) {
		try {
			String value = PreferenceUtils.getPreference(key);
			return !TextUtils.isEmpty(value) && !"0".equals(value)
					&& !"false".equalsIgnoreCase(value);
		} catch (ClassCastException notString) {
			// stored as another type
		}
		try {
			return PreferenceUtils.getInt(key, 0) > 0;
		} catch (ClassCastException notInt) {
			// stored as another type
		}
		try {
			return PreferenceUtils.getBoolean(key, false);
		} catch (ClassCastException notBoolean) {
			return false;
		}
	}

	/**
	 * "loginsuccess" (LoginActivity / Activity_Wanshanziliao started with "int" 1) shows the
	 * centre; "exitlogin" (Activity_UserSttings) goes back to the home tab; a push message
	 * (MyPushIntentService) updates the red dots.
	 */
	class TabBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("loginsuccess".equals(action)) {
				showTab(TAB_CENTRE);
			} else if ("exitlogin".equals(action)) {
				showTab(TAB_HOME);
			} else if (MyPushIntentService.ACTION_NEW_MESSAGE.equals(action)) {
				refreshBadges();
			}
		}
	}
}
