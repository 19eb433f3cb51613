/*
 * Runs the personal-centre screen: onCreate sets the layout and builds the one Request_UserData,
 * init looks up every view and wires clicks, and onResume re-reads login state from prefs, then
 * sets rows, badges and header. onResume uses the views init found, so init must have run first.
 * The header first shows cached pref values and is replaced when LoginDataReturn delivers the
 * server user. All clicks pass through one onClick, which sends logged-out users to login, clears
 * a row's badge pref where it has one and starts the row's screen.
 */
package com.dorlarex.muyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.TabActivity;
import com.dorlarex.muyin.activity.Activity_Account;
import com.dorlarex.muyin.activity.Activity_AllOrders;
import com.dorlarex.muyin.activity.Activity_Appetitebill;
import com.dorlarex.muyin.activity.Activity_CenterDoctorImage;
import com.dorlarex.muyin.activity.Activity_Center_DoctorData;
import com.dorlarex.muyin.activity.Activity_Center_JGData;
import com.dorlarex.muyin.activity.Activity_Center_UserData;
import com.dorlarex.muyin.activity.Activity_Centre_Appointment_List;
import com.dorlarex.muyin.activity.Activity_Centre_MyEmployees;
import com.dorlarex.muyin.activity.Activity_Centre_Myquestion;
import com.dorlarex.muyin.activity.Activity_Centre_Myvouchers;
import com.dorlarex.muyin.activity.Activity_Centre_Service;
import com.dorlarex.muyin.activity.Activity_Certificate;
import com.dorlarex.muyin.activity.Activity_ColletList;
import com.dorlarex.muyin.activity.Activity_Creilr;
import com.dorlarex.muyin.activity.Activity_OutpatientAppoint;
import com.dorlarex.muyin.activity.Activity_Protocol;
import com.dorlarex.muyin.activity.Activity_Score_Shop;
import com.dorlarex.muyin.activity.Activity_UserSttings;
import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.engien.Request_UserData;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.myinterface.Return_UserData;
import com.dorlarex.muyin.utils.ImageLoaderoptionsRound;
import com.dorlarex.muyin.utils.PreferenceUtils;

/**
 * The personal centre (个人中心), fourth tab of TabActivity, layout activity_centre. The header
 * shows the logged-in user (getUserData through Request_UserData, refreshed on every resume):
 * avatar, name, points and four counters. Below it the rows of the user type in pref "suerType"
 * (6 doctor, 5 mother, 2 institution) and the rows every logged-in user has, each opening its
 * screen; a row's red dot is its message_* pref, removed when the row is opened.
 */
public class FragmentFour extends BaseActivity implements Return_UserData {

	/**
	 * Values of the "suerType" pref. Any other value, including the default 0, shows none of the
	 * type sections in showRows but takes the mother labels in setCounterLabels and the plain
	 * nick-name path in displayName.
	 */
	private static final int TYPE_INSTITUTION = 2;
	private static final int TYPE_MOTHER = 5;
	private static final int TYPE_DOCTOR = 6;

	private RelativeLayout mydatarelinea;
	private ImageView userphoto;
	private TextView agetext, integraltext;
	private TextView notetext, ancwertext, orderingtext, fanstext;
	private TextView textoneuser, texttwouser, textthreeuser, textfouruser;
	private LinearLayout ll_order_text;
	private LinearLayout doctor_linealayout1, otheruser_linealayout1, otheruser_linealayout2,
			jigou_linealayout, doctor_linealayout2;
	private RelativeLayout doctorcardRelativeLayout, imageadvice, phone;
	private RelativeLayout privatedoctor, linealist;
	private RelativeLayout doctor_appointment, dimensioncode, my_centre_vouchers,
			centre_integral_mall;
	private RelativeLayout wodefuwujigou, wodeyuangongjigou, myyuyuejigou;
	private RelativeLayout myorder, settings, declaration;
	private LinearLayout ll_circle_context;
	private ImageView iv_pic_word_show, iv_appointment_doctor_show, iv_question_show,
			iv_appointment_show, iv_order_show;

	/**
	 * Built once in onCreate and reused by every onResume; this activity is passed as both
	 * arguments.
	 */
	private Request_UserData mRequest;
	/**
	 * uid and userType are copies of prefs refreshed in onResume; visibility, labels, names and
	 * clicks all read these copies, so a pref change shows only after the next resume.
	 */
	private String uid;
	private int userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_centre);
		mRequest = new Request_UserData(this, this);
	}

	@Override
	protected void init() {
		mydatarelinea = (RelativeLayout) findViewById(R.id.mydatarelinea);
		userphoto = (ImageView) findViewById(R.id.userphoto);
		agetext = (TextView) findViewById(R.id.agetext);
		integraltext = (TextView) findViewById(R.id.integraltext);
		notetext = (TextView) findViewById(R.id.notetext);
		ancwertext = (TextView) findViewById(R.id.ancwertext);
		orderingtext = (TextView) findViewById(R.id.orderingtext);
		fanstext = (TextView) findViewById(R.id.fanstext);
		textoneuser = (TextView) findViewById(R.id.textoneuser);
		texttwouser = (TextView) findViewById(R.id.texttwouser);
		textthreeuser = (TextView) findViewById(R.id.textthreeuser);
		textfouruser = (TextView) findViewById(R.id.textfouruser);
		ll_order_text = (LinearLayout) findViewById(R.id.ll_order_text);

		doctor_linealayout1 = (LinearLayout) findViewById(R.id.doctor_linealayout1);
		otheruser_linealayout1 = (LinearLayout) findViewById(R.id.otheruser_linealayout1);
		otheruser_linealayout2 = (LinearLayout) findViewById(R.id.otheruser_linealayout2);
		jigou_linealayout = (LinearLayout) findViewById(R.id.jigou_linealayout);
		doctor_linealayout2 = (LinearLayout) findViewById(R.id.doctor_linealayout2);

		doctorcardRelativeLayout = (RelativeLayout) findViewById(R.id.doctorcardRelativeLayout);
		imageadvice = (RelativeLayout) findViewById(R.id.imageadvice);
		phone = (RelativeLayout) findViewById(R.id.phone);
		privatedoctor = (RelativeLayout) findViewById(R.id.privatedoctor);
		linealist = (RelativeLayout) findViewById(R.id.linealist);
		doctor_appointment = (RelativeLayout) findViewById(R.id.doctor_appointment);
		dimensioncode = (RelativeLayout) findViewById(R.id.dimensioncode);
		my_centre_vouchers = (RelativeLayout) findViewById(R.id.my_centre_vouchers);
		centre_integral_mall = (RelativeLayout) findViewById(R.id.centre_integral_mall);
		wodefuwujigou = (RelativeLayout) findViewById(R.id.wodefuwujigou);
		wodeyuangongjigou = (RelativeLayout) findViewById(R.id.wodeyuangongjigou);
		myyuyuejigou = (RelativeLayout) findViewById(R.id.myyuyuejigou);
		myorder = (RelativeLayout) findViewById(R.id.myorder);
		settings = (RelativeLayout) findViewById(R.id.settings);
		declaration = (RelativeLayout) findViewById(R.id.declaration);
		ll_circle_context = (LinearLayout) findViewById(R.id.ll_circle_context);

		iv_pic_word_show = (ImageView) findViewById(R.id.iv_pic_word_show);
		iv_appointment_doctor_show = (ImageView) findViewById(R.id.iv_appointment_doctor_show);
		iv_question_show = (ImageView) findViewById(R.id.iv_question_show);
		iv_appointment_show = (ImageView) findViewById(R.id.iv_appointment_show);
		iv_order_show = (ImageView) findViewById(R.id.iv_order_show);
		// Called last, since setListeners reads the fields assigned above; an id the layout lacks
		// leaves a null field and throws there.
		setListeners();
	}

	private void setListeners() {
		// Rows that showRows hides keep their listener, but a GONE view takes no clicks.
		View[] clickable = { mydatarelinea, ll_order_text, doctorcardRelativeLayout,
				imageadvice, phone, privatedoctor, linealist, doctor_appointment, dimensioncode,
				my_centre_vouchers, centre_integral_mall, wodefuwujigou, wodeyuangongjigou,
				myyuyuejigou, myorder, settings, declaration, ll_circle_context };
		for (int i = 0; i < clickable.length; i++) {
			clickable[i].setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume: login, logout and profile changes happen on other screens.
		uid = PreferenceUtils.getPreference("user_id");
		// Default 0 when no type is stored, matching none of the three type constants.
		userType = PreferenceUtils.getInt("suerType", 0);
		// Rows and badges are set before the header so they follow the fresh uid even when no
		// request is sent.
		showRows();
		showBadges();
		if (isLogin()) {
			showUserFromPrefs();
			// The pref copy shows at once; this answer later overwrites it through
			// LoginDataReturn.
			mRequest.getUserData(uid, false);
		} else {
			showLoggedOut();
		}
	}

	private boolean isLogin() {
		// Logged in means only a non-empty cached user_id; a null or empty pref counts as logged
		// out, and no server check is made.
		return !TextUtils.isEmpty(uid);
	}

	/**
	 * Sections by user type: doctor (6) certificates, picture consultations and outpatient
	 * bookings; mother (5) favourites, wish list, questions, account, vouchers and points mall;
	 * institution (2) services, employees, appointments and, from the mothers' section, only the
	 * account. Orders, circles and settings need a login; the statement is always there.
	 */
	private void showRows() {
		boolean login = isLogin();
		doctor_linealayout1.setVisibility(login && userType == TYPE_DOCTOR ? View.VISIBLE
				: View.GONE);
		otheruser_linealayout1.setVisibility(login && userType == TYPE_MOTHER ? View.VISIBLE
				: View.GONE);
		boolean mother = login && userType == TYPE_MOTHER;
		boolean institution = login && userType == TYPE_INSTITUTION;
		// Shown for a mother or an institution; inside it the three mother-only rows are hidden
		// for an institution, leaving the account row, which is always set visible.
		otheruser_linealayout2.setVisibility(mother || institution ? View.VISIBLE : View.GONE);
		doctor_appointment.setVisibility(mother ? View.VISIBLE : View.GONE);
		my_centre_vouchers.setVisibility(mother ? View.VISIBLE : View.GONE);
		centre_integral_mall.setVisibility(mother ? View.VISIBLE : View.GONE);
		dimensioncode.setVisibility(View.VISIBLE);
		jigou_linealayout.setVisibility(institution ? View.VISIBLE : View.GONE);
		// Logged out, orders, circles and settings are GONE; of these rows only the statement
		// stays shown.
		int loginOnly = login ? View.VISIBLE : View.GONE;
		myorder.setVisibility(loginOnly);
		ll_circle_context.setVisibility(loginOnly);
		settings.setVisibility(loginOnly);
		declaration.setVisibility(View.VISIBLE);
		// The separators follow the rows hidden above.
		hideLinesNextToHidden(otheruser_linealayout2);
		hideLinesNextToHidden(doctor_linealayout2);
	}

	/**
	 * A separator line shows only between two visible rows.
	 */
	private void hideLinesNextToHidden(LinearLayout group) {
		boolean rowBefore = false;
		View pendingLine = null;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Separators are told apart only by having no id; an id-less row would be hidden as a
			// line, and a line given an id would be counted as a row when visible.
			if (child.getId() == View.NO_ID) {
				// A separator: shown only once a visible row follows it.
				child.setVisibility(View.GONE);
				if (rowBefore && pendingLine == null) {
					pendingLine = child;
				}
			} else if (child.getVisibility() == View.VISIBLE) {
				if (pendingLine != null) {
					pendingLine.setVisibility(View.VISIBLE);
					pendingLine = null;
				}
				rowBefore = true;
			}
		}
	}

	/**
	 * Each dot needs a login and an unread flag from TabActivity.hasUnread; logged out, all five
	 * stay hidden whatever the prefs hold.
	 */
	private void showBadges() {
		boolean login = isLogin();
		showBadge(iv_pic_word_show, login && TabActivity.hasUnread("message_pic_word"));
		showBadge(iv_appointment_doctor_show,
				login && TabActivity.hasUnread("message_appointment_doctor"));
		showBadge(iv_question_show, login && TabActivity.hasUnread("message_my_question"));
		showBadge(iv_appointment_show, login && TabActivity.hasUnread("message_my_appointment"));
		showBadge(iv_order_show, login && TabActivity.hasUnread("message_my_order"));
	}

	private void showBadge(ImageView badge, boolean unread) {
		badge.setVisibility(unread ? View.VISIBLE : View.GONE);
	}

	/**
	 * Resets avatar, texts and counters so a previous user's values left in the views do not stay
	 * after logout.
	 */
	private void showLoggedOut() {
		userphoto.setImageResource(R.drawable.touxiang);
		agetext.setText("登录 / 注册");
		integraltext.setText("登录后查看您的订单、预约和积分");
		setCounterLabels();
		notetext.setText("0");
		ancwertext.setText("0");
		orderingtext.setText("0");
		fanstext.setText("0");
	}

	/**
	 * What login cached, shown until getUserData answers.
	 */
	private void showUserFromPrefs() {
		// realName first, then user_nickname; if both are empty the name text is left blank.
		String name = PreferenceUtils.getPreference("realName");
		if (TextUtils.isEmpty(name)) {
			name = PreferenceUtils.getPreference("user_nickname");
		}
		agetext.setText(name);
		// Points and counters are not touched here; they keep their earlier text until
		// LoginDataReturn fills them.
		setCounterLabels();
	}

	/**
	 * Counter labels by type: the first is favourites for a mother, services done for doctors and
	 * institutions; the second questions answered (doctor) or open bookings (made by a mother,
	 * received by an institution); then orders and fans.
	 */
	private void setCounterLabels() {
		if (userType == TYPE_DOCTOR) {
			textoneuser.setText("服务");
			texttwouser.setText("回答");
		} else if (userType == TYPE_INSTITUTION) {
			textoneuser.setText("服务");
			texttwouser.setText("预约");
		} else {
			textoneuser.setText("收藏");
			texttwouser.setText("预约");
		}
		textthreeuser.setText("订单");
		textfouruser.setText("粉丝");
	}

	/**
	 * Answer of Request_UserData; state 1 is a user read, anything else keeps what is shown.
	 */
	@Override
	public void LoginDataReturn(User user, int id, int state) {
		// Also dropped when uid was cleared by a later onResume, so a late answer cannot refill a
		// logged-out header.
		if (state != 1 || user == null || !isLogin()) {
			return;
		}
		showUser(user);
	}

	private void showUser(User user) {
		// Avatar source: logo_url, else logo, else the default touxiang drawable.
		String logo = user.getLogo_url();
		if (TextUtils.isEmpty(logo)) {
			logo = user.getLogo();
		}
		if (TextUtils.isEmpty(logo)) {
			userphoto.setImageResource(R.drawable.touxiang);
		} else {
			ImageLoader.getInstance().displayImage(logo, userphoto,
					ImageLoaderoptionsRound.getDisPlay());
		}
		agetext.setText(displayName(user));
		// count turns a missing score into "0", e.g. null gives "积分：0".
		integraltext.setText("积分：" + count(user.getIntegral_score()));
		setCounterLabels();
		// Same type split as setCounterLabels: first counter past_num for doctor and institution,
		// concern_num otherwise; second answer_num for a doctor, appointment_num otherwise.
		if (userType == TYPE_DOCTOR) {
			notetext.setText(count(user.getPast_num()));
			ancwertext.setText(count(user.getAnswer_num()));
		} else if (userType == TYPE_INSTITUTION) {
			notetext.setText(count(user.getPast_num()));
			ancwertext.setText(count(user.getAppointment_num()));
		} else {
			notetext.setText(count(user.getConcern_num()));
			ancwertext.setText(count(user.getAppointment_num()));
		}
		orderingtext.setText(count(user.getOrder_num()));
		fanstext.setText(count(user.getVermicelli_num()));
	}

	/**
	 * Doctors by real name and title, institutions by their (nick) name, mothers by nick name
	 * and stage (备孕中 / 怀孕中 / the baby's birthday).
	 */
	private String displayName(User user) {
		String real = user.getReal_name();
		String nick = user.getNick_name();
		// Doctor: real name, else nick name, then two spaces and the title when present; e.g. real
		// name "X", title "Y" gives "X  Y".
		if (userType == TYPE_DOCTOR) {
			String name = TextUtils.isEmpty(real) ? nick : real;
			if (!TextUtils.isEmpty(user.getJob_title())) {
				name = name + "  " + user.getJob_title();
			}
			return name;
		}
		// Everyone else: nick name, else real name, else user_name.
		String name = TextUtils.isEmpty(nick) ? real : nick;
		if (TextUtils.isEmpty(name)) {
			name = user.getUser_name();
		}
		if (userType == TYPE_MOTHER) {
			// Phases 1 and 2 take a text label; any other phase shows the baby's birthday if one
			// is set, else the name alone.
			int phase = user.getUser_phase();
			if (phase == 1) {
				name = name + "  备孕中";
			} else if (phase == 2) {
				name = name + "  怀孕中";
			} else if (!TextUtils.isEmpty(user.getBaby_birthday())) {
				// A birthday ending in " 00:00:00" loses that time part, leaving the date only.
				name = name + "  宝宝生日 " + user.getBaby_birthday().replace(" 00:00:00", "");
			}
		}
		return name;
	}

	/**
	 * Null or empty gives "0"; any other text passes unchanged, with no check that it is a number.
	 */
	private static String count(String value) {
		return TextUtils.isEmpty(value) ? "0" : value;
	}

	@Override
	public void onClick(View v) {
		// Only the statement opens without login; any other click while logged out goes to login
		// instead. This matters for the header and order strip, which showRows never hides.
		if (v.getId() != R.id.declaration && !isLogin()) {
			toLogin();
			return;
		}
		// Each case sets the target class; default returns, so an unknown id starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.mydatarelinea:// 基本资料, as Activity_UserSttings chooses it
			// Mother opens the user form, institution the JG form, and any other value, doctor or
			// unset, the doctor form.
			if (userType == TYPE_MOTHER) {
				intent.setClass(this, Activity_Center_UserData.class);
			} else if (userType == TYPE_INSTITUTION) {
				intent.setClass(this, Activity_Center_JGData.class);
			} else {
				intent.setClass(this, Activity_Center_DoctorData.class);
			}
			break;
		// The header order strip and the order row share one target and both clear the order
		// badge.
		case R.id.ll_order_text:
		case R.id.myorder:// 我的订单
			// Removed before the screen opens, so showBadges finds it gone on the next resume; the
			// other badge rows below do the same with their own key.
			PreferenceUtils.remove("message_my_order");
			intent.setClass(this, Activity_AllOrders.class);
			break;
		case R.id.doctorcardRelativeLayout:// 证件认证
			intent.setClass(this, Activity_Certificate.class);
			break;
		case R.id.imageadvice:// 图文咨询
			PreferenceUtils.remove("message_pic_word");
			intent.setClass(this, Activity_CenterDoctorImage.class);
			break;
		case R.id.phone:// 门诊预约
			PreferenceUtils.remove("message_appointment_doctor");
			intent.setClass(this, Activity_OutpatientAppoint.class);
			break;
		case R.id.privatedoctor:// 我的收藏
			intent.setClass(this, Activity_ColletList.class);
			break;
		case R.id.linealist:// 欲望清单
			intent.setClass(this, Activity_Appetitebill.class);
			break;
		case R.id.doctor_appointment:// 我的问题
			PreferenceUtils.remove("message_my_question");
			intent.setClass(this, Activity_Centre_Myquestion.class);
			break;
		case R.id.dimensioncode:// 我的账户
			intent.setClass(this, Activity_Account.class);
			break;
		case R.id.my_centre_vouchers:// 我的代金券
			intent.setClass(this, Activity_Centre_Myvouchers.class);
			break;
		case R.id.centre_integral_mall:// 积分商城
			intent.setClass(this, Activity_Score_Shop.class);
			break;
		case R.id.wodefuwujigou:// 我的服务
			intent.setClass(this, Activity_Centre_Service.class);
			break;
		case R.id.wodeyuangongjigou:// 我的员工
			intent.setClass(this, Activity_Centre_MyEmployees.class);
			break;
		case R.id.myyuyuejigou:// 我的预约
			PreferenceUtils.remove("message_my_appointment");
			intent.setClass(this, Activity_Centre_Appointment_List.class);
			break;
		case R.id.ll_circle_context:// 我的圈子
			intent.setClass(this, Activity_Creilr.class);
			break;
		case R.id.settings:// 设置
			intent.setClass(this, Activity_UserSttings.class);
			break;
		case R.id.declaration:// 声明 (flag other than 1)
			intent.setClass(this, Activity_Protocol.class);
			intent.putExtra("flag", 2);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	/**
	 * "int" 1 makes LoginActivity broadcast "loginsuccess", on which TabActivity shows this tab.
	 */
	private void toLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("int", 1);
		startActivity(intent);
	}
}
