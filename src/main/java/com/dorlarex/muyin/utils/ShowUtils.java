package com.dorlarex.muyin.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlarex.muyin.R;

/**
 * Short messages, the wait dialog and the soft keyboard.
 */
public class ShowUtils {

	/** The message on screen, replaced by the next one so messages do not queue up. */
	private static Toast current;

	private ShowUtils() {
	}

	/** Shows msg as a short toast. */
	public static void showMsg(Context context, String msg) {
		if (context == null) {
			return;
		}
		show(Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT));
	}

	/** Shows msg with an icon (a drawable id) in a toast placed by gravity (e.g. Gravity.CENTER). */
	public static void showToast(Context context, String msg, int icon, int gravity) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext();
		View view = LayoutInflater.from(app).inflate(R.layout.view_base_toast, null);
		ImageView iconView = (ImageView) view.findViewById(R.id.icon_iv);
		TextView textView = (TextView) view.findViewById(R.id.message);
		iconView.setImageResource(icon);
		textView.setText(msg);
		Toast toast = new Toast(app);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		show(toast);
	}

	private static void show(Toast toast) {
		if (current != null) {
			current.cancel();
		}
		current = toast;
		toast.show();
	}

	/** Hides the soft keyboard of the screen. */
	public static void closeKeyBoard(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Shows the caller's dialog as a "loading" wait that the user cannot cancel. */
	public static void showProgressDialog(Context context, ProgressDialog dialog) {
		if (dialog == null) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog.setMessage("正在加载...");
		dialog.setCancelable(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** Closes the dialog if it is showing. */
	public static void exitProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
