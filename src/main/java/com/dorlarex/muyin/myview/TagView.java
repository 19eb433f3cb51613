/*
 * One chip for TagListView, styled in code: a white rounded box with a grey outline that fills
 * with the app colour while pressed, its text turning from dark grey to white.
 */
package com.dorlarex.muyin.myview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.dorlarex.muyin.R;

/**
 * One tag of a TagListView: its name on one line in a rounded outline, filled while pressed.
 */
public class TagView extends TextView {

	public TagView(Context context) {
		super(context);
		init(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		int accent;
		try {
			// Falls back to a fixed pink if the colour resource cannot be read.
			accent = context.getResources().getColor(R.color.appcolor);
		} catch (RuntimeException e) {
			accent = 0xFFFF6699;
		}
		float radius = dp(14);
		// dp(1) truncates to 0 on densities below 1, which would drop the outline; this keeps it
		// at least one pixel.
		int stroke = Math.max(1, dp(1));

		GradientDrawable normal = new GradientDrawable();
		normal.setColor(0xFFFFFFFF);
		normal.setCornerRadius(radius);
		normal.setStroke(stroke, 0xFFCCCCCC);

		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(accent);
		pressed.setCornerRadius(radius);
		pressed.setStroke(stroke, accent);

		StateListDrawable background = new StateListDrawable();
		// A StateListDrawable uses the first state set that matches, and the empty set matches
		// everything, so it must come after the pressed state.
		background.addState(new int[] { android.R.attr.state_pressed }, pressed);
		background.addState(new int[] {}, normal);
		setBackgroundDrawable(background);

		setTextColor(new android.content.res.ColorStateList(
				new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { 0xFFFFFFFF, 0xFF333333 }));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setGravity(Gravity.CENTER);
		// One line with an ellipsis at the end suits the width cap TagListView puts on each tag.
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.END);
		setPadding(dp(14), dp(6), dp(14), dp(6));
		setClickable(true);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
