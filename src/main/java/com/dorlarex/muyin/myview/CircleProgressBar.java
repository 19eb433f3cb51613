/*
 * Everything is drawn in onDraw from the fields set in init and setProgress; the view has no child
 * views or animators. In spinning mode the arc's angles are read from the uptime clock on each
 * frame, and onDraw posts the next frame only while the view is shown, so onVisibilityChanged
 * restarts the loop. Once determinate, frames are drawn only on invalidate, and no shown code
 * returns the bar to spinning. The size comes from onMeasure unless an image drawable is set,
 * which then takes over measuring.
 */
package com.dorlarex.muyin.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.dorlarex.muyin.R;

/**
 * Round loading indicator. Until {@link #setProgress(int)} is called it spins an arc
 * (indeterminate); after that it draws the share progress/max as an arc and, unless switched off,
 * the percentage in the middle. Styled by the mlpb_* attributes (R.styleable.CircleProgressBar).
 */
public class CircleProgressBar extends ImageView {

	/**
	 * Side of the view, in dp, used when neither a drawable nor mlpb_inner_radius gives the size.
	 */
	private static final int DEFAULT_SIZE_DP = 40;
	/** One full turn of the spinning arc, in milliseconds. */
	private static final long SPIN_PERIOD = 1200;

	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArcBounds = new RectF();
	private final Path mArrowPath = new Path();

	/**
	 * Ring radius in pixels. A value of 0 or less means unset: measuring then uses the default
	 * size, and drawing derives the radius from the view's size.
	 */
	private int mInnerRadius = -1;
	private int mBackgroundColor;
	private int mProgressColor;
	private int mStrokeWidth;
	private boolean mShowArrow;
	private boolean mCircleBackgroundEnabled;
	private int mArrowWidth;
	private int mArrowHeight;
	private int mProgress;
	private int mMax;
	private boolean mTextVisible;
	/** False while spinning; becomes true with the first setProgress. */
	private boolean mDeterminate;

	public CircleProgressBar(Context context) {
		super(context);
		init(context, null, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	/**
	 * Defaults are set first and each styled attribute only overrides them. A layout without these
	 * attributes, or the one-argument constructor where attrs is null, gets the app colour, a 3dp
	 * stroke, a 0..100 range and spinning mode.
	 */
	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		int accent;
		// If the colour resource cannot be read, a fixed fallback colour is used instead of
		// failing construction.
		try {
			accent = context.getResources().getColor(R.color.appcolor);
		} catch (RuntimeException e) {
			accent = 0xFFFF6699;
		}
		mBackgroundColor = 0xFFFAFAFA;
		mProgressColor = accent;
		mStrokeWidth = dp(3);
		mShowArrow = false;
		mCircleBackgroundEnabled = true;
		mArrowWidth = dp(8);
		mArrowHeight = dp(4);
		mProgress = 0;
		mMax = 100;
		mTextVisible = true;
		int textColor = Color.BLACK;
		int textSize = sp(9);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar,
					defStyleAttr, 0);
			mInnerRadius = a.getDimensionPixelOffset(
					R.styleable.CircleProgressBar_mlpb_inner_radius, -1);
			mBackgroundColor = a.getColor(R.styleable.CircleProgressBar_mlpb_background_color,
					mBackgroundColor);
			mProgressColor = a.getColor(R.styleable.CircleProgressBar_mlpb_progress_color,
					mProgressColor);
			mStrokeWidth = a.getDimensionPixelOffset(
					R.styleable.CircleProgressBar_mlpb_progress_stoke_width, mStrokeWidth);
			mShowArrow = a.getBoolean(R.styleable.CircleProgressBar_mlpb_show_arrow, mShowArrow);
			mCircleBackgroundEnabled = a.getBoolean(
					R.styleable.CircleProgressBar_mlpb_enable_circle_background,
					mCircleBackgroundEnabled);
			mArrowWidth = a.getDimensionPixelOffset(R.styleable.CircleProgressBar_mlpb_arrow_width,
					mArrowWidth);
			mArrowHeight = a.getDimensionPixelOffset(
					R.styleable.CircleProgressBar_mlpb_arrow_height, mArrowHeight);
			mMax = a.getInt(R.styleable.CircleProgressBar_mlpb_max, mMax);
			// Only an explicit mlpb_progress in the layout starts the bar determinate; otherwise
			// it spins until setProgress.
			if (a.hasValue(R.styleable.CircleProgressBar_mlpb_progress)) {
				mProgress = a.getInt(R.styleable.CircleProgressBar_mlpb_progress, 0);
				mDeterminate = true;
			}
			textSize = a.getDimensionPixelOffset(
					R.styleable.CircleProgressBar_mlpb_progress_text_size, textSize);
			textColor = a.getColor(R.styleable.CircleProgressBar_mlpb_progress_text_color,
					textColor);
			mTextVisible = a.getBoolean(
					R.styleable.CircleProgressBar_mlpb_progress_text_visibility, mTextVisible);
			a.recycle();
		}
		// A max of 0 or less would divide by zero in the sweep and the percentage in onDraw, so it
		// falls back to 100.
		if (mMax <= 0) {
			mMax = 100;
		}
		// Round caps give the arc rounded ends; the centre alignment makes the text centred on the
		// x passed to drawText.
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(textSize);
		mTextPaint.setColor(textColor);
	}

	/**
	 * Switches to the determinate arc and shows progress out of max (100 unless the layout sets
	 * mlpb_max). Values outside 0..max are clamped.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > mMax) {
			progress = mMax;
		}
		mProgress = progress;
		mDeterminate = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getDrawable() != null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int size = dp(DEFAULT_SIZE_DP);
		if (mInnerRadius > 0) {
			// With an inner radius, the view fits the ring plus its stroke and a small margin: a
			// radius of 20px and a stroke of 3px at density 1 gives 2 * 23 + 4 = 50px, before
			// padding.
			size = 2 * (mInnerRadius + mStrokeWidth) + dp(4);
		}
		// resolveSize lets an exact or at-most size from the parent override this wish.
		setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec), resolveSize(size + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float outer = Math.min(w, h) / 2f;
		if (mCircleBackgroundEnabled) {
			mBackgroundPaint.setColor(mBackgroundColor);
			canvas.drawCircle(cx, cy, outer, mBackgroundPaint);
		}
		float radius;
		// A configured radius is used only if the ring plus half its stroke fits inside the
		// background circle. Otherwise the radius comes from the size, leaving a quarter of the
		// outer radius free: a 100px square with a 3px stroke gives 50 - 1.5 - 12.5 = 36.
		if (mInnerRadius > 0 && mInnerRadius + mStrokeWidth / 2f < outer) {
			radius = mInnerRadius;
		} else {
			radius = outer - mStrokeWidth / 2f - outer * 0.25f;
		}
		// Guards very small views or very wide strokes, where the derived radius would be zero or
		// negative.
		if (radius <= 0) {
			radius = outer / 2f;
		}
		mArcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mArcPaint.setColor(mProgressColor);
		mArcPaint.setStrokeWidth(mStrokeWidth);

		float startAngle;
		float sweep;
		if (mDeterminate) {
			startAngle = -90;
			// Angles run clockwise from the right, so -90 starts at the top: progress 25 of 100
			// sweeps 90 degrees from the top round to the right side.
			sweep = 360f * mProgress / mMax;
		} else {
			// The arc turns once per period and breathes between 30 and 270 degrees.
			long now = SystemClock.uptimeMillis();
			float turn = (now % SPIN_PERIOD) / (float) SPIN_PERIOD;
			float breath = (now % (SPIN_PERIOD * 2)) / (float) (SPIN_PERIOD * 2);
			startAngle = turn * 360f - 90;
			// At 300ms into a period, turn is 0.25, which starts the arc at 0 degrees. Breath runs
			// over two periods, so the sweep is 30 at its start and 270 halfway through.
			sweep = 30 + 240 * (float) (0.5 - 0.5 * Math.cos(breath * 2 * Math.PI));
		}
		// A progress of zero draws no arc, and so no arrow.
		if (sweep > 0) {
			canvas.drawArc(mArcBounds, startAngle, sweep, false, mArcPaint);
			if (mShowArrow) {
				drawArrow(canvas, cx, cy, radius, startAngle + sweep);
			}
		}
		if (mDeterminate && mTextVisible) {
			// Integer percentage, rounded down: progress 33 of max 200 shows 16%.
			String text = (mProgress * 100 / mMax) + "%";
			// Ascent is negative, so this moves the baseline down far enough to centre the text's
			// height on cy.
			float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
			canvas.drawText(text, cx, baseline, mTextPaint);
		}
		// Schedules the next spinning frame; a view that is not shown stops asking for frames.
		if (!mDeterminate && isShown()) {
			postInvalidateOnAnimation();
		}
	}

	/** A small triangle at the head of the arc, pointing along it. */
	private void drawArrow(Canvas canvas, float cx, float cy, float radius, float angle) {
		// The arc's head lies on the ring at the end angle.
		double rad = Math.toRadians(angle);
		float px = cx + (float) (radius * Math.cos(rad));
		float py = cy + (float) (radius * Math.sin(rad));
		// Unit vectors: outward from the centre, and along the direction of travel.
		float ox = (float) Math.cos(rad);
		float oy = (float) Math.sin(rad);
		// (tx, ty) is the clockwise tangent in screen coordinates, where y grows downward, so the
		// tip points the way the arc grows.
		float tx = -oy;
		float ty = ox;
		float half = mArrowWidth / 2f;
		mArrowPath.reset();
		// The base spans mArrowWidth across the ring, centred on the head, and the tip sits
		// mArrowHeight ahead of it.
		mArrowPath.moveTo(px + ox * half, py + oy * half);
		mArrowPath.lineTo(px - ox * half, py - oy * half);
		mArrowPath.lineTo(px + tx * mArrowHeight, py + ty * mArrowHeight);
		mArrowPath.close();
		// The fill paint is borrowed with the progress colour; onDraw sets its colour again before
		// drawing the background circle.
		mBackgroundPaint.setColor(mProgressColor);
		canvas.drawPath(mArrowPath, mBackgroundPaint);
	}

	@Override
	protected void onVisibilityChanged(android.view.View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Restarts the spinning loop, which stopped posting frames while the view was not shown.
		if (visibility == VISIBLE) {
			invalidate();
		}
	}

	/**
	 * Truncates to whole pixels: 3dp at density 1.5 is 4.5 and becomes 4.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private int sp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
				getResources().getDisplayMetrics());
	}
}
