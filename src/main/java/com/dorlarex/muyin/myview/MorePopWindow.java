package com.dorlarex.muyin.myview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Drop-down picker under a view (the circle list when writing a post). The caller's view sits at
 * the top of a dimmed area that covers the screen below the anchor; a tap on the dimmed part, a
 * tap outside or Back closes it. showPopupWindow toggles: it opens the picker under the anchor, or
 * closes it when it is open (callers close it that way after a pick).
 */
public class MorePopWindow extends PopupWindow {

	private static final int DIM_COLOR = 0x66000000;

	private final View mContentView;
	private final FrameLayout mFrame;
	private final int mScreenHeight;

	public MorePopWindow(View contentView, Context context, int width, int height) {
		super(context);
		mContentView = contentView;
		mScreenHeight = height;
		mFrame = new FrameLayout(context);
		mFrame.setBackgroundColor(DIM_COLOR);
		mFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mFrame);
		setWidth(width);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Opens the picker under anchor, covering the screen below it, or closes it when it is
	 * already showing.
	 */
	public void showPopupWindow(View anchor) {
		if (isShowing()) {
			dismiss();
			return;
		}
		// One content view is reused by a new window on every open; take it from the last one.
		if (mContentView.getParent() != mFrame) {
			if (mContentView.getParent() instanceof ViewGroup) {
				((ViewGroup) mContentView.getParent()).removeView(mContentView);
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP);
			mFrame.addView(mContentView, lp);
		}
		// Clicks on the list area must not fall through to the dimmed frame.
		if (!mContentView.isClickable()) {
			mContentView.setClickable(true);
		}
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int below = mScreenHeight - (location[1] + anchor.getHeight());
		setHeight(below > 0 ? below : ViewGroup.LayoutParams.WRAP_CONTENT);
		showAsDropDown(anchor, 0, 0);
	}
}
