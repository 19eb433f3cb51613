/*
 * Drives the doctor, question, consultation, gift and outpatient-booking screens as mother or
 * doctor seed users, checking screen text, toasts and the records the test server stores. Tests
 * move from screen to screen with follow and wait for asynchronous server replies with waitFor,
 * while the helpers read lists by rebuilding each non-header row with getView. The Microphone
 * shadow lets voice questions be recorded without a real device by pacing amplitude reads and
 * leaving bytes in the output file. Several tests switch users mid-test with loginAs, which waits
 * until the stored user_id changes, so that later screens act as the new user. Order matters
 * inside tests: a question must exist before a doctor answers it, and a payment screen opens only
 * after the screen before it finishes.
 */
package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorlarex.muyin.activity.Activity_CenterDoctorImage;
import com.dorlarex.muyin.activity.Activity_Centre_Myquestion;
import com.dorlarex.muyin.activity.Activity_ChangerPayMode;
import com.dorlarex.muyin.activity.Activity_DoctorDeltais;
import com.dorlarex.muyin.activity.Activity_DoctorEvaList;
import com.dorlarex.muyin.activity.Activity_Doctor_Evaluate;
import com.dorlarex.muyin.activity.Activity_Find_Doctor_Answer;
import com.dorlarex.muyin.activity.Activity_Find_Doctor_Answer_Result;
import com.dorlarex.muyin.activity.Activity_FreeQuiz;
import com.dorlarex.muyin.activity.Activity_ImageContentTalk;
import com.dorlarex.muyin.activity.Activity_OutpatientAppoint;
import com.dorlarex.muyin.activity.Activity_OutpatientDetail;
import com.dorlarex.muyin.activity.Activity_Outpatient_Pay_One;
import com.dorlarex.muyin.activity.Activity_Pro;
import com.dorlarex.muyin.activity.Activity_Proficientclassify;
import com.dorlarex.muyin.activity.Activity_RenZ;
import com.dorlarex.muyin.activity.Activity_SendLove;
import com.dorlarex.muyin.activity.Activity_ShowBigPhoto;
import com.dorlarex.muyin.activity.AnswerActivity;
import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.fragment.FragmentFour;
import com.dorlarex.muyin.fragment.FragmentOne;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Doctors and questions (J33-J42), and the rules of asking and answering. */
public class DoctorsTest extends AppTest {

	/** The microphone: a level every 20 ms while recording, and sound in the file when stopped. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Each read sleeps 20 ms and returns a level of 800, so a polling loop runs at about real
		 * pace and always hears sound.
		 */
		@Implementation
		protected int getMaxAmplitude() throws InterruptedException {
			Thread.sleep(20);
			return 800;
		}

		/**
		 * 256 zero bytes are written to the output path before the real stop, so the recorded file
		 * that gets sent is never empty.
		 */
		@Implementation
		@Override
		protected void stop() {
			try {
				Files.write(new File(getOutputPath()).toPath(), new byte[256]);
			} catch (IOException e) {
				// stop declares no checked exception, so a write failure is rethrown unchecked and
				// fails the test.
				throw new IllegalStateException(e);
			}
			super.stop();
		}
	}

	/** Clicks the view as a user would: only when it is shown. */
	private static void tap(Activity screen, int id) {
		// isShown is true only when the view and all its ancestors are visible and attached, so a
		// hidden button fails with its resource entry name in the message.
		View view = screen.findViewById(id);
		assertTrue(screen.getResources().getResourceEntryName(id) + " is not shown", view != null && view.isShown());
		click(screen, id);
	}

	/** The texts of a list's rows (header and footer left out), a line a row. */
	private static String rows(Activity screen, int id) {
		// Rows are joined with a newline each; a null adapter gives an empty string, so contains
		// checks simply stay false while data loads.
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) != AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				texts(adapter.getView(i, null, list), out);
				out.append('\n');
			}
		}
		return out.toString();
	}

	/** The list's first row showing the text, tapped (or, with a view id, that view of it). */
	private static void tapRow(Activity screen, int id, String shown, int... inRow) {
		// Matches on a substring of all texts in the row, takes the first match, and fails if no
		// row shows it.
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(id);
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER) {
				continue;
			}
			View row = adapter.getView(i, null, list);
			StringBuilder out = new StringBuilder();
			texts(row, out);
			if (out.indexOf(shown) >= 0) {
				if (inRow.length > 0) {
					// With a view id only that child is clicked, as for buttons inside a row;
					// otherwise the row is item-clicked with position and id both i.
					row.findViewById(inRow[0]).performClick();
				} else {
					list.performItemClick(row, i, i);
				}
				return;
			}
		}
		fail("no row shows " + shown);
	}

	/** Logs in as the seed user, also when another one is logged in. */
	private static void loginAs(String mobile, String uid) {
		// Every seed user here has the password 123456; the wait on user_id makes the caller
		// continue only after the new login is stored.
		login(mobile, "123456");
		waitFor(() -> uid.equals(PreferenceUtils.getPreference("user_id")));
	}

	/** A doctor's page as Activity_Proficientclassify opens it, once its data has come. */
	private static Activity_DoctorDeltais doctorPage(int uid) {
		// The doctor is given by the int extra "UID"; a non-empty hospital text marks that the
		// doctor's data has arrived.
		Activity_DoctorDeltais page = start(Activity_DoctorDeltais.class, new Intent().putExtra("UID", uid));
		waitFor(() -> text(page, R.id.tv_doctor_hospital).length() > 0);
		return page;
	}

	/** Answers the screen's request for a picture from the gallery with a new PNG. */
	private static void pickPicture(Activity screen) throws IOException {
		// The 120x80 PNG goes into a temporary file, and its file Uri is returned as the data of
		// the screen's pending gallery request.
		File picture = File.createTempFile("scan", ".png");
		Files.write(picture.toPath(), png(120, 80));
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	private static void touch(View view, int action) {
		// Down time, event time, position and meta state are all 0; only the action matters to the
		// voice button.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** Pays the order on the payment screen from the account balance. */
	private static void payFromBalance(Activity_ChangerPayMode pay) {
		// zhanghulinea picks payment from the account balance before the pay button is pressed.
		tap(pay, R.id.zhanghulinea);
		tap(pay, R.id.paybtn);
		waitFor(() -> "支付成功!".equals(lastToast()));
	}

	/** The newest record of a table in the server's store. */
	private static JSONObject last(String table) {
		// stored reads the store; an empty table makes get(-1) throw.
		return stored(() -> server.data().table(table).get(server.data().table(table).size() - 1));
	}

	/** The newest order of the type in the server's store. */
	private static JSONObject lastOrderOfType(int type) {
		// reduce((a, b) -> b) keeps the last matching order; with none, get() throws
		// NoSuchElementException.
		return stored(() -> server.data().findAll("orders", "order_type", type).stream().reduce((a, b) -> b).get());
	}

	/** The number of messages of the type in the question's conversation, in the server's store. */
	private static long messages(int qid, int type) {
		// The tests count type 1 after text messages, type 2 after a voice message and type 3
		// after a picture.
		return stored(() -> server.data().findAll("answers", "qid", qid).stream().filter(a -> a.optInt("type") == type).count());
	}

	/** Types the text into the conversation and sends it. */
	private static void say(Activity_FreeQuiz chat, String text) {
		type(chat, R.id.textcontented, text);
		tap(chat, R.id.sendtextmessagebtn);
	}

	@Test
	public void expertOnlineListsAnsweredQuestionsAndDoctorsBySubject() {
		// No login here: the expert pages are readable by anyone.
		FragmentOne home = start(FragmentOne.class, null);
		tap(home, R.id.home_iv_answer);
		Activity_Pro pro = follow(home, Activity_Pro.class);
		waitFor(() -> rows(pro, R.id.xlistview).contains("肠绞痛"));
		// Only answered questions are listed, so a question without an answer in the seed data
		// must not appear.
		assertFalse(rows(pro, R.id.xlistview).contains("螃蟹"));
		tap(pro, R.id.pro_btn);
		Activity_Proficientclassify doctors = follow(pro, Activity_Proficientclassify.class);
		waitFor(() -> rows(doctors, R.id.xlistview).contains("李明"));
		// goodpro narrows the doctor list, so 陈静 appears and 李明 drops out.
		tap(doctors, R.id.goodpro);
		waitFor(() -> rows(doctors, R.id.xlistview).contains("陈静"));
		assertFalse(rows(doctors, R.id.xlistview).contains("李明"));
		tapRow(doctors, R.id.xlistview, "陈静");
		Activity_DoctorDeltais doctor = follow(doctors, Activity_DoctorDeltais.class);
		waitFor(() -> "中山大学附属第一医院".equals(text(doctor, R.id.tv_doctor_hospital)));
	}

	@Test
	public void doctorPageShowsDoctorGalleryAndLeadsToItsServices() throws Exception {
		login("13800000003", "123456");
		Activity_DoctorDeltais page = doctorPage(1401);
		assertTrue(text(page, R.id.tv_doctor_name_subject).contains("李明"));
		assertEquals("￥20/次", text(page, R.id.tv_doctor_pic_price));
		ViewPager gallery = (ViewPager) page.findViewById(R.id.viewpager);
		waitFor(() -> gallery.getAdapter() != null);
		// Doctor 1401's gallery holds two pictures.
		assertEquals(2, gallery.getAdapter().getCount());
		tap(page, R.id.collecttext);
		waitFor(() -> "已收藏".equals(text(page, R.id.collecttext)));
		// The collect is stored for user 1003 with type 5 and the doctor's id as bid.
		assertTrue(stored(() -> server.data().findAll("collects", "uid", 1003).stream()
				.anyMatch(c -> c.optInt("type") == 5 && c.optInt("bid") == 1401)));
		tap(page, R.id.shared);
		// Sharing builds its target URL from the doctor's id.
		assertTrue(UMServiceFactory.getLastShare().getTargetUrl().endsWith("web/user/doctor_details/1401"));
		tap(page, R.id.doudourenzbtn);
		follow(page, Activity_RenZ.class);
		tap(page, R.id.layoutMore);
		Activity_DoctorEvaList reviews = follow(page, Activity_DoctorEvaList.class);
		waitFor(() -> rows(reviews, R.id.xlistview).contains("很耐心"));
		tap(page, R.id.sendlovebtn);
		follow(page, Activity_SendLove.class);
		// All three service buttons open Activity_ImageContentTalk, which tells them apart only by
		// its title text.
		tap(page, R.id.imagecontenttalk);
		assertEquals("图文咨询", text(follow(page, Activity_ImageContentTalk.class), R.id.textimage));
		tap(page, R.id.Outpatient_appointment);
		assertEquals("门诊预约", text(follow(page, Activity_ImageContentTalk.class), R.id.textimage));
		tap(page, R.id.videopatient_appointment);
		assertEquals("视频问诊", text(follow(page, Activity_ImageContentTalk.class), R.id.textimage));
	}

	@Test
	public void answersFoundByTopicOpenTheConversation() {
		Activity_Pro pro = start(Activity_Pro.class, null);
		tap(pro, R.id.ll_select_pro_word);
		Activity_Find_Doctor_Answer topics = follow(pro, Activity_Find_Doctor_Answer.class);
		GridView grid = (GridView) topics.findViewById(R.id.gv_select_text);
		waitFor(() -> grid.getAdapter() != null);
		// Taps the second topic (position 1) with no view and id 0.
		grid.performItemClick(null, 1, 0);
		Activity_Find_Doctor_Answer_Result found = follow(topics, Activity_Find_Doctor_Answer_Result.class);
		waitFor(() -> rows(found, R.id.xlistview).contains("宝宝发烧38度5"));
		assertFalse(rows(found, R.id.xlistview).contains("肠绞痛"));
		tapRow(found, R.id.xlistview, "宝宝发烧");
		AnswerActivity answer = follow(found, AnswerActivity.class);
		waitFor(() -> rows(answer, R.id.xlistview).contains("布洛芬"));
	}

	@Test
	@Config(shadows = Microphone.class)
	public void motherAsksByTextVoiceAndPictureAndADoctorAnswers() throws Exception {
		login("13800000003", "123456");
		Activity_Pro pro = start(Activity_Pro.class, null);
		tap(pro, R.id.wenimage);
		Activity_FreeQuiz ask = follow(pro, Activity_FreeQuiz.class);
		say(ask, "孕期可以喝咖啡吗？");
		waitFor(() -> "提问成功,请耐心等待回复(*^__^*)".equals(lastToast()));
		JSONObject question = last("questions");
		int qid = question.getInt("qid");
		assertEquals("孕期可以喝咖啡吗？", question.getString("content"));

		tap(ask, R.id.voicebtn);
		View voice = ask.findViewById(R.id.pressbtntovoice);
		// Holding the button records; the 1200 ms wait uses real time because the Microphone
		// shadow sleeps for real between levels.
		touch(voice, MotionEvent.ACTION_DOWN);
		long end = System.currentTimeMillis() + 1200;
		waitFor(() -> System.currentTimeMillis() > end);
		touch(voice, MotionEvent.ACTION_UP);
		// Releasing the button sends the recording, which the server stores as one type-2 message.
		waitFor(() -> messages(qid, 2) == 1);

		tap(ask, R.id.sendpicter);
		tap(ask, R.id.tackpicterimage);
		pickPicture(ask);
		waitFor(() -> messages(qid, 3) == 1);

		// Doctor 1401 then sees the open question in the hall and answers it, after which the
		// question's answer_uid is 1401.
		loginAs("13800001401", "1401");
		Activity_Pro hall = start(Activity_Pro.class, null);
		waitFor(() -> rows(hall, R.id.xlistview).contains("咖啡"));
		tapRow(hall, R.id.xlistview, "咖啡");
		Activity_FreeQuiz reply = follow(hall, Activity_FreeQuiz.class);
		waitFor(() -> rows(reply, R.id.xlistview).contains("咖啡"));
		say(reply, "每天一杯以内可以。");
		waitFor(() -> "回复问题成功(*^__^*)".equals(lastToast()));
		assertEquals("1401", question.getString("answer_uid"));
	}

	@Test
	public void motherEvaluatesTheDoctorWhoAnsweredHerClosedQuestion() throws Exception {
		login("13800000001", "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		tap(centre, R.id.doctor_appointment);
		Activity_Centre_Myquestion mine = follow(centre, Activity_Centre_Myquestion.class);
		waitFor(() -> rows(mine, R.id.xlistview).contains("42天"));
		tapRow(mine, R.id.xlistview, "42天");
		Activity_FreeQuiz chat = follow(mine, Activity_FreeQuiz.class);
		// For a closed question the chat shows the evaluation entry and hides the input row.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.gotogeipinjia).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.lineaed).getVisibility());
		tap(chat, R.id.sendassesstodoctor);
		Activity_Doctor_Evaluate evaluate = follow(chat, Activity_Doctor_Evaluate.class);
		waitFor(() -> text(evaluate, R.id.doctorname).startsWith("陈静"));
		((RatingBar) evaluate.findViewById(R.id.ratingbarman)).setRating(5);
		((RatingBar) evaluate.findViewById(R.id.ratingbarservice)).setRating(4);
		((RatingBar) evaluate.findViewById(R.id.ratinfbardoctor)).setRating(5);
		type(evaluate, R.id.editdoctorp, "讲解很细致，谢谢陈医生");
		tap(evaluate, R.id.submitbtnp);
		// The appearance of a dialog holding waitgobtn marks that the evaluation was accepted, so
		// the comment is read only after it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.waitgobtn) != null);
		JSONObject review = last("comments");
		assertEquals("1402", review.optString("bid"));
		assertEquals(4, review.getDouble("item2"), 0);
		Activity_DoctorEvaList reviews = start(Activity_DoctorEvaList.class, new Intent().putExtra("UID", 1402));
		waitFor(() -> rows(reviews, R.id.xlistview).contains("讲解很细致"));
	}

	@Test
	public void giftToDoctorIsPaidFromBalanceAndListedInItsHistory() throws Exception {
		login("13800000001", "123456");
		Activity_DoctorDeltais page = doctorPage(1402);
		tap(page, R.id.sendlovebtn);
		Activity_SendLove gift = follow(page, Activity_SendLove.class);
		// The five-yuan button picks the gift amount; the gift screen finishes before the payment
		// screen opens.
		tap(gift, R.id.btnfiveyuan);
		type(gift, R.id.components, "谢谢陈医生");
		tap(gift, R.id.sendlovetext);
		waitFor(gift::isFinishing);
		Activity_ChangerPayMode pay = follow(gift, Activity_ChangerPayMode.class);
		assertEquals("送陈静心意", text(pay, R.id.ordername));
		double before = stored(() -> server.data().user(1402).optDouble("balance"));
		payFromBalance(pay);
		// Paying from the balance adds exactly the gift, 5, to the doctor's own balance.
		assertEquals(before + 5, stored(() -> server.data().user(1402).optDouble("balance")), 0);
		tap(page, R.id.sendlovebtn);
		Activity_SendLove again = follow(page, Activity_SendLove.class);
		// Reopening the gift screen lists the message sent with the gift.
		waitFor(() -> rows(again, R.id.nosconlistview).contains("谢谢陈医生"));
	}

	@Test
	public void pictureAndVideoConsultationsAreOrderedAtTheDoctorsFees() throws Exception {
		login("13800000001", "123456");
		Activity_DoctorDeltais page = doctorPage(1403);
		tap(page, R.id.videopatient_appointment);
		Activity_ImageContentTalk talk = follow(page, Activity_ImageContentTalk.class);
		tap(talk, R.id.payingbtn);
		waitFor(talk::isFinishing);
		Activity_ChangerPayMode pay = follow(talk, Activity_ChangerPayMode.class);
		// Doctor 1403's video fee is 60; once paid the type-9 order has status 2 and names the
		// doctor as supplier.
		assertEquals("60.0元", text(pay, R.id.price));
		payFromBalance(pay);
		JSONObject order = lastOrderOfType(9);
		assertEquals(2, order.getInt("status"));
		assertEquals("1403", order.getJSONArray("items").getJSONObject(0).getString("supplier_id"));
		tap(page, R.id.imagecontenttalk);
		Activity_ImageContentTalk picture = follow(page, Activity_ImageContentTalk.class);
		tap(picture, R.id.payingbtn);
		waitFor(picture::isFinishing);
		// The picture consultation costs 20 and its type-5 order is created before payment, so
		// actual_amount is checked without paying.
		assertEquals("20.0元", text(follow(picture, Activity_ChangerPayMode.class), R.id.price));
		assertEquals(20, lastOrderOfType(5).getDouble("actual_amount"), 0);
	}

	@Test
	public void outpatientVisitIsBookedWithAPhotoAndPaid() throws Exception {
		login("13800000001", "123456");
		Activity_DoctorDeltais page = doctorPage(1403);
		tap(page, R.id.Outpatient_appointment);
		Activity_ImageContentTalk talk = follow(page, Activity_ImageContentTalk.class);
		tap(talk, R.id.payingbtn);
		Activity_Outpatient_Pay_One book = follow(talk, Activity_Outpatient_Pay_One.class);
		tap(book, R.id.rl_up_pic);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		pickPicture(book);
		waitFor(() -> "文件上传成功".equals(lastToast()));
		tap(book, R.id.tv_date_out);
		Dialog when = ShadowDialog.getLatestDialog();
		((DatePicker) when.findViewById(R.id.dp_select_date_dialog)).updateDate(2030, 4, 6);
		when.findViewById(R.id.btn_sure_date_dialog).performClick();
		// The trailing space is kept because the shown date is followed by more text.
		assertTrue(text(book, R.id.tv_date_out).startsWith("2030-5-6 "));
		type(book, R.id.et_outpatient_pay, "孕30周，想做一次产检咨询");
		type(book, R.id.et_tel_out, "13800000001");
		tap(book, R.id.btn_next_out);
		waitFor(book::isFinishing);
		Activity_ChangerPayMode pay = follow(book, Activity_ChangerPayMode.class);
		// Doctor 1403's outpatient fee is 80.
		assertEquals("80.0元", text(pay, R.id.price));
		payFromBalance(pay);
		JSONObject booking = last("appointments");
		assertEquals(1403, booking.getInt("item_id"));
		assertEquals("孕30周，想做一次产检咨询", booking.getString("remarks"));
		assertTrue(stored(() -> server.data().file(booking.optString("photo_id"))) != null);
		// The type-4 order points at the booking through its item's item_id, and paying sets its
		// status to 2.
		assertEquals(booking.getString("appoint_id"), lastOrderOfType(4).getJSONArray("items").getJSONObject(0).getString("item_id"));
		assertEquals(2, lastOrderOfType(4).getInt("status"));
	}

	@Test
	public void doctorConfirmsAnOutpatientBookingAfterSeeingItsPhoto() throws Exception {
		login("13800001403", "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		tap(centre, R.id.phone);
		Activity_OutpatientAppoint bookings = follow(centre, Activity_OutpatientAppoint.class);
		waitFor(() -> rows(bookings, R.id.xlistview).contains("王朵"));
		// The detail is opened through the row's own detail view, not by clicking the row.
		tapRow(bookings, R.id.xlistview, "王朵", R.id.item_appointment_detail);
		Activity_OutpatientDetail detail = follow(bookings, Activity_OutpatientDetail.class);
		waitFor(() -> "孕24周常规产检咨询。".equals(text(detail, R.id.tv_user_detail)));
		tap(detail, R.id.iv_user_pic);
		follow(detail, Activity_ShowBigPhoto.class);
		type(detail, R.id.et_outpatient_detail, "周三上午9点请到产科门诊");
		tap(detail, R.id.btn_detail_confirm);
		waitFor(() -> "门诊确认成功，请您按时出诊！".equals(lastToast()));
		JSONObject booking = stored(() -> server.data().find("appointments", "appoint_id", 2));
		// Confirmation sets booking 2's status to 2 and stores the doctor's reply text.
		assertEquals(2, booking.getInt("status"));
		assertEquals("周三上午9点请到产科门诊", booking.getString("reply_content"));
	}

	@Test
	public void questionToADoctorReachesHisCentreAndTheAnswerTheMothers() {
		login("13800000003", "123456");
		Activity_DoctorDeltais page = doctorPage(1402);
		// nobtn asks this doctor directly, so the question shows in doctor 1402's own inbox rather
		// than in the open hall.
		tap(page, R.id.nobtn);
		Activity_FreeQuiz ask = follow(page, Activity_FreeQuiz.class);
		say(ask, "顺产后多久可以做盆底康复？");
		waitFor(() -> "提问成功,请耐心等待回复(*^__^*)".equals(lastToast()));

		loginAs("13800001402", "1402");
		FragmentFour doctorCentre = start(FragmentFour.class, null);
		tap(doctorCentre, R.id.imageadvice);
		Activity_CenterDoctorImage inbox = follow(doctorCentre, Activity_CenterDoctorImage.class);
		waitFor(() -> rows(inbox, R.id.xlistview).contains("盆底康复"));
		tapRow(inbox, R.id.xlistview, "盆底康复");
		Activity_FreeQuiz answer = follow(inbox, Activity_FreeQuiz.class);
		waitFor(() -> rows(answer, R.id.xlistview).contains("盆底康复"));
		say(answer, "产后42天复查后即可开始。");
		waitFor(() -> "回复问题成功(*^__^*)".equals(lastToast()));

		loginAs("13800000003", "1003");
		FragmentFour motherCentre = start(FragmentFour.class, null);
		tap(motherCentre, R.id.doctor_appointment);
		Activity_Centre_Myquestion mine = follow(motherCentre, Activity_Centre_Myquestion.class);
		waitFor(() -> rows(mine, R.id.xlistview).contains("盆底康复"));
		tapRow(mine, R.id.xlistview, "盆底康复");
		Activity_FreeQuiz chat = follow(mine, Activity_FreeQuiz.class);
		waitFor(() -> rows(chat, R.id.xlistview).contains("42天复查后即可开始"));
	}

	@Test
	public void emptyQuestionIsRefusedByTheScreenAndByTheServer() {
		login("13800000003", "123456");
		Activity_Pro pro = start(Activity_Pro.class, null);
		tap(pro, R.id.wenimage);
		Activity_FreeQuiz ask = follow(pro, Activity_FreeQuiz.class);
		int before = stored(() -> server.data().table("questions").size());
		TextView input = (TextView) ask.findViewById(R.id.textcontented);
		// With an empty input the screen refuses at once and sends nothing.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("请输入相关内容！", lastToast());
		// Spaces only hide the send button, but the keyboard's send action still reaches the
		// server, which refuses the question.
		input.setText("   ");
		assertFalse(ask.findViewById(R.id.sendtextmessagebtn).isShown());
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> "问题提交失败了".equals(lastToast()));
		assertEquals(before, (int) stored(() -> server.data().table("questions").size()));
	}

	@Test
	public void answersToATakenOrClosedQuestionAreRefused() throws Exception {
		login("13800000001", "123456");
		Activity_Pro pro = start(Activity_Pro.class, null);
		tap(pro, R.id.wenimage);
		Activity_FreeQuiz ask = follow(pro, Activity_FreeQuiz.class);
		say(ask, "宝宝湿疹怎么护理？");
		waitFor(() -> "提问成功,请耐心等待回复(*^__^*)".equals(lastToast()));
		JSONObject question = last("questions");

		loginAs("13800001401", "1401");
		Activity_Pro hall = start(Activity_Pro.class, null);
		waitFor(() -> rows(hall, R.id.xlistview).contains("湿疹"));
		tapRow(hall, R.id.xlistview, "湿疹");
		// Doctor 1401 opens the chat and keeps it open while doctor 1402 answers first.
		Activity_FreeQuiz late = follow(hall, Activity_FreeQuiz.class);
		loginAs("13800001402", "1402");
		Activity_Pro hall2 = start(Activity_Pro.class, null);
		waitFor(() -> rows(hall2, R.id.xlistview).contains("湿疹"));
		tapRow(hall2, R.id.xlistview, "湿疹");
		say(follow(hall2, Activity_FreeQuiz.class), "以保湿为主，避免过热。");
		waitFor(() -> "回复问题成功(*^__^*)".equals(lastToast()));
		say(late, "可以用炉甘石。");
		// The later answer is refused and its screen closes.
		waitFor(() -> "该问题已被别人抢答了!".equals(lastToast()));
		assertTrue(late.isFinishing());

		loginAs("13800000001", "1001");
		FragmentFour centre = start(FragmentFour.class, null);
		tap(centre, R.id.doctor_appointment);
		Activity_Centre_Myquestion mine = follow(centre, Activity_Centre_Myquestion.class);
		waitFor(() -> rows(mine, R.id.xlistview).contains("湿疹"));
		tapRow(mine, R.id.xlistview, "湿疹");
		Activity_FreeQuiz chat = follow(mine, Activity_FreeQuiz.class);
		synchronized (server.data()) {
			// Moves answer_date back 73 * 3600 = 262800, that is 73 hours when the field holds
			// seconds, under the store's lock so the server sees a consistent record.
			question.put("answer_date", question.getLong("answer_date") - 73 * 3600);
		}
		long sent = messages(question.getInt("qid"), 1);
		say(chat, "还需要用药吗？");
		waitFor(() -> "该问题已关闭，不能进行回复".equals(lastToast()));
		// The mother's reply is refused, so the count of type-1 messages stays as before.
		assertEquals(sent, messages(question.getInt("qid"), 1));
	}

	@Test
	public void onlyALoggedInMotherMayAskOrBuy() {
		// Without a login, asking or buying leads to the login screen.
		Activity_Pro pro = start(Activity_Pro.class, null);
		tap(pro, R.id.wenimage);
		follow(pro, LoginActivity.class);
		Activity_DoctorDeltais page = doctorPage(1404);
		tap(page, R.id.imagecontenttalk);
		follow(page, LoginActivity.class);

		login("13800001401", "123456");
		Activity_Pro doctorsHall = start(Activity_Pro.class, null);
		tap(doctorsHall, R.id.wenimage);
		// A doctor account is refused with a toast and opens no screen.
		assertEquals("您当前的身份不能使用此功能，请切换至普通用户哦~", lastToast());
		Activity_DoctorDeltais colleague = doctorPage(1404);
		tap(colleague, R.id.sendlovebtn);
		assertEquals("您当前的身份不能使用此功能，请切换至普通用户哦~", lastToast());
		assertEquals(null, shadowOf(colleague).getNextStartedActivity());
	}

	@Test
	public void outpatientBookingChecksItsFormAndTheDoctorsServices() throws Exception {
		login("13800000001", "123456");
		Activity_DoctorDeltais page = doctorPage(1404);
		tap(page, R.id.videopatient_appointment);
		// Doctor 1404 offers no video consultation, so the button only shows a toast.
		assertEquals("该医生暂未开通视频问诊", lastToast());
		tap(page, R.id.Outpatient_appointment);
		Activity_ImageContentTalk talk = follow(page, Activity_ImageContentTalk.class);
		tap(talk, R.id.payingbtn);
		Activity_Outpatient_Pay_One book = follow(talk, Activity_Outpatient_Pay_One.class);
		int before = stored(() -> server.data().table("appointments").size());
		type(book, R.id.et_outpatient_pay, "宝宝腹泻三天");
		// The checks come in order: picture first, then date, then phone, and each refusal happens
		// before anything is sent.
		tap(book, R.id.btn_next_out);
		assertEquals("请上传图片！", lastToast());
		tap(book, R.id.rl_up_pic);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		pickPicture(book);
		waitFor(() -> "文件上传成功".equals(lastToast()));
		tap(book, R.id.btn_next_out);
		assertEquals("预约日期不可为空！", lastToast());
		tap(book, R.id.tv_date_out);
		// The date dialog is confirmed without changing the date, which is enough to pass the date
		// check.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_date_dialog).performClick();
		// A seven-digit number fails the phone check, and no booking is stored at any step.
		type(book, R.id.et_tel_out, "1380000");
		tap(book, R.id.btn_next_out);
		assertEquals("您输入的手机号有误！", lastToast());
		assertEquals(before, (int) stored(() -> server.data().table("appointments").size()));
	}
}
