/*
 * Shows a seller's detail page in a WebView, loaded from the details base URL plus the seller id
 * from the intent, under a toolbar that changes look at a 200-pixel scroll threshold. onResume
 * reads the logged-in id and fetches the seller profile to set up sharing. When someone is logged
 * in, it also asks the server whether this seller is collected, and the reply sets iscolleat and
 * the collect icon. The collect icon adds or cancels the collection, and each successful add or
 * cancel asks the server again, so the flag and the icon follow the server's state. Page
 * JavaScript calls func on the "emm" bridge to open other screens.
 */
package com.dorlarex.muyin.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarex.muyin.BaseActivity;
import com.dorlarex.muyin.R;
import com.dorlarex.muyin.entity.User;
import com.dorlarex.muyin.entity.UserDataEntity;
import com.dorlarex.muyin.myview.CustomProgress;
import com.dorlarex.muyin.myview.MyWebView;
import com.dorlarex.muyin.sendnetrequest.SendRequest;
import com.dorlarex.muyin.utils.HttpUtils;
import com.dorlarex.muyin.utils.NetAddress;
import com.dorlarex.muyin.utils.PreferenceUtils;
import com.dorlarex.muyin.utils.ShareUtils;
import com.dorlarex.muyin.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class Activity_SellerDetails extends BaseActivity implements
		SendRequest.GetData,MyWebView.ScrollInterface {

	private TextView backtab;
	private ImageView iv_share;
	private TextView texttitle;
	/**
	 * Last vertical scroll offset reported by onSChanged; the collect-state reply reads it so its
	 * icon matches the toolbar variant on screen.
	 */
	private int mScrollY;
	private ImageView leftimage;
	/**
	 * Seller profile; it stays null until getUserInfo gets status 0, and adding a collection is
	 * skipped while it is null.
	 */
	User user;
	private ImageView iv_collection;
	private String uid;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Here uid is the seller's id, not the logged-in user's (that is userId); it builds the
		// page URL, the share link and every collect request.
		intent=getIntent();
		uid=intent.getStringExtra("uid");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellerdetails);
	}

	private String userId;
	@Override
	protected void onResume() {
		// The login id is re-read on every resume, so returning from LoginActivity picks it up;
		// with no login, the collect state is not requested.
		userId=PreferenceUtils.getPreference("user_id");
		getUserInfo(userId);
		if(!TextUtils.isEmpty(userId)){
			getIsColleat();
		}
		super.onResume();
	}
	
	/**
	 * Posts the seller uid field to the user-data endpoint. On status 0 it stores the profile and
	 * sets up sharing with the intro, nickname, page URL and logo; other statuses, failures and
	 * exceptions leave user as it was.
	 */
	private void getUserInfo(String userId)
	{
		try {
			String url=NetAddress.getPublicUrl(NetAddress.LOGIN_URL, NetAddress.getUserData);
		    JSONObject object=new JSONObject();
		    object.put("uid", uid);
		   SendRequest sequest=new SendRequest(this,new SendRequest.GetData() {
			
			@Override
			public void getSuccessData(String data) {
				if(!TextUtils.isEmpty(data)){
					UserDataEntity userdataEntity=HttpUtils.getPerson(data, UserDataEntity.class);
					int status=userdataEntity.getStatus();
					    switch (status) {
						case 0:
								user=userdataEntity.getList();
								ShareUtils.getInstance().initShare(user.getIntroduce(), user.getNick_name(),NetAddress.JG_DATILS+uid, user.getLogo_url(), Activity_SellerDetails.this);
								break;

						default:
							break;
						}
				}
			}
			
			@Override
			public void getFailureData(String data) {
				
			}
		});
		   sequest.sendPost_Second(url, object, this);
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.leftimage:
			finish();
			break;
		case R.id.iv_collection:
             // Without a login, open the login screen; onResume then reloads userId and the
             // collect state when the user comes back.
             if(TextUtils.isEmpty(userId)){
            	 startActivity(new Intent(this,LoginActivity.class));
            	 break;
             }else{
            	 // iscolleat holds the last is_collect reply (false before any reply) and decides
            	 // whether this click cancels or adds.
            	 if(iscolleat){
            	 cancleColleat();
            	 }else{
            		 if(user!=null){
            			 addCollet(userId, 7, uid, user.getNick_name());
            		 }
            	 }
             }
			
           
			break;
		case R.id.iv_share:
			ShareUtils.openShare();
			break;
		default:
			break;
		}

	}

	/**
	 * The request always sends type 7, the same type getIsColleat queries; the reply comes to this
	 * activity's own getSuccessData.
	 */
	public  void addCollet(String uid,int type,String bid,String name)
	{
		try {
			String url=NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.add_collect);
			JSONObject object=new JSONObject();
			object.put("uid", uid);
			object.put("type", 7);
			object.put("bid", bid);
			object.put("bname", name);
			SendRequest request=new SendRequest(Activity_SellerDetails.this,Activity_SellerDetails.this);
			request.sendPost(url, object, Activity_SellerDetails.this);
		} catch (Exception e) {
		}
	}
	@Override
	protected void init() {
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		backtab = (TextView) findViewById(R.id.backtab);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		texttitle = (TextView) findViewById(R.id.texttitle);
		iv_collection.setImageResource(R.drawable.icon_shoucangeb);
		iv_share.setVisibility(View.VISIBLE);
		
		leftimage = (ImageView) findViewById(R.id.leftimage);
		leftimage.setOnClickListener(this);
		iv_collection.setOnClickListener(this);
		iv_share.setOnClickListener(this);

		MyWebView mWebView = (MyWebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setBackgroundColor(0x00000000);

		mWebView.loadUrl(NetAddress.JG_DATILS + uid);
		mWebView.addJavascriptInterface(new JsInterationt(), "emm");
		mWebView.setOnCustomScroolChangeListener(this);

	}

	/**
	 * Handles the add-collection reply. An empty reply shows the failure message; otherwise it
	 * shows the server's message and asks for the state again. A reply without "message" throws
	 * and is swallowed, so nothing is shown.
	 */
	@Override
	public void getSuccessData(String data) {
		Log.i("inff", data+"");
		try {
			if(TextUtils.isEmpty(data)){
				ShowUtils.showMsg(this, "添加收藏失败！");
			}else{
			JSONObject object=new JSONObject(data);
			String message=object.getString("message");
			ShowUtils.showMsg(this, message);
			getIsColleat();
			}
			
		} catch (Exception e) {
		}
	}

	@Override
	public void getFailureData(String data) {
		ShowUtils.showMsg(this, "添加收藏失败！");
	}
	
	/**
	 * Collected flag, written only by getIsColleat's reply and read by the click handler and
	 * onSChanged.
	 */
	boolean iscolleat;
	/**
	 * Status 1 means collected and any other status means not collected. The icon is picked the
	 * same way onSChanged picks it: for example, mScrollY 250 and collected gives icon_shoucangbs,
	 * and mScrollY 50 and not collected gives icon_shoucange. The two places must stay in step.
	 */
	public void getIsColleat()
	{try {
		String url=NetAddress.getPublicUrl(NetAddress.COLLEAT_URL, NetAddress.is_collect);
		JSONObject jo = new JSONObject();
		jo.put("bid", uid);
		jo.put("uid", userId);
		jo.put("type", 7);
		new SendRequest(this, new SendRequest.GetData() {
			@Override
			public void getSuccessData(String data) {
				try {
					JSONObject jo = new JSONObject(data);
					int status = jo.getInt("status");
					if (status == 1) {
						iscolleat = true;
						if(mScrollY>=200){
							iv_collection.setImageResource(R.drawable.icon_shoucangbs);
						}else{
							iv_collection.setImageResource(R.drawable.icon_shoucangs);
						}
						
					} else {
						iscolleat = false;
						if(mScrollY>=200){
							iv_collection.setImageResource(R.drawable.icon_shoucangeb);
						}else{
							iv_collection.setImageResource(R.drawable.icon_shoucange);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void getFailureData(String data) {
			}
		}).sendPostRequest(url, jo, this, false);
	} catch (Exception e) {
		e.printStackTrace();
	}
	}
	/**
	 * Sends only uid and bid, with no type. Status 0 is success and triggers a new state query so
	 * the icon updates; any other status, or a failed request, shows the cancel-failed toast.
	 */
	private void cancleColleat() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("uid", userId);
			jo.put("bid", uid);
			SendRequest request = new SendRequest(this, new SendRequest.GetData() {
				@Override
				public void getSuccessData(String result) {
					try {
						JSONObject jo = new JSONObject(result);
						int status = jo.getInt("status");
						if (status == 0) {
							ShowUtils.showToast(Activity_SellerDetails.this, "取消收藏成功",
									R.drawable.ic_launcher, Gravity.CENTER);
							getIsColleat();
						} else {
							ShowUtils.showToast(Activity_SellerDetails.this, "取消收藏失败",
									R.drawable.ic_launcher,
									Gravity.CENTER);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void getFailureData(String result) {
					ShowUtils.showToast(Activity_SellerDetails.this, "取消收藏失败",
							R.drawable.ic_launcher,
							Gravity.CENTER);
				}
			});
			String url = NetAddress.getPublicUrl(NetAddress.COLLEAT_URL,
					NetAddress.cancel_collect_bid);
			request.sendPost(url, jo, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * True only when the URL's host matches the details base URL's host, ignoring case. A null
	 * URL, or a base URL without a host, gives false, so that link is sent out of the app.
	 */
	private boolean isDetailsHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(NetAddress.JG_DATILS).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
	}

	/**
	 * If no installed app handles the link, the exception is caught and the link is not opened.
	 */
	private void openExternally(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * t is the vertical offset. From 200 up, the title shows, the bar is opaque (alpha 1) and the
	 * dark icon set is used; below 200, the bar is transparent with light icons. For example,
	 * t=199 still gives the transparent bar.
	 */
	@Override
	public void onSChanged(int l, int t, int oldl, int oldt) {
		mScrollY = t;
		if (t >= 200) {
			texttitle.setVisibility(View.VISIBLE);
			texttitle.setText("商家详情");
			leftimage.setImageResource(R.drawable.icon_fanhui_hdpi);
			if(iscolleat){
				iv_collection.setImageResource(R.drawable.icon_shoucangbs);	
			}else{
				iv_collection.setImageResource(R.drawable.icon_shoucangeb);
			}
			
			iv_share
			.setImageResource(R.drawable.icon_fenxiangeb);
			backtab.setAlpha(1);
		} else {
			texttitle.setVisibility(View.GONE);
			leftimage.setImageResource(R.drawable.icon_fh);
			if(iscolleat){
				iv_collection.setImageResource(R.drawable.icon_shoucangs);
			}else{
				iv_collection.setImageResource(R.drawable.icon_shoucange);
			}
			iv_share
			.setImageResource(R.drawable.icon_fenxiange);
			backtab.setAlpha(0);
		}
	}

	/**
	 * Shows one progress dialog per page load; any earlier dialog is cancelled first, so redirects
	 * do not stack dialogs.
	 */
	private class MyWebViewClient extends WebViewClient {

		private CustomProgress customProgress;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (customProgress != null) {
				customProgress.cancel();
			}
			customProgress = new CustomProgress(view.getContext());
			customProgress.setCancelable(true);
			customProgress.show();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 它在页面加载完成调用
			if (customProgress != null) {
				customProgress.cancel();
			}
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 加载网页
			if (isDetailsHost(url)) {
				view.loadUrl(url);
			} else {
				openExternally(url);
			}
			// Returning true for every URL stops the WebView from loading by itself: same-host
			// links are loaded here by hand, and all others go to openExternally.
			return true;
		}

	}
	/**
	 * Registered under the name "emm". The JSON must hold integer "value" and "id" keys; if either
	 * is missing the exception is caught and nothing opens.
	 */
	public final class JsInterationt {
		@JavascriptInterface
		public void func(int type,String json) {
			
			if(!TextUtils.isEmpty(json))
			{
				try {
					JSONObject jsb=new JSONObject(json);
					int value=jsb.getInt("value");
					int idw=jsb.getInt("id");
					Intent intent =new Intent();
					// Type 6 opens WebActivity. An id of 3 or 4 maps to web type 1, and anything
					// else to 6. For example, {"value":12,"id":3} opens type 1 with uid "12".
					if(type==6)
					{
					intent.setClass(Activity_SellerDetails.this, WebActivity.class);
					
					if(idw==3||idw==4){
						intent.putExtra("type", 1);
					}else{
					intent.putExtra("type", 6);
					}
					intent.putExtra("uid", value+"");
					intent.putExtra("title", "详情");
					startActivity(intent);
					}else if(type==5)
					{
						
						// Type 5 routes by value: 11 opens Activity_MoreHomeMakingData, and 10 or
						// less opens StoreMotherMateList. For any other type, the intent is built
						// but never started.
						if(value>10){
							intent.setClass(Activity_SellerDetails.this, Activity_MoreHomeMakingData.class);
						}else{
							intent.setClass(Activity_SellerDetails.this, StoreMotherMateList.class);
						}
						intent.putExtra("userType", value);
						intent.putExtra("sid", idw);
						startActivity(intent);
					}
				    
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Keeps same-host links in the WebView, sends other links out of the app, and after each load
	 * runs script that passes the page body's HTML to the emm bridge.
	 */
	public class MyWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!isDetailsHost(url)) {
				openExternally(url);
				return true;
			}
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			view.loadUrl("javascript:window.emm.func(document.body.innerHTML);");
			super.onPageFinished(view, url);

		}
     
	}
}
