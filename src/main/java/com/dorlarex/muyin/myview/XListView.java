/*
 * Turns vertical finger movement into a taller header or a larger footer margin, then animates
 * them back. onTouchEvent measures each move against mLastY and, depending on whether the list
 * shows its first or last row, hands the finger travel divided by OFFSET_RADIO to
 * updateHeaderHeight or updateFooterHeight. On release it may start a refresh or load, then starts
 * the collapse on one Scroller shared by header and footer. computeScroll writes the Scroller's
 * value to whichever view mScrollBack names, so a later startScroll replaces an animation in
 * progress. mPullRefreshing and mPullLoading block new requests until stopRefresh or stopLoadMore
 * clears them.
 */
package com.dorlarex.muyin.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.dorlarex.muyin.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down-to-refresh and pull-up-to-load-more. A header row (always adapter
 * position 0, so the data rows start at 1) grows as the top of the list is pulled down; released
 * past its full height it calls IXListViewListener.onRefresh and stays open until stopRefresh. A
 * footer row (position data size + 1, added with the adapter) shows while pull-load is enabled;
 * pulling the end of the list up past a threshold, or tapping the footer, calls onLoadMore and
 * shows "loading" until stopLoadMore. Pull-refresh starts enabled, pull-load disabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Told when the user asks for a reload (pull down) or the next page (pull up). */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Values of mScrollBack, telling computeScroll whether the Scroller's value is a header height
	 * or a footer bottom margin.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	/**
	 * Collapse animation length in milliseconds, passed to Scroller.startScroll.
	 */
	private static final int SCROLL_DURATION = 400;
	/** Finger travel per pixel of header / footer stretch. */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no pointer is tracked; it is reset on up or cancel and reseeded from the next
	 * event.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Caller's listener, set through the setOnScrollListener override; may be null.
	 */
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private HeaderView mHeaderView;
	/** Full height of the header's content; pulled further than this, release refreshes. */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * Set by a release past the header's full height and cleared only by stopRefresh; while set,
	 * resetHeaderHeight parks the header at full height instead of closing it.
	 */
	private boolean mPullRefreshing = false;

	private FooterView mFooterView;
	/**
	 * False by default, so the footer stays collapsed until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Guards setAdapter so the footer is added only once, however many adapters are set.
	 */
	private boolean mIsFooterReady = false;
	/** Footer stretch (px) past which release loads more. */
	private int mPullLoadMoreDelta;

	/**
	 * Taken from onScroll, so it counts the header and footer rows too, and stays 0 until the
	 * first onScroll call.
	 */
	private int mTotalItemCount;
	private int mScrollBack;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// super is needed because this class's override only stores the listener; calling it with
		// this would leave the list unregistered and onScroll would never run.
		super.setOnScrollListener(this);
		mEnablePullRefresh = true;
		mPullRefreshing = false;
		mIsFooterReady = false;
		mLastY = -1;

		// With a display density of 3.0, 60 dp is 180 px, so the header fills after roughly 324 px
		// of finger travel at OFFSET_RADIO 1.8.
		mHeaderViewHeight = dp(context, 60);
		mPullLoadMoreDelta = dp(context, 50);
		mHeaderView = new HeaderView(context, mHeaderViewHeight);
		// Added in the constructor, before any setAdapter call.
		addHeaderView(mHeaderView);

		mFooterView = new FooterView(context);
		// Collapsed to match mEnablePullLoad starting false.
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, with the first adapter, so it stays the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	/** Turns pull-down refresh on or off; off hides the header's content. */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE, so the content keeps its size inside the header.
		mHeaderView.setContentVisible(enable);
	}

	/**
	 * Turns pull-up loading on (footer shown, "more" state, tappable) or off (footer hidden). Either
	 * way a running load is considered over.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Cleared either way, so a load still running is forgotten and stopLoadMore becomes a
		// no-op for it.
		mPullLoading = false;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
			mFooterView.setClickable(false);
		} else {
			mFooterView.show();
			mFooterView.setState(FooterView.STATE_NORMAL);
			// Tapping the footer starts a load unless one is already running.
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mPullLoading) {
						startLoadMore();
					}
				}
			});
		}
	}

	/** Ends a running refresh: the header folds away and the update time becomes now. */
	public void stopRefresh() {
		// Does nothing when no refresh is running, so the update time only changes after a real
		// refresh.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(HeaderView.STATE_NORMAL);
			resetHeaderHeight();
			// Month-day hour:minute in the default locale.
			setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
					.format(new Date()));
		}
	}

	/** Ends a running load; the footer returns to "more". */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(FooterView.STATE_NORMAL);
		}
	}

	/** Shows time as the last update time in the header. */
	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// The list listens itself and passes every call on.
		mScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Recorded before forwarding; onTouchEvent compares getLastVisiblePosition with
		// mTotalItemCount - 1 to decide the list is at its end.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the position when a move arrives without a preceding down here, so that first move
		// yields a delta of 0 instead of a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates; a positive delta means the finger moved down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header has height, upward moves also go to it, shrinking it before the list
			// itself scrolls.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// At the top: stretch the header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// At the end: stretch the footer.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Releases only act on the header while the first row is visible.
			if (getFirstVisiblePosition() == 0) {
				// Strictly greater: with a 180 px threshold, a visible height of 181 refreshes and
				// 180 does not.
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(HeaderView.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs even without a refresh, closing the header to 0, or to full height while
				// refreshing.
				resetHeaderHeight();
			}
			// The end test also runs after the header block, so one release can reset both; the
			// footer's startScroll would then replace the header's.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && !mPullLoading
						&& mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// super still receives every event, so normal scrolling and flinging keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the animation runs; postInvalidate brings another
		// frame and another computeScroll call.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	private void updateHeaderHeight(float delta) {
		// The cast truncates each step toward zero: a 1 px move gives 1 / 1.8 = 0.55, which
		// becomes 0, so very slow drags hardly move the header. Negative heights are clamped to 0.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		// Skipped while refreshing, so the spinner state is not replaced by the arrow.
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
				mHeaderView.setState(HeaderView.STATE_READY);
			} else {
				mHeaderView.setState(HeaderView.STATE_NORMAL);
			}
		}
		// Keep the list pinned to the top while the header grows.
		setSelection(0);
	}

	/** Folds the header away, or back to its full height while a refresh runs. */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below full height is left where it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		// Example: at 250 px visible with 180 px full height, the Scroller runs from 250 by -70
		// down to 180.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Only the Y axis is used; the Scroller's current Y becomes the header height in
		// computeScroll.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// A negative result is dropped by setBottomMargin, which leaves the previous margin.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// The state is chosen from the new height before it is applied.
			if (height > mPullLoadMoreDelta) {
				mFooterView.setState(FooterView.STATE_READY);
			} else {
				mFooterView.setState(FooterView.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// Animates only a stretched footer; a zero margin needs no collapse.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// The flag is set before the callback, so a stopLoadMore called from inside onLoadMore
		// clears it.
		mPullLoading = true;
		mFooterView.setState(FooterView.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/**
	 * The cast truncates: 50 dp at density 1.5 is 75 px, and at 1.33 is 66.5, giving 66.
	 */
	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * The refresh row: an arrow (or a spinner while refreshing) beside a hint and the last update
	 * time, bottom-aligned in a container whose height follows the pull.
	 */
	private static class HeaderView extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		private static final int ROTATE_DURATION = 180;

		private final RelativeLayout mContent;
		private final ImageView mArrowImageView;
		private final ProgressBar mProgressBar;
		private final TextView mHintTextView;
		private final TextView mTimeTextView;
		private final Animation mRotateUpAnim;
		private final Animation mRotateDownAnim;
		/**
		 * Last state applied; setState compares with it to pick the arrow animation.
		 */
		private int mState = STATE_NORMAL;

		HeaderView(Context context, int contentHeight) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.BOTTOM);
			// Starts at height 0, so the header is hidden until pulled; with bottom gravity the
			// content appears from its bottom edge as the height grows.
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));

			mContent = new RelativeLayout(context);
			addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					contentHeight));

			LinearLayout textBlock = new LinearLayout(context);
			textBlock.setOrientation(VERTICAL);
			textBlock.setGravity(Gravity.CENTER);
			// The id is needed for the LEFT_OF rules that place the arrow and spinner.
			textBlock.setId(View.generateViewId());
			RelativeLayout.LayoutParams blockLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			blockLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			mContent.addView(textBlock, blockLp);

			mHintTextView = new TextView(context);
			mHintTextView.setText("下拉刷新");
			mHintTextView.setTextColor(Color.DKGRAY);
			mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textBlock.addView(mHintTextView);

			mTimeTextView = new TextView(context);
			mTimeTextView.setTextColor(Color.GRAY);
			mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// Hidden until setTime receives a non-empty string.
			mTimeTextView.setVisibility(GONE);
			textBlock.addView(mTimeTextView);

			int iconSize = dp(context, 30);
			int iconMargin = dp(context, 24);
			mArrowImageView = new ImageView(context);
			mArrowImageView.setImageResource(R.drawable.xlistview_arrow);
			mArrowImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(iconSize,
					iconSize);
			// Arrow and spinner share the same slot; setState keeps only one of them visible.
			arrowLp.addRule(RelativeLayout.LEFT_OF, textBlock.getId());
			arrowLp.addRule(RelativeLayout.CENTER_VERTICAL);
			arrowLp.rightMargin = iconMargin;
			mContent.addView(mArrowImageView, arrowLp);

			mProgressBar = new ProgressBar(context);
			mProgressBar.setIndeterminate(true);
			mProgressBar.setVisibility(INVISIBLE);
			RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(iconSize,
					iconSize);
			progressLp.addRule(RelativeLayout.LEFT_OF, textBlock.getId());
			progressLp.addRule(RelativeLayout.CENTER_VERTICAL);
			progressLp.rightMargin = iconMargin;
			mContent.addView(mProgressBar, progressLp);

			// Rotates about the arrow's centre; fillAfter keeps it flipped after the animation
			// ends.
			mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateUpAnim.setDuration(ROTATE_DURATION);
			mRotateUpAnim.setFillAfter(true);
			mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateDownAnim.setDuration(ROTATE_DURATION);
			mRotateDownAnim.setFillAfter(true);
		}

		void setState(int state) {
			// Repeated states return early, so calls on every move do not restart the arrow
			// animation.
			if (state == mState) {
				return;
			}
			if (state == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
				mArrowImageView.setVisibility(INVISIBLE);
				mProgressBar.setVisibility(VISIBLE);
			} else {
				mArrowImageView.setVisibility(VISIBLE);
				mProgressBar.setVisibility(INVISIBLE);
			}
			switch (state) {
			case STATE_NORMAL:
				// Rotates back only from READY; after REFRESHING the arrow is just shown
				// unrotated.
				if (mState == STATE_READY) {
					mArrowImageView.startAnimation(mRotateDownAnim);
				} else {
					mArrowImageView.clearAnimation();
				}
				mHintTextView.setText("下拉刷新");
				break;
			case STATE_READY:
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText("松开刷新数据");
				break;
			case STATE_REFRESHING:
				mHintTextView.setText("正在加载...");
				break;
			default:
				break;
			}
			mState = state;
		}

		void setContentVisible(boolean visible) {
			mContent.setVisibility(visible ? VISIBLE : INVISIBLE);
		}

		void setTime(String time) {
			if (time == null || time.length() == 0) {
				mTimeTextView.setVisibility(GONE);
			} else {
				mTimeTextView.setText("上次更新：" + time);
				mTimeTextView.setVisibility(VISIBLE);
			}
		}

		/**
		 * Negative heights become 0; setting the layout params asks for a new layout with the new
		 * height.
		 */
		void setVisibleHeight(int height) {
			if (height < 0) {
				height = 0;
			}
			android.view.ViewGroup.LayoutParams lp = getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
		}

		int getVisibleHeight() {
			return getLayoutParams().height;
		}
	}

	/**
	 * The load-more row: a hint with a spinner while loading. Its bottom margin grows as the end of
	 * the list is pulled up.
	 */
	private static class FooterView extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		private final LinearLayout mContent;
		private final ProgressBar mProgressBar;
		private final TextView mHintView;
		private final int mContentHeight;

		FooterView(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			// Fixed row height, restored by show after hide.
			mContentHeight = dp(context, 50);

			mContent = new LinearLayout(context);
			mContent.setOrientation(HORIZONTAL);
			mContent.setGravity(Gravity.CENTER);
			addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					mContentHeight));

			mProgressBar = new ProgressBar(context);
			mProgressBar.setIndeterminate(true);
			// Gone outside loading, so the hint is centred alone.
			mProgressBar.setVisibility(GONE);
			int size = dp(context, 22);
			LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(size, size);
			progressLp.rightMargin = dp(context, 8);
			mContent.addView(mProgressBar, progressLp);

			mHintView = new TextView(context);
			mHintView.setText("查看更多");
			mHintView.setTextColor(Color.DKGRAY);
			mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mContent.addView(mHintView);
		}

		/**
		 * Any state other than READY or LOADING shows the normal hint; unlike the header there is
		 * no same-state check.
		 */
		void setState(int state) {
			switch (state) {
			case STATE_READY:
				mProgressBar.setVisibility(GONE);
				mHintView.setText("松开载入更多");
				break;
			case STATE_LOADING:
				mProgressBar.setVisibility(VISIBLE);
				mHintView.setText("正在加载...");
				break;
			default:
				mProgressBar.setVisibility(GONE);
				mHintView.setText("查看更多");
				break;
			}
		}

		/**
		 * Negative values are ignored, not clamped.
		 */
		void setBottomMargin(int height) {
			if (height < 0) {
				return;
			}
			// The cast holds because mContent was added with LinearLayout.LayoutParams.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			lp.bottomMargin = height;
			mContent.setLayoutParams(lp);
		}

		int getBottomMargin() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			return lp.bottomMargin;
		}

		/** Collapses the row to nothing (pull-load off). */
		void hide() {
			// Zero height and margin plus GONE make the row take no space while it stays in the
			// list.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			lp.height = 0;
			lp.bottomMargin = 0;
			mContent.setLayoutParams(lp);
			mContent.setVisibility(GONE);
		}

		void show() {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			// Restores only the height; the margin stays at whatever hide or a pull left it.
			lp.height = mContentHeight;
			mContent.setLayoutParams(lp);
			mContent.setVisibility(VISIBLE);
		}
	}
}
