package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorlarex.muyin.activity.Activity_Appetitebill;
import com.dorlarex.muyin.activity.Activity_ColletList;
import com.dorlarex.muyin.activity.Activity_DoctorDeltais;
import com.dorlarex.muyin.activity.Activity_FindProductAll;
import com.dorlarex.muyin.activity.Activity_Heart;
import com.dorlarex.muyin.activity.Activity_MateDetails;
import com.dorlarex.muyin.activity.Activity_NewWebView;
import com.dorlarex.muyin.activity.LoginActivity;
import com.dorlarex.muyin.activity.ProductDetailActivity;
import com.dorlarex.muyin.activity.ProductDetailListActivity;
import com.dorlarex.muyin.activity.ProductEvaluateActivity;
import com.dorlarex.muyin.activity.ProductWriteNotesActivity;
import com.dorlarex.muyin.activity.Activity_SellerDetails;
import com.dorlarex.muyin.activity.SameCityActivity;
import com.dorlarex.muyin.activity.WebActivity;
import com.dorlarex.muyin.activity.ProductListAcitvity;
import com.dorlarex.muyin.entity.Entity_Product_List;
import com.dorlarex.muyin.entity.ServiceEntity;
import com.dorlarex.muyin.fragment.FragmentFour;
import com.dorlarex.muyin.fragment.FragmentOne;
import com.dorlarex.muyin.myview.XListView;
import com.dorlarex.muyin.utils.NetAddress;
import com.umeng.socialize.controller.UMServiceFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Collect;
import server.Reply;

/** Jobs J43-J48: the product library, a product, reviews and notes, the wishlist, collections. */
public class ProductsTest extends AppTest {

	/** J43: home → product library → a category → a label's products → sorted by popularity. */
	@Test
	public void browsesTheLibraryByLabel() {
		FragmentOne home = start(FragmentOne.class, null);
		click(home, R.id.home_iv_product);
		ProductListAcitvity library = follow(home, ProductListAcitvity.class);
		waitFor(() -> shows(library, "婴儿奶粉") != null);
		tap(library, "喂养用品");
		waitFor(() -> shows(library, "玻璃奶瓶") != null && shows(library, "婴儿奶粉") == null);
		tap(library, "奶粉辅食");
		waitFor(() -> shows(library, "婴儿奶粉") != null);
		tap(library, "婴儿奶粉");
		ProductDetailListActivity list = follow(library, ProductDetailListActivity.class);
		waitFor(() -> names(list).size() == 2);
		assertEquals("爱他美 卓萃 婴儿奶粉 1段 900g", names(list).get(0));
		click(list, R.id.ll_list_kb);
		tap(popup(), "按人气指数排序");
		waitFor(() -> names(list).size() == 2 && names(list).get(0).startsWith("美素佳儿"));
	}

	/** A search narrows the list: only products whose name (or brand) holds the words. */
	@Test
	public void searchNarrowsTheList() {
		ProductListAcitvity library = start(ProductListAcitvity.class, null);
		click(library, R.id.rightimage);
		Activity_FindProductAll search = follow(library, Activity_FindProductAll.class);
		search(search, "奶瓶");
		waitFor(() -> names(search).size() == 2);
		search(search, "PPSU");
		waitFor(() -> names(search).size() == 1);
		assertEquals("贝亲 PPSU奶瓶 330ml", names(search).get(0));
		search(search, "尿不湿");
		waitFor(() -> names(search).isEmpty() && shows(search, "没有找到相关产品") != null);
	}

	/** A refresh of the search's results empties the list, which lays out at once, then fills it again. */
	@Test
	public void refreshesTheSearchResults() {
		Activity_FindProductAll search = start(Activity_FindProductAll.class, null);
		search(search, "奶瓶");
		waitFor(() -> names(search).size() == 2);
		search.onRefresh();
		// laid out before the reply comes, a pixel shorter (a measure would re-read the row count)
		ListView list = list(search);
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
		waitFor(() -> names(search).size() == 2);
	}

	/** J44: a product's page, shared, its parameters link and a note link. */
	@Test
	public void showsAProductWithItsLinks() throws Exception {
		ProductDetailListActivity list = start(ProductDetailListActivity.class,
				new Intent().putExtra("LabelName", "吸奶器").putExtra("LabelId", 2213));
		waitFor(() -> shows(list, "美德乐 丝韵双边电动吸奶器") != null);
		tap(list, "美德乐 丝韵双边电动吸奶器");
		ProductDetailActivity product = follow(list, ProductDetailActivity.class);
		WebView page = (WebView) product.findViewById(R.id.webview_newpage);
		assertEquals(NetAddress.goods_detials_webUrl + 15, shadowOf(page).getLastLoadedUrl());
		click(product, R.id.iv_share);
		assertEquals(NetAddress.goods_detials_webUrl + 15, UMServiceFactory.getLastShare().getTargetUrl());
		tapLink(page, "产品参数");
		Activity_NewWebView parameters = follow(product, Activity_NewWebView.class);
		WebView shown = (WebView) parameters.findViewById(R.id.webshenm);
		assertTrue(fetch(shadowOf(shown).getLastLoadedUrl()).contains("双边高效"));
		tapLink(page, "背奶妈妈的吸奶器使用体验");
		Activity_Heart note = follow(product, Activity_Heart.class);
		assertEquals(NetAddress.WEB_HOME_URL + "baby_product/follow/2",
				shadowOf((WebView) note.findViewById(R.id.webview_heart)).getLastLoadedUrl());
	}

	/** Collecting a product asks for a login, then adds it as type 3; a second tap removes it. */
	@Test
	public void collectsAndUncollectsAProduct() {
		ActivityController<ProductDetailActivity> screen = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent().putExtra("PID", 6)).setup();
		ProductDetailActivity product = screen.get();
		click(product, R.id.ll_ywqd);
		follow(product, LoginActivity.class);
		login("13800000003", "123456");
		screen.pause().resume();
		click(product, R.id.ll_ywqd);
		waitFor(() -> collected("1003", 3, 6) && shows(product, "欲望清单").getCurrentTextColor() == Color.WHITE);
		assertEquals("添加收藏成功", toast());
		click(product, R.id.ll_ywqd);
		waitFor(() -> !collected("1003", 3, 6) && shows(product, "欲望清单").getCurrentTextColor() != Color.WHITE);
		assertEquals("取消收藏成功", toast());
	}

	/** J45: a review written from the product's page is stored and shows on the reloaded page. */
	@Test
	public void reviewsAProduct() throws Exception {
		login("13800000003", "123456");
		ProductDetailActivity product = start(ProductDetailActivity.class, new Intent().putExtra("PID", 9));
		click(product, R.id.ll_wirte_point);
		ProductEvaluateActivity review = follow(product, ProductEvaluateActivity.class);
		((RatingBar) review.findViewById(R.id.rb_item_product)).setRating(4);
		type(review, R.id.et_write_eva, "无泪配方，宝宝洗澡不哭");
		click(review, R.id.tv_right);
		waitFor(review::isFinishing);
		assertEquals("新增评论成功", lastToast());
		shadowOf(product).receiveResult(shadowOf(product).getNextStartedActivityForResult().intent, 0, null);
		WebView page = (WebView) product.findViewById(R.id.webview_newpage);
		assertEquals(1, shadowOf(page).getReloadInvocations());
		String shown = fetch(shadowOf(page).getLastLoadedUrl());
		assertTrue(shown.contains("4.0分") && shown.contains("无泪配方，宝宝洗澡不哭"));
	}

	/** J46: a note with a photo from the album (uploaded, then sent with the note's words). */
	@Test
	public void writesANoteWithAPhoto() throws Exception {
		login("13800000003", "123456");
		ProductDetailActivity product = start(ProductDetailActivity.class, new Intent().putExtra("PID", 4));
		click(product, R.id.ll_wirte_hreat);
		ProductWriteNotesActivity note = follow(product, ProductWriteNotesActivity.class);
		click(note, R.id.ll_notes_up);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_file_select).performClick();
		File photo = new File(note.getCacheDir(), "album.png");
		try (InputStream in = new URL(server.baseUrl() + "files/product_4.png").openStream()) {
			Files.copy(in, photo.toPath());
		}
		answer(note, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(photo)));
		answer(note, "com.android.camera.action.CROP", new Intent());
		waitFor(() -> "文件上传成功".equals(lastToast()));
		type(note, R.id.et_notes_title, "米粉怎么冲");
		type(note, R.id.et_notes, "先放水后放粉，顺时针搅拌不结块。");
		click(note, R.id.tv_right);
		waitFor(note::isFinishing);
		assertEquals("心得添加成功！", lastToast());
		synchronized (server.data()) {
			JSONObject tip = server.data().find("tips", "title", "米粉怎么冲");
			assertEquals(4, tip.getInt("product_id"));
			assertTrue(server.data().file(tip.getString("tips_pic")).bytes.length > 0);
		}
	}

	/** J46: a note's page from the product's page: a comment is stored, and a like counts once. */
	@Test
	public void commentsOnANoteAndLikesItOnce() throws Exception {
		login("13800000003", "123456");
		ProductDetailActivity product = start(ProductDetailActivity.class, new Intent().putExtra("PID", 1));
		tapLink((WebView) product.findViewById(R.id.webview_newpage), "转奶心得");
		Activity_Heart note = follow(product, Activity_Heart.class);
		WebView page = (WebView) note.findViewById(R.id.webview_heart);
		type(note, R.id.et_heart_context, "我家也是这样转的");
		click(note, R.id.btn_sendtextmessage);
		waitFor(() -> shadowOf(page).getReloadInvocations() == 1);
		assertTrue(fetch(shadowOf(page).getLastLoadedUrl()).contains("我家也是这样转的"));
		int likes = supports(1);
		click(note, R.id.iv_send_heart_web);
		waitFor(() -> "点赞成功!".equals(lastToast()));
		click(note, R.id.iv_send_heart_web);
		assertEquals("不能重复点赞!", lastToast());
		assertEquals(likes + 1, supports(1));
	}

	private static int supports(int tid) {
		return stored(() -> server.data().find("tips", "tid", tid).optInt("support_num"));
	}

	/** J47: the wishlist (the centre's 欲望清单) opens a product; a long press deletes a row. */
	@Test
	public void wishlistOpensAndDeletesProducts() {
		login("13800000001", "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.linealist);
		Activity_Appetitebill wishlist = follow(centre, Activity_Appetitebill.class);
		waitFor(() -> shows(wishlist, "好奇 心钻装纸尿裤 M号 62片") != null);
		tap(wishlist, "美素佳儿 婴儿配方奶粉 1段 800g");
		ProductDetailActivity product = follow(wishlist, ProductDetailActivity.class);
		assertEquals(NetAddress.goods_detials_webUrl + 1,
				shadowOf((WebView) product.findViewById(R.id.webview_newpage)).getLastLoadedUrl());
		delete(wishlist, "好奇 心钻装纸尿裤 M号 62片");
		waitFor(() -> shows(wishlist, "好奇 心钻装纸尿裤 M号 62片") == null);
		assertEquals("删除收藏成功", lastToast());
		assertTrue(gone(8));
	}

	/** J48: my collections (the centre's 收藏) open each kind's own screen; a long press deletes. */
	@Test
	public void collectionsOpenEachKindsScreen() {
		login("13800000001", "123456");
		FragmentFour centre = start(FragmentFour.class, null);
		click(centre, R.id.privatedoctor);
		Activity_ColletList list = follow(centre, Activity_ColletList.class);
		// as on a device, an intent no screen answers fails (the product row also sends an empty one)
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		waitFor(() -> ((ListView) list.findViewById(R.id.xlistview)).getCount() >= 9);
		assertEquals("1201", opened(list, "张秀梅", WebActivity.class).getStringExtra("uid"));
		assertEquals(3, ((ServiceEntity) opened(list, "婴儿游泳体验课", Activity_MateDetails.class)
				.getSerializableExtra("service")).getGid());
		assertEquals(1, opened(list, "美素佳儿 婴儿配方奶粉 1段 800g", ProductDetailActivity.class).getIntExtra("PID", 0));
		assertEquals(2, opened(list, "孕妈课堂：分娩呼吸法", SameCityActivity.class).getIntExtra("activity_Id", 0));
		assertEquals(1401, opened(list, "李明", Activity_DoctorDeltais.class).getIntExtra("UID", 0));
		assertEquals(6, opened(list, "何佳", WebActivity.class).getIntExtra("type", 0));
		assertEquals("1101", opened(list, "安心家政服务公司", Activity_SellerDetails.class).getStringExtra("uid"));
		delete(list, "安心家政服务公司");
		waitFor(() -> shows(list, "安心家政服务公司") == null);
		assertTrue(gone(7));
	}

	@Test
	public void aDeleteAnsweredAfterARefreshLeavesTheRefreshedList() throws Exception {
		login("13800000001", "123456");
		deleteAnsweredAfterARefresh(start(Activity_ColletList.class, null), "安心家政服务公司", 7);
		deleteAnsweredAfterARefresh(start(Activity_Appetitebill.class, null), "好奇 心钻装纸尿裤 M号 62片", 8);
	}

	/** Deletes the row, and holds the reply until the pulled-down list no longer shows it. */
	private static void deleteAnsweredAfterARefresh(Activity screen, String text, int collectId) throws Exception {
		Map<String, List<JSONObject>> kept = keepTables("collects");
		CountDownLatch held = new CountDownLatch(1);
		// the favourite is deleted at once; the reply waits, with the server's data let go
		server.route("collect", "cancel_collect", r -> {
			server.data().table("collects").remove(server.data().find("collects", "collect_id", r.str("cid")));
			while (held.getCount() > 0) {
				server.data().wait(10);
			}
			return Reply.env(0, "已取消收藏", true);
		});
		try {
			waitFor(() -> shows(screen, text) != null);
			int rows = list(screen).getCount();
			ShadowToast.reset();
			delete(screen, text);
			waitFor(() -> gone(collectId));
			((XListView.IXListViewListener) screen).onRefresh();
			waitFor(() -> list(screen).getCount() == rows - 1);
			held.countDown();
			waitFor(() -> "删除收藏成功".equals(lastToast()));
			assertEquals(rows - 1, list(screen).getCount());
		} finally {
			held.countDown();
			new Collect().register(server);
			restoreTables(kept);
		}
	}

	/** Taps the list's row showing the text and follows the screen it opens; gives its intent. */
	private static Intent opened(Activity screen, String text, Class<? extends Activity> expected) {
		scrollTo(screen, text);
		tap(screen, text);
		return follow(screen, expected).getIntent();
	}

	/** Long-presses the list's row showing the text and chooses 删除. */
	private static void delete(Activity screen, String text) {
		ListView list = scrollTo(screen, text);
		View row = shows(screen, text);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		int at = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, at, list.getItemIdAtPosition(at));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Scrolls the screen's list until the text shows. */
	private static ListView scrollTo(Activity screen, String text) {
		ListView list = list(screen);
		for (int i = 0; i < list.getCount() && shows(screen, text) == null; i++) {
			list.setSelection(i);
		}
		return list;
	}

	/** Answers the screen's request for another app (album, crop) with OK and the data. */
	private static void answer(Activity screen, String action, Intent data) {
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(action, asked.getAction());
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the server no longer holds the favourite. */
	private static boolean gone(int collectId) {
		return stored(() -> server.data().find("collects", "collect_id", collectId) == null);
	}

	/**
	 * Taps the link with this label on the page the web view shows: the page is read from the
	 * server and the link's address handed to the screen's WebViewClient, as the WebView would.
	 */
	@SuppressWarnings("deprecation")
	private static void tapLink(WebView web, String label) throws Exception {
		Matcher a = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>([^<]*)</a>").matcher(fetch(shadowOf(web).getLastLoadedUrl()));
		while (a.find()) {
			if (a.group(2).contains(label)) {
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, a.group(1).replace("&amp;", "&"));
				return;
			}
		}
		fail("no link " + label);
	}

	private static void search(Activity screen, String words) {
		EditText box = (EditText) screen.findViewById(R.id.et_product_all_select);
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** The product names the screen's list shows, in order. */
	private static List<String> names(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter rows = ((ListView) screen.findViewById(R.id.xlistview)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof Entity_Product_List) {
				out.add(((Entity_Product_List) rows.getItem(i)).getName());
			}
		}
		return out;
	}

	/** The content of the pop-up window shown last. */
	private static View popup() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The visible text view of the screen showing this text, or null. */
	private static TextView shows(Activity screen, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		return find(screen.getWindow().getDecorView(), text);
	}

	private static void tap(Activity screen, String text) {
		tap(screen.getWindow().getDecorView(), text);
	}

	private static TextView find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = find(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps the text as a finger would: its nearest clickable holder, or the list row it is in. */
	private static void tap(View root, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		View v = find(root, text);
		if (v == null) {
			fail("nothing shows " + text);
		}
		for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int at = list.getPositionForView(v);
				list.performItemClick(v, at, list.getItemIdAtPosition(at));
				break;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
