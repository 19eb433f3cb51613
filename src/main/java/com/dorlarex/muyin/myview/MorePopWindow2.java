package com.dorlarex.muyin.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Filter panel that drops down under a tab bar and fills the screen below it. The caller gives
 * the panel's view (usually a list over a backdrop that closes it) and the screen size.
 * showPopupWindow toggles: it opens the panel under the bar, or closes it when it is open. The
 * window takes no focus, so taps on the bar's tabs still reach them while it is open.
 */
public class MorePopWindow2 extends PopupWindow {

	private final View mContentView;
	private final int mScreenHeight;

	public MorePopWindow2(View contentView, Context context, int width, int height) {
		super(contentView, width, height);
		mContentView = contentView;
		mScreenHeight = height;
		setFocusable(false);
		setTouchable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Opens the panel under anchor, as tall as the screen below the anchor's bottom edge, or closes
	 * it when it is already showing.
	 */
	public void showPopupWindow(LinearLayout anchor) {
		if (isShowing()) {
			dismiss();
			return;
		}
		// Panels are sometimes shared between two windows; free the view from the last one.
		if (mContentView.getParent() instanceof ViewGroup) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}
		setContentView(mContentView);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int below = mScreenHeight - (location[1] + anchor.getHeight());
		if (below > 0) {
			setHeight(below);
		}
		showAsDropDown(anchor, 0, 0);
	}
}
