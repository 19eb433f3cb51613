package com.dorlarex.muyin.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages: it swallows the "pointerIndex out of range"
 * IllegalArgumentException that ViewPager throws when a pinch with several fingers ends while the
 * pager is dragging, instead of crashing.
 */
public class ViewPagerFixed extends ViewPager {
	private static final String TAG = "ViewPagerFixed";

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "multi-touch event dropped: " + e.getMessage());
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "multi-touch event dropped: " + e.getMessage());
			return false;
		}
	}
}
