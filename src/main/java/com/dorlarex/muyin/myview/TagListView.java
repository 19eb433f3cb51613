/*
 * Lays out a list of tags as wrapped rows of TagView chips and reports taps on them. setTags
 * rebuilds the children; onMeasure then walks them to find the line breaks, the widest line and
 * the total height, and onLayout repeats the same walk to place them. The two walks break lines by
 * the same rule, so the layout only matches the measurement when this view gets the width it
 * measured against. Invisible children still take their place; only GONE ones are skipped.
 */
package com.dorlarex.muyin.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.dorlarex.muyin.entity.ActivitiesTag;

import java.util.List;

/**
 * A cloud of tags: one TagView per tag, placed left to right and wrapped onto new lines as the
 * width runs out. A tap on a tag tells the OnTagClickListener which view and which tag it was.
 */
public class TagListView extends ViewGroup {

	/** Told the tapped tag and its view. */
	public interface OnTagClickListener {
		void onTagClick(TagView view, ActivitiesTag tag);
	}

	private OnTagClickListener mOnTagClickListener;
	private final int mHorizontalSpacing;
	private final int mVerticalSpacing;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Both gaps are 10dp and fixed once built; they sit only between tags and between lines,
		// never at the edges.
		mHorizontalSpacing = dp(10);
		mVerticalSpacing = dp(10);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	/** Replaces the shown tags with one TagView per entry, in list order. */
	public void setTags(List<ActivitiesTag> tags) {
		// Old views go first, so each call replaces the cloud; a null list leaves it empty.
		removeAllViews();
		if (tags == null) {
			return;
		}
		for (final ActivitiesTag tag : tags) {
			// Each listener captures its own view and tag, so the callback names exactly the chip
			// that was tapped.
			final TagView view = new TagView(getContext());
			view.setText(tag.getLable_name());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(view, tag);
					}
				}
			});
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int hPad = getPaddingLeft() + getPaddingRight();
		// With no width limit nothing ever wraps and all tags form a single line.
		int lineLimit = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - hPad;
		// Under a limit each tag may be at most one line wide, so an over-long name is capped
		// rather than pushing past the edge.
		int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, lineLimit), MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int lineWidth = 0;
		int lineHeight = 0;
		int widest = 0;
		int totalHeight = 0;
		boolean firstLine = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(childWidthSpec, 0, lp.width),
					getChildMeasureSpec(childHeightSpec, 0, lp.height));
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// The first tag on a line adds no spacing. Example, limit 300, spacing 10, three tags
			// of 120: 120, then 250, then 380 > 300, so the third starts line two; widest is 250.
			int needed = lineWidth == 0 ? cw : lineWidth + mHorizontalSpacing + cw;
			// Requiring lineWidth > 0 keeps a tag that alone exceeds the limit on its own line
			// instead of opening an empty one.
			if (lineWidth > 0 && needed > lineLimit) {
				// Close the line and start a new one with this tag.
				widest = Math.max(widest, lineWidth);
				// Vertical spacing is added only before lines after the first.
				totalHeight += (firstLine ? 0 : mVerticalSpacing) + lineHeight;
				firstLine = false;
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth = needed;
				lineHeight = Math.max(lineHeight, ch);
			}
		}
		// The loop only closes a line when the next tag overflows, so the last line is added here;
		// with no visible tags the height stays padding only.
		if (lineWidth > 0) {
			widest = Math.max(widest, lineWidth);
			totalHeight += (firstLine ? 0 : mVerticalSpacing) + lineHeight;
		}
		int width = resolveSize(widest + hPad, widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int right = (r - l) - getPaddingRight();
		int x = left;
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			// x already holds the spacing after the previous tag, so this is the same test as
			// needed > lineLimit in onMeasure.
			if (x > left && x + cw > right) {
				x = left;
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
