/*
 * Drives the circle screens, the messages tab and push handling under Robolectric as seed users,
 * checking both what the screens show and what the test server's store records. Each test logs in,
 * starts a fragment or activity, acts on its views, and then waits on a toast or on list contents,
 * because server replies arrive asynchronously. The helpers at the end read list rows by building
 * each adapter view afresh with getView, so they see the adapter's current data rather than rows
 * already laid out. Push tests hand a JSON message to PushAgent and then run the app's push
 * service directly on the intent it produced.
 */
package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarex.muyin.activity.Activity_Circle;
import com.dorlarex.muyin.activity.Activity_Creilr;
import com.dorlarex.muyin.fragment.FragmentFour;
import com.dorlarex.muyin.fragment.FragmentThree;
import com.dorlarex.muyin.fragment.FragmentTwo;
import com.dorlarex.muyin.service.MyPushIntentService;
import com.dorlarex.muyin.utils.CameraUtils;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Circles (J53, J54), the messages tab (J55) and push messages (J56). */
public class CirclesTest extends AppTest {

	@Test
	public void postWithPhotoToMyCircle() throws Exception {
		login("13800000001", "123456");
		FragmentTwo post = start(FragmentTwo.class, null);
		pickCircle(post, "2026年春季宝宝");

		click(post, R.id.rl_cirle_addimage);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_takephto).performClick();
		// The take-photo button starts the camera for a result; the Intent it used is kept so the
		// result can be delivered against the same request.
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		// The returned Intent carries no data, so the only photo is the 40x30 JPEG written here to
		// CameraUtils.pathImage before the result is delivered.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(CameraUtils.pathImage)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(post).getNextStartedActivityForResult().intent;
		// A camera result must be followed by a crop request; without it
		// getNextStartedActivityForResult would return nothing and the test fails here.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(post).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// The upload runs in the background, so the post is filled in only after its success
		// toast, letting subject_ico be set when the post is sent.
		waitFor(() -> "文件上传成功".equals(lastToast()));

		type(post, R.id.et_cirle_title, "第一次发帖");
		type(post, R.id.et_cirle_context, "大家好，我是新来的准妈妈。");
		click(post, R.id.tv_right);
		waitFor(() -> "发帖成功".equals(lastToast()));
		JSONObject subject = lastSubject();
		assertEquals("第一次发帖", subject.getString("title"));
		// group_id 1 is the circle chosen through pickCircle, and the stored subject_ico must name
		// a file the server actually holds.
		assertEquals(1, subject.getInt("group_id"));
		assertTrue(server.data().file(subject.getString("subject_ico")) != null);
		Activity_Circle page = follow(post, Activity_Circle.class);
		String url = shadowOf((WebView) page.findViewById(R.id.wv_circle)).getLastLoadedUrl();
		// The detail URL ends in the new subject's tid, then /1/10, then the logged-in user's uid
		// (1001 for this login).
		assertEquals(server.baseUrl() + "web/circle/subject_detail/" + subject.getInt("tid") + "/1/10?uid=1001", url);
		assertEquals("2026年春季宝宝", text(page, R.id.titletext));
		String html = fetch(url);
		assertTrue(html.contains("第一次发帖") && html.contains("files/" + subject.getString("subject_ico")));
	}

	/**
	 * Both refusals come from the form itself: the toasts are checked at once with no waitFor, and
	 * the subjects table keeps its size.
	 */
	@Test
	public void emptyTitleOrBodyIsRefused() {
		login("13800000001", "123456");
		FragmentTwo post = start(FragmentTwo.class, null);
		pickCircle(post, "2026年春季宝宝");
		int before = server.data().table("subjects").size();
		type(post, R.id.et_cirle_context, "内容");
		click(post, R.id.tv_right);
		assertEquals("标题不能为空!", lastToast());
		type(post, R.id.et_cirle_title, "标题");
		// The title is filled before the body is cleared, so the second click reaches the body
		// check rather than the title check.
		type(post, R.id.et_cirle_context, "");
		click(post, R.id.tv_right);
		assertEquals("内容不能为空!", lastToast());
		assertEquals(before, server.data().table("subjects").size());
	}

	/**
	 * The form still shows a circle that the user leaves from another screen; the server must
	 * refuse the post, add no subject, and the form must open no page.
	 */
	@Test
	public void postingToACircleLeftMeanwhileIsRefused() {
		login("13800000001", "123456");
		FragmentTwo post = start(FragmentTwo.class, null);
		pickCircle(post, "广州妈妈圈");
		Activity_Creilr circles = openCircles();
		ListView rows = (ListView) circles.findViewById(R.id.xlistview);
		View row = row(rows, "广州妈妈圈");
		row.findViewById(R.id.iv_cannel_circel).performClick();
		// Leaving asks for confirmation, and btn_takecanncel in that dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_takecanncel).performClick();
		// This toast has a custom view, so it is read with iconToast and not lastToast.
		waitFor(() -> "圈子退出成功！".equals(iconToast()));

		int before = server.data().table("subjects").size();
		type(post, R.id.et_cirle_title, "广州哪里有游泳馆");
		type(post, R.id.et_cirle_context, "求推荐");
		click(post, R.id.tv_right);
		waitFor(() -> "发帖失败，请稍后再试".equals(lastToast()));
		assertEquals(before, server.data().table("subjects").size());
		assertEquals(null, shadowOf(post).getNextStartedActivity());
	}

	@Test
	public void browseJoinLeaveAndOpenCircle() throws Exception {
		login("13800000003", "123456");
		Activity_Creilr circles = openCircles();
		AdapterView<?> types = (AdapterView<?>) circles.findViewById(R.id.horizonlistview);
		assertEquals(Arrays.asList("我的圈子", "孕期交流", "育儿经验", "同城妈妈"), texts(types));
		ListView rows = (ListView) circles.findViewById(R.id.xlistview);
		// User 1003's circles are listed first under the "我的圈子" tab.
		assertEquals(Arrays.asList("2026年春季宝宝", "辅食制作交流", "北京妈妈圈"), names(rows));

		// Index 2 is "育儿经验"; its rows load asynchronously, so the list is polled until it has
		// them.
		tapItem(types, 2);
		waitFor(() -> names(rows).equals(Arrays.asList("辅食制作交流", "宝宝睡眠训练")));
		View sleep = row(rows, "宝宝睡眠训练");
		assertEquals(View.VISIBLE, sleep.findViewById(R.id.addcreitrlbtn).getVisibility());
		sleep.findViewById(R.id.addcreitrlbtn).performClick();
		waitFor(() -> "加入圈子成功！".equals(iconToast()));
		// The join is checked in the server store under user 1003, not only on screen.
		assertTrue(isMember("1003", 4));
		// The row is fetched again because getView builds a new view from the changed data, while
		// the old view keeps its old button visibility.
		sleep = row(rows, "宝宝睡眠训练");
		assertEquals(View.VISIBLE, sleep.findViewById(R.id.exitgroupbtn).getVisibility());
		sleep.findViewById(R.id.exitgroupbtn).performClick();
		waitFor(() -> "圈子退出成功！".equals(iconToast()));
		assertFalse(isMember("1003", 4));

		row(rows, "辅食制作交流").findViewById(R.id.ll_circle_context).performClick();
		Activity_Circle page = follow(circles, Activity_Circle.class);
		String url = shadowOf((WebView) page.findViewById(R.id.wv_circle)).getLastLoadedUrl();
		// Opening a circle loads its subject list by circle id (3 here) and the viewer's uid.
		assertEquals(server.baseUrl() + "web/circle/subject_list/3/1/10?uid=1003", url);
		assertTrue(fetch(url).contains("分享：南瓜小米糊做法"));
	}

	@Test
	public void messagesTabListsUserAndSystemMessages() {
		login("13800000001", "123456");
		FragmentThree messages = start(FragmentThree.class, null);
		ListView list = (ListView) messages.findViewById(R.id.listview);
		// The tab opens on the user's own messages, so a system message must not be listed until
		// message_sys is clicked.
		waitFor(() -> titles(list).contains("支付成功"));
		assertFalse(titles(list).contains("欢迎使用母婴服务"));
		click(messages, R.id.message_sys);
		waitFor(() -> titles(list).contains("欢迎使用母婴服务"));
		assertFalse(titles(list).contains("支付成功"));
		waitFor(() -> {
			// The store is read under its lock, as elsewhere in these tests, so the scan does not
			// overlap a write by the server.
			synchronized (server.data()) {
				for (JSONObject m : server.data().findAll("messages", "uid", "1001")) {
					// Every message of user 1001 must end up with is_read 1 after both lists have
					// been shown.
					if (m.optInt("is_read") != 1) {
						return false;
					}
				}
				return true;
			}
		});
	}

	@Test
	public void pushOfANewPostShowsOnTabBarAndInMessages() {
		login("13800000001", "123456");
		// User 1001 posts first; user 1003 then receives the push with extra type -6 and must see
		// the tab badge.
		FragmentTwo post = start(FragmentTwo.class, null);
		pickCircle(post, "2026年春季宝宝");
		type(post, R.id.et_cirle_title, "孕晚期睡不着");
		type(post, R.id.et_cirle_context, "大家都怎么办？");
		click(post, R.id.tv_right);
		waitFor(() -> "发帖成功".equals(lastToast()));

		login("13800000003", "123456");
		start(MainActivity.class, null);
		TabActivity tabs = start(TabActivity.class, null);
		View badge = tabs.findViewById(R.id.iv_message_all);
		// The badge must be hidden before the push so that its appearance is due to the push
		// alone.
		assertEquals(View.GONE, badge.getVisibility());
		push("{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"title\":\"圈子有新帖\","
				+ "\"text\":\"孕晚期睡不着\"},\"extra\":{\"type\":\"-6\"}}");
		waitFor(() -> badge.getVisibility() == View.VISIBLE);

		FragmentThree messages = start(FragmentThree.class, null);
		ListView list = (ListView) messages.findViewById(R.id.listview);
		waitFor(() -> titles(list).contains("圈子有新帖"));
	}

	@Test
	public void readingMessagesClearsTheBadge() {
		login("13800000001", "123456");
		start(MainActivity.class, null);
		TabActivity tabs = start(TabActivity.class, null);
		View badge = tabs.findViewById(R.id.iv_message_all);
		// A message-type push carries its type inside body.custom as a JSON string, here -3.
		push("{\"msg_id\":\"m2\",\"display_type\":\"message\",\"body\":{\"custom\":\"{\\\"type\\\":-3}\"}}");
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		click(tabs, R.id.main_tab_message);
		// Clicking the messages tab hides the badge and clears the "message_all" unread flag at
		// once, without waiting.
		assertEquals(View.GONE, badge.getVisibility());
		assertFalse(TabActivity.hasUnread("message_all"));

		// while the messages are on screen a push raises no badge
		FragmentThree messages = start(FragmentThree.class, null);
		push("{\"msg_id\":\"m3\",\"display_type\":\"message\",\"body\":{\"custom\":\"{\\\"type\\\":-3}\"}}");
		// Waiting for message_my_order proves this second push was handled before the check that
		// it raised no "message_all" flag.
		waitFor(() -> PreferenceUtils.getBoolean("message_my_order", false));
		assertFalse(TabActivity.hasUnread("message_all"));
	}

	// ---- helpers ----

	/** A push message arrives through the Umeng stand-in and the app's push service handles it. */
	private static void push(String json) {
		// deliver must accept the JSON; the service intent it starts is only recorded by
		// Robolectric, so the test checks its target and then runs MyPushIntentService itself,
		// with flags 0 and start id 1.
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		assertTrue(PushAgent.getInstance(app).deliver(app, json));
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(MyPushIntentService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildIntentService(MyPushIntentService.class, intent).create().startCommand(0, 1);
	}

	/** The message titles the list shows. */
	private static List<String> titles(ListView list) {
		// Each row is built with a null convert view, so the titles come from the adapter's
		// current data.
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			out.add(((TextView) v.findViewById(R.id.item_message_title)).getText().toString());
		}
		return out;
	}

	/** The text of the latest toast shown with an icon (ShowUtils.showToast). */
	private static String iconToast() {
		// Returns null when no toast has been shown or the latest one has no custom view.
		Toast toast = ShadowToast.getLatestToast();
		View view = toast == null ? null : toast.getView();
		return view == null ? null : ((TextView) view.findViewById(R.id.message)).getText().toString();
	}

	/**
	 * Opens the circle pop-up, waits for its asynchronously loaded rows to include the name, taps
	 * that row's index, and checks the form now shows the name.
	 */
	private static void pickCircle(FragmentTwo post, String name) {
		click(post, R.id.rl_cirle_select);
		View popup = shadowOf(post.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) popup.findViewById(R.id.lv_select_product);
		waitFor(() -> names(list).contains(name));
		tapItem(list, names(list).indexOf(name));
		assertEquals(name, text(post, R.id.tv_cirle_name));
	}

	/**
	 * Reaches the circle list the way a user does, from the centre fragment, and returns once at
	 * least one row has loaded.
	 */
	private static Activity_Creilr openCircles() {
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.ll_circle_context);
		Activity_Creilr circles = follow(centre, Activity_Creilr.class);
		ListView rows = (ListView) circles.findViewById(R.id.xlistview);
		waitFor(() -> names(rows).size() > 0);
		return circles;
	}

	private static JSONObject lastSubject() {
		// The newest subject is the last one in the table; an empty table makes get(-1) throw.
		List<JSONObject> all = server.data().table("subjects");
		return all.get(all.size() - 1);
	}

	private static boolean isMember(String uid, int group) {
		// user_id is compared as text with optString, so a numeric id stored on the server still
		// matches "1003".
		return stored(() -> server.data().findAll("group_members", "group_id", group).stream()
				.anyMatch(m -> uid.equals(m.optString("user_id"))));
	}

	/** The circle names (or pop-up rows) a list shows, headers and footers left out. */
	private static List<String> names(ListView list) {
		// A null adapter gives an empty list; rows with neither title id, such as headers or
		// footers, are skipped.
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			// crilreTitle is tried first and item_pop_one second, so the same helper reads the
			// circle list and the pop-up list.
			TextView name = (TextView) v.findViewById(R.id.crilreTitle);
			if (name == null) {
				name = (TextView) v.findViewById(R.id.item_pop_one);
			}
			if (name != null) {
				out.add(name.getText().toString());
			}
		}
		return out;
	}

	/** The row of the named circle, as the list shows it now. */
	private static View row(ListView list, String name) {
		// The first row whose title equals the name wins; with no match an AssertionError names
		// the circle.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			TextView title = (TextView) v.findViewById(R.id.crilreTitle);
			if (title != null && name.equals(title.getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no circle " + name);
	}

	private static List<String> texts(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list);
			// An item is either a TextView itself or a group whose first child is one; anything
			// else throws ClassCastException.
			out.add(((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0))).getText().toString());
		}
		return out;
	}
}
