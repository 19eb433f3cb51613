/*
 * One child is kept for every adapter row at all times, so a child index equals the adapter
 * position; no rows are recycled when they scroll off screen. A data change only marks
 * mDataChanged, and the next measure (or layout) rebuilds every child, reusing old ones by view
 * type. Layout then places the children in one strip whose total width becomes mContentWidth.
 * Scrolling uses the view's own scrollX, kept between 0 and mContentWidth minus the view width by
 * clampScroll. It is moved by touch drags, by OverScroller flings and smooth scrolls stepped in
 * computeScroll, or at once by scrollToItem. Selections asked for before a valid layout wait in
 * mPendingSelection until onLayout.
 */
package com.dorlarex.muyin.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-row list that scrolls sideways (tab strips of tags or circle types). Every adapter row
 * becomes a child laid out left to right and centred vertically; the row scrolls by dragging and
 * flinging, a tap on a row goes to the OnItemClickListener with the row's adapter position.
 * setSelection scrolls a row to the middle at once; setPosition remembers a row that is scrolled
 * to the middle (smoothly) whenever the window gains focus, or when the caller repeats that
 * through onWindowFocusChanged(true).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * Length of the smooth scroll started from onWindowFocusChanged, in milliseconds.
	 */
	private static final int SCROLL_DURATION = 300;

	private ListAdapter mAdapter;
	/**
	 * Set by a new adapter or by an observer callback; the next onMeasure or onLayout rebuilds all
	 * children and clears it.
	 */
	private boolean mDataChanged;
	/** View type of each child, by position, for handing old rows back as convertView. */
	private final List<Integer> mChildTypes = new ArrayList<Integer>();

	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;
	/**
	 * Child index pressed on ACTION_DOWN, or -1. A tap clicks only when it is released over the
	 * same index.
	 */
	private int mPressedIndex = -1;

	/**
	 * Right edge of the last child plus the right padding, in content coordinates; this is the
	 * scroll range.
	 */
	private int mContentWidth;
	/**
	 * Becomes true after the first onLayout; until then child positions are unknown and selections
	 * are deferred.
	 */
	private boolean mLaidOut;
	/**
	 * Also an index into the children, since each row has one child; reset to INVALID_POSITION
	 * when the data shrinks below it.
	 */
	private int mSelectedPosition = INVALID_POSITION;
	/**
	 * Row to scroll to, without animation, at the end of the next onLayout; -1 for none.
	 */
	private int mPendingSelection = -1;
	/** Row to bring to the middle on the next window focus; -1 for none. */
	private int mPosition = -1;

	/**
	 * Both callbacks only mark the data dirty and request a layout, so several changes before the
	 * next pass cost one rebuild.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mScroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		setHorizontalScrollBarEnabled(false);
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves to the new adapter, so the old adapter no longer triggers rebuilds of
		// this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Old children are dropped without reuse, any fling ends, and the scroll returns to the
		// start.
		mChildTypes.clear();
		removeAllViewsInLayout();
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// Null if the selection was never set, was reset, or points past the current children.
		if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
			return getChildAt(mSelectedPosition);
		}
		return null;
	}

	/** Scrolls so the row at position sits in the middle (as far as the ends allow). */
	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		// Scrolling now needs valid child positions; otherwise onLayout does it once the rows are
		// placed.
		if (mLaidOut && !mDataChanged && !isLayoutRequested()) {
			scrollToItem(position, false);
		} else {
			mPendingSelection = position;
		}
	}

	/** Remembers the row to bring to the middle when the window (re)gains focus. */
	public void setPosition(int position) {
		mPosition = position;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// A position below 0 turns this off. Unlike setSelection, this animates when the layout is
		// ready; otherwise it falls back to a jump at the next layout.
		if (hasWindowFocus && mPosition >= 0) {
			mSelectedPosition = mPosition;
			if (mLaidOut && !mDataChanged && !isLayoutRequested()) {
				scrollToItem(mPosition, true);
			} else {
				mPendingSelection = mPosition;
			}
		}
	}

	// ---- children --------------------------------------------------------------------------

	private void rebuildChildren() {
		// Old children are grouped by their recorded view type so getView can receive one of the
		// same type as convertView; types below 0 are never reused.
		SparseArray<List<View>> scrap = new SparseArray<List<View>>();
		for (int i = 0; i < getChildCount() && i < mChildTypes.size(); i++) {
			int type = mChildTypes.get(i);
			if (type < 0) {
				continue;
			}
			List<View> views = scrap.get(type);
			if (views == null) {
				views = new ArrayList<View>();
				scrap.put(type, views);
			}
			views.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		mChildTypes.clear();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			View convert = null;
			if (type >= 0) {
				List<View> views = scrap.get(type);
				if (views != null && !views.isEmpty()) {
					// Old views of a type are handed out in child order, so with unchanged data
					// row i usually gets back its own old view.
					convert = views.remove(0);
				}
			}
			View child = mAdapter.getView(i, convert, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Rows without MarginLayoutParams are given them, because measuring and layout cast
			// every child's params to that type.
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			} else if (!checkLayoutParams(lp)) {
				lp = generateLayoutParams(lp);
			}
			// addViewInLayout adds the child without requesting another layout, which would repeat
			// because this runs inside a layout pass.
			addViewInLayout(child, -1, lp, true);
			mChildTypes.add(type);
		}
		mDataChanged = false;
		// Keeps getSelectedView from pointing at a child that no longer exists after the data
		// shrank.
		if (mSelectedPosition >= count) {
			mSelectedPosition = INVALID_POSITION;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			rebuildChildren();
		}
		int hPad = getPaddingLeft() + getPaddingRight();
		int vPad = getPaddingTop() + getPaddingBottom();
		int contentWidth = 0;
		int maxHeight = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			// Widths are measured unbounded, so each row takes its natural width and the strip can
			// be wider than the view.
			int childWidthSpec = getChildMeasureSpec(unspecified,
					lp.leftMargin + lp.rightMargin, lp.width);
			// Heights follow the parent's spec less padding and margins, so the tallest row sets a
			// wrap-content height.
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
					vPad + lp.topMargin + lp.bottomMargin, lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			contentWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			maxHeight = Math.max(maxHeight,
					child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
		}
		int width = resolveSize(Math.max(contentWidth + hPad, getSuggestedMinimumWidth()),
				widthMeasureSpec);
		int height = resolveSize(Math.max(maxHeight + vPad, getSuggestedMinimumHeight()),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Rows that fill the height get the final height.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			if (child.getVisibility() != GONE && lp.height == LayoutParams.MATCH_PARENT) {
				// On the first pass, a MATCH_PARENT row was measured only against the parent's
				// limit; this pins it to the height just resolved.
				int h = Math.max(0, height - vPad - lp.topMargin - lp.bottomMargin);
				child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(),
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout height less padding; rows are centred vertically within it.
		int innerHeight = (b - t) - getPaddingTop() - getPaddingBottom();
		if (mDataChanged) {
			// Data changed without a measure pass: build and measure the rows here.
			rebuildChildren();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int childWidthSpec = getChildMeasureSpec(
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						lp.leftMargin + lp.rightMargin, lp.width);
				int childHeightSpec = getChildMeasureSpec(
						MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight), MeasureSpec.EXACTLY),
						lp.topMargin + lp.bottomMargin, lp.height);
				child.measure(childWidthSpec, childHeightSpec);
			}
		}
		// x is in content coordinates, starting at the left padding; scrolling moves the drawn
		// content, not the child positions.
		int x = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			x += lp.leftMargin;
			int space = innerHeight - lp.topMargin - lp.bottomMargin - ch;
			// A row taller than the space gets no negative offset: it starts at its top margin and
			// overflows downward.
			int cy = top + lp.topMargin + Math.max(0, space / 2);
			child.layout(x, cy, x + cw, cy + ch);
			x += cw + lp.rightMargin;
		}
		mContentWidth = x + getPaddingRight();
		mLaidOut = true;
		// Keeps the scroll inside the new range, for example after the content became narrower
		// than before.
		scrollTo(clampScroll(getScrollX()), 0);
		// The pending row is read and cleared before scrolling, so it is applied once.
		if (mPendingSelection >= 0) {
			int pending = mPendingSelection;
			mPendingSelection = -1;
			scrollToItem(pending, false);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Default params wrap the width and fill the height.
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		return new MarginLayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	// ---- scrolling -------------------------------------------------------------------------

	private int maxScroll() {
		// Content 1000px wide in a 400px view gives 600; content narrower than the view gives 0,
		// so nothing scrolls.
		return Math.max(0, mContentWidth - getWidth());
	}

	private int clampScroll(int x) {
		if (x < 0) {
			return 0;
		}
		return Math.min(x, maxScroll());
	}

	private void scrollToItem(int index, boolean smooth) {
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		View child = getChildAt(index);
		// Centres the child where the ends allow: a child at left 300 with width 100 in a 400px
		// view targets 300 + 50 - 200 = 150. Near the ends, the clamp stops the scroll at 0 or
		// maxScroll.
		int target = clampScroll(child.getLeft() + child.getWidth() / 2 - getWidth() / 2);
		// Stops any running fling or smooth scroll so it does not compete with the new target.
		mScroller.forceFinished(true);
		if (smooth) {
			mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, SCROLL_DURATION);
			postInvalidateOnAnimation();
		} else {
			scrollTo(target, 0);
		}
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; each step moves the scroll and asks for another frame until the
		// scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(clampScroll(mScroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected int computeHorizontalScrollRange() {
		return mContentWidth;
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return getScrollX();
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (direction < 0) {
			return getScrollX() > 0;
		}
		return getScrollX() < maxScroll();
	}

	// ---- touch -----------------------------------------------------------------------------

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			// A touch that lands during a fling stops it and is treated as a drag, so it is not
			// delivered to a row as a tap.
			mDragging = !mScroller.isFinished();
			if (mDragging) {
				mScroller.forceFinished(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepts only horizontal movement past the touch slop, and only when there is
			// something to scroll, so taps still reach clickable rows.
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop && maxScroll() > 0) {
				startDrag(ev.getX());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Returning true takes the rest of the gesture away from the children and sends it to
		// onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			// A disabled view still consumes touches when it is clickable or long-clickable, but
			// does nothing with them.
			return isClickable() || isLongClickable();
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mLastX = x;
			// Same rule as in onInterceptTouchEvent: stopping a fling or smooth scroll starts a
			// drag, not a press.
			if (mDragging || !mScroller.isFinished()) {
				mScroller.forceFinished(true);
				mDragging = true;
			} else {
				mDragging = false;
				mPressedIndex = indexAt(x);
				setChildPressed(mPressedIndex, true);
			}
			// Returning true on ACTION_DOWN keeps the rest of the gesture coming here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				startDrag(x);
			}
			if (mDragging) {
				// A finger moving left by 10px gives dx 10, which raises scrollX and shows rows
				// further to the right.
				int dx = (int) (mLastX - x);
				scrollTo(clampScroll(getScrollX() + dx), 0);
				mLastX = x;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				// Negated for the same reason: a leftward flick has a negative velocity but must
				// increase scrollX. The fling is bounded to 0..maxScroll.
				int velocity = (int) -mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity && maxScroll() > 0) {
					mScroller.fling(getScrollX(), 0, velocity, 0, 0, maxScroll(), 0, 0);
					postInvalidateOnAnimation();
				}
			} else {
				int index = indexAt(x);
				// Clicks only when released over the row pressed on ACTION_DOWN; lifting over
				// another row or outside all rows does nothing.
				if (index >= 0 && index == mPressedIndex && mAdapter != null) {
					View child = getChildAt(index);
					playSoundEffect(SoundEffectConstants.CLICK);
					performItemClick(child, index, mAdapter.getItemId(index));
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			return true;
		}
		return true;
	}

	/**
	 * Clears the pressed state so a drag that began on a row never clicks it, and stops parents
	 * such as a vertical scroller from taking the gesture.
	 */
	private void startDrag(float x) {
		mDragging = true;
		mLastX = x;
		setChildPressed(mPressedIndex, false);
		mPressedIndex = -1;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * The velocity tracker is released after each gesture and obtained again on the next touch.
	 */
	private void endTouch() {
		setChildPressed(mPressedIndex, false);
		mPressedIndex = -1;
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void setChildPressed(int index, boolean pressed) {
		if (index >= 0 && index < getChildCount()) {
			getChildAt(index).setPressed(pressed);
		}
	}

	/** Index of the row under x (view coordinates), or -1. */
	private int indexAt(float x) {
		// Children sit in content coordinates, so the scroll offset is added: at scrollX 150, a
		// touch at x 50 hits content x 200.
		float contentX = x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && contentX >= child.getLeft()
					&& contentX < child.getRight()) {
				return i;
			}
		}
		return -1;
	}
}
