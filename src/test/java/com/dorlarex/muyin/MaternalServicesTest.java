/*
 * Robolectric tests of the maternal service screens: the service home, the carer, lactation and
 * other-service lists with their tabs and filter pop-ups, paging, search, details with collecting,
 * SMS-checked booking, seller pages and reviews. All of them run against the stub server from
 * AppTest. The tables the tests write are copied before each test and put back after it, and tests
 * that replace a server route register the Comments routes again in finally. Screens are checked
 * mostly as text: shown joins the texts of every row of a list, and shows, before, row and
 * clickRow search that string.
 */
package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.dorlarex.muyin.activity.Activity_All_Comment;
import com.dorlarex.muyin.activity.Activity_Appointment;
import com.dorlarex.muyin.activity.Activity_BuyMMother;
import com.dorlarex.muyin.activity.Activity_Evaluete;
import com.dorlarex.muyin.activity.Activity_LactationMateList;
import com.dorlarex.muyin.activity.Activity_MateDetails;
import com.dorlarex.muyin.activity.Activity_MateListData;
import com.dorlarex.muyin.activity.Activity_MateService;
import com.dorlarex.muyin.activity.Activity_MateService_Find;
import com.dorlarex.muyin.activity.Activity_MatherMoreService;
import com.dorlarex.muyin.activity.Activity_MoreHomeMakingData;
import com.dorlarex.muyin.activity.Activity_MoreSupplierListData;
import com.dorlarex.muyin.activity.Activity_OtherMateList;
import com.dorlarex.muyin.activity.Activity_SellerDetails;
import com.dorlarex.muyin.activity.StoreDetails;
import com.dorlarex.muyin.activity.StoreMotherMateList;
import com.dorlarex.muyin.activity.WebActivity;
import com.dorlarex.muyin.entity.CityEntity;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.fragment.FragmentOne;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Comments;
import server.Reply;
import server.StubServer;

/** Maternal services: lists with filters, details, booking, sellers, reviews. */
@Config(shadows = MaternalServicesTest.RealSleep.class)
public class MaternalServicesTest extends AppTest {

	/**
	 * SystemClock.sleep really sleeps: Robolectric's advances the clock at once, so the service
	 * page's banner thread (sleep 5 s, post, repeat) would flood the main looper.
	 */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		/**
		 * Thread.sleep blocks the calling thread for the full time, so a loop that sleeps 5 s
		 * between posts really waits; on interrupt the flag is set again instead of being dropped.
		 */
		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Filled by keepStore and read by restoreStore; JUnit 4 makes a new instance for each test
	 * method, so each test keeps its own copy.
	 */
	private Map<String, List<JSONObject>> kept;

	/** The tables these tests change, kept before each test and put back after it. */
	@Before
	public void keepStore() {
		// These are the tables written by collecting, reviewing, booking and addCarer.
		kept = keepTables("users", "collects", "comments", "appointments", "messages");
	}

	@After
	public void restoreStore() {
		// As an @After method this runs even when the test fails, so later tests see the original
		// rows.
		restoreTables(kept);
	}

	// ---- J20 maternal service home ----

	@Test
	public void serviceHomeShowsBannersAndOpensCarers() {
		FragmentOne tab = start(FragmentOne.class, null);
		click(tab, R.id.home_iv_service);
		Activity_MateService home = follow(tab, Activity_MateService.class);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.point_layout);
		// One dot is added per banner, so three dots mean the three banners have loaded from the
		// server.
		waitFor(() -> dots.getChildCount() == 3);
		click(home, R.id.imageClick);
		Activity_MateListData carers = follow(home, Activity_MateListData.class);
		waitFor(() -> shows(carers, "赵桂芝"));
		click(home, R.id.imagemothecenter);
		// The centre image opens the other-services list for serviceId 173, the id the 月子中心 list
		// test starts with.
		assertEquals(173, follow(home, Activity_OtherMateList.class).getIntent().getIntExtra("serviceId", 0));
	}

	// ---- J21 lists ----

	@Test
	public void carerTabsListCarersNurseryTeachersAndAgencies() {
		// The lists below depend on the chosen city, so it is set before the screen starts.
		inGuangzhou();
		Activity_MateListData screen = start(Activity_MateListData.class, new Intent());
		// The first tab must list carers with a km distance but not 陈敏, who only appears after
		// switching to the yys tab; the sj tab lists agencies.
		waitFor(() -> shows(screen, "张秀梅|"));
		assertTrue(shows(screen, "李春兰|"));
		assertFalse(shows(screen, "陈敏|"));
		assertTrue(shows(screen, "km|"));
		click(screen, R.id.tv_select_yys);
		waitFor(() -> shows(screen, "陈敏|"));
		click(screen, R.id.tv_select_sj);
		waitFor(() -> shows(screen, "爱贝母婴护理中心|"));
		// Tapping the agency row must open its seller page with uid 1100.
		clickRow(list(screen), "爱贝母婴护理中心|");
		assertEquals("1100", follow(screen, Activity_SellerDetails.class).getIntent().getStringExtra("uid"));
	}

	@Test
	public void lactationTabsListCarersAndAgencies() {
		inGuangzhou();
		Activity_LactationMateList screen = start(Activity_LactationMateList.class,
				new Intent().putExtra("serviceId", 3).putExtra("servicename", "催乳师"));
		waitFor(() -> shows(screen, "黄小燕|"));
		// Tapping a carer passes the User itself in the intent, so the uid is read from the
		// serialized extra.
		clickRow(list(screen), "刘芳|");
		Activity_MateDetails details = follow(screen, Activity_MateDetails.class);
		assertEquals("1301", ((User) details.getIntent().getSerializableExtra("user")).getUid());
		click(screen, R.id.tv_select_sj);
		waitFor(() -> shows(screen, "爱贝母婴护理中心|"));
		// The agency tab for lactation must not list 安心家政服务公司.
		assertFalse(shows(screen, "安心家政服务公司"));
	}

	@Test
	public void otherServiceTabsListGoodsAndSellersWithTheirOtherServices() {
		inGuangzhou();
		Activity_OtherMateList screen = start(Activity_OtherMateList.class,
				new Intent().putExtra("serviceId", 173).putExtra("servicename", "月子中心"));
		// names past 6 characters are cut short
		waitFor(() -> shows(screen, "月子中心26...|"));
		assertFalse(shows(screen, "月子中心28"));
		click(screen, R.id.tv_select_sj);
		waitFor(() -> shows(screen, "爱贝母婴护理中心|"));
		// J30: the seller row's "more" opens the seller's other services
		View row = row(list(screen), "爱贝母婴护理中心|");
		// The moredata view inside the row has its own handler, which is why it is clicked
		// directly.
		row.findViewById(R.id.moredata).performClick();
		Activity_MoreSupplierListData more = follow(screen, Activity_MoreSupplierListData.class);
		waitFor(() -> shows(more, "月子中心26...|"));
		clickRow(list(more), "月子中心26...|");
		// The row shows the name shortened, but the intent carries the full name.
		assertEquals("月子中心26天标准房", follow(more, Activity_MateDetails.class).getIntent().getStringExtra("name"));
	}

	@Test
	public void regionPropertyAndSortFiltersNarrowAndOrderTheCarers() {
		inGuangzhou();
		Activity_MateListData screen = start(Activity_MateListData.class, new Intent());
		waitFor(() -> shows(screen, "李春兰|"));
		// popupRowFrom taps a filter tab and then a row of its pop-up; linealayout3 opens the
		// region choices, linealayout2 the sort order and linealayout1 the property kinds.
		popupRowFrom(R.id.linealayout3, screen, "天河区");
		waitFor(() -> shows(screen, "张秀梅|") && !shows(screen, "李春兰|"));
		popupRowFrom(R.id.linealayout3, screen, "不限");
		waitFor(() -> shows(screen, "李春兰|"));
		// sort by price: 李春兰 (8800) before 张秀梅 (11800), then the other way round
		popupRowFrom(R.id.linealayout2, screen, "价格最低");
		// before compares the first positions of the two names in the joined text, so it checks
		// the order of the rows.
		waitFor(() -> before(screen, "李春兰|", "张秀梅|"));
		popupRowFrom(R.id.linealayout2, screen, "价格最高");
		waitFor(() -> before(screen, "张秀梅|", "李春兰|"));
		// experience 6 years or more: 张秀梅 (8) stays, 李春兰 (5) goes
		popupRowFrom(R.id.linealayout1, screen, "服务经验");
		// The property filter has a second level, so the pop-up, still open, is searched again for
		// the value.
		popupRow("6年以上");
		waitFor(() -> shows(screen, "张秀梅|") && !shows(screen, "李春兰|"));
	}

	@Test
	public void pagingStopsAtAShortPage() throws Exception {
		// Twelve carers make the result longer than one page: the first page lists ten, the second
		// the remaining two.
		for (int i = 0; i < 12; i++) {
			addCarer(90000 + i, "测试月嫂" + i);
		}
		Activity_MateService_Find find = start(Activity_MateService_Find.class, null);
		// After typing, firing IME_ACTION_SEARCH on the field starts the search the way the
		// keyboard's search key would.
		type(find, R.id.et_find_maternal, "测试月嫂");
		((EditText) find.findViewById(R.id.et_find_maternal)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = list(find);
		// ten rows between the list's header and its "more" footer
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		// With null, row returns the view at the last adapter position, the footer.
		View footer = row(list, null);
		assertTrue(footer.isClickable());
		footer.performClick();
		// The count goes from 12 (ten rows plus header and footer) to 14, since the second page
		// adds two rows.
		waitFor(() -> list.getAdapter().getCount() == 14);
		// A page of two rows is shorter than the first page of ten, so the footer stops taking
		// clicks.
		assertFalse(footer.isClickable());
		assertTrue(shown(list).contains("测试月嫂11|"));
	}

	// ---- J22 more categories, J23 search ----

	@Test
	public void moreServiceCategoriesOpenTheirLists() {
		inGuangzhou();
		Activity_MatherMoreService more = start(Activity_MatherMoreService.class, null);
		ListView list = (ListView) more.findViewById(R.id.listView);
		// The category list arrives from the server and must include 月子餐 before its row can be
		// tapped.
		waitFor(() -> shown(list).contains("月子餐"));
		clickRow(list, "月子餐");
		Activity_OtherMateList food = followWhenStarted(more, Activity_OtherMateList.class);
		waitFor(() -> shows(food, "14天月子餐|"));
		// The same category list is tapped again: 月嫂 opens the carer list screen, not the generic
		// other-services list.
		clickRow(list, "月嫂");
		follow(more, Activity_MateListData.class);
	}

	@Test
	public void searchFindsCarersByName() {
		Activity_MateService_Find find = start(Activity_MateService_Find.class, null);
		// The screen's title shows the current city, 北京 here, since this test does not call
		// inGuangzhou.
		assertEquals("北京", text(find, R.id.titletext));
		type(find, R.id.et_find_maternal, "李");
		((EditText) find.findViewById(R.id.et_find_maternal)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> shows(find, "李春兰|"));
		// Searching for 李 must list 李春兰 but not 张秀梅.
		assertFalse(shows(find, "张秀梅"));
		clickRow(list(find), "李春兰|");
		Activity_MateDetails details = follow(find, Activity_MateDetails.class);
		assertEquals("1202", ((User) details.getIntent().getSerializableExtra("user")).getUid());
	}

	// ---- J24 details, J25 booking ----

	@Test
	public void carerDetailsShowPageCollectAndLeadToBookingBuyingAndReviews() throws Exception {
		// This phone logs in as user 1003, the uid that the collect checks use.
		login("13800000003", "123456");
		Activity_MateDetails details = carerDetails(1204, "赵桂芝");
		WebView page = (WebView) details.findViewById(R.id.webviewdetails);
		assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("赵桂芝"));
		click(details, R.id.iv_collection);
		// The success toast comes first, then the stored record of kind 1 for 1204; the icon
		// changes only after the server reply.
		waitFor(() -> "收藏成功".equals(lastToast()));
		assertTrue(collected("1003", 1, "1204"));
		waitFor(() -> collectedIcon(details));
		click(details, R.id.iv_collection);
		waitFor(() -> !collected("1003", 1, "1204"));
		click(details, R.id.appointmentcbtn);
		Activity_Appointment book = follow(details, Activity_Appointment.class);
		// The booking screen gets the carer's uid as item_id.
		assertEquals(1204, book.getIntent().getIntExtra("item_id", 0));
		click(details, R.id.nowbuybtn);
		follow(details, Activity_BuyMMother.class);
		// the page's "all reviews" link
		bridge(page, 1);
		assertEquals(1204, follow(details, Activity_All_Comment.class).getIntent().getIntExtra("uid", 0));
		// Bridge type 3 opens the seller page with the sid 1102 that carerDetails put on the User.
		bridge(page, 3);
		assertEquals("1102", follow(details, Activity_SellerDetails.class).getIntent().getStringExtra("uid"));
	}

	@Test
	public void collectingTwiceFromTwoScreensKeepsOneFavourite() {
		login("13800000003", "123456");
		Activity_MateDetails first = carerDetails(1204, "赵桂芝");
		Activity_MateDetails second = carerDetails(1204, "赵桂芝");
		// Both screens must first have their server answer, shown by the not-collected icon, so
		// neither tap happens before the state is known.
		waitFor(() -> notCollectedIcon(first) && notCollectedIcon(second));
		click(first, R.id.iv_collection);
		waitFor(() -> collectedIcon(first));
		click(second, R.id.iv_collection);
		// A duplicate collect gets the 您已经收藏过了 toast, and the second screen still switches to the
		// collected icon.
		waitFor(() -> "您已经收藏过了".equals(lastToast()));
		waitFor(() -> collectedIcon(second));
		// Only one favourite row may exist for user 1003 and bid 1204 after the two taps.
		assertEquals(1, count("collects", c -> "1003".equals(c.optString("uid")) && "1204".equals(c.optString("bid"))));
		// One tap on the second screen removes the single record, proving that its state matches
		// the server.
		click(second, R.id.iv_collection);
		waitFor(() -> !collected("1003", 1, "1204"));
	}

	@Test
	public void serviceDetailsShowGoodsPageAndCallOnlyWhereThereIsAPhone() throws Exception {
		login("13800000001", "123456");
		inGuangzhou();
		// The list for serviceId 8 is started without a servicename extra.
		Activity_OtherMateList swim = start(Activity_OtherMateList.class, new Intent().putExtra("serviceId", 8));
		waitFor(() -> shows(swim, "婴儿游泳10...|"));
		clickRow(list(swim), "婴儿游泳10...|");
		Activity_MateDetails details = follow(swim, Activity_MateDetails.class);
		WebView page = (WebView) details.findViewById(R.id.webviewdetails);
		assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("婴儿游泳10次卡"));
		assertEquals("电话预约", text(details, R.id.appointmentcbtn));
		click(details, R.id.appointmentcbtn);
		// For this service the button reads 电话预约, and tapping it starts nothing, because this test
		// expects no call when there is no phone number.
		assertEquals(null, shadowOf(details).getNextStartedActivity());
		click(details, R.id.iv_collection);
		// Collecting a service stores kind 2 with the item id 4 as bid, not a carer uid.
		waitFor(() -> collected("1001", 2, "4"));
		bridge(page, 2);
		Activity_All_Comment reviews = follow(details, Activity_All_Comment.class);
		// Bridge type 2 opens the reviews with BTYPE 2, the service kind.
		assertEquals(2, reviews.getIntent().getIntExtra("BTYPE", 0));
	}

	@Test
	public void bookingACarerWithTheSmsCode() {
		login("13800000003", "123456");
		Activity_Appointment book = start(Activity_Appointment.class, new Intent()
				.putExtra("serviceId", 4).putExtra("item_id", 1204).putExtra("sid", "1102"));
		// fillBooking leaves the code field empty; the code is typed only after the SMS request,
		// once the stub has issued one.
		fillBooking(book, "13900000025");
		click(book, R.id.getCodeBtn);
		waitFor(() -> "验证码已发送，请注意查收！".equals(lastToast()));
		type(book, R.id.edphonecode, StubServer.lastCode("13900000025"));
		click(book, R.id.submitbtn);
		waitFor(book::isFinishing);
		// Exactly one booking is expected, with supplier_id taken from sid, item_type 1 and a
		// positive expect_date.
		assertEquals(1, count("appointments", a -> "13900000025".equals(a.optString("contact_tel"))
				&& a.optInt("supplier_id") == 1102 && a.optInt("item_type") == 1 && a.optLong("expect_date") > 0));
	}

	@Test
	public void aWrongBookingCodeIsRefused() {
		login("13800000003", "123456");
		Activity_Appointment book = start(Activity_Appointment.class, new Intent()
				.putExtra("serviceId", 3).putExtra("item_id", 1303).putExtra("sid", "1102"));
		fillBooking(book, "13900000026");
		click(book, R.id.getCodeBtn);
		waitFor(() -> "验证码已发送，请注意查收！".equals(lastToast()));
		String code = StubServer.lastCode("13900000026");
		// A six-digit string that differs from the issued code is typed, so the wrong-code path
		// runs even if the stub issued 000000.
		type(book, R.id.edphonecode, code.equals("000000") ? "111111" : "000000");
		click(book, R.id.submitbtn);
		waitFor(() -> "验证码输入不正确，请重新获取输入！".equals(lastToast()));
		assertFalse(book.isFinishing());
		// The form stays open and no booking is stored for this phone.
		assertEquals(0, count("appointments", a -> "13900000026".equals(a.optString("contact_tel"))));
	}

	// ---- J28 seller ----

	@Test
	public void sellerPageCollectsAndOpensStaffAndLists() throws Exception {
		login("13800000001", "123456");
		inGuangzhou();
		Activity_SellerDetails seller = start(Activity_SellerDetails.class, new Intent().putExtra("uid", "1100"));
		WebView page = (WebView) seller.findViewById(R.id.webview);
		assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("爱贝母婴护理中心"));
		// collecting names the seller, so the user taps once its data has arrived
		waitFor(() -> notCollectedIcon(seller) && loaded(seller, "user"));
		click(seller, R.id.iv_collection);
		waitFor(() -> collected("1001", 7, "1100"));
		assertEquals("爱贝母婴护理中心", find("collects", c -> c.optInt("type") == 7 && "1100".equals(c.optString("bid"))).optString("bname"));
		// Bridge type 6 opens the staff web page, and type 5 opens the seller's carer list.
		bridge(page, 6);
		WebActivity staff = follow(seller, WebActivity.class);
		assertTrue(fetch(shadowOf((WebView) staff.findViewById(R.id.newwebview)).getLastLoadedUrl()).contains("张秀梅"));
		bridge(page, 5);
		StoreMotherMateList carers = follow(seller, StoreMotherMateList.class);
		waitFor(() -> shows(carers, "李春兰|"));
		assertFalse(shows(carers, "赵桂芝"));
		// For the seller 1101, bridge type 5 opens the homemaking worker list instead of the carer
		// list.
		Activity_SellerDetails homemaking = start(Activity_SellerDetails.class, new Intent().putExtra("uid", "1101"));
		bridge((WebView) homemaking.findViewById(R.id.webview), 5);
		Activity_MoreHomeMakingData workers = follow(homemaking, Activity_MoreHomeMakingData.class);
		waitFor(() -> shows(workers, "何佳|"));
		User user = new User();
		user.setIntroduce("专业月嫂培训与派遣");
		StoreDetails about = start(StoreDetails.class, new Intent().putExtra("user", user));
		// StoreDetails shows the introduce text of the User passed in its intent.
		assertEquals("专业月嫂培训与派遣", text(about, R.id.shangjidetails));
	}

	// ---- J29 reviews ----

	@Test
	public void reviewsListAndANewReviewWithAPhoto() throws Exception {
		login("13800000003", "123456");
		Activity_All_Comment all = start(Activity_All_Comment.class, new Intent().putExtra("uid", 1201));
		waitFor(() -> shows(all, "经验丰富，很细心。|"));
		assertTrue(shows(all, "张阿姨非常专业"));
		Activity_Evaluete write = start(Activity_Evaluete.class, new Intent()
				.putExtra("serviceId", 4).putExtra("bid", 1201).putExtra("btype", "1"));
		// The rating items come from the server, and waiting for the second label keeps the taps
		// below from racing the form's setup.
		waitFor(() -> "专业技能".equals(text(write, R.id.ptext2)));
		click(write, R.id.addpinglunimage);
		// the photo picker hands back a picture
		View pick = ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select);
		pick.performClick();
		// The picker intent is answered with a content Uri whose stream, registered on the shadow
		// resolver, holds a small PNG, so the screen can read the image.
		Intent picker = shadowOf(write).getNextStartedActivity();
		Uri photo = Uri.parse("content://photos/1");
		shadowOf(write.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(4, 4)));
		shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
		// The next image slot becomes visible once the photo has been attached.
		waitFor(() -> write.findViewById(R.id.addpinglunimage1).getVisibility() == View.VISIBLE);
		((RatingBar) write.findViewById(R.id.pratingbar1)).setRating(4);
		type(write, R.id.test_components, "夜里很照顾宝宝");
		click(write, R.id.submitbtne);
		waitFor(write::isFinishing);
		JSONObject review = find("comments", c -> "夜里很照顾宝宝".equals(c.optString("content")));
		assertEquals("1201", review.optString("bid"));
		// The first rating item's 4 stars are stored as item1.
		assertEquals(4.0, review.optDouble("item1"), 0);
		// fid must resolve to a stored upload, and the review's JSON is printed if it does not.
		assertTrue(review.toString(), server.data().file(review.optString("fid")) != null);
		Activity_All_Comment again = start(Activity_All_Comment.class, new Intent().putExtra("uid", 1201));
		waitFor(() -> shows(again, "夜里很照顾宝宝|"));
	}

	@Test
	public void tappingSubmitWithNoTextWhileTheRatingItemsLoadKeepsTheReviewScreen() throws Exception {
		login("13800000003", "123456");
		// Counted before the test so the end can show that nothing was added.
		int reviews = count("comments", c -> "1201".equals(c.optString("bid")));
		CountDownLatch held = new CountDownLatch(1);
		// the rating items' reply is held until the user has tapped 提交
		server.route("comment", "comment_list", r -> {
			// The 15 s cap keeps a failing test from blocking this request forever.
			held.await(15, TimeUnit.SECONDS);
			return Reply.ok(new JSONArray().put(new JSONObject().put("comment_item_id", 1).put("comment_item_name", "守时")));
		});
		try {
			Activity_Evaluete write = start(Activity_Evaluete.class, new Intent()
					.putExtra("serviceId", 4).putExtra("bid", 1201).putExtra("btype", "1"));
			click(write, R.id.submitbtne);
			// With no text, submitting shows 给点意见吧！ at once, even though the rating items have not
			// arrived.
			assertEquals("给点意见吧！", toast());
			held.countDown();
			// Releasing the reply lets the items arrive, and the wait ends when the screen
			// finishes or the first label shows 守时.
			waitFor(() -> write.isFinishing() || "守时".equals(text(write, R.id.ptext1)));
			assertFalse(write.isFinishing());
			// The screen must stay open with the same toast, and not submit late once the items
			// arrive.
			assertEquals("给点意见吧！", toast());
		} finally {
			// countDown again in case an assertion failed before the release, then the original
			// comment routes are registered again.
			held.countDown();
			new Comments().register(server);
		}
		assertEquals(reviews, count("comments", c -> "1201".equals(c.optString("bid"))));
	}

	@Test
	public void aFailedLoadMoreOfReviewsAsksForTheSamePageAgain() throws Exception {
		// Inserts lock the data store as addCarer does, since the stub server serves requests from
		// other threads.
		synchronized (server.data()) {
			for (int i = 0; i < 20; i++) {
				server.data().insert("comments", new JSONObject().put("comment_id", 9000 + i).put("uid", 1001)
						.put("bid", "1201").put("btype", 1).put("content", "分页评价" + i).put("create_date", 1746028800));
			}
		}
		Activity_All_Comment all = start(Activity_All_Comment.class, new Intent().putExtra("uid", 1201));
		// The first page lists the ten newest, down to 分页评价10.
		waitFor(() -> shows(all, "分页评价10|"));
		server.route("comment", "comment_page_list", r -> Reply.status(500, "down"));
		try {
			// While the route answers 500, the load-more tap ends in the 无更多数据了！ toast.
			row(list(all), null).performClick();
			waitFor(() -> "无更多数据了！".equals(toast()));
		} finally {
			new Comments().register(server);
		}
		// With the routes back, the next load-more must ask for page 2 again, not page 3, so 分页评价9
		// has to appear.
		row(list(all), null).performClick();
		// page 2 holds 分页评价9 to 0; page 3 the two seed reviews
		waitFor(() -> shows(all, "分页评价0|") || shows(all, "经验丰富，很细心。|"));
		assertTrue(shows(all, "分页评价9|"));
	}

	// ---- helpers ----

	/** The city the user picked on the home page: Guangzhou, where most seed providers work. */
	private static void inGuangzhou() {
		// Sets the application's city and coordinates directly, so the list screens started
		// afterwards ask for Guangzhou.
		CityEntity city = new CityEntity();
		city.setRegion_id(440100);
		city.setParent_id(440000);
		city.setRegion_name("广州市");
		MyAppliction.getInstance().city = city;
		MyAppliction.getInstance().latitude = 23.13;
		MyAppliction.getInstance().longitude = 113.26;
	}

	/** The carer's details screen as the carer list opens it. */
	private static Activity_MateDetails carerDetails(int uid, String name) {
		User user = new User();
		user.setUid(String.valueOf(uid));
		user.setReal_name(name);
		// sid 1102 is the institution that bridge type 3 opens in the details test.
		user.setSid("1102");
		return start(Activity_MateDetails.class, new Intent().putExtra("serviceId", 4)
				.putExtra("user", user).putExtra("name", "月嫂"));
	}

	private static void fillBooking(Activity_Appointment book, String mobile) {
		// Fills every field but the SMS code, which tests type after requesting it.
		type(book, R.id.edname, "王女士");
		type(book, R.id.edphone, mobile);
		type(book, R.id.edadressw, "北京市朝阳区");
		click(book, R.id.girlradio);
	}

	private static void addCarer(int uid, String name) throws Exception {
		// Each test carer has its own uid, carer user_type 4 and status 1, so the name search
		// finds all twelve.
		JSONObject u = new JSONObject().put("uid", uid).put("user_type", 4).put("status", 1)
				.put("real_name", name).put("region_id", 110105).put("price", 9000);
		synchronized (server.data()) {
			server.data().insert("users", u);
		}
	}

	/** The collect icon shows the screen's item collected (after the server said so). */
	private static boolean collectedIcon(Activity screen) {
		return icon(screen) == R.drawable.icon_shoucangs;
	}

	/** The collect icon shows the screen's item not collected (after the server said so). */
	private static boolean notCollectedIcon(Activity screen) {
		return icon(screen) == R.drawable.icon_shoucange;
	}

	/** True once the screen's field holds what the server sent. */
	private static boolean loaded(Activity screen, String field) {
		// The private field is read by reflection; a missing field fails the test with
		// IllegalStateException instead of a silent wait.
		try {
			Field f = screen.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return f.get(screen) != null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int icon(Activity screen) {
		// getCreatedFromResId gives the resource the drawable was made from, so the collect state
		// is compared by resource id.
		return shadowOf(((ImageView) screen.findViewById(R.id.iv_collection)).getDrawable()).getCreatedFromResId();
	}

	private static int count(String table, Predicate<JSONObject> p) {
		// Counts the rows of the table that match p, read through stored.
		return stored(() -> (int) server.data().table(table).stream().filter(p).count());
	}

	private static JSONObject find(String table, Predicate<JSONObject> p) {
		// Returns null when no row matches.
		return stored(() -> server.data().table(table).stream().filter(p).findFirst().orElse(null));
	}

	private static boolean shows(Activity screen, String text) {
		return shown(list(screen)).contains(text);
	}

	private static boolean before(Activity screen, String first, String second) {
		String s = shown(list(screen));
		// The contains check is needed: without it, a missing first name gives indexOf −1, which
		// is below any position of the second, so before would be wrongly true.
		return s.contains(first) && s.indexOf(first) < s.indexOf(second);
	}

	/** The texts of every row the list shows. */
	private static String shown(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		// A null adapter yields an empty string, so shows returns false before the data arrives
		// instead of throwing.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			texts(a.getView(i, null, list), sb);
		}
		return sb.toString();
	}

	/** The row showing the text (null: the last row, the list's footer). */
	private static View row(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			StringBuilder sb = new StringBuilder();
			texts(v, sb);
			// With null, only the last position matches, whatever its text; otherwise the first
			// row whose joined text contains the text wins.
			if (text == null ? i == a.getCount() - 1 : sb.toString().contains(text)) {
				return v;
			}
		}
		// The message lists every row's text, to show what the list held.
		throw new AssertionError("no row " + text + " in " + shown(list));
	}

	/** Taps the row showing the text. */
	private static void clickRow(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			StringBuilder sb = new StringBuilder();
			texts(v, sb);
			if (sb.toString().contains(text)) {
				if (v.hasOnClickListeners()) {
					// Rows with their own listener are clicked directly; the others go through
					// performItemClick with their position and id, so the list's item listener
					// runs.
					v.performClick();
				} else {
					list.performItemClick(v, i, a.getItemId(i));
				}
				// Idling runs the posted work, so the started activity or the new request is in
				// place on return.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + shown(list));
	}

	/** Opens the filter pop-up under the tab, then taps its row showing the text. */
	private static void popupRowFrom(int tab, Activity screen, String text) {
		click(screen, tab);
		popupRow(text);
	}

	/** Taps the row showing the text in the open filter pop-up. */
	private static void popupRow(String text) {
		// The newest pop-up is taken from the application shadow, and it must be showing, which
		// proves the tab tap opened it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// A pop-up may hold more than one list, for example the two levels; the first list with an
		// adapter whose rows contain the text is tapped.
		for (ListView l : lists(popup.getContentView(), new ArrayList<ListView>())) {
			if (l.getAdapter() != null && shown(l).contains(text)) {
				clickRow(l, text);
				return;
			}
		}
		throw new AssertionError("no pop-up row " + text);
	}

	private static List<ListView> lists(View v, List<ListView> out) {
		// Collects the ListViews in depth-first order and does not look inside a ListView.
		if (v instanceof ListView) {
			out.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Does what the page's first link calling the app's bridge with this type does. */
	private static void bridge(WebView page, int type) throws Exception {
		String url = shadowOf(page).getLastLoadedUrl();
		// The WebView client's onPageStarted runs first, as a page load would run it, before the
		// bridge is called.
		shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
		// The fetched HTML escapes quotes as entities, and unescaping them lets the pattern find
		// the literal call.
		String html = fetch(url).replace("&#39;", "'").replace("&quot;", "\"");
		// For type 1, a call such as window.emm.func(1,'{"value":1204}') gives the quoted JSON as
		// group 1.
		Matcher m = Pattern.compile("window\\.emm\\.func\\(" + type + ",'([^']*)'\\)").matcher(html);
		assertTrue("page has no bridge call " + type, m.find());
		Object emm = shadowOf(page).getJavascriptInterface("emm");
		// func is looked up by reflection, since each screen registers its own interface class
		// under the name emm.
		Method func = emm.getClass().getMethod("func", int.class, String.class);
		func.invoke(emm, type, m.group(1));
		// Idling lets the activity started by func be picked up by follow.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
