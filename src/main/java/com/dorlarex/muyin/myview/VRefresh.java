package com.dorlarex.muyin.myview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Swipe-to-refresh layout that also loads more at the end of its list. After setView names the
 * list, pulling up past the last row (or scrolling onto it) calls the OnLoadListener, as long as
 * more data is expected (setMoreData(true)) and neither a refresh nor a load is running; while it
 * loads, a "loading" row is shown under the list until the caller ends it with setLoading(false).
 */
public class VRefresh extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	/** Asked for the next page when the user reaches the end of the list. */
	public interface OnLoadListener {
		void onLoadMore();
	}

	private ListView mListView;
	private View mFooterView;
	private OnLoadListener mOnLoadListener;
	private boolean mLoading;
	private boolean mFooterAdded;
	private boolean mMoreData;
	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;
	/** True from the first scroll of a touch or fling until the list comes to rest. */
	private boolean mUserScrolling;

	public VRefresh(Context context) {
		this(context, null);
	}

	public VRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Names the list whose end triggers loading, and builds the "loading" row shown under it.
	 */
	public void setView(Context context, ListView listView) {
		if (mListView != null && mFooterAdded) {
			mListView.removeFooterView(mFooterView);
			mFooterAdded = false;
		}
		mListView = listView;
		mFooterView = buildFooter(context);
		mListView.setOnScrollListener(this);
		if (mLoading) {
			showFooter(true);
		}
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		mOnLoadListener = onLoadListener;
	}

	/** Whether another page is expected; false stops load-more until it is set again. */
	public void setMoreData(boolean moreData) {
		mMoreData = moreData;
	}

	/**
	 * Shows (true) or removes (false) the loading row. The caller sets false when a page has
	 * arrived or failed.
	 */
	public void setLoading(boolean loading) {
		mLoading = loading;
		showFooter(loading);
		if (!loading) {
			mDownY = 0;
			mLastY = 0;
		}
	}

	private void showFooter(boolean show) {
		if (mListView == null || mFooterView == null || show == mFooterAdded) {
			return;
		}
		if (show) {
			mListView.addFooterView(mFooterView, null, false);
		} else {
			mListView.removeFooterView(mFooterView);
		}
		mFooterAdded = show;
	}

	@Override
	public boolean canChildScrollUp() {
		// The list may sit inside another view; the pull-down gesture follows the list itself.
		if (mListView != null && mListView.getVisibility() == VISIBLE) {
			return mListView.canScrollVertically(-1);
		}
		return super.canChildScrollUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getRawY();
			mLastY = mDownY;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			mLastY = event.getRawY();
			// A list too short to scroll gives no scroll events; a pull up on it loads too.
			if (isPullUp() && canLoad()) {
				loadData();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mUserScrolling = scrollState != SCROLL_STATE_IDLE;
		if (scrollState == SCROLL_STATE_IDLE && canLoad() && isPullUp()) {
			loadData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mUserScrolling && isPullUp() && canLoad()) {
			loadData();
		}
	}

	/** At the end of a list that has rows, more expected, nothing running. */
	private boolean canLoad() {
		return mOnLoadListener != null && mMoreData && !mLoading && !isRefreshing()
				&& isAtBottom();
	}

	private boolean isAtBottom() {
		if (mListView == null || mListView.getAdapter() == null) {
			return false;
		}
		int count = mListView.getAdapter().getCount();
		if (count == 0 || count <= mListView.getHeaderViewsCount()) {
			return false;
		}
		return mListView.getLastVisiblePosition() == count - 1;
	}

	private boolean isPullUp() {
		return mDownY - mLastY >= mTouchSlop;
	}

	private void loadData() {
		setLoading(true);
		mOnLoadListener.onLoadMore();
	}

	private View buildFooter(Context context) {
		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		int pad = dp(context, 12);
		footer.setPadding(pad, pad, pad, pad);
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		ProgressBar progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		int size = dp(context, 20);
		footer.addView(progress, new LinearLayout.LayoutParams(size, size));

		TextView text = new TextView(context);
		text.setText("正在加载...");
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = dp(context, 8);
		footer.addView(text, lp);
		return footer;
	}

	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
