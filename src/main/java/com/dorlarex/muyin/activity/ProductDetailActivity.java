/*
 * Shows a product's detail page in a WebView and lets a signed-in user collect or uncollect the
 * product, write a review or notes, and share it. The product id comes from the launching intent
 * and is used both in the page URL and as "bid" in the collection requests. Each onResume re-reads
 * the stored user id and, when there is one, asks the server whether the product is collected.
 * That reply sets iscolleat and the button styling, and onClick then uses iscolleat to choose
 * between adding and cancelling. Link taps inside the page are intercepted and sent to other
 * activities or loaded in place, and returning from the review or notes screen reloads the page.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.BaseCollectEntity;
import com.dorlarex.muyin.entity.Entity_Product_List;
import com.dorlarex.muyin.myview.CustomProgress;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShareUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements SendRequest.GetData {

	private WebView webview_newpage;
	/**
	 * Product id from the "PID" extra, 0 when the extra is absent; it is appended to the page URL
	 * and sent as "bid".
	 */
	private int pid;
	/**
	 * Read from the serializable "product" extra and replaced by an empty entity when missing, so
	 * init can read its name without a null check.
	 */
	private Entity_Product_List product;
	private CustomProgress customProgress;
	private ImageView iv_share;// 分享
	private TextView tv_title;// 抬头
	private ImageView iv_left;// 左上角
	private ImageView iv_right;// 右上角
	// 心得回退
	private static final int XD_BACKOFF = 1000;
	// 点评回退
	private static final int DP_BACKOFF = 1001;
	/**
	 * Stored user id, refreshed on every onResume; when it is empty, taps on collect, review and
	 * notes open LoginActivity instead.
	 */
	private String uid;
	private LinearLayout ll_wirte_point;
	private ImageView iv_collection;
	private LinearLayout ll_ywqd;
	private LinearLayout ll_wirte_hreat;
	private ImageView colleatImageView;
	private TextView colleatTextView;
	/**
	 * Title used for the collection request and for sharing: the "name" extra, or the product's
	 * own name when that extra is empty.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);

		pid = getIntent().getIntExtra("PID", 0);
		product = (Entity_Product_List) getIntent().getSerializableExtra("product");
		if (product == null) {
			product = new Entity_Product_List();
		}
	}

	/**
	 * Tells getSuccessData which request it is answering; only setCollect sets it, and
	 * getSuccessData ignores any other value.
	 */
	private int dataType;
	/**
	 * Equal to the "type" value 3 sent in the collection requests, but used here only as the
	 * dataType tag.
	 */
	private static int PRODUCT_COLLECT = 3;

	/** 商品收藏 */
	private void setCollect() {
		try {
			dataType = PRODUCT_COLLECT;
			JSONObject jsonObject = new JSONObject();

			// Body is uid, type 3, bid = pid and bname = name; the reply comes to this activity's
			// getSuccessData because the activity is passed as the callback.
			jsonObject.put("uid", uid);
			jsonObject.put("type", 3);
			jsonObject.put("bid", pid);
			jsonObject.put("bname", name);
			SendRequest request = new SendRequest(ProductDetailActivity.this, this);
			request.sendPost(NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.add_collect), jsonObject, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.ll_ywqd:
			if (TextUtils.isEmpty(uid)) {
				startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
				return;
			}
			// iscolleat holds the last is-collected reply, so a tap made before any reply counts
			// as not collected and tries to add.
			if (iscolleat) {
				cancleColleat();
			} else {
				setCollect();
			}

			break;
		case R.id.ll_wirte_point:// 写点评
			if (TextUtils.isEmpty(uid)) {
				startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
				return;
			}
			// The request code makes onActivityResult run when the review screen closes, and that
			// reloads the page whatever the result.
			Intent dpIntent = new Intent(ProductDetailActivity.this, ProductEvaluateActivity.class);
			dpIntent.putExtra("PID", pid);
			startActivityForResult(dpIntent, DP_BACKOFF);
			break;
		case R.id.ll_wirte_hreat:// 写心得
			if (TextUtils.isEmpty(uid)) {
				startActivity(new Intent(ProductDetailActivity.this, LoginActivity.class));
				return;
			}
			Intent xdIntent = new Intent(ProductDetailActivity.this, ProductWriteNotesActivity.class);
			// The notes screen gets the id under "PID_Heart", not the "PID" key the review screen
			// uses.
			xdIntent.putExtra("PID_Heart", pid);
			startActivityForResult(xdIntent, XD_BACKOFF);
			break;
		case R.id.iv_share:
			ShareUtils.openShare();
			break;

		}
	}

	@Override
	protected void onResume() {
		// Read here rather than once in onCreate, so coming back from LoginActivity picks up the
		// new id and refreshes the collected state.
		uid = PreferenceUtils.getPreference("user_id");
		if (!TextUtils.isEmpty(uid)) {
			getIsColleat();
		}
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void init() {
		colleatImageView = (ImageView) findViewById(R.id.colleatImageView);
		colleatTextView = (TextView) findViewById(R.id.colleatTextView);

		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		iv_collection.setVisibility(View.GONE);
		iv_collection.setImageResource(R.drawable.icon_shoucangeb);

		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setVisibility(View.VISIBLE);

		iv_left = (ImageView) findViewById(R.id.leftimage);
		tv_title = (TextView) findViewById(R.id.titletext);
		iv_right = (ImageView) findViewById(R.id.rightimage);
		ll_ywqd = (LinearLayout) findViewById(R.id.ll_ywqd);
		ll_wirte_point = (LinearLayout) findViewById(R.id.ll_wirte_point);
		ll_wirte_hreat = (LinearLayout) findViewById(R.id.ll_wirte_hreat);
		customProgress = new CustomProgress(ProductDetailActivity.this);
		// The dialog cannot be cancelled, so it stays up until onPageFinished dismisses it.
		customProgress.setCancelable(false);// 不可以取消
		webview_newpage = (WebView) findViewById(R.id.webview_newpage);
		final WebSettings webset = webview_newpage.getSettings();
		webset.setJavaScriptEnabled(true);// 如果访问的页面中要与Javascript交互，则WebView必须设置支持Javascript
		webset.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
		webset.setPluginState(WebSettings.PluginState.ON);
		webset.setAllowFileAccess(true);// 设置可以访问文件
		webset.setLoadWithOverviewMode(true);
		webset.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Page scripts can call JsInteration.func through the global object named "emm".
		webview_newpage.addJavascriptInterface(new JsInteration(), "emm");
		webview_newpage.setWebViewClient(new MyWebViewClient());
		webview_newpage.setBackgroundColor(0);

		// The page URL is the base address with the numeric id appended, e.g. id 42 gives base +
		// "42"; the same string is built again below for sharing.
		webview_newpage.loadUrl(NetAddress.goods_detials_webUrl + pid);

		name = getIntent().getStringExtra("name");
		name = TextUtils.isEmpty(name) ? product.getName() : name;
		String introduce = getIntent().getStringExtra("introduce");
		// The share text falls back to the name, so with no "introduce" extra both the share text
		// and the title are the product name.
		introduce = TextUtils.isEmpty(introduce) ? name : introduce;
		String url = NetAddress.goods_detials_webUrl + pid;
		ShareUtils.getInstance().initShare(introduce, name, url, "", this);

		tv_title.setText("产品详情");
		iv_right.setVisibility(View.GONE);
		setListeners();
	}

	private void setListeners() {
		iv_collection.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		ll_ywqd.setOnClickListener(this);
		ll_wirte_point.setOnClickListener(this);
		ll_wirte_hreat.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history; the activity closes only when there is
		// no page left to go back to.
		if (webview_newpage.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webview_newpage.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Other keys return false and are left unhandled here.
		return false;
	}

	@Override
	public void getSuccessData(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}

		// Status 0 means added and triggers a new is-collected query so the button restyles; 2
		// means already collected; any other status means it failed.
		if (dataType == PRODUCT_COLLECT) {
			BaseCollectEntity person = HttpUtils.getPerson(data, BaseCollectEntity.class);
			// 0成功 2 已经收藏过的
			int stats = person.getStatus();

			if (stats == 0) {
				ShowUtils.showToast(ProductDetailActivity.this, "添加收藏成功", R.drawable.ic_launcher, Gravity.CENTER);
				getIsColleat();
			} else if (stats == 2) {
				ShowUtils.showToast(ProductDetailActivity.this, "已经收藏过了", R.drawable.ic_launcher, Gravity.CENTER);
			} else {
				ShowUtils.showToast(ProductDetailActivity.this, "添加收藏失败", R.drawable.ic_launcher, Gravity.CENTER);
			}

		}

	}

	@Override
	public void getFailureData(String data) {
		ShowUtils.showMsg(this, "请您检查网络，稍后再试");
	}

	// 添加回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads for every request and result code, cancelled ones included, so new reviews or
		// notes show on the page.
		webview_newpage.reload();

	}

	/**
	 * Collected flag, set only by the getIsColleat reply: true for status 1, false for any other
	 * status.
	 */
	boolean iscolleat;

	public void getIsColleat() {
		try {
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.is_collect);
			JSONObject jsonObject = new JSONObject();

			// Uses the same bid, uid and type 3 fields as the add request.
			jsonObject.put("bid", pid);
			jsonObject.put("uid", uid);
			jsonObject.put("type", 3);
			new SendRequest(ProductDetailActivity.this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String data) {
					try {
						// A reply that is not JSON or has no "status" is printed and leaves both
						// the flag and the styling as they were.
						int status = new JSONObject(data).getInt("status");
						if (status == 1) {
							iscolleat = true;
							ll_ywqd.setBackgroundResource(R.drawable.corners_buttonline_appcolor_chick);
							colleatImageView.setImageResource(R.drawable.icon_shoucangbs);
							colleatTextView.setTextColor(getResources().getColor(R.color.wight));

						} else {
							iscolleat = false;
							ll_ywqd.setBackgroundResource(R.drawable.yuwangqingdan);
							colleatImageView.setImageResource(R.drawable.icon_shoucang);
							colleatTextView.setTextColor(getResources().getColor(R.color.appcolor));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void getFailureData(String data) {
				}
			}).sendPostRequest(url, jsonObject, this, false);

		} catch (Exception e) {
		}
	}

	private void cancleColleat() {
		try {
			JSONObject jsonObject = new JSONObject();
			// The cancel request sends only uid and bid, with no type field.
			jsonObject.put("uid", uid);
			jsonObject.put("bid", pid);
			SendRequest request = new SendRequest(ProductDetailActivity.this, new SendRequest.GetData() {

				@Override
				public void getSuccessData(String data) {
					try {
						int status = new JSONObject(data).getInt("status");
						// Status 0 means removed; the state is then queried again so iscolleat and
						// the button switch back.
						if (status == 0) {
							ShowUtils.showToast(ProductDetailActivity.this, "取消收藏成功", R.drawable.ic_launcher, Gravity.CENTER);
							getIsColleat();
						} else {
							ShowUtils.showToast(ProductDetailActivity.this, "取消收藏失败", R.drawable.ic_launcher, Gravity.CENTER);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void getFailureData(String data) {
					ShowUtils.showMsg(ProductDetailActivity.this, "取消收藏失败");
				}
			});
			request.sendPost(NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.cancel_collect_bid), jsonObject, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定js接口的类
	 */
	public final class JsInteration {
		Intent intent = new Intent(ProductDetailActivity.this, Activity_Heart.class);

		/**
		 * Page JavaScript calls this through the "emm" object; null or empty data returns at once.
		 */
		@JavascriptInterface
		public void func(int type, String data) {
			if (TextUtils.isEmpty(data)) {
				return;
			}
		}
	}

	/**
	 * App内部跳转，拦截将要加载的URL并按URL内容分别处理。
	 */
	private class MyWebViewClient extends WebViewClient {

		// 跳转页面，拦截、处理跳转哪个页面进行一个限制
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Parameter links open in a separate WebView activity, which gets the full URL.
			if (url.contains("Baby_product/baby_parameter")) {
				Intent intent = new Intent(ProductDetailActivity.this, Activity_NewWebView.class);
				intent.putExtra("url", url);
				startActivity(intent);

			} else if (url.contains("Baby_product/follow")) {// 列表心得
				// Takes the text after the last slash as the notes id, e.g. ".../follow/57" gives
				// "57" and tid 57; a tail such as "57?x=1" fails the digit-only check and leaves
				// tid 0.
				String sTid = url.substring(url.lastIndexOf("/") + 1, url.length());
				Pattern pattern = Pattern.compile("[0-9]+");
				int tid = 0;
				if (pattern.matcher(sTid).matches()) {
					tid = Integer.valueOf(sTid).intValue();// 转化为int类型的数字
				}
				Intent intent = new Intent(ProductDetailActivity.this, Activity_Heart.class);
				intent.putExtra("tid", tid);
				// The product id goes along with tid so the notes screen gets both.
				intent.putExtra("pid", pid);
				startActivity(intent);

			} else {

				// Any other link loads in this same WebView and joins the history that onKeyDown
				// steps back through.
				view.loadUrl(url);// 访问页面，要重新定位到URL

			}
			return true; // return fasle，返回的是系统之前的处理，就是直接跳转到一个页面去，return true， 返回的是自己处理的一个情况
		}

		// 开始加载页面
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Shown at every page start, including in-place loads started from
			// shouldOverrideUrlLoading.
			customProgress.show();// 加载页面的时候显示进度条
		}

		// 页面加载完成
		@Override
		public void onPageFinished(WebView view, String url) {
			customProgress.dismiss();// 页面加载完，进度条关闭
		}

	}

}
