/*
 * Drives app screens under Robolectric against the test server and checks what each one shows or
 * starts. It covers the share board filled by a seller's or a product's share button, WeChat
 * registering again after its refresh broadcast, and the big-photo viewers of a booking, a
 * doctor's gallery and a conversation. It also covers the doctor page's badge screen and the web
 * screens. Each test starts activities through the AppTest helpers and polls with waitFor. It then
 * reads Robolectric shadows of started intents, loaded URLs and dialogs, and the image loader's
 * memory cache. The photo test adds rows to the cards and answers tables and restores them in its
 * finally block.
 */
package com.dorlarex.muyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlarex.muyin.activity.Activity_AboutUs;
import com.dorlarex.muyin.activity.Activity_DoctorDeltais;
import com.dorlarex.muyin.activity.Activity_NewWebView;
import com.dorlarex.muyin.activity.Activity_OutpatientDetail;
import com.dorlarex.muyin.activity.Activity_RenZ;
import com.dorlarex.muyin.activity.Activity_SellerDetails;
import com.dorlarex.muyin.activity.Activity_ShowBigPhoto;
import com.dorlarex.muyin.activity.Activity_UserSttings;
import com.dorlarex.muyin.activity.AnswerActivity;
import com.dorlarex.muyin.activity.ProductDetailActivity;
import com.dorlarex.muyin.activity.WebActivity;
import com.dorlarex.muyin.utils.NetAddress;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.ShareBoard;
import com.umeng.socialize.controller.UMServiceFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J61 share and WeChat registration, J62 photo viewers, J63 authentication info, J64 web screens. */
public class ShareAndViewersTest extends AppTest {

	/** J61: a seller's share carries its text, title, logo and page; a share without a picture has none. */
	@Test
	public void shareCarriesWhatTheScreenGivesAndWeChatIsRegistered() throws Exception {
		Activity_SellerDetails seller = start(Activity_SellerDetails.class, new Intent().putExtra("uid", "1100"));
		String page = NetAddress.JG_DATILS + "1100";
		// The share button is clicked only once the screen's user field is set, because the
		// share's text, title and logo come from the seller data the screen loads.
		waitFor(() -> ReflectionHelpers.getField(seller, "user") != null);
		click(seller, R.id.iv_share);
		ShareBoard board = UMServiceFactory.getLastShare();
		assertEquals(seller, board.getActivity());
		// The platform list is compared in order, so reordering the share board's platforms fails
		// this test.
		assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT), board.getPlatforms());
		assertEquals("专注月嫂、催乳与产后护理十余年，全部服务人员持证上岗。", board.getShareContent());
		for (SHARE_MEDIA to : new SHARE_MEDIA[] {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ}) {
			assertEquals("爱贝母婴护理中心", board.getTitle(to));
			// The three WeChat and QQ targets each carry the seller's title and a page URL built
			// as JG_DATILS plus the uid, so uid 1100 gives JG_DATILS + "1100".
			assertEquals(page, board.getTargetUrl(to));
		}
		assertEquals(page, board.getTargetUrl(SHARE_MEDIA.QZONE));
		assertEquals(server.baseUrl() + "files/avatar_4.png", board.getShareMedia().toUrl());
		// A PNG file begins with one signature byte followed by the ASCII letters PNG, so matching
		// from offset 1 shows the logo URL really serves a PNG image.
		assertTrue(fetch(board.getShareMedia().toUrl()).startsWith("PNG", 1));

		// a product gives no picture: its share has none, not the seller's logo
		ProductDetailActivity product = start(ProductDetailActivity.class, new Intent().putExtra("PID", 6));
		click(product, R.id.iv_share);
		board = UMServiceFactory.getLastShare();
		assertEquals(NetAddress.goods_detials_webUrl + 6, board.getTargetUrl());
		assertEquals(product, board.getActivity());
		// A null share media shows the product's share does not reuse the picture left by the
		// seller's earlier share.
		assertNull(board.getShareMedia());

		// WeChat's refresh broadcast makes the app register its id again
		WXAPIFactory.createWXAPI(product, "YOUR_WECHAT_APP_ID").unregisterApp();
		product.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Idling the main looper delivers the broadcast before the registered id is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.getRegisteredAppId());
	}

	/** J62: a booking's photo shown big; a doctor's gallery (a video and photos); a conversation's picture. */
	@Test
	public void photoViewersShowTheServedPictures() throws Exception {
		login("13800001403", "123456");
		Activity_OutpatientDetail detail = start(Activity_OutpatientDetail.class, new Intent().putExtra("appoint_id", 2));
		waitFor(() -> text(detail, R.id.tv_user_detail).length() > 0);
		click(detail, R.id.iv_user_pic);
		Activity_ShowBigPhoto big = follow(detail, Activity_ShowBigPhoto.class);
		showsPicture((ImageView) big.findViewById(R.id.photoview), "case_2.png");
		assertEquals(View.GONE, big.findViewById(R.id.progress1).getVisibility());
		click(big, R.id.backdialogbig);
		assertTrue(big.isFinishing());

		// The finally block passes the kept rows to restoreTables, so the card and answer inserted
		// below do not outlast this test.
		Map<String, List<JSONObject>> kept = keepTables("cards", "answers");
		try {
			String clip = stored(() -> {
				// The 64 zero bytes only give the card a file to point at, and the stored file's
				// id becomes the expected video URL below.
				String id = server.data().storeFile("clip.mp4", new byte[64]).id;
				server.data().insert("cards", new JSONObject(Map.of("fid", 99, "tb_key", "1401", "tb_item_type", 7,
						"file_name", id, "video_pic_id", "avatar_19.png")));
				return id;
			});
			Activity_DoctorDeltais doctor = start(Activity_DoctorDeltais.class, new Intent().putExtra("UID", 1401));
			// Two fragments are expected: the inserted video card at index 0 and the doctor's
			// photo at index 1.
			waitFor(() -> doctor.getSupportFragmentManager().getFragments().size() == 2);
			View video = doctor.getSupportFragmentManager().getFragments().get(0).getView();
			View photo = doctor.getSupportFragmentManager().getFragments().get(1).getView();
			showsPicture((ImageView) video.findViewById(R.id.viewpagerimage), "avatar_19.png");
			showsPicture((ImageView) photo.findViewById(R.id.viewpagerimage), "photo_1401_1.png");
			// Only the video page shows a play button, and clicking it must start a viewer for the
			// clip's file URL with the video/mp4 type.
			assertEquals(View.GONE, photo.findViewById(R.id.playimageview).getVisibility());
			video.findViewById(R.id.playimageview).performClick();
			Intent play = shadowOf(doctor).getNextStartedActivity();
			assertEquals(server.baseUrl() + "files/" + clip, play.getDataString());
			assertEquals("video/mp4", play.getType());

			// BigImageActivity is started by nothing: a conversation shows its layout in a dialog
			stored(() -> server.data().insert("answers", new JSONObject(Map.of("aid", 99, "qid", 1, "uid", 1401,
					"user_type", 2, "type", 3, "content", "photo_1401_2.png", "create_date", 1746849600))));
			AnswerActivity talk = start(AnswerActivity.class, new Intent().putExtra("qid", 1));
			ListView rows = list(talk);
			// More than four rows means the conversation, including the inserted picture answer,
			// has loaded.
			waitFor(() -> rows.getCount() > 4);
			for (int i = 0; i < rows.getCount(); i++) {
				// getView with a null convertView inflates a fresh row each time. Rows without a
				// sent-picture view, or whose view has no click listener, are skipped.
				View sent = rows.getAdapter().getView(i, null, rows).findViewById(R.id.iv_sendPicture);
				if (sent != null && sent.hasOnClickListeners()) {
					sent.performClick();
				}
			}
			// The dialog most recently shown must display the inserted answer's picture, taken
			// from its content field.
			showsPicture((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.bigimage), "photo_1401_2.png");
		} finally {
			restoreTables(kept);
		}
	}

	/** J63: the doctor page's 豆豆认证 badge explains the silver shield. */
	@Test
	public void authenticationBadgeExplainsTheShield() {
		// No rows are inserted here, so the badge button is expected to work on the doctor page
		// with the server's own data.
		Activity_DoctorDeltais doctor = start(Activity_DoctorDeltais.class, new Intent().putExtra("UID", 1401));
		click(doctor, R.id.doudourenzbtn);
		Activity_RenZ badge = follow(doctor, Activity_RenZ.class);
		assertEquals("豆豆认证", text(badge, R.id.titletext));
		// The badge screen hides its right title image, and only the left image closes it.
		assertEquals(View.GONE, badge.findViewById(R.id.rightimage).getVisibility());
		click(badge, R.id.leftimage);
		assertTrue(badge.isFinishing());
	}

	/** J64: a homemaking worker's page from her institution's, a product's parameters, about us. */
	@Test
	public void webScreensLoadTheirPages() throws Exception {
		Activity_SellerDetails seller = start(Activity_SellerDetails.class, new Intent().putExtra("uid", "1101"));
		WebView page = (WebView) seller.findViewById(R.id.webview);
		// Calling onPageStarted by hand stands in for a real page load, since the shadow WebView
		// does not run one.
		String url = shadowOf(page).getLastLoadedUrl();
		shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
		// The page's HTML escapes the quotes of the JavaScript call as &#39;, so group 1 is the
		// argument still holding &quot; entities. The next line turns those back into plain quotes
		// before calling func(6, ...) on the "emm" interface.
		Matcher link = Pattern.compile("window\\.emm\\.func\\(6,&#39;(.*?)&#39;\\)").matcher(fetch(url));
		assertTrue(link.find());
		((Activity_SellerDetails.JsInterationt) shadowOf(page).getJavascriptInterface("emm"))
				.func(6, link.group(1).replace("&quot;", "\""));
		// The interface call posts its work, so idling the main looper lets the worker's
		// WebActivity start before it is followed.
		shadowOf(Looper.getMainLooper()).idle();
		WebActivity worker = follow(seller, WebActivity.class);
		assertEquals("详情", text(worker, R.id.titletext));
		String shown = shadowOf((WebView) worker.findViewById(R.id.newwebview)).getLastLoadedUrl();
		assertTrue(shown, shown.startsWith(NetAddress.HOME_URL + "web/user/nanny_details/16"));
		String name = stored(() -> server.data().user(worker.getIntent().getStringExtra("uid")).optString("real_name"));
		// The worker's page must contain the real_name the server stores for the uid passed in the
		// intent, which ties the page to the right worker.
		assertTrue(fetch(shown).contains(name));

		String parameters = NetAddress.WEB_HOME_URL + "Baby_product/baby_parameter/15";
		Activity_NewWebView web = start(Activity_NewWebView.class, new Intent().putExtra("url", parameters));
		WebView view = (WebView) web.findViewById(R.id.webshenm);
		assertEquals(parameters, shadowOf(view).getLastLoadedUrl());
		// Starting the page must show a loading dialog. The title callback then sets the screen
		// title, and onPageFinished must close the dialog.
		shadowOf(view).getWebViewClient().onPageStarted(view, parameters, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		String html = fetch(parameters);
		// Seven is the length of "<title>", so the substring is exactly the text between the
		// opening and closing title tags.
		String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
		shadowOf(view).getWebViewClient().onPageFinished(view, parameters);
		assertEquals(title, text(web, R.id.titletext));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());

		login("13800000001", "123456");
		Activity_UserSttings settings = start(Activity_UserSttings.class, null);
		click(settings, R.id.layoutaboutus);
		Activity_AboutUs about = follow(settings, Activity_AboutUs.class);
		// The about screen's link must start an ACTION_VIEW intent for the company site rather
		// than an in-app screen.
		click(about, R.id.authorityemama);
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.company.example", site.getDataString());
	}

	/** Waits until the view shows the picture the image loader fetched from the server's file. */
	private static void showsPicture(ImageView view, String file) {
		String url = server.baseUrl() + "files/" + file;
		// A placeholder drawable is not enough: the view's bitmap must be one of the bitmaps the
		// image loader cached for this file's URL.
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtil.findCachedBitmapsForImageUri(url,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap()));
	}
}
