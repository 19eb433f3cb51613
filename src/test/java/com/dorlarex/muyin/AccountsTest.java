/*
 * Drives the account screens under Robolectric against StubServer, then checks three things: what
 * the user is shown (toasts, titles), what the server stored (users, files, coupons, passwords)
 * and what the app cached in its preferences. Verification codes are read back from
 * StubServer.lastCode, so no test needs a fixed code. The helpers at the bottom chain screens:
 * askCode and fillForm register, and newMum joins them. firstLogin and completeProfile take a new
 * mother through the profile screen. The dialog helpers act on the latest dialog and idle the main
 * looper, so work posted by a tap has run before the next step.
 */
package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dorlarex.muyin.activity.Activity_ChangePWD;
import com.dorlarex.muyin.activity.Activity_Protocol;
import com.dorlarex.muyin.activity.Activity_UserSttings;
import com.dorlarex.muyin.activity.Activity_Wanshanziliao;
import com.dorlarex.muyin.activity.FindPasswordActivity;
import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.activity.RegistActivity;
import com.dorlarex.muyin.activity.RegistCodeActivity;
import com.dorlarex.muyin.activity.RegistDoctorDetailActivity;
import com.dorlarex.muyin.activity.RegistMumActivity;
import com.dorlarex.muyin.fragment.FragmentFour;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.easemob.chat.EMChatManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import server.StubServer;

/**
 * Accounts: registering as a mother or a doctor, logging in and out, resetting and
 * changing the password, completing the profile after the first login.
 */
public class AccountsTest extends AppTest {

	@Test
	public void registersAsMotherFromTheCentre() throws Exception {
		// The centre tab is the entry point: tapping the profile row while logged out leads to
		// login, and from there to the registration chooser.
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.mydatarelinea);
		LoginActivity login = follow(centre, LoginActivity.class);
		click(login, R.id.login_regist);
		RegistActivity kind = follow(login, RegistActivity.class);
		click(kind, R.id.btn_reg_mum);
		RegistCodeActivity phone = follow(kind, RegistCodeActivity.class);
		click(phone, R.id.registxiey);
		Activity_Protocol agreement = follow(phone, Activity_Protocol.class);
		// The agreement screen loads a page from the stub server. Its URL is checked, and the page
		// is fetched to prove it serves the agreement text.
		String page = shadowOf((WebView) agreement.findViewById(R.id.webshenm)).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "web/Help/user_registered_agreement", page);
		assertTrue(fetch(page).contains("用户注册协议"));
		RegistMumActivity form = askCode(phone, "13900040001");
		assertEquals("注册为妈妈", text(form, R.id.titletext));
		pickPicture(form, R.id.registuserimage);
		// The test waits for the avatar toast before filling the form, so the upload has answered
		// before the form is submitted.
		waitFor(() -> "上传头像成功".equals(toast()));
		fillForm(form, StubServer.lastCode("13900040001"), "小安妈妈");
		waitFor(() -> form.isFinishing());
		assertTrue(toast().startsWith("注册成功"));
		JSONObject u = user("13900040001");
		// User type 5 is the mother type; the doctor test below expects 6.
		assertEquals(5, u.getInt("user_type"));
		assertEquals("小安妈妈", u.getString("nick_name"));
		assertNotNull(server.data().file(u.getString("logo")));
		assertTrue(server.data().checkPassword(u, "123456"));
		// Coupons are summed per uid over the whole table, so the 200 may come from one row or
		// several; for example, two rows of 100 also pass.
		int vouchers = 0;
		for (JSONObject c : server.data().table("coupons")) {
			vouchers += c.getInt("uid") == u.getInt("uid") ? c.getInt("coupon_amount") : 0;
		}
		assertEquals(200, vouchers);
	}

	@Test
	public void registersAsDoctorWhoWaitsForApproval() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.login_regist);
		RegistActivity kind = follow(login, RegistActivity.class);
		click(kind, R.id.btn_reg_dot);
		RegistMumActivity form = askCode(follow(kind, RegistCodeActivity.class), "13900040002");
		assertEquals("注册为医生", text(form, R.id.titletext));
		type(form, R.id.et_reg_hospital, "广州市妇幼医院");
		click(form, R.id.ll_select_part);
		// Position 1 in the department list is 妇科, and the assertion on subject below shows it is
		// stored on the user.
		choose(1);
		assertEquals("妇科", text(form, R.id.tv_select_part));
		pickPicture(form, R.id.registuserimage);
		waitFor(() -> "上传头像成功".equals(toast()));
		fillForm(form, StubServer.lastCode("13900040002"), "王芳");
		RegistDoctorDetailActivity detail = follow(form, RegistDoctorDetailActivity.class);
		click(detail, R.id.ll_select_subject);
		// Position 1 in this list ends up as job_title 主治医师 on the stored user.
		choose(1);
		type(detail, R.id.et_reg_part_tel, "020-12345678");
		type(detail, R.id.et_reg_summary, "妇科门诊十年");
		click(detail, R.id.btn_reg_finish);
		// The first finish tap has no certificate photo and is refused at once; the second tap
		// comes after the upload.
		assertEquals("请上传一张您的正面清晰医师证", toast());
		pickPicture(detail, R.id.aptitudeimageview);
		waitFor(() -> "照片上传成功".equals(toast()));
		click(detail, R.id.btn_reg_finish);
		waitFor(() -> detail.isFinishing());
		assertEquals("注册成功，请您耐心等待审核，审核通过后会以短信形式通知您。", toast());
		JSONObject u = user("13900040002");
		assertEquals(6, u.getInt("user_type"));
		assertEquals("妇科", u.getString("subject"));
		assertEquals("主治医师", u.getString("job_title"));
		// A new doctor is stored unapproved, so the login below is refused and no user_id is
		// cached.
		assertEquals(0, u.getInt("is_approved"));
		assertNotNull(server.data().file(u.getString("certificate")));

		submitLogin("13900040002", "123456");
		waitFor(() -> "您的账号审核未通过，请耐心等待。\n审核通过后我们会以短信形式通知您".equals(toast()));
		assertEquals("", PreferenceUtils.getPreference("user_id"));
	}

	@Test
	public void logsInFromTheCentreAndOutInTheSettings() {
		// Push is enabled first so that the final check proves logging out turns it off.
		MyAppliction.getInstance().mPushAgent.enable();
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.mydatarelinea);
		LoginActivity login = follow(centre, LoginActivity.class);
		enter(login, "13800000001", "123456");
		waitFor(() -> login.isFinishing());
		assertEquals("登录成功！", toast());
		assertTrue(broadcast("loginsuccess"));
		assertEquals("1001", PreferenceUtils.getPreference("user_id"));
		// The preference key is spelt suerType as it stands in the app; 5 is the mother type.
		assertEquals(5, PreferenceUtils.getInt("suerType", 0));
		assertEquals("13800000001", PreferenceUtils.getPreference("user_nickname"));
		// The chat service is logged in with the mobile number as its user name.
		assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());

		// A fresh centre instance is started for the settings tap.
		centre = start(FragmentFour.class, null);
		click(centre, R.id.settings);
		Activity_UserSttings settings = follow(centre, Activity_UserSttings.class);
		click(settings, R.id.exitlogin);
		// Logging out waits for confirmation in a dialog before anything is cleared.
		dialogClick(R.id.okbutton);
		assertTrue(settings.isFinishing());
		assertNotNull(follow(settings, LoginActivity.class));
		assertTrue(broadcast("exitlogin"));
		// Both the id and the cached user JSON are cleared, not only the id.
		assertEquals("", PreferenceUtils.getPreference("user_id"));
		assertEquals("", PreferenceUtils.getPreference("userjson"));
		assertFalse(MyAppliction.getInstance().mPushAgent.isEnabled());
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void resetsForgottenPassword() throws Exception {
		newMum("13900040003");
		LoginActivity login = start(LoginActivity.class, null);
		click(login, R.id.login_search_password);
		FindPasswordActivity find = follow(login, FindPasswordActivity.class);
		type(find, R.id.find_tel, "13900040003");
		click(find, R.id.btn_code_send);
		waitFor(() -> "验证码发送成功".equals(toast()));
		type(find, R.id.code, StubServer.lastCode("13900040003"));
		type(find, R.id.new_password, "654321");
		type(find, R.id.new_repeat, "654321");
		click(find, R.id.btn_code_finish);
		waitFor(() -> find.isFinishing());
		assertEquals("密码修改成功，请重新登录", toast());
		// The new password must work for a login as well as match on the server.
		login("13900040003", "654321");
		assertTrue(server.data().checkPassword(user("13900040003"), "654321"));
	}

	@Test
	public void changesPasswordInTheSettings() throws Exception {
		newMum("13900040004");
		// The profile is completed first so the account is fully logged in before the settings are
		// reached.
		completeProfile(firstLogin("13900040004"));
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.settings);
		Activity_UserSttings settings = follow(centre, Activity_UserSttings.class);
		click(settings, R.id.changePWD);
		Activity_ChangePWD change = follow(settings, Activity_ChangePWD.class);
		type(change, R.id.oldpwd, "123456");
		type(change, R.id.newpwd, "abcdef");
		type(change, R.id.newpwd2, "abcdef");
		click(change, R.id.btn_save_pwd);
		waitFor(() -> change.isFinishing());
		assertEquals("密码修改修改成功", toast());
		assertTrue(server.data().checkPassword(user("13900040004"), "abcdef"));
	}

	@Test
	public void completesProfileAtFirstLogin() throws Exception {
		newMum("13900040005");
		Activity_Wanshanziliao profile = firstLogin("13900040005");
		// Right after first login nothing is cached yet; user_id appears only once the profile is
		// completed.
		assertEquals("", PreferenceUtils.getPreference("user_id"));
		completeProfile(profile);
		JSONObject u = user("13900040005");
		assertEquals(1, u.getInt("status"));
		// Picking the pregnant option gives user_phase 2, and status becomes 1.
		assertEquals(2, u.getInt("user_phase"));
		assertEquals(u.get("uid").toString(), PreferenceUtils.getPreference("user_id"));
		assertEquals(5, PreferenceUtils.getInt("suerType", 0));
		assertTrue(broadcast("loginsuccess"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		// The empty password is refused locally, so the toast is read without waiting.
		LoginActivity login = submitLogin("13800000003", "");
		assertEquals("输入的手机或者密码不能为空！", toast());
		enter(login, "13800000003", "654321");
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertFalse(login.isFinishing());
		assertEquals("", PreferenceUtils.getPreference("user_id"));
	}

	@Test
	public void registrationNeedsAgreementAndRightCode() {
		// UserType 5 opens the phone screen as for a mother, without passing through the chooser.
		RegistCodeActivity phone = start(RegistCodeActivity.class, new Intent().putExtra("UserType", 5));
		type(phone, R.id.et_reg_tel, "13900040006");
		click(phone, R.id.btn_reg_code);
		assertEquals("请认真阅读e妈妈注册协议！", toast());
		// No code is requested while the agreement box is unticked.
		assertNull(StubServer.lastCode("13900040006"));
		((CheckBox) phone.findViewById(R.id.checkbox)).setChecked(true);
		// 13800000001 is a seeded account, so the stub answers that the number is taken.
		type(phone, R.id.et_reg_tel, "13800000001");
		click(phone, R.id.btn_reg_code);
		waitFor(() -> "手机号已经被注册".equals(toast()));

		RegistMumActivity form = askCode(phone, "13900040006");
		fillForm(form, "", "小六妈妈");
		assertEquals("输入的密码或者验证码和昵称不能为空!", toast());
		String code = StubServer.lastCode("13900040006");
		// The wrong code is chosen to differ from the real one: 111111 when the real code is
		// 000000, else 000000.
		fillForm(form, code.equals("000000") ? "111111" : "000000", "小六妈妈");
		// The form closes even on a wrong code, so the proof of refusal is that no user was
		// stored.
		waitFor(form::isFinishing);
		assertNull(user("13900040006"));
	}

	@Test
	public void resetRefusesUnknownNumberAndWrongCode() throws Exception {
		FindPasswordActivity find = start(FindPasswordActivity.class, null);
		type(find, R.id.find_tel, "13900040099");
		click(find, R.id.btn_code_send);
		waitFor(() -> "手机号不存在".equals(toast()));
		type(find, R.id.find_tel, "13800000003");
		click(find, R.id.btn_code_send);
		waitFor(() -> "验证码发送成功".equals(toast()));
		String code = StubServer.lastCode("13800000003");
		// Same trick as in registration: a code that surely differs from the one sent.
		type(find, R.id.code, code.equals("000000") ? "111111" : "000000");
		type(find, R.id.new_password, "654321");
		type(find, R.id.new_repeat, "654321");
		click(find, R.id.btn_code_finish);
		waitFor(() -> "手机号和验证码不匹配".equals(toast()));
		// The seeded password 123456 must be unchanged after the refused reset.
		assertTrue(server.data().checkPassword(user("13800000003"), "123456"));
	}

	@Test
	public void changePasswordRefusesWrongOldPassword() throws Exception {
		login("13800000001", "123456");
		Activity_ChangePWD change = start(Activity_ChangePWD.class, null);
		type(change, R.id.oldpwd, "654321");
		type(change, R.id.newpwd, "abcdef");
		// Mismatched new passwords are caught before any request, so the toast is read at once.
		type(change, R.id.newpwd2, "abcdeg");
		click(change, R.id.btn_save_pwd);
		assertEquals("两次密码不一致，请重新输入", toast());
		type(change, R.id.newpwd2, "abcdef");
		click(change, R.id.btn_save_pwd);
		waitFor(() -> "密码修改失败，请核实您的原始密码".equals(toast()));
		// The screen stays open after the server refuses the old password.
		assertFalse(change.isFinishing());
		assertTrue(server.data().checkPassword(user("13800000001"), "123456"));
	}

	// ---- helpers ----

	/** On RegistCodeActivity: ticks the agreement, asks a code for the mobile, opens the form. */
	private static RegistMumActivity askCode(RegistCodeActivity screen, String mobile) {
		((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
		type(screen, R.id.et_reg_tel, mobile);
		click(screen, R.id.btn_reg_code);
		// Unlike the plain taps above, the form is reached with followWhenStarted, since it opens
		// after the code request and not on the tap itself.
		return followWhenStarted(screen, RegistMumActivity.class);
	}

	/** Types the code, the password 123456 and the name into the form and finishes it. */
	private static void fillForm(RegistMumActivity form, String code, String name) {
		type(form, R.id.et_reg_code, code);
		type(form, R.id.et_reg_pass, "123456");
		type(form, R.id.et_reg_realname, name);
		click(form, R.id.btn_reg_final_finish);
	}

	/** A mother registered through the app, password 123456. */
	private static void newMum(String mobile) {
		RegistMumActivity form = askCode(start(RegistCodeActivity.class,
				new Intent().putExtra("UserType", 5)), mobile);
		// The nickname is 妈妈 plus the last four digits, so 13900040003 gives 妈妈0003.
		fillForm(form, StubServer.lastCode(mobile), "妈妈" + mobile.substring(7));
		waitFor(() -> form.isFinishing());
	}

	/** Logs a new mother in from a screen that asked for it: her profile screen opens. */
	private static Activity_Wanshanziliao firstLogin(String mobile) {
		LoginActivity login = submitLogin(mobile, "123456");
		waitFor(() -> login.isFinishing());
		// An account without a completed profile is sent on to the profile screen when login
		// finishes, not back to the caller.
		return follow(login, Activity_Wanshanziliao.class);
	}

	/** Picks "pregnant" on the profile screen and finishes it. */
	private static void completeProfile(Activity_Wanshanziliao profile) {
		dialogClick(R.id.conceiveradiobtn);
		dialogClick(R.id.reg_dialog_finish);
		// Waiting for the screen to finish makes sure the profile request has answered before
		// callers check server data or preferences.
		waitFor(() -> profile.isFinishing());
	}

	/** Taps the picture, picks "from the album" and answers with a small PNG. */
	private static void pickPicture(Activity screen, int image) {
		click(screen, image);
		dialogClick(R.id.btn_file_select);
		// A 120 by 120 pixel PNG in one colour, small enough for quick uploads.
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFF6F91);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The URI carries the view id, so two pictures picked in one test, such as the avatar and
		// the certificate, get different URIs.
		Uri uri = Uri.parse("content://media/picked/" + image);
		shadowOf(screen.getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(png.toByteArray()));
		// The album pick is answered by replying to the for-result request the screen started,
		// with RESULT_OK and the URI that now serves the PNG.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Picks the item at the position in the list dialog just shown. */
	private static void choose(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_dialog);
		// The item id is passed as the position too.
		list.performItemClick(null, position, position);
	}

	private static void dialogClick(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		// Idling the main looper runs the work the click posted before the caller goes on.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static boolean broadcast(String action) {
		// Every broadcast sent during the test is searched, so order is not checked and an earlier
		// send with the same action also counts.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent i : sent) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject user(String mobile) {
		// Null when the server has no user with that mobile, which the refused registration test
		// relies on.
		return stored(() -> server.data().userByMobile(mobile));
	}
}
