package com.dorlarex.muyin.myview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button of the home and service menus: while pressed it shrinks a little and darkens, so a
 * tap is visible; clicks are handled as on any view.
 */
public class ThumbnailView extends ImageView {

	private static final float PRESSED_SCALE = 0.95f;
	private static final int PRESSED_SHADE = 0x33000000;

	private boolean mShownPressed;

	public ThumbnailView(Context context) {
		super(context);
	}

	public ThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		boolean pressed = isPressed();
		if (pressed == mShownPressed) {
			return;
		}
		mShownPressed = pressed;
		if (pressed) {
			setColorFilter(PRESSED_SHADE, PorterDuff.Mode.SRC_ATOP);
			animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(80).start();
		} else {
			clearColorFilter();
			animate().scaleX(1f).scaleY(1f).setDuration(120).start();
		}
	}
}
