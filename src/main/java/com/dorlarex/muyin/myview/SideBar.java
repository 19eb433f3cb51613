package com.dorlarex.muyin.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlarex.muyin.R;

/**
 * Letter index down the side of an alphabetical list: A to Z and "#", evenly spaced over the
 * view's height. Touching or sliding over it reports each new letter under the finger to the
 * listener (which scrolls the list to that letter's first row), highlights that letter and shows
 * it large in the TextView given to setTextView; lifting the finger hides that TextView again.
 */
public class SideBar extends View {

	/** Told the letter under the finger each time it changes during a touch. */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Index of the letter under the finger, -1 when not touched. */
	private int mChoose = -1;
	private Drawable mNormalBackground;
	/** Shown behind the letters while the bar is touched. */
	private Drawable mTouchedBackground;
	private int mHighlightColor;

	public SideBar(Context context) {
		super(context);
		init(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		try {
			mHighlightColor = context.getResources().getColor(R.color.appcolor);
		} catch (RuntimeException e) {
			mHighlightColor = 0xFF3399FF;
		}
		mPaint.setTextAlign(Paint.Align.CENTER);
		GradientDrawable touched = new GradientDrawable();
		touched.setColor(0x33000000);
		touched.setCornerRadius(dp(15));
		mTouchedBackground = touched;
	}

	/** The big letter shown while the bar is touched; it is hidden until then. */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
		if (mTextDialog != null && mChoose < 0) {
			mTextDialog.setVisibility(View.INVISIBLE);
		}
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(dp(30) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(dp(16) * LETTERS.length + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int top = getPaddingTop();
		int height = getHeight() - top - getPaddingBottom();
		int width = getWidth();
		if (height <= 0) {
			return;
		}
		float slot = height / (float) LETTERS.length;
		float textSize = Math.min(slot * 0.8f, sp(14));
		mPaint.setTextSize(textSize);
		float centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			if (i == mChoose) {
				mPaint.setColor(mHighlightColor);
				mPaint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				mPaint.setColor(Color.rgb(0x66, 0x66, 0x66));
				mPaint.setTypeface(Typeface.DEFAULT);
			}
			float baseline = top + slot * i + slot / 2f
					- (mPaint.descent() + mPaint.ascent()) / 2f;
			canvas.drawText(LETTERS[i], centerX, baseline, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int index = height <= 0 ? -1
				: (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(mNormalBackground);
			mNormalBackground = null;
			mChoose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			mNormalBackground = getBackground();
			setBackgroundDrawable(mTouchedBackground);
			// fall through: the first touch already picks a letter
		default:
			if (index != mChoose) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[index]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		return true;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private float sp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
				getResources().getDisplayMetrics());
	}
}
