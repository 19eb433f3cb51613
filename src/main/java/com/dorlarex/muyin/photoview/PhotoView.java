package com.dorlarex.muyin.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * An ImageView whose picture can be zoomed with a pinch (1x to 3x) or a double tap (1x, 1.75x,
 * 3x, back to 1x) and dragged while zoomed. The picture is first placed by the view's scale type
 * (FIT_CENTER unless set otherwise); the zoom and drag are applied on top of that through the
 * image Matrix. Inside a ViewPager, the pager gets the swipe once the picture is at its edge.
 */
public class PhotoView extends ImageView {
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;
	private static final int ZOOM_DURATION = 200;

	private static final int EDGE_NONE = -1;
	private static final int EDGE_LEFT = 0;
	private static final int EDGE_RIGHT = 1;
	private static final int EDGE_BOTH = 2;

	/**
	 * Fields with no initializer: ImageView's constructor may call setScaleType or
	 * setImageDrawable before this class's fields are set up.
	 */
	private ScaleType mScaleType;
	private boolean mReady;
	/** Places the picture in the view as the scale type says. */
	private Matrix mBaseMatrix;
	/** The user's zoom and drag. */
	private Matrix mSuppMatrix;
	private Matrix mDrawMatrix;
	private RectF mDisplayRect;
	private float[] mValues;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private int mScrollEdge;
	private ZoomRunnable mZoomRunnable;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		mDrawMatrix = new Matrix();
		mDisplayRect = new RectF();
		mValues = new float[9];
		mScrollEdge = EDGE_BOTH;
		if (mScaleType == null) {
			mScaleType = ScaleType.FIT_CENTER;
		}
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		// a SimpleOnGestureListener is also taken as the double-tap listener
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mReady = true;
		updateBaseMatrix();
	}

	/** The scale type that places the unzoomed picture (MATRIX is kept for the zoom itself). */
	@Override
	public ScaleType getScaleType() {
		return mReady ? mScaleType : super.getScaleType();
	}

	/** Sets how the unzoomed picture is placed; MATRIX is ignored, the zoom uses the matrix. */
	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType == null || scaleType == ScaleType.MATRIX) {
			return;
		}
		mScaleType = scaleType;
		if (mReady) {
			updateBaseMatrix();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mReady) {
			updateBaseMatrix();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mReady) {
			updateBaseMatrix();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mReady) {
			updateBaseMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mReady) {
			updateBaseMatrix();
		}
	}

	/** The current zoom: 1 when not zoomed. */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int getContentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	/** Places the picture as the scale type says and drops the user's zoom. */
	private void updateBaseMatrix() {
		cancelZoom();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		Drawable d = getDrawable();
		float viewWidth = getContentWidth();
		float viewHeight = getContentHeight();
		int drawableWidth = d == null ? 0 : d.getIntrinsicWidth();
		int drawableHeight = d == null ? 0 : d.getIntrinsicHeight();
		if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
			float widthScale = viewWidth / drawableWidth;
			float heightScale = viewHeight / drawableHeight;
			if (mScaleType == ScaleType.CENTER) {
				mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f,
						(viewHeight - drawableHeight) / 2f);
			} else if (mScaleType == ScaleType.CENTER_CROP || mScaleType == ScaleType.CENTER_INSIDE) {
				float scale = mScaleType == ScaleType.CENTER_CROP ? Math.max(widthScale, heightScale)
						: Math.min(1.0f, Math.min(widthScale, heightScale));
				mBaseMatrix.postScale(scale, scale);
				mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
						(viewHeight - drawableHeight * scale) / 2f);
			} else {
				RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
				RectF dst = new RectF(0, 0, viewWidth, viewHeight);
				Matrix.ScaleToFit fit;
				if (mScaleType == ScaleType.FIT_START) {
					fit = Matrix.ScaleToFit.START;
				} else if (mScaleType == ScaleType.FIT_END) {
					fit = Matrix.ScaleToFit.END;
				} else if (mScaleType == ScaleType.FIT_XY) {
					fit = Matrix.ScaleToFit.FILL;
				} else {
					fit = Matrix.ScaleToFit.CENTER;
				}
				mBaseMatrix.setRectToRect(src, dst, fit);
			}
		}
		checkAndApply();
	}

	/** Where the picture is drawn now (content coordinates), or null without a picture. */
	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/**
	 * Keeps the picture on screen and shows the result. Unzoomed, the picture stays where the
	 * scale type put it and swipes belong to a pager. Zoomed, it is centred on an axis where it is
	 * smaller than the view and kept edge to edge where it is bigger; the horizontal edge it
	 * touches is noted for the pager.
	 */
	private void checkAndApply() {
		if (getScale() <= MIN_SCALE + 0.0001f) {
			mSuppMatrix.reset();
			mScrollEdge = EDGE_BOTH;
		} else {
			RectF rect = getDisplayRect(getDrawMatrix());
			if (rect != null) {
				float viewWidth = getContentWidth();
				float viewHeight = getContentHeight();
				float dx = 0;
				float dy = 0;
				if (rect.height() <= viewHeight) {
					dy = (viewHeight - rect.height()) / 2f - rect.top;
				} else if (rect.top > 0) {
					dy = -rect.top;
				} else if (rect.bottom < viewHeight) {
					dy = viewHeight - rect.bottom;
				}
				if (rect.width() <= viewWidth) {
					dx = (viewWidth - rect.width()) / 2f - rect.left;
					mScrollEdge = EDGE_BOTH;
				} else if (rect.left >= -0.5f) {
					dx = -rect.left;
					mScrollEdge = EDGE_LEFT;
				} else if (rect.right <= viewWidth + 0.5f) {
					dx = viewWidth - rect.right;
					mScrollEdge = EDGE_RIGHT;
				} else {
					mScrollEdge = EDGE_NONE;
				}
				mSuppMatrix.postTranslate(dx, dy);
			}
		}
		setImageMatrix(getDrawMatrix());
	}

	/** Zooms by factor around (focusX, focusY), kept within 1x..3x. */
	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		float target = scale * factor;
		if (target > MAX_SCALE) {
			factor = MAX_SCALE / scale;
		} else if (target < MIN_SCALE) {
			factor = MIN_SCALE / scale;
		}
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndApply();
	}

	private void cancelZoom() {
		if (mZoomRunnable != null) {
			removeCallbacks(mZoomRunnable);
			mZoomRunnable = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelZoom();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			cancelZoom();
			// keep the gesture until it turns out to be a swipe past the picture's edge
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	/**
	 * Pinch zoom.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			if (Float.isNaN(factor) || Float.isInfinite(factor)) {
				return false;
			}
			zoomBy(factor, detector.getFocusX() - getPaddingLeft(),
					detector.getFocusY() - getPaddingTop());
			return true;
		}
	}

	/**
	 * Drag, double-tap zoom, and taps passed on as clicks.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (mScaleDetector.isInProgress()) {
				return false;
			}
			mSuppMatrix.postTranslate(-distanceX, -distanceY);
			checkAndApply();
			// at the edge the picture can't follow the finger: let a pager take the swipe
			boolean atEdge = mScrollEdge == EDGE_BOTH
					|| (mScrollEdge == EDGE_LEFT && distanceX <= -1f)
					|| (mScrollEdge == EDGE_RIGHT && distanceX >= 1f);
			ViewParent parent = getParent();
			if (atEdge && parent != null) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float scale = getScale();
			float target;
			if (scale < MID_SCALE - 0.01f) {
				target = MID_SCALE;
			} else if (scale < MAX_SCALE - 0.01f) {
				target = MAX_SCALE;
			} else {
				target = MIN_SCALE;
			}
			cancelZoom();
			mZoomRunnable = new ZoomRunnable(scale, target, e.getX() - getPaddingLeft(),
					e.getY() - getPaddingTop());
			post(mZoomRunnable);
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return performClick();
		}

		@Override
		public void onLongPress(MotionEvent e) {
			performLongClick();
		}
	}

	/**
	 * Animates the zoom of a double tap.
	 */
	private class ZoomRunnable implements Runnable {
		private final float mFrom;
		private final float mTo;
		private final float mFocusX;
		private final float mFocusY;
		private final long mStart;
		private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

		ZoomRunnable(float from, float to, float focusX, float focusY) {
			mFrom = from;
			mTo = to;
			mFocusX = focusX;
			mFocusY = focusY;
			mStart = SystemClock.uptimeMillis();
		}

		@Override
		public void run() {
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStart) / (float) ZOOM_DURATION);
			float wanted = mFrom + (mTo - mFrom) * mInterpolator.getInterpolation(t);
			zoomBy(wanted / getScale(), mFocusX, mFocusY);
			if (t < 1f && mZoomRunnable == this) {
				postOnAnimation(this);
			} else if (mZoomRunnable == this) {
				mZoomRunnable = null;
			}
		}
	}
}
