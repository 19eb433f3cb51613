package com.dorlarex.muyin.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The level meter of the recording dialog. setProgress takes the recorder's current amplitude
 * (MediaRecorder.getMaxAmplitude() / 2, so 0..16383; zero or less is silence) and lights a column
 * of bars beside a microphone, on a logarithmic scale so normal speech fills about half of it. The
 * microphone is the image from the layout when there is one, otherwise it is drawn here.
 */
public class RecordingImageView extends ImageView {

	/** Loudest value setProgress expects: half of MediaRecorder's 32767. */
	private static final int MAX_AMPLITUDE = 16383;
	private static final int LEVELS = 7;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mLevel;

	public RecordingImageView(Context context) {
		super(context);
	}

	public RecordingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Shows the given amplitude: 0 or less lights no bar, 16383 or more lights all of them.
	 */
	public void setProgress(int amplitude) {
		int level;
		if (amplitude <= 1) {
			level = 0;
		} else if (amplitude >= MAX_AMPLITUDE) {
			level = LEVELS;
		} else {
			double share = Math.log10(amplitude) / Math.log10(MAX_AMPLITUDE);
			level = (int) Math.ceil(share * LEVELS);
			if (level > LEVELS) {
				level = LEVELS;
			}
		}
		if (level != mLevel) {
			mLevel = level;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int w = getWidth() - left - getPaddingRight();
		int h = getHeight() - top - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float micRight;
		if (getDrawable() != null) {
			super.onDraw(canvas);
			micRight = left + w * 0.6f;
		} else {
			micRight = drawMicrophone(canvas, left, top, w, h);
		}
		drawLevels(canvas, micRight, left + w, top, h);
	}

	/** Draws a white microphone in the left part of the area; returns its right edge. */
	private float drawMicrophone(Canvas canvas, int left, int top, int w, int h) {
		float areaW = w * 0.6f;
		float cx = left + areaW / 2f;
		float headW = Math.min(areaW * 0.45f, h * 0.3f);
		float headH = h * 0.45f;
		float headTop = top + h * 0.12f;
		mPaint.setColor(Color.WHITE);
		mPaint.setStyle(Paint.Style.FILL);
		mRect.set(cx - headW / 2f, headTop, cx + headW / 2f, headTop + headH);
		canvas.drawRoundRect(mRect, headW / 2f, headW / 2f, mPaint);
		// The holder: a U around the lower half of the head, a stem and a foot.
		float stroke = Math.max(2f, headW / 8f);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		float cupR = headW / 2f + stroke * 1.5f;
		float cupCy = headTop + headH - headW / 2f;
		mRect.set(cx - cupR, cupCy - cupR, cx + cupR, cupCy + cupR);
		canvas.drawArc(mRect, 0, 180, false, mPaint);
		float stemTop = cupCy + cupR;
		float stemBottom = Math.min(top + h * 0.9f, stemTop + h * 0.12f);
		canvas.drawLine(cx, stemTop, cx, stemBottom, mPaint);
		canvas.drawLine(cx - headW / 2f, stemBottom, cx + headW / 2f, stemBottom, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		return left + areaW;
	}

	/** Bars from the bottom up between x0 and x1; the lower mLevel bars are lit. */
	private void drawLevels(Canvas canvas, float x0, float x1, int top, int h) {
		float areaTop = top + h * 0.15f;
		float areaBottom = top + h * 0.85f;
		float slot = (areaBottom - areaTop) / LEVELS;
		float barH = slot * 0.6f;
		float maxW = (x1 - x0) * 0.8f;
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < LEVELS; i++) {
			float bottom = areaBottom - i * slot;
			// Higher bars are wider, like a rising volume wedge.
			float barW = maxW * (0.35f + 0.65f * (i + 1) / LEVELS);
			mRect.set(x0, bottom - barH, x0 + barW, bottom);
			mPaint.setColor(i < mLevel ? Color.WHITE : 0x55FFFFFF);
			canvas.drawRoundRect(mRect, barH / 2f, barH / 2f, mPaint);
		}
	}
}
