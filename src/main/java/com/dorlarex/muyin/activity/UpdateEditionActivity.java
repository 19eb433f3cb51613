/*
 * Shows an update prompt for a download URL passed in the launching Intent, and finishes at once
 * with RESULT_NO_UPDATE when there is none. With a URL it shows a full-width dialog whose parts
 * fade in one after another, starts UpLoadAppService with the URL and binds to it to get a
 * DownloadBinder. The confirm button calls start() on that binder. The cancel button, cancelling
 * the dialog and cancel(View) end the prompt or the download. The binder field is filled only
 * asynchronously in onServiceConnected, and the binding is released in onDestroy.
 */
package com.dorlarex.muyin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarex.muyin.R;
import com.dorlarex.muyin.service.UpLoadAppService;
import com.dorlarex.muyin.utils.ScreenUtils;

import java.text.SimpleDateFormat;

public class UpdateEditionActivity extends Activity{
	public static String  updateURL;
    public static String  desc;
    /**
     * Codes handed to setResult for the caller; the code shown here sets only RESULT_CANCLE,
     * RESULT_UPDATE and RESULT_NO_UPDATE.
     */
    public static final int RESULT_CANCLE=11;
    public static final int RESULT_UPDATE=12;
    public static final int RESULT_FORCE_CANCLE=13;
    public static final int RESULT_FORCE_UPDATE=14;
    public static final int RESULT_NO_UPDATE=15;
    public PackageManager pkgMgr;
    public PackageInfo pkgInfo;
	public SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Dialog dialog;
	private UpLoadAppService.DownloadBinder binder;
	private boolean bound;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		String property=getIntent().getStringExtra("url");
		// With no "url" extra the user gets a short toast and the activity closes with
		// RESULT_NO_UPDATE; if anything in the try block throws, control also falls through to
		// that same exit.
		if (property!=null) {
			try {
				showBackDialog();
				Intent updateSerivce = new Intent(this,UpLoadAppService.class);
			    updateSerivce.putExtra("updateURL",property);
			    // Starting the service before binding keeps it alive after this activity unbinds
			    // in onDestroy, so a download begun through the binder can outlive the prompt.
			    startService(updateSerivce);
				bound = bindService(updateSerivce, conn, BIND_AUTO_CREATE);
				// Returning here keeps the activity open behind the dialog; only the paths without
				// a successful setup reach the finish below.
				return;
			} catch (Exception e) {}
		}else {
			Toast.makeText(this, "暂无最新版本", Toast.LENGTH_SHORT).show();
		}
		this.setResult(RESULT_NO_UPDATE);
		this.finish();
	}
	
	/**
	 * Each call yields a fresh one-second fade from transparent to opaque that holds its final
	 * state, so separate views never share one Animation object.
	 */
	private AlphaAnimation newFadeIn(){
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(1000);  
		animation.setFillAfter(true);
		return animation;
	}
	
	private AlphaAnimation a1;
	private AlphaAnimation a2;
	private void showBackDialog() {
		View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_upsoft, null);
		final ImageView iv_backgroud = (ImageView) inflate.findViewById(R.id.iv_backgroud);
		final TextView tv_sure_update = (TextView) inflate.findViewById(R.id.tv_sure_update);
		final LinearLayout ll_text = (LinearLayout) inflate.findViewById(R.id.ll_text);
		final LinearLayout ll_canncel_update = (LinearLayout) inflate.findViewById(R.id.ll_canncel_update);
		final TextView tv_canncel_update = (TextView) inflate.findViewById(R.id.tv_canncel_update);
		// UNSPECIFIED specs let the views report their natural size before the dialog is laid out,
		// so the button can be placed relative to the background image.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		iv_backgroud.measure(w, h);
		tv_sure_update.measure(w, h);
		int height = iv_backgroud.getMeasuredHeight();
		int width = iv_backgroud.getMeasuredWidth();
		int width_tv = tv_sure_update.getMeasuredWidth();
		// For example, a 600x400 background and a 100-wide button give a top margin of 300 and a
		// left margin of 200, so the button's right edge sits at the image's horizontal centre,
		// three quarters of the way down.
		int marginTop = height*3/4;
		int marginLeft = width/2-width_tv;
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.setMargins(marginLeft, marginTop, 0, 0);
		tv_sure_update.setLayoutParams(rp);
	    a1 = newFadeIn();
		a2 = newFadeIn();
		AlphaAnimation a3 = newFadeIn();
		AlphaAnimation a4 = newFadeIn();
		ll_text.setAnimation(a1);
		tv_sure_update.setAnimation(a2);
		ll_canncel_update.setAnimation(a3);
		tv_canncel_update.setAnimation(a4);
		// The fades are chained: the text block fades in first, its end starts the confirm
		// button's fade, and the end of that fade makes the cancel views visible.
		ll_text.startAnimation(a1);
		ll_text.setVisibility(View.VISIBLE);
		a1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				tv_sure_update.startAnimation(a2);
				tv_sure_update.setVisibility(View.VISIBLE);
			}
		});
		a2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				ll_canncel_update.setVisibility(View.VISIBLE);
				tv_canncel_update.setVisibility(View.VISIBLE);
			}
		});
		
		tv_sure_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() does not stop this method, so binder.start() still runs after the
				// result is set, and the started service can carry on after the activity goes.
				dialog.dismiss();
				setResult(RESULT_UPDATE);
				finish();
				binder.start();
			}
		});
		tv_canncel_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// This button reports the platform's RESULT_CANCELED, whereas cancelling the
				// dialog reports the class's own RESULT_CANCLE.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		dialog = new Dialog(this,R.style.custom_dialog);
		Window dialogWindow =dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ScreenUtils.getInstance(this).getScreenWidth();
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		dialogWindow.setAttributes(lp);
		dialog.show();
		dialog.setContentView(inflate);
		// Fires when the dialog is cancelled, for example by the back key; the two buttons call
		// dismiss() instead, which does not reach this listener.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setResult(RESULT_CANCLE);
				finish();
				
			}
		});
	}
	              private ServiceConnection conn=new ServiceConnection() {
						@Override
						public void onServiceDisconnected(ComponentName name) {
						}
						
						@Override
						public void onServiceConnected(ComponentName name, IBinder service) {
							// The binder is stored for the confirm button and cancel(View); until
							// this runs the field is null.
							binder=(UpLoadAppService.DownloadBinder)service;
							
						}
					};
					
					

					@Override
					protected void onDestroy() {
						super.onDestroy();
						// bound is set when bindService succeeds, so unbinding happens whenever a
						// binding exists, even before onServiceConnected.
						if(bound)
							unbindService(conn);
					}
					
					/**
					 * Cancels the download only when a binder is held and reports it not yet
					 * cancelled, so repeated calls do nothing.
					 */
					public void cancel(View view){
						if(binder!=null&&!binder.isCancelled()){
							binder.cancel();
						}
					}
    
   
}
