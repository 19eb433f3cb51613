/*
 * Drives the same-city event screens and the city picker through Robolectric against the test
 * server. Each test opens a screen by clicking, takes the started activity with follow, and passes
 * the finished screen's result back with returnResult. The event list is opened from the home tab
 * and filtered three ways: by the tag strip, by the tag picker and by the status pop-up. Other
 * tests search events, collect, share and sign up for one, and pick a city from the side bar. List
 * helpers read rows by building fresh views from the adapter, and sign-up counts come from the
 * server's data through stored.
 */
package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlarex.muyin.activity.Activity_ActivitiesTag;
import com.dorlarex.muyin.activity.Activity_CityDatils;
import com.dorlarex.muyin.activity.Activity_SameCityList;
import com.dorlarex.muyin.activity.Activity_SameCity_Find;
import com.dorlarex.muyin.activity.LocationActivity;
import com.dorlarex.muyin.activity.SameCityActivity;
import com.dorlarex.muyin.fragment.FragmentOne;
import com.dorlarex.muyin.myview.SideBar;
import com.dorlarex.muyin.myview.TagListView;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Same-city events (J49-J51) and choosing the city (J52), from the home tab. */
public class SameCityTest extends AppTest {

	@Test
	public void eventsFilteredByTagFromStripAndPicker() {
		Activity_SameCityList list = openList();
		AdapterView<?> tags = (AdapterView<?>) list.findViewById(R.id.horizonlistview);
		// Position 0 is 全部, so position 2 is 孕妈课堂 and the last, 6, is 其它.
		assertEquals(Arrays.asList("全部", "亲子活动", "孕妈课堂", "早教体验", "户外踏青", "健康讲座", "其它"), texts(tags));
		assertEquals(6, titles(list).size());

		tapItem(tags, 2);
		waitFor(() -> titles(list).equals(Arrays.asList("孕妈课堂：分娩呼吸法")));

		// 其它 does not filter the list but opens the tag picker, which holds the six tags without
		// 全部.
		tapItem(tags, 6);
		Activity_ActivitiesTag picker = follow(list, Activity_ActivitiesTag.class);
		TagListView all = (TagListView) picker.findViewById(R.id.tagview);
		waitFor(() -> all.getChildCount() == 6);
		// Picking a tag finishes the picker at once; the list filters only after returnResult
		// hands the picker's result back.
		View lecture = all.getChildAt(5);
		assertEquals("健康讲座", ((TextView) lecture).getText().toString());
		lecture.performClick();
		assertTrue(picker.isFinishing());
		returnResult(list, picker);
		waitFor(() -> titles(list).equals(Arrays.asList("新生儿护理讲座", "孕妈课堂：分娩呼吸法")));
	}

	@Test
	public void statusFilterSplitsOngoingFromEnded() {
		Activity_SameCityList list = openList();
		click(list, R.id.lZt);
		ListView states = popupList(list);
		assertEquals(Arrays.asList("全部状态", "进行中", "已结束"), texts(states));
		// The pop-up's rows are 0 全部状态, 1 进行中 and 2 已结束; choosing 已结束 leaves the one ended event
		// and also relabels the filter button.
		tapRow(states, 2);
		waitFor(() -> titles(list).equals(Arrays.asList("春日亲子踏青")));
		assertEquals("已结束", text(list, R.id.tvZt));
		click(list, R.id.lZt);
		tapRow(states, 1);
		// 进行中 keeps five of the six events, all but the ended one.
		waitFor(() -> titles(list).size() == 5);
		assertFalse(titles(list).contains("春日亲子踏青"));
	}

	@Test
	public void searchEventsByName() {
		Activity_SameCityList list = openList();
		click(list, R.id.rightimage);
		Activity_SameCity_Find find = follow(list, Activity_SameCity_Find.class);
		EditText box = (EditText) find.findViewById(R.id.ed_samecity_find);
		box.setText("亲子");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> titles(find).size() == 2);
		assertTrue(titles(find).containsAll(Arrays.asList("周末亲子手工DIY", "春日亲子踏青")));
		box.setText("讲座");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> titles(find).equals(Arrays.asList("新生儿护理讲座")));
		// Adapter position 0 is the row titles skips, so position 1 is the only result.
		tapItem((AdapterView<?>) find.findViewById(R.id.xlistview), 1);
		SameCityActivity event = follow(find, SameCityActivity.class);
		String url = shadowOf((WebView) event.findViewById(R.id.city_web)).getLastLoadedUrl();
		// The event page's address ends with the event's id, here 5.
		assertTrue(url, url.endsWith("/5"));
	}

	@Test
	public void eventDetailsCollectShareAndSignUp() throws Exception {
		login("13800000001", "123456");
		MyAppliction.getInstance().issowLuck = true; // the lucky draw was closed already
		Activity_SameCityList list = openList();
		int row = titles(list).indexOf("周末亲子手工DIY");
		// titles begins at adapter position 1, so a title's index plus one is its position in the
		// adapter.
		tapItem((AdapterView<?>) list.findViewById(R.id.xlistview), row + 1);
		SameCityActivity event = follow(list, SameCityActivity.class);
		Button submit = (Button) event.findViewById(R.id.btn_submit);
		// The button reads 立即报名 only once the event's details have loaded, so the later clicks act
		// on a filled screen.
		waitFor(() -> "立即报名".equals(submit.getText().toString()));
		WebView web = (WebView) event.findViewById(R.id.city_web);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "web/same_city/activity_details/1", page);

		click(event, R.id.iv_collection);
		// The server must now hold the event, id 1, as a collected item of kind 4.
		waitFor(() -> collected("1001", 4, 1));
		click(event, R.id.iv_share);
		assertEquals(page, UMServiceFactory.getLastShare().getTargetUrl());

		// Counting event 1's sign-ups before and after proves the form stores exactly one row.
		int before = signUps(1);
		click(event, R.id.btn_submit);
		Activity_CityDatils form = follow(event, Activity_CityDatils.class);
		type(form, R.id.ed_name, "李妈妈");
		type(form, R.id.ed_photo, "13800000001");
		type(form, R.id.ed_liuyan, "带宝宝一起");
		click(form, R.id.btn_submit);
		waitFor(form::isFinishing);
		assertEquals(before + 1, signUps(1));
		returnResult(event, form);
		// Handing the form's result back makes the event screen reload its page once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void signingUpTwiceIsRefused() {
		login("13800000003", "123456");
		Intent intent = new Intent().putExtra("serviceId", 2);
		// The same account signs up for the same event twice: the first form finishes, and the
		// second gets the server's refusal and stays open.
		for (int i = 0; i < 2; i++) {
			Activity_CityDatils form = start(Activity_CityDatils.class, intent);
			type(form, R.id.ed_name, "王朵");
			type(form, R.id.ed_photo, "13800000003");
			type(form, R.id.ed_liuyan, "你好");
			click(form, R.id.btn_submit);
			if (i == 0) {
				waitFor(form::isFinishing);
			} else {
				waitFor(() -> "您已经报过名了".equals(lastToast()));
				assertFalse(form.isFinishing());
			}
		}
	}

	@Test
	public void emptyNameOrPhoneIsRefused() {
		login("13800000003", "123456");
		// Neither refused submission may reach the server, so the count must not change.
		int before = signUps(3);
		Activity_CityDatils form = start(Activity_CityDatils.class, new Intent().putExtra("serviceId", 3));
		type(form, R.id.ed_photo, "13800000003");
		type(form, R.id.ed_liuyan, "你好");
		click(form, R.id.btn_submit);
		// The name is checked first: an empty name with a phone gives the name toast, then a name
		// with an empty phone gives the phone toast.
		assertEquals(form.getString(R.string.pleaseInputYourName), lastToast());
		type(form, R.id.ed_name, "王朵");
		type(form, R.id.ed_photo, "");
		click(form, R.id.btn_submit);
		assertEquals(form.getString(R.string.pleaseInputContactPhone), lastToast());
		assertEquals(before, signUps(3));
	}

	@Test
	public void endedEventCannotBeSignedUpFor() {
		login("13800000001", "123456");
		// Event 4 has ended, so its button is disabled and shows 活动已结束.
		SameCityActivity event = start(SameCityActivity.class, new Intent().putExtra("activity_Id", 4));
		Button submit = (Button) event.findViewById(R.id.btn_submit);
		waitFor(() -> "活动已结束".equals(submit.getText().toString()));
		assertFalse(submit.isEnabled());
		// the page tells so by alert(), shown in the screen's own dialog until confirmed
		WebView web = (WebView) event.findViewById(R.id.city_web);
		// The receiver does nothing; getResult turns true only when the screen's dialog confirms
		// the alert.
		JsResult alert = new JsResult(r -> { });
		String text = "该活动已结束，欢迎关注其他活动";
		shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), text, alert);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(text, ((TextView) dialog.findViewById(R.id.tv_samecity_hint)).getText().toString());
		dialog.findViewById(R.id.btn_sure_centre_dialog).performClick();
		assertTrue(alert.getResult());
	}

	@Test
	public void chooseCityFromSideBar() {
		// The home tab takes its position from these properties, as the latitude check shows, yet
		// its city label stays 北京 until a city is picked. The finally block clears them so later
		// tests do not see them.
		System.setProperty("muyin.lat", "23.13");
		System.setProperty("muyin.lon", "113.26");
		try {
			FragmentOne home = start(FragmentOne.class, null);
			assertEquals(23.13, MyAppliction.getInstance().latitude, 1e-9);
			assertEquals("北京", text(home, R.id.home_city));
			click(home, R.id.home_city);
			LocationActivity cities = follow(home, LocationActivity.class);
			ListView rows = (ListView) cities.findViewById(R.id.location_list);
			waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 10);
			SideBar bar = (SideBar) cities.findViewById(R.id.location_sidrbar);
			// The bar's inner height is split into 27 equal slots, and G's is slot 6, so 6.5/27
			// touches the middle of that slot. With an inner height of 540 and a top padding of
			// 10, y = 10 + 540 × 6.5 / 27 = 140.
			float letterG = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) * 6.5f / 27;
			long now = SystemClock.uptimeMillis();
			bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, letterG, 0));
			int g = rows.getSelectedItemPosition();
			// A letter touch selects the first row under that letter; texts joins the row's
			// visible texts, the section letter and the name.
			assertEquals("G 广州市", texts(rows).get(g));
			tapItem(rows, g);
			assertTrue(cities.isFinishing());
			returnResult(home, cities);
			assertEquals("广州", text(home, R.id.home_city));
			// The chosen city reaches the app's shared state, and the home label shows its name
			// without 市.
			assertEquals(440100, MyAppliction.getInstance().city.getRegion_id());
		} finally {
			System.clearProperty("muyin.lat");
			System.clearProperty("muyin.lon");
		}
	}

	// ---- helpers ----

	private static Activity_SameCityList openList() {
		FragmentOne home = start(FragmentOne.class, null);
		click(home, R.id.home_iv_city);
		Activity_SameCityList list = follow(home, Activity_SameCityList.class);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.xlistview);
		// More than two rows means at least one event, besides the first and last rows that titles
		// skips.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		return list;
	}

	/** The event titles the list shows, top to bottom. */
	private static List<String> titles(Activity screen) {
		AdapterView<?> rows = (AdapterView<?>) screen.findViewById(R.id.xlistview);
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) rows.getAdapter();
		// Positions 0 and count − 1 are skipped. Each row is built fresh through getView, so rows
		// scrolled off screen are read too.
		for (int i = 1; adapter != null && i < adapter.getCount() - 1; i++) {
			out.add(((TextView) adapter.getView(i, null, rows).findViewById(R.id.tvTitle)).getText().toString());
		}
		return out;
	}

	/** Hands the finished screen's result to the screen that started it. */
	private static void returnResult(Activity from, Activity finished) {
		// getNextStartedActivityForResult takes the next recorded start, so each call pairs with
		// one startActivityForResult. Idling runs the work that onActivityResult posts to the main
		// thread.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Taps a row of a filter pop-up (the rows carry their own click listener). */
	private static void tapRow(ListView list, int position) {
		// The row view is built fresh by the adapter, so the position need not be on screen.
		list.getAdapter().getView(position, null, list).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The list of the filter pop-up the screen opened last. */
	private static ListView popupList(Activity screen) {
		View pop = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
		return (ListView) pop.findViewById(R.id.rightlistviewsu);
	}

	private static int signUps(int activityId) {
		return stored(() -> server.data().findAll("activity_signups", "activity_id", activityId).size());
	}

	/** The texts each row of the list shows, one string a row. */
	private static List<String> texts(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			StringBuilder b = new StringBuilder();
			collect(adapter.getView(i, null, list), b);
			out.add(b.toString().trim());
		}
		return out;
	}

	private static void collect(View v, StringBuilder b) {
		// Hidden views and their children add nothing, so a row's text holds only what a user
		// would see. Each text gets a trailing space, which texts trims off the end.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}
}
