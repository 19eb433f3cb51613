package com.dorlarex.muyin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.dorlarex.muyin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photo source menu shared by the screens that add one picture (camera, album, or sending the
 * last picture again), and the files those pictures go to. The camera writes its photo to
 * pathImage; screens get the camera result as request code 10 and the album result as 11.
 */
public class CameraUtils {
	/** Request code of the camera. */
	private static final int REQUEST_CAMERA = 10;
	/** Request code of the album. */
	private static final int REQUEST_ALBUM = 11;
	/** Longest side, in pixels, of a saved photo. */
	private static final int MAX_SIDE = 1280;

	/**
	 * The file the camera writes its last photo to (set when the camera is opened).
	 */
	public static String pathImage;

	private static CameraUtils instance;
	private RepeatUpImage repeatUpImage;
	private Dialog bottomDialog;

	/**
	 * A screen that can send its last picture again.
	 */
	public interface RepeatUpImage {
		/**
		 * Uploads the screen's last picture again.
		 */
		void submitImage();
	}

	private CameraUtils() {
	}

	public static synchronized CameraUtils getInstance() {
		if (instance == null) {
			instance = new CameraUtils();
		}
		return instance;
	}

	/**
	 * Makes the screen the one whose picture "重新上传" sends again.
	 */
	public void RepeatUpImage(RepeatUpImage repeatUpImage) {
		this.repeatUpImage = repeatUpImage;
	}

	/**
	 * Shows the bottom menu (layout alertdialog_bottom_menu) over the screen, which must be an
	 * Activity: "拍照" opens the camera (request 10, photo at pathImage), "相册" the album
	 * (request 11, the picture's content Uri in the result's data), and, when the screen already
	 * has a picture (isRepeat), "重新上传" calls its submitImage(). Any menu still open is closed
	 * first.
	 */
	public void showBottomAlertDialog(final RepeatUpImage screen, boolean isRepeat) {
		if (!(screen instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) screen;
		repeatUpImage = screen;
		if (bottomDialog != null && bottomDialog.isShowing()) {
			bottomDialog.dismiss();
		}
		final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
		bottomDialog = dialog;
		dialog.setContentView(R.layout.alertdialog_bottom_menu);
		dialog.getWindow().getDecorView().addOnAttachStateChangeListener(
				new View.OnAttachStateChangeListener() {
					@Override
					public void onViewAttachedToWindow(View v) {
					}

					@Override
					public void onViewDetachedFromWindow(View v) {
						if (bottomDialog == dialog) {
							bottomDialog = null;
						}
						if (repeatUpImage == screen) {
							repeatUpImage = null;
						}
					}
				});
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = ScreenUtils.getInstance(activity).getScreenWidth();
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		Button btnRepeat = (Button) dialog.findViewById(R.id.btn_repeat_pic);
		if (btnRepeat != null) {
			btnRepeat.setVisibility(isRepeat ? View.VISIBLE : View.GONE);
			btnRepeat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RepeatUpImage target = repeatUpImage;
					dialog.dismiss();
					if (target != null) {
						target.submitImage();
					}
				}
			});
		}
		Button btnTakePhoto = (Button) dialog.findViewById(R.id.btn_takephto);
		btnTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openCamera(activity);
			}
		});
		Button btnAlbum = (Button) dialog.findViewById(R.id.btn_file_select);
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openAlbum(activity);
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancle);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Starts the camera with a new pathImage as its output. The file is handed over through the
	 * app's FileProvider (authority "<package>.fileprovider") when the manifest declares one, else
	 * as a file Uri.
	 */
	private void openCamera(Activity activity) {
		File photo = new File(getPhotopath());
		pathImage = photo.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri output;
		try {
			output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
					photo);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} catch (Exception e) {
			// no FileProvider declared for this folder
			output = Uri.fromFile(photo);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		try {
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可用的相机", Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			// e.g. a file Uri refused by the platform
			Toast.makeText(activity, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the picture gallery; its result's data is the picture's MediaStore Uri.
	 */
	private void openAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_ALBUM);
		} catch (ActivityNotFoundException e) {
			Intent content = new Intent(Intent.ACTION_GET_CONTENT);
			content.addCategory(Intent.CATEGORY_OPENABLE);
			content.setType("image/*");
			try {
				activity.startActivityForResult(content, REQUEST_ALBUM);
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(activity, "没有可用的相册", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A new, not yet existing .jpg path in the app's picture folder.
	 */
	public String getPhotopath() {
		return BitmapUtils.newImageFile("PHOTO_").getAbsolutePath();
	}

	/**
	 * Saves the bitmap as a JPEG (quality 90) in a new file of the picture folder, shrunk first to
	 * at most 1280 pixels on its longest side, and returns the file's path. A null bitmap, or a
	 * failed write, gives "".
	 */
	public String saveScalePhoto(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		Bitmap scaled = bitmap;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (Math.max(w, h) > MAX_SIDE) {
			float scale = (float) MAX_SIDE / Math.max(w, h);
			scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
		}
		File file = BitmapUtils.newImageFile("IMG_");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// written already
				}
			}
		}
	}

	/**
	 * Decodes the picture file to fit inside width x height, keeping its proportions: first
	 * subsampled by a power of two, then scaled down to fit exactly. Null when the file is not a
	 * readable picture.
	 */
	public Bitmap getBitmapFromUrl(String url, int width, int height) {
		if (url == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		if (w <= 0 || h <= 0) {
			return null;
		}
		if (width <= 0 || height <= 0) {
			width = w;
			height = h;
		}
		int sample = 1;
		while (w / (sample * 2) >= width && h / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(url, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1f) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
