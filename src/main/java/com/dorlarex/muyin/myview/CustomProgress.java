package com.dorlarex.muyin.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal "loading" dialog: a spinner over a short message on a dark rounded panel in the
 * middle of the screen. Callers create it, choose setCancelable and show / dismiss / cancel it
 * around a page load; it never closes on a touch outside the panel.
 */
public class CustomProgress extends Dialog {

	private static final String DEFAULT_MESSAGE = "加载中...";

	public CustomProgress(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(buildContent(context));
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.dimAmount = 0.2f;
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	private View buildContent(Context context) {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		int pad = dp(context, 18);
		panel.setPadding(pad, pad, pad, pad);
		panel.setMinimumWidth(dp(context, 110));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(dp(context, 8));
		panel.setBackgroundDrawable(bg);

		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		int size = dp(context, 40);
		panel.addView(spinner, new LinearLayout.LayoutParams(size, size));

		TextView message = new TextView(context);
		message.setTextColor(Color.WHITE);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		message.setGravity(Gravity.CENTER);
		message.setText(DEFAULT_MESSAGE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(context, 10);
		panel.addView(message, lp);

		// The dialog window may be wider than the panel (minimum dialog width); the panel stays
		// centred in it on the transparent background.
		FrameLayout root = new FrameLayout(context);
		root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return root;
	}

	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
