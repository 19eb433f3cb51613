/*
 * Robolectric tests that drive the personal centre (FragmentFour) and the profile, settings,
 * price, certificate and showcase screens it leads to, against the in-process server AppTest
 * starts, then check both what the screens show and what the server stored. A test first logs in
 * through LoginActivity. It then starts a screen, follows each intent that screen issues with
 * follow, and hands a finished child's result back with returnTo, since nothing else delivers
 * activity results here. Only the "users" and "cards" tables are snapshotted before each test and
 * put back after it; feedback, orders and favourites are not, so some assertions read counts from
 * the server instead of fixed numbers. The private helpers at the end list files in the device's
 * media store, pick from the gallery chooser and check that rows open their screens.
 */
package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarex.muyin.activity.Activity_AboutUs;
import com.dorlarex.muyin.activity.Activity_Account;
import com.dorlarex.muyin.activity.Activity_AllOrders;
import com.dorlarex.muyin.activity.Activity_Appetitebill;
import com.dorlarex.muyin.activity.Activity_Camera2Video;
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
import com.dorlarex.muyin.activity.Activity_DJSZ;
import com.dorlarex.muyin.activity.Activity_FreeBack;
import com.dorlarex.muyin.activity.Activity_Myfcai;
import com.dorlarex.muyin.activity.Activity_OutpatientAppoint;
import com.dorlarex.muyin.activity.Activity_Protocol;
import com.dorlarex.muyin.activity.Activity_Score_Shop;
import com.dorlarex.muyin.activity.Activity_UserData;
import com.dorlarex.muyin.activity.Activity_UserSttings;
import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.activity.UpdateEditionActivity;
import com.dorlarex.muyin.choosephoto.BucketHomeFragmentActivity;
import com.dorlarex.muyin.choosephoto.BucketVideoHomeFragmentActivity;
import com.dorlarex.muyin.fragment.FragmentFour;
import com.dorlarex.muyin.service.UpLoadAppService;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CentreTest extends AppTest {

	/**
	 * Snapshot of the "users" and "cards" tables, keyed by table name; keep fills it and restore
	 * writes it back.
	 */
	private Map<String, List<JSONObject>> kept;

	/** The profiles and uploads these tests change go back to what they were. */
	@Before
	public void keep() {
		// Runs before each test, so every test starts from the same profile and upload rows
		// whatever the tests before it changed.
		kept = keepTables("users", "cards");
	}

	@After
	public void restore() {
		// JUnit runs this after a failed test too, so a failing assertion cannot leave edited
		// profiles or extra card rows for later tests.
		restoreTables(kept);
	}

	@Test
	public void centreSendsLoggedOutUserToLoginThenShowsHerHeaderAndRows() throws Exception {
		// Built through a controller, not start(), so the same screen can later be paused and
		// resumed once the login is cached.
		ActivityController<FragmentFour> centre = Robolectric.buildActivity(FragmentFour.class).setup();
		FragmentFour screen = centre.get();
		assertEquals("登录 / 注册", text(screen, R.id.agetext));
		assertEquals(View.GONE, screen.findViewById(R.id.settings).getVisibility());
		click(screen, R.id.mydatarelinea);
		LoginActivity login = follow(screen, LoginActivity.class);
		// The extra "int" = 1 is what the login helpers also send when they stand in for a screen
		// that asks for a login.
		assertEquals(1, login.getIntent().getIntExtra("int", 0));
		enter(login, "13800000001", "123456");
		// The login screen finishes once the server's answer has been handled, which is the sign
		// that the user is cached.
		waitFor(login::isFinishing);
		// The header is only checked after the screen passes through pause and resume again with
		// the new login in place.
		centre.pause().resume();
		waitFor(() -> text(screen, R.id.agetext).equals("小雨妈妈  怀孕中"));
		// points, favourites and orders as the server counts them now (other tests add some)
		assertEquals("积分：" + server.data().user(1001).getInt("integral_sum") + " "
				+ server.data().findAll("collects", "uid", 1001).size() + " "
				+ server.data().findAll("orders", "uid", 1001).size(), text(screen, R.id.integraltext) + " "
				+ text(screen, R.id.notetext) + " " + text(screen, R.id.orderingtext));
		// Account 1001 is neither doctor nor institution, so both of those blocks must stay
		// hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.doctor_linealayout1).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.jigou_linealayout).getVisibility());
		// rowsOpen pairs rows[i] with screens[i] by index, so the id array and the class list must
		// keep the same length and order.
		rowsOpen(screen, new int[] { R.id.mydatarelinea, R.id.privatedoctor, R.id.linealist,
				R.id.doctor_appointment, R.id.dimensioncode, R.id.my_centre_vouchers, R.id.centre_integral_mall,
				R.id.myorder, R.id.ll_circle_context, R.id.settings, R.id.declaration },
				Activity_Center_UserData.class, Activity_ColletList.class, Activity_Appetitebill.class,
				Activity_Centre_Myquestion.class, Activity_Account.class, Activity_Centre_Myvouchers.class,
				Activity_Score_Shop.class, Activity_AllOrders.class, Activity_Creilr.class,
				Activity_UserSttings.class, Activity_Protocol.class);
	}

	@Test
	public void settingsShowAboutTakeFeedbackAndDownloadTheNewVersion() throws Exception {
		login("13800000001", "123456");
		// login() has already cached the user, so the centre opens in its logged-in form.
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.declaration);
		Activity_Protocol statement = follow(centre, Activity_Protocol.class);
		assertEquals("e妈妈声明", text(statement, R.id.titletext));
		// Only the path's end is compared, because the server listens on a free port chosen at
		// startup and the base address changes from run to run.
		assertTrue(shadowOf((WebView) statement.findViewById(R.id.webshenm)).getLastLoadedUrl()
				.endsWith("/web/Help/statement"));
		// follow consumed the previous intent, so the next one follow sees is the one this click
		// starts.
		click(centre, R.id.settings);
		Activity_UserSttings settings = follow(centre, Activity_UserSttings.class);
		// 定价设置 is a doctor's
		assertEquals(View.GONE, settings.findViewById(R.id.surepricedoctor).getVisibility());
		click(settings, R.id.layoutaboutus);
		assertEquals("关于我们", text(follow(settings, Activity_AboutUs.class), R.id.titletext));
		click(settings, R.id.layoutfreeback);
		Activity_FreeBack feedback = follow(settings, Activity_FreeBack.class);
		type(feedback, R.id.freebacktext, "希望增加夜间客服");
		type(feedback, R.id.phonetext, "13800000001");
		click(feedback, R.id.tv_right);
		waitFor(feedback::isFinishing);
		// The feedback row is looked up by its text, so it must be unique among rows other tests
		// may leave, since that table is not restored.
		JSONObject stored = server.data().find("feedback", "content", "希望增加夜间客服");
		assertEquals("1001 13800000001", stored.getString("uid") + " " + stored.getString("contact"));

		// the version check finds 2.0.0; 立即更新 has the service download the package
		Application app = RuntimeEnvironment.getApplication();
		// The service is built by hand and its binder is registered for bindService, because here
		// binding does not create the service by itself.
		UpLoadAppService service = Robolectric.buildService(UpLoadAppService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, UpLoadAppService.class), service.onBind(null));
		click(settings, R.id.checkednewsoft);
		// The version check answers asynchronously, so this waits until the update screen has been
		// asked for instead of following at once.
		UpdateEditionActivity update = followWhenStarted(settings, UpdateEditionActivity.class);
		// startService is only recorded here; the recorded intent is handed to the service with
		// flags 0 and start id 1 so it actually runs.
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		// The latest dialog is the update prompt; its confirm button starts the download and
		// closes the update screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_update).performClick();
		assertTrue(update.isFinishing());
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda keep the intent it found, since a captured local
		// must be effectively final.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// the installer gets the file through the app's FileProvider ("files" = the files folder)
		String path = install[0].getData().getPath();
		// The URI path starts with "/files/", which is 7 characters, so substring(7) leaves
		// "download/muyin-2.0.0.apk" and resolves it under getFilesDir().
		assertEquals("/files/download/muyin-2.0.0.apk", path);
		// The saved package must match the server's file byte for byte, not only its name.
		assertTrue(Arrays.equals(server.data().file("muyin-2.0.0.apk").bytes, java.nio.file.Files
				.readAllBytes(new File(app.getFilesDir(), path.substring(7)).toPath())));
	}

	@Test
	public void motherChangesAvatarNicknameGenderAndBabyBirthday() throws Exception {
		login("13800000003", "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.mydatarelinea);
		Activity_Center_UserData data = follow(centre, Activity_Center_UserData.class);
		// Waiting for the account number means the profile has arrived from the server before any
		// field is changed.
		waitFor(() -> text(data, R.id.myaccount).equals("13800000003"));
		assertEquals("女宝 2025-03-12", text(data, R.id.babytextview) + " " + text(data, R.id.babybirthdaytextview));
		click(data, R.id.userphoto);
		// Chooses the gallery option in the avatar dialog; pickPicture then answers the gallery
		// intent that option started.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		pickPicture(data);
		waitFor(() -> "头像上传成功,点击提交后头像更换生效".equals(lastToast()));
		click(data, R.id.usernickname);
		Dialog name = ShadowDialog.getLatestDialog();
		((TextView) name.findViewById(R.id.ed_username_update)).setText("朵朵和妈妈");
		name.findViewById(R.id.btn_sure_centre_dialog).performClick();
		click(data, R.id.linealayoutsex);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_context_type)).performItemClick(null, 2, 2);
		click(data, R.id.linealayoutbabybirthday);
		Dialog birthday = ShadowDialog.getLatestDialog();
		((DatePicker) birthday.findViewById(R.id.dpPicker)).updateDate(2025, 3, 20);
		birthday.findViewById(R.id.btn_sure_centre_dialog).performClick();
		// The changes are sent only when the form is submitted; until then they exist only on this
		// screen.
		click(data, R.id.tv_right);
		waitFor(data::isFinishing);
		assertEquals("资料保存成功", lastToast());
		JSONObject me = server.data().user(1003);
		assertEquals("朵朵和妈妈 3 2025-04-20 00:00:00", me.getString("nick_name") + " " + me.getString("gender")
				+ " " + me.getString("baby_birthday"));
		// The stored logo must name a file the server holds, which shows the avatar upload reached
		// it.
		assertTrue(server.data().file(me.getString("logo")) != null);

		// A fresh profile screen reads everything back from the server, which proves the save
		// round-trips and is not just the old screen's text.
		click(centre, R.id.mydatarelinea);
		Activity_Center_UserData again = follow(centre, Activity_Center_UserData.class);
		waitFor(() -> text(again, R.id.usernicknamet).equals("朵朵和妈妈"));
		assertEquals("保密 女宝 2025-04-20", text(again, R.id.sextextview) + " " + text(again, R.id.babytextview)
				+ " " + text(again, R.id.babybirthdaytextview));
	}

	@Test
	public void expectingMotherWhoPicksABabyTypeMustGiveItsBirthday() throws Exception {
		login("13800000001", "123456");
		Activity_Center_UserData data = start(Activity_Center_UserData.class, null);
		// This account's seed phase shows as pregnant; the wait makes sure the profile has loaded
		// before the change.
		waitFor(() -> text(data, R.id.babytextview).equals("已孕"));
		click(data, R.id.linealayoutbaby);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_context_type)).performItemClick(null, 0, 0);
		assertEquals("男宝 ", text(data, R.id.babytextview) + " " + text(data, R.id.babybirthdaytextview));
		click(data, R.id.tv_right);
		// The empty birthday is refused on the device, before anything is sent.
		assertEquals("宝宝的生日不能为空!", lastToast());
		JSONObject me = server.data().user(1001);
		// Phase 2 and baby_gender 0 are still the stored values, so the refused save sent nothing.
		assertEquals("2 0", me.getInt("user_phase") + " " + me.getInt("baby_gender"));
	}

	@Test
	public void doctorAndInstitutionEditTheirProfilesFieldByField() throws Exception {
		login("13800001402", "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		waitFor(() -> text(centre, R.id.agetext).equals("陈静  副主任医师"));
		// For a doctor the block meant for other users is hidden, while the doctor rows checked
		// next are shown.
		assertEquals(View.GONE, centre.findViewById(R.id.otheruser_linealayout1).getVisibility());
		rowsOpen(centre, new int[] { R.id.doctorcardRelativeLayout, R.id.imageadvice, R.id.phone },
				Activity_Certificate.class, Activity_CenterDoctorImage.class, Activity_OutpatientAppoint.class);
		click(centre, R.id.settings);
		Activity_UserSttings settings = follow(centre, Activity_UserSttings.class);
		click(settings, R.id.userinfolayout);
		Activity_Center_DoctorData doctor = follow(settings, Activity_Center_DoctorData.class);
		waitFor(() -> text(doctor, R.id.subjrctdoctor).equals("副主任医师"));
		// Each field is edited on its own Activity_UserData screen through edit, which also
		// returns the new value to this screen.
		edit(doctor, R.id.zhiclinea, "主任医师");
		edit(doctor, R.id.geyanlinea, "预防胜于治疗");
		// null makes edit tap the boy button; the server then stores gender 1.
		edit(doctor, R.id.linealayoutsex, null);
		click(doctor, R.id.tv_right);
		waitFor(doctor::isFinishing);
		JSONObject me = server.data().user(1402);
		// the clinic text was not edited, so it is not sent and stays
		assertEquals("主任医师 预防胜于治疗 1 妇科门诊，周二、周四全天。", me.getString("job_title") + " "
				+ me.getString("a_proverb") + " " + me.getString("gender") + " " + me.getString("clinic_profile"));

		click(settings, R.id.exitlogin);
		// Confirming the logout dialog closes settings, so the next login starts from a logged-out
		// app.
		ShadowDialog.getLatestDialog().findViewById(R.id.okbutton).performClick();
		assertTrue(settings.isFinishing());
		login("13800001101", "123456");
		FragmentFour jgCentre = start(FragmentFour.class, null);
		assertEquals(View.GONE, jgCentre.findViewById(R.id.doctor_linealayout1).getVisibility());
		assertEquals(View.GONE, jgCentre.findViewById(R.id.my_centre_vouchers).getVisibility());
		// An institution gets its own rows for services, employees and appointments, plus the
		// account row every role shares.
		rowsOpen(jgCentre, new int[] { R.id.wodefuwujigou, R.id.wodeyuangongjigou, R.id.myyuyuejigou,
				R.id.dimensioncode }, Activity_Centre_Service.class, Activity_Centre_MyEmployees.class,
				Activity_Centre_Appointment_List.class, Activity_Account.class);
		click(jgCentre, R.id.mydatarelinea);
		Activity_Center_JGData jg = follow(jgCentre, Activity_Center_JGData.class);
		waitFor(() -> text(jg, R.id.tellJG).equals("13800001101"));
		edit(jg, R.id.telllinea, "13800001102");
		click(jg, R.id.tv_right);
		// The server refuses this number; the screen stays open with a failure toast, so the next
		// edit replaces it on the same screen.
		waitFor(() -> "资料保存失败".equals(lastToast()));
		edit(jg, R.id.telllinea, "13900001101");
		edit(jg, R.id.addresslinea, "广州市越秀区中山五路90号");
		click(jg, R.id.tv_right);
		waitFor(jg::isFinishing);
		// Both edits reach account 1101 together, from the second submit only.
		assertEquals("13900001101 广州市越秀区中山五路90号", server.data().user(1101).getString("mobile") + " "
				+ server.data().user(1101).getString("address"));
	}

	@Test
	public void doctorWhoClearsHerMottoAfterEditingItSavesItEmpty() throws Exception {
		login("13800001401", "123456");
		Activity_Center_DoctorData doctor = start(Activity_Center_DoctorData.class, null);
		waitFor(() -> text(doctor, R.id.geyantext).equals("用心守护每一个宝宝"));
		// The motto is edited once and then cleared, so the empty value comes from a field that
		// was changed.
		edit(doctor, R.id.geyanlinea, "预防胜于治疗");
		edit(doctor, R.id.geyanlinea, "");
		assertEquals("", text(doctor, R.id.geyantext));
		click(doctor, R.id.tv_right);
		waitFor(doctor::isFinishing);
		// The saved motto must be the empty string, neither the seed motto nor the one typed
		// first.
		assertEquals("", server.data().user(1401).getString("a_proverb"));
	}

	@Test
	public void doctorSetsHerPricesAndClosesVideoConsultations() throws Exception {
		login("13800001401", "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.settings);
		Activity_UserSttings settings = follow(centre, Activity_UserSttings.class);
		click(settings, R.id.surepricedoctor);
		Activity_DJSZ prices = follow(settings, Activity_DJSZ.class);
		// Loaded prices show with one decimal, such as "50.0元/次"; the wait ensures the settings
		// have arrived.
		waitFor(() -> text(prices, R.id.menzyuyprice).equals("50.0元/次"));
		assertTrue(((CheckBox) prices.findViewById(R.id.isopenresship)).isChecked());
		click(prices, R.id.doctorsetprice2);
		Dialog ask = ShadowDialog.getLatestDialog();
		((TextView) ask.findViewById(R.id.priceedtext)).setText("80");
		ask.findViewById(R.id.dialogbtnsure).performClick();
		// The new price echoes the typed text, so it shows as "80元/次" without a decimal.
		assertEquals("80元/次", text(prices, R.id.menzyuyprice));
		// Clicking the checkbox toggles it, so the setting checked at load time is turned off.
		click(prices, R.id.isopenresship);
		click(prices, R.id.tv_right);
		waitFor(prices::isFinishing);
		assertEquals("保存成功", lastToast());
		JSONObject me = server.data().user(1401);
		// Expected: outpatient fee 80.0 from the dialog, consultation and video fees as loaded,
		// and the two flags as they stand after the toggle.
		assertEquals("80.0 20.0 60.0 1 0", me.getDouble("outpatient_fee") + " " + me.getDouble("consultation_fee")
				+ " " + me.getDouble("video_fee") + " " + me.getInt("is_open_res") + " " + me.getInt("is_video"));
	}

	@Test
	public void doctorUploadsHerWorkCardAndACertificateAndDeletesTheRejectedOne() throws Exception {
		login("13800001402", "123456");
		// Grants the image permission and lists the one PNG in the media store, so the chooser's
		// first item is that picture.
		deviceMedia(Manifest.permission.READ_MEDIA_IMAGES, picture());
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.doctorcardRelativeLayout);
		Activity_Certificate cards = follow(centre, Activity_Certificate.class);
		click(cards, R.id.addmygzzRelative);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		choose(cards, BucketHomeFragmentActivity.class);
		// A finished upload is shown with the review status text.
		waitFor(() -> text(cards, R.id.shenhtypecode).equals("状态：审核中"));
		// a card under review cannot be replaced
		click(cards, R.id.addmygzcard);
		// toast() is used because this message may be the icon toast whose text lives in the
		// toast's own view.
		assertEquals("证件正在审核中，无法进行重新上传修改！", toast());
		click(cards, R.id.addmyzgzcard);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		choose(cards, BucketHomeFragmentActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.myzgzlistview);
		// The certificate list shows one row once the second upload has been stored.
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Rows come back in store order: index 0 is the work card uploaded first, index 1 the
		// certificate.
		List<JSONObject> stored = server.data().findAll("cards", "tb_key", 1402);
		assertEquals("1 2", stored.get(0).getString("upload_name") + " " + stored.get(1).getString("upload_name"));

		stored.get(1).put("approve_status", 2); // the reviewer rejects the certificate
		// Reopening reloads the cards, so the list shows the rejected status set above.
		click(centre, R.id.doctorcardRelativeLayout);
		Activity_Certificate again = follow(centre, Activity_Certificate.class);
		ListView rejected = (ListView) again.findViewById(R.id.myzgzlistview);
		waitFor(() -> rejected.getAdapter().getCount() == 1);
		// The listener is called directly with a null view; only the position 0 matters to it.
		rejected.getOnItemLongClickListener().onItemLongClick(rejected, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rejected.getAdapter().getCount() == 0);
		// Deleting the certificate leaves only the work card row.
		assertEquals(1, server.data().findAll("cards", "tb_key", 1402).size());
	}

	@Test
	public void refusesAnEmptyFeedbackAndAnUploadThatIsNoPicture() throws Exception {
		login("13800001403", "123456");
		Activity_FreeBack feedback = start(Activity_FreeBack.class, null);
		// Submitting with no text is refused first; the contact check only comes after text is
		// typed.
		click(feedback, R.id.tv_right);
		assertEquals("请说点什么吧.....", lastToast());
		type(feedback, R.id.freebacktext, "挂号页面打不开");
		click(feedback, R.id.tv_right);
		assertEquals("请输入您的联系方式，以便我们的工作人员联系您....", lastToast());
		// Neither refusal closes the screen or stores a row.
		assertTrue(!feedback.isFinishing() && server.data().find("feedback", "content", "挂号页面打不开") == null);

		File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.pdf");
		// A file with a PDF header, listed in the media store as if it were an image.
		Files.write(notes.toPath(), "%PDF-1.4".getBytes());
		deviceMedia(Manifest.permission.READ_MEDIA_IMAGES, notes.getPath());
		Activity_Certificate cards = start(Activity_Certificate.class, null);
		click(cards, R.id.addmyzgzcard);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		choose(cards, BucketHomeFragmentActivity.class);
		// The server rejects the upload and the screen shows a failure toast instead of a status.
		waitFor(() -> "证件照片上传失败，稍后再试！".equals(lastToast()));
		// No card row may exist for the account after a refused upload.
		assertEquals(0, server.data().findAll("cards", "tb_key", 1403).size());
	}

	@Test
	public void doctorAddsAPhotoAndAVideoFromTheGalleryToHerShowcase() throws Exception {
		login("13800001404", "123456");
		deviceMedia(Manifest.permission.READ_MEDIA_IMAGES, picture());
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.mydatarelinea);
		Activity_Center_DoctorData data = follow(centre, Activity_Center_DoctorData.class);
		click(data, R.id.fcai);
		Activity_Myfcai showcase = follow(data, Activity_Myfcai.class);
		click(showcase, R.id.addmyzgzcard);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		choose(showcase, BucketHomeFragmentActivity.class);
		ListView photos = (ListView) showcase.findViewById(R.id.myzgzlistview);
		// The adapter can still be null before the first load, so it is checked before its count.
		waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
		photos.getOnItemLongClickListener().onItemLongClick(photos, null, 0, 0);
		// A photo under review is not deleted; the app answers the long click with a toast.
		assertEquals("审核中的照片不能删除!", lastToast());
		server.data().findAll("cards", "tb_key", 1404).get(0).put("approve_status", 1); // the reviewer passes it

		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_0001.mp4");
		// 300 KiB of zeros, so the stored file's size can be checked exactly below.
		Files.write(clip.toPath(), new byte[300 * 1024]);
		// A frame at 1,000,000 microseconds (one second) lets the app build the thumbnail whose
		// file video_pic_id names.
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000L, Bitmap.createBitmap(64, 48,
				Bitmap.Config.ARGB_8888));
		// Registers the clip under the media authority with the video permission, so the video
		// chooser's first item is this clip.
		deviceMedia(Manifest.permission.READ_MEDIA_VIDEO, clip.getPath());
		click(showcase, R.id.addmygzzRelative);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		choose(showcase, BucketVideoHomeFragmentActivity.class);
		waitFor(() -> text(showcase, R.id.shenhtypecode).equals("状态：审核中"));
		JSONObject video = server.data().findAll("cards", "tb_key", 1404).get(1);
		// The video is the account's second card row, after the photo.
		assertEquals(7, video.getInt("tb_item_type"));
		assertEquals(300 * 1024, server.data().file(video.getString("file_name")).bytes.length);
		assertTrue(server.data().file(video.getString("video_pic_id")) != null);
		// The photo has passed review now, so the long click opens the delete dialog.
		photos.getOnItemLongClickListener().onItemLongClick(photos, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> photos.getAdapter().getCount() == 0);
		// Only the video's row remains after the photo is deleted.
		assertEquals(1, server.data().findAll("cards", "tb_key", 1404).size());
	}

	@Test
	public void doctorRecordsAVideoOfHalfAMinuteAndDeletesIt() throws Exception {
		login("13800001401", "123456");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO);
		// Camera id 0 with default info, so the app finds a camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // a back camera
		// A low-quality recording profile for camera 0, which the recorder setup reads.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW,
				ShadowCamcorderProfile.createProfile(10, 2, 3, 2, 1000000, 30, 640, 480, 3, 64000, 44100, 1));
		Activity_Myfcai showcase = start(Activity_Myfcai.class, null);
		click(showcase, R.id.addmygzzRelative);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_takephto).performClick();
		Activity_Camera2Video camera = follow(showcase, Activity_Camera2Video.class);
		TextureView preview = (TextureView) camera.findViewById(R.id.texture);
		// There is no real surface, so the listener is called by hand with a 640×480 texture to
		// let the screen open the camera.
		preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
		click(camera, R.id.recordBtn);
		// Moves the main looper 20 seconds forward without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		click(camera, R.id.save);
		assertTrue(!camera.isFinishing()); // not yet 30 seconds
		// 20 + 11 = 31 seconds recorded, past the 30-second minimum, so the next save is accepted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// the device's recorder has written the clip where the screen asked
		File clip = ReflectionHelpers.getField(camera, "videoFile");
		// The screen's videoFile is filled with 200 KiB, since no real recorder writes it here.
		Files.write(clip.toPath(), new byte[200 * 1024]);
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1000000L, Bitmap.createBitmap(64, 48,
				Bitmap.Config.ARGB_8888));
		click(camera, R.id.save);
		// The camera screen's result is handed to the showcase, which then uploads the clip.
		returnTo(showcase, camera);
		waitFor(() -> text(showcase, R.id.shenhtypecode).equals("状态：审核中"));
		// The new video is the last card row of account 1401.
		List<JSONObject> cards = server.data().findAll("cards", "tb_key", 1401);
		assertEquals(200 * 1024, server.data().file(cards.get(cards.size() - 1)
				.getString("file_name")).bytes.length);

		showcase.findViewById(R.id.includeItem_card).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After deletion the add row shows again and the card view hides.
		waitFor(() -> showcase.findViewById(R.id.addmygzzRelative).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, showcase.findViewById(R.id.includeItem_card).getVisibility());
	}

	/** Edits a profile row in Activity_UserData (null: the gender 男) and brings the value back. */
	private static void edit(Activity screen, int row, String value) {
		// Each profile row opens Activity_UserData, one field at a time.
		click(screen, row);
		Activity_UserData field = follow(screen, Activity_UserData.class);
		// null selects the boy button instead of typing, so gender rows go through the same
		// helper.
		if (value == null) {
			click(field, R.id.boybtn);
		} else {
			type(field, R.id.aaaa, value);
		}
		click(field, R.id.tv_right);
		// Without returnTo the calling screen would never see the new value.
		returnTo(screen, field);
	}

	/** The device's media store holds these files (the app may read them). */
	private static void deviceMedia(String permission, final String... paths) {
		// Granting first lets the app's permission check pass before it queries the store.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				// Columns, selection and order are ignored: every query returns all paths, each
				// with a 1-based _id, so two paths give rows (1, first) and (2, second).
				MatrixCursor found = new MatrixCursor(new String[] { "_id", "_data" });
				for (int i = 0; i < paths.length; i++) {
					found.addRow(new Object[] { i + 1, paths[i] });
				}
				return found;
			}

			@Override
			public String getType(Uri uri) {
				// The app only queries this store, so the other operations do nothing.
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String where, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String where, String[] args) {
				return 0;
			}
		});
	}

	/** A photo on the device. */
	private static String picture() throws Exception {
		// Each call rewrites the same 40×30 PNG in the cache folder and returns its path.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0001.png");
		Files.write(file.toPath(), png(40, 30));
		return file.getPath();
	}

	/** Picks the first file in the chooser the screen opened and brings it back. */
	private static void choose(Activity screen, Class<? extends BucketHomeFragmentActivity> chooser) {
		// follow fails the test unless the screen asked for exactly this chooser class.
		BucketHomeFragmentActivity pick = follow(screen, chooser);
		GridView grid = (GridView) pick.findViewById(R.id.gridViewFromMediaChooser);
		// The grid fills from the media store asynchronously, so this waits until it has at least
		// one item.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		// Selects the first file; the done button then returns the selection to the screen.
		grid.performItemClick(null, 0, 0);
		click(pick, R.id.doneTextViewViewFromMediaChooserHeaderView);
		returnTo(screen, pick);
	}

	/** Delivers the finished child screen's result to the screen that started it. */
	private static void returnTo(Activity screen, Activity child) {
		// The child's own intent identifies which request it answers; the result code and data are
		// whatever the child set before finishing.
		shadowOf(screen).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Answers the screen's request for a picture with one from the device's gallery. */
	private static void pickPicture(Activity screen) {
		// Takes the gallery intent the screen started, which also clears it so later follow calls
		// do not see it.
		Intent asked = shadowOf(screen).getNextStartedActivity();
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The URI is not in the media store from deviceMedia; the resolver serves a 40×30 PNG's
		// bytes when the screen opens it.
		shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(40, 30)));
		// RESULT_OK with the URI as data, as a gallery hands back a chosen picture.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picture));
	}

	/** Each row is shown and opens its screen. */
	private static void rowsOpen(Activity screen, int[] rows, Class<?>... screens) {
		for (int i = 0; i < rows.length; i++) {
			// A hidden row would fail here before the click, since clicking a hidden view still
			// starts its screen.
			assertEquals(View.VISIBLE, screen.findViewById(rows[i]).getVisibility());
			click(screen, rows[i]);
			// getNextStartedActivity consumes the intent, so each check sees only this click's
			// screen; a row that starts nothing gives null and the test fails here.
			assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent()
					.getClassName());
		}
	}
}
