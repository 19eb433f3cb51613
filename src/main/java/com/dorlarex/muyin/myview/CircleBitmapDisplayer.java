package com.dorlarex.muyin.myview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader displayer that shows a loaded picture cut to a circle (avatars, logos):
 * the largest centred square of the bitmap, with everything outside its inscribed circle left
 * transparent.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		if (bitmap == null) {
			imageAware.setImageBitmap(null);
			return;
		}
		imageAware.setImageBitmap(toCircle(bitmap));
	}

	/**
	 * Returns a new ARGB_8888 square bitmap whose side is the shorter side of the source, holding
	 * the centre of the source clipped to a circle. A 200x100 source gives a 100x100 circle taken
	 * from x 50..150.
	 */
	public static Bitmap toCircle(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		int size = Math.min(width, height);
		if (size <= 0) {
			return source;
		}
		// The options use RGB_565, which has no alpha; the corners need transparency.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(width - size) / 2f, -(height - size) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setShader(shader);
		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		return output;
	}
}
