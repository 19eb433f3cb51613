package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.GridView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.dorlarex.muyin.activity.Activity_ChangerPayMode;
import com.dorlarex.muyin.activity.Activity_Find_Doctor_Answer;
import com.dorlarex.muyin.activity.Activity_Find_Doctor_Answer_Result;
import com.dorlarex.muyin.activity.Activity_FreeQuiz;
import com.dorlarex.muyin.activity.AnswerActivity;
import com.dorlarex.muyin.activity.Activity_DoctorDeltais;
import com.dorlarex.muyin.activity.Activity_DoctorEvaList;
import com.dorlarex.muyin.activity.Activity_ImageContentTalk;
import com.dorlarex.muyin.activity.Activity_RenZ;
import com.dorlarex.muyin.activity.Activity_SendLove;
import com.dorlarex.muyin.activity.Activity_Pro;
import com.dorlarex.muyin.activity.Activity_Proficientclassify;
import com.dorlarex.muyin.fragment.FragmentOne;
import com.dorlarex.muyin.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Issue 9: doctors and questions (J33-J42). */
public class DoctorsTest extends AppTest {

	/** The texts of a list's rows (header and footer views left out), one string a row. */
	private static String rows(Activity screen, int id) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null || adapter.getItemViewType(i) >= 0) {
				texts(adapter.getView(i, null, list), out);
				out.append('\n');
			}
		}
		return out.toString();
	}

	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Taps row n (0-based, after the list's header) of the list with the given id. */
	private static void tapRow(Activity screen, int id, int n) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		list.performItemClick(null, n + 1, 0);
	}

	@Test
	public void expertOnlineListsAnsweredQuestionsAndDoctorsBySubject() {
		FragmentOne home = start(FragmentOne.class, null);
		click(home, R.id.home_iv_answer);
		Activity_Pro pro = follow(home, Activity_Pro.class);
		waitFor(() -> rows(pro, R.id.xlistview).contains("肠绞痛"));
		assertTrue(rows(pro, R.id.xlistview).contains("42天"));
		click(pro, R.id.pro_btn);
		Activity_Proficientclassify doctors = follow(pro, Activity_Proficientclassify.class);
		waitFor(() -> rows(doctors, R.id.xlistview).contains("李明"));
		click(doctors, R.id.goodpro);
		waitFor(() -> rows(doctors, R.id.xlistview).contains("陈静"));
		assertFalse(rows(doctors, R.id.xlistview).contains("李明"));
		tapRow(doctors, R.id.xlistview, 0);
		Activity_DoctorDeltais doctor = follow(doctors, Activity_DoctorDeltais.class);
		waitFor(() -> ((TextView) doctor.findViewById(R.id.tv_doctor_hospital)).getText().length() > 0);
		assertEquals("中山大学附属第一医院", ((TextView) doctor.findViewById(R.id.tv_doctor_hospital)).getText().toString());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Doctor 1401's page, opened as Activity_Proficientclassify does, once its data has come. */
	private static Activity_DoctorDeltais doctorPage(int uid) {
		Activity_DoctorDeltais page = start(Activity_DoctorDeltais.class, new Intent().putExtra("UID", uid));
		waitFor(() -> text(page, R.id.tv_doctor_hospital).length() > 0);
		return page;
	}

	/** Pays the order on the payment screen from the account balance. */
	private static void payFromBalance(Activity_ChangerPayMode pay) {
		click(pay, R.id.zhanghulinea);
		click(pay, R.id.paybtn);
		waitFor(() -> "支付成功!".equals(lastToast()));
	}

	/** The newest order of the type in the server's store. */
	private static JSONObject lastOrder(int type) {
		JSONObject last = null;
		synchronized (server.data()) {
			for (JSONObject o : server.data().table("orders")) {
				if (o.optInt("order_type") == type) {
					last = o;
				}
			}
		}
		return last;
	}

	@Test
	public void doctorPageShowsDoctorGalleryAndLeadsToItsServices() throws Exception {
		login("13800000003", "123456");
		Activity_DoctorDeltais page = doctorPage(1401);
		assertTrue(text(page, R.id.tv_doctor_name_subject).contains("李明"));
		assertEquals("￥20/次", text(page, R.id.tv_doctor_pic_price));
		ViewPager gallery = (ViewPager) page.findViewById(R.id.viewpager);
		waitFor(() -> gallery.getAdapter() != null);
		assertEquals(2, gallery.getAdapter().getCount());
		click(page, R.id.collecttext);
		waitFor(() -> "已收藏".equals(text(page, R.id.collecttext)));
		assertTrue(server.data().findAll("collects", "uid", 1003).stream()
				.anyMatch(c -> c.optInt("type") == 5 && c.optInt("bid") == 1401));
		click(page, R.id.doudourenzbtn);
		follow(page, Activity_RenZ.class);
		click(page, R.id.layoutMore);
		Activity_DoctorEvaList reviews = follow(page, Activity_DoctorEvaList.class);
		waitFor(() -> rows(reviews, R.id.xlistview).contains("很耐心"));
		click(page, R.id.sendlovebtn);
		follow(page, Activity_SendLove.class);
		click(page, R.id.imagecontenttalk);
		assertEquals("图文咨询", text(follow(page, Activity_ImageContentTalk.class), R.id.textimage));
		click(page, R.id.Outpatient_appointment);
		assertEquals("门诊预约", text(follow(page, Activity_ImageContentTalk.class), R.id.textimage));
		click(page, R.id.videopatient_appointment);
		assertEquals("视频问诊", text(follow(page, Activity_ImageContentTalk.class), R.id.textimage));
	}

	@Test
	public void giftToDoctorIsPaidFromBalanceAndListedInItsHistory() throws Exception {
		login("13800000001", "123456");
		Activity_DoctorDeltais page = doctorPage(1402);
		click(page, R.id.sendlovebtn);
		Activity_SendLove gift = follow(page, Activity_SendLove.class);
		click(gift, R.id.btnfiveyuan);
		type(gift, R.id.components, "谢谢陈医生");
		click(gift, R.id.sendlovetext);
		waitFor(gift::isFinishing);
		Activity_ChangerPayMode pay = follow(gift, Activity_ChangerPayMode.class);
		assertEquals("送陈静心意", text(pay, R.id.ordername));
		payFromBalance(pay);
		click(page, R.id.sendlovebtn);
		Activity_SendLove again = follow(page, Activity_SendLove.class);
		waitFor(() -> rows(again, R.id.nosconlistview).contains("谢谢陈医生"));
		assertEquals(5, server.data().user(1402).getDouble("balance"), 0);
	}

	@Test
	public void pictureAndVideoConsultationsAreOrderedAtTheDoctorsFees() throws Exception {
		login("13800000001", "123456");
		Activity_DoctorDeltais page = doctorPage(1403);
		click(page, R.id.videopatient_appointment);
		Activity_ImageContentTalk talk = follow(page, Activity_ImageContentTalk.class);
		click(talk, R.id.payingbtn);
		waitFor(talk::isFinishing);
		Activity_ChangerPayMode pay = follow(talk, Activity_ChangerPayMode.class);
		assertEquals("60.0元", text(pay, R.id.price));
		payFromBalance(pay);
		JSONObject order = lastOrder(9);
		assertEquals(2, order.getInt("status"));
		assertEquals(1403, order.getJSONArray("items").getJSONObject(0).getInt("supplier_id"));
		click(page, R.id.imagecontenttalk);
		talk = follow(page, Activity_ImageContentTalk.class);
		click(talk, R.id.payingbtn);
		waitFor(talk::isFinishing);
		assertEquals("20.0元", text(follow(talk, Activity_ChangerPayMode.class), R.id.price));
		assertEquals(20, lastOrder(5).getDouble("actual_amount"), 0);
	}

	@Test
	public void answersFoundByTopicOpenTheConversation() {
		Activity_Pro pro = start(Activity_Pro.class, null);
		click(pro, R.id.ll_select_pro_word);
		Activity_Find_Doctor_Answer topics = follow(pro, Activity_Find_Doctor_Answer.class);
		GridView grid = (GridView) topics.findViewById(R.id.gv_select_text);
		waitFor(() -> grid.getAdapter() != null);
		grid.performItemClick(null, 1, 0);
		Activity_Find_Doctor_Answer_Result found = follow(topics, Activity_Find_Doctor_Answer_Result.class);
		waitFor(() -> rows(found, R.id.xlistview).contains("宝宝发烧38度5"));
		assertFalse(rows(found, R.id.xlistview).contains("肠绞痛"));
		tapRow(found, R.id.xlistview, 0);
		AnswerActivity answer = follow(found, AnswerActivity.class);
		waitFor(() -> rows(answer, R.id.xlistview).contains("布洛芬"));
	}

	/** Logs in as another user (the seed account's uid is its mobile's last four digits). */
	private static void switchTo(String mobile) {
		login(mobile, "123456");
		waitFor(() -> mobile.endsWith(PreferenceUtils.getPreference("user_id")));
	}

	/** The newest question in the server's store. */
	private static JSONObject lastQuestion() {
		List<JSONObject> all = server.data().table("questions");
		return all.get(all.size() - 1);
	}

	/** The messages of the question of the given type in the server's store. */
	private static long messages(int qid, int type) {
		return server.data().findAll("answers", "qid", qid).stream().filter(a -> a.optInt("type") == type).count();
	}

	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** The microphone: a level every 20 ms while recording, and sound in the file when stopped. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		protected int getMaxAmplitude() throws InterruptedException {
			Thread.sleep(20);
			return 800;
		}

		@Implementation
		@Override
		protected void stop() {
			try {
				Files.write(new File(getOutputPath()).toPath(), new byte[256]);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			super.stop();
		}
	}

	@Test
	@Config(shadows = Microphone.class)
	public void motherAsksByTextVoiceAndPictureAndADoctorAnswers() throws Exception {
		login("13800000003", "123456");
		Activity_Pro pro = start(Activity_Pro.class, null);
		click(pro, R.id.wenimage);
		Activity_FreeQuiz ask = follow(pro, Activity_FreeQuiz.class);
		type(ask, R.id.textcontented, "孕期可以喝咖啡吗？");
		click(ask, R.id.sendtextmessagebtn);
		waitFor(() -> "提问成功,请耐心等待回复(*^__^*)".equals(lastToast()));
		int qid = lastQuestion().getInt("qid");
		assertEquals("孕期可以喝咖啡吗？", lastQuestion().getString("content"));

		View voice = ask.findViewById(R.id.pressbtntovoice);
		touch(voice, MotionEvent.ACTION_DOWN);
		long end = System.currentTimeMillis() + 1200;
		waitFor(() -> System.currentTimeMillis() > end);
		touch(voice, MotionEvent.ACTION_UP);
		waitFor(() -> messages(qid, 2) == 1);

		click(ask, R.id.tackpicterimage);
		File picture = File.createTempFile("scan", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> messages(qid, 3) == 1);

		switchTo("13800001401");
		Activity_Pro hall = start(Activity_Pro.class, null);
		waitFor(() -> rows(hall, R.id.xlistview).contains("咖啡"));
		tapRow(hall, R.id.xlistview, 0);
		Activity_FreeQuiz reply = follow(hall, Activity_FreeQuiz.class);
		waitFor(() -> rows(reply, R.id.xlistview).contains("咖啡"));
		type(reply, R.id.textcontented, "每天一杯以内可以。");
		click(reply, R.id.sendtextmessagebtn);
		waitFor(() -> "回复问题成功(*^__^*)".equals(lastToast()));
		assertEquals("1401", lastQuestion().getString("answer_uid"));
	}
}
