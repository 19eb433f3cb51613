/*
 * Robolectric tests that drive the homemaking screens against the stub server behind AppTest. The
 * first path goes from the home tab to the category grid, then to a list screen whose worker and
 * institution fragments are found by tag. The worker tests check the details page through its
 * WebView, JavaScript bridge, call, review and collect buttons. The last test follows a purchase
 * through the buy and pay screens to the stored order and balance. The row helpers wait until a
 * fragment's list has rows, then read or tap rows while skipping the first and last adapter
 * positions.
 */
package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarex.muyin.activity.Activity_All_Comment;
import com.dorlarex.muyin.activity.Activity_ChangerPayMode;
import com.dorlarex.muyin.activity.Activity_Evaluete;
import com.dorlarex.muyin.activity.Activity_SellerDetails;
import com.dorlarex.muyin.e_homemaking.Activity_Homemaking;
import com.dorlarex.muyin.e_homemaking.e_activity.Activity_Homemaking_buy;
import com.dorlarex.muyin.e_homemaking.e_activity.Activity_Homemaking_details;
import com.dorlarex.muyin.fragment.FragmentOne;
import com.dorlarex.muyin.utils.NetAddress;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J31, J32: homemaking categories, workers and institutions, a worker, buying an hourly worker. */
public class HomemakingTest extends AppTest {

	/** The intent the category grid gives for 钟点工 (utils.EhousekeepingType.DAILY_CLEANING). */
	private static Intent hourlyWorkers() {
		// Lets a test start the hourly-worker list directly instead of going through the home tab
		// and the category grid; the type_name is the title the category test expects after
		// tapping the grid.
		return new Intent().putExtra("type_id", 1009).putExtra("type_name", "钟点工（日常保洁）");
	}

	@Test
	public void categoryListsItsWorkersAndInstitutions() {
		// The home tab fragment's circle icon opens the category grid.
		FragmentOne home = start(FragmentOne.class, null);
		click(home, R.id.home_iv_circle);
		Activity_Homemaking grid = follow(home, Activity_Homemaking.class);
		AdapterView<?> categories = (AdapterView<?>) grid.findViewById(R.id.homemakinggridview);
		// The grid must hold 12 categories, and position 9 is the hourly-worker cell, so that
		// cell's view is built from the adapter to check its label before it is clicked.
		assertEquals(12, categories.getCount());
		View cell = categories.getAdapter().getView(9, null, categories);
		assertEquals("钟点工", ((TextView) cell.findViewById(R.id.textviewtypename)).getText().toString());
		// Clicking a cell opens a second Activity_Homemaking, this time for the chosen category.
		categories.performItemClick(cell, 9, 9);
		Activity_Homemaking list = follow(grid, Activity_Homemaking.class);
		assertEquals("钟点工（日常保洁）", text(list, R.id.titletext));
		// the default city is Beijing: its two hourly workers, newest first
		assertEquals("[秦桂兰, 田小娟]", names(list, "homemaking_people", R.id.item_title).toString());

		// Switching to the institution tab shows the homemaking_institution fragment, whose list
		// is read the same way as the workers'.
		click(list, R.id.tv_select_sj);
		assertEquals("[宝贝之家母婴服务]", names(list, "homemaking_institution", R.id.shangname).toString());
		ListView institutions = listOf(list, "homemaking_institution");
		// Position 1 is the first data row after the header at position 0, and the seller intent
		// must carry that institution's uid, 1102.
		institutions.performItemClick(null, 1, 0);
		Intent seller = shadowOf(list).getNextStartedActivity();
		assertEquals(Activity_SellerDetails.class.getName(), seller.getComponent().getClassName());
		assertEquals("1102", seller.getStringExtra("uid"));
	}

	@Test
	public void ageFilterNarrowsTheWorkers() {
		Activity_Homemaking list = start(Activity_Homemaking.class, hourlyWorkers());
		assertEquals(2, names(list, "homemaking_people", R.id.item_title).size());
		// linealayout1 in the people fragment opens a two-column filter pop-up: the left column
		// picks the filter kind (年龄 at row 1) and the right column its value.
		View people = list.getFragmentManager().findFragmentByTag("homemaking_people").getView();
		people.findViewById(R.id.linealayout1).performClick();
		View pop = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
		row((ListView) pop.findViewById(R.id.doublelistviewleftu), 1, R.id.tv_item_select, "年龄");
		row((ListView) pop.findViewById(R.id.doublelistviewrightu), 1, R.id.tv_item_select_second, "35岁以下");
		// The filtered reload is asynchronous, so the test waits until exactly one row remains
		// instead of asserting at once.
		waitFor(() -> names(list, "homemaking_people", R.id.item_title).size() == 1);
		assertEquals("[田小娟]", names(list, "homemaking_people", R.id.item_title).toString());
	}

	@Test
	public void workerPageShowsReviewsCallsTheInstitutionAndIsCollected() throws Exception {
		// This phone logs in the user whose uid is 1001, the uid that the collect checks below
		// use.
		login("13800000001", "123456");
		Activity_Homemaking_details worker = openWorker();
		WebView page = (WebView) worker.findViewById(R.id.webviewdetails);
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals(NetAddress.WEB_HOME_URL + "user/nanny_details/1613", url);
		// The page HTML is fetched from the stub server directly, and both the worker's name and
		// the all-reviews link must be in it.
		assertTrue(fetch(url).contains("田小娟") && fetch(url).contains("查看全部评价"));
		// the page's "all reviews" link calls the bridge with the worker's uid
		((Activity_Homemaking_details.JsInteration) shadowOf(page).getJavascriptInterface("emm"))
				.func(1, "{\"value\":1613}");
		// Calling func(1, ...) on the registered emm interface does what the page's link would do:
		// type 1 with the JSON value starts the all-reviews screen with 1613 as an int uid.
		Intent reviews = shadowOf(worker).getNextStartedActivity();
		assertEquals(Activity_All_Comment.class.getName(), reviews.getComponent().getClassName());
		assertEquals(1613, reviews.getIntExtra("uid", 0));
		// The evaluate button opens the review form, and the submitted text must then show up in
		// the refetched worker page.
		click(worker, R.id.evaluatebtn);
		Activity_Evaluete review = follow(worker, Activity_Evaluete.class);
		type(review, R.id.test_components, "打扫得很干净");
		click(review, R.id.submitbtne);
		// The review screen finishes after the server reply, so waiting for isFinishing makes the
		// page check run after the review is stored.
		waitFor(review::isFinishing);
		assertTrue(fetch(url).contains("打扫得很干净"));

		// the institution's 400 number (GET_400_TEL) is dialled
		waitFor(() -> {
			// The click is retried inside the wait because the number comes from a server request;
			// only a started intent with data tel:4008001102 ends the wait.
			click(worker, R.id.appointmentcbtn);
			Intent call = shadowOf(worker).getNextStartedActivity();
			return call != null && "tel:4008001102".equals(call.getDataString());
		});

		ImageView star = (ImageView) worker.findViewById(R.id.iv_collection);
		click(worker, R.id.iv_collection);
		// The star switches to icon_shoucangs only after the server confirms; the record of kind 6
		// for 1613 is then checked, and a second tap must remove it.
		waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.icon_shoucangs);
		assertTrue(collected("1001", 6, "1613"));
		click(worker, R.id.iv_collection);
		waitFor(() -> !collected("1001", 6, "1613"));
	}

	@Test
	public void buyingAnHourlyWorkerTakesTheVoucherAndPaysFromTheBalance() throws Exception {
		login("13800000001", "123456");
		// The balance is read first so that the final check can assert a drop of exactly 110.
		double balance = balance("1001");
		// a 10元 voucher of the worker's institution, for a person
		stored(() -> server.data().insert("coupons", new JSONObject(Map.of("coupon_id", 90, "uid", 1001, "sid", 1102,
				"item_kind", "person", "coupon_name", "钟点工抵扣", "coupon_amount", 10, "coupon_status", 1))));
		// The voucher is stored before the worker page opens, so the buy screen already finds it
		// when it loads.
		Activity_Homemaking_details worker = openWorker();
		click(worker, R.id.nowbuybtn);
		Activity_Homemaking_buy buy = follow(worker, Activity_Homemaking_buy.class);
		// The buy screen fills its prices from the server, and waiting for the total keeps the
		// plus tap from acting on an empty form.
		waitFor(() -> text(buy, R.id.tvTotalPrice).length() > 0);
		// One tap of tvPlus raises the quantity to 2, which is stored later as buy_num; 110.0元 is
		// the total that both the pay screen and the balance drop must match.
		click(buy, R.id.tvPlus);
		assertEquals("10.0元", text(buy, R.id.tvCoupon));
		assertEquals("110.0元", text(buy, R.id.tvTotalPrice));
		type(buy, R.id.etAddress, "北京市朝阳区建国路1号");
		type(buy, R.id.etJobTime, "2030年05月06日 09:00");
		click(buy, R.id.submitbtn);
		// peek leaves the started intent queued, so follow can still take it on the next line.
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		Activity_ChangerPayMode pay = follow(buy, Activity_ChangerPayMode.class);
		assertEquals("110元", text(pay, R.id.price));
		// zhanghulinea picks paying from the account balance, which the balance assertion at the
		// end confirms.
		click(pay, R.id.zhanghulinea);
		click(pay, R.id.paybtn);
		waitFor(pay::isFinishing);

		JSONObject order = lastOrder("1001");
		// A paid order is expected with status 2, order_type 1 and the voucher id 90. Its item
		// joins the address and the time with '|' and ends with a trailing '|'.
		assertEquals(2, order.getInt("status"));
		assertEquals(1, order.getInt("order_type"));
		assertEquals(90, order.getInt("coupon_id"));
		JSONObject item = order.getJSONArray("items").getJSONObject(0);
		assertEquals(2, item.getInt("buy_num"));
		assertEquals("北京市朝阳区建国路1号|2030年05月06日 09:00|", item.getString("remarks"));
		assertEquals(balance - 110, balance("1001"), 0.001);
	}

	/** The hourly worker 田小娟 (uid 1613), opened from her category's list. */
	private static Activity_Homemaking_details openWorker() {
		Activity_Homemaking list = start(Activity_Homemaking.class, hourlyWorkers());
		// Name index 1 is the second data row, so with the header at position 0 the worker sits at
		// adapter position 2, the position clicked below.
		assertEquals("田小娟", names(list, "homemaking_people", R.id.item_title).get(1));
		listOf(list, "homemaking_people").performItemClick(null, 2, 0);
		return follow(list, Activity_Homemaking_details.class);
	}

	private static ListView listOf(Activity_Homemaking a, String tag) {
		// Both tagged fragments keep their rows in a view with id xlistview.
		return (ListView) a.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.xlistview);
	}

	/** The texts of the given view in the rows of the fragment's list, once it has rows. */
	private static List<String> names(Activity_Homemaking a, String tag, int id) {
		// More than 2 adapter rows means at least one data row besides the first and last
		// positions, which the loop skips.
		waitFor(() -> listOf(a, tag).getAdapter() != null && listOf(a, tag).getAdapter().getCount() > 2);
		ListView lv = listOf(a, tag);
		List<String> out = new ArrayList<String>();
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Taps the row of a pop-up list after checking what it shows. */
	private static void row(ListView lv, int position, int textId, String expected) {
		View v = lv.getAdapter().getView(position, null, lv);
		assertEquals(expected, ((TextView) v.findViewById(textId)).getText().toString());
		// The row view itself is clicked, so its own click listener handles the choice.
		v.performClick();
	}
}
