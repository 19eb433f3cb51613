package com.dorlarex.muyin.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset to a listener on every scroll change (a
 * details page fades its title bar in past a given offset).
 */
public class MyScrollView extends ScrollView {

	/**
	 * Told the new vertical scroll offset, in pixels from the top, whenever it changes.
	 */
	public interface OnScrollListenermy {
		void onScroll(int scrollY);
	}

	private OnScrollListenermy mOnScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnScrollListenermy(OnScrollListenermy onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(t);
		}
	}
}
