package com.dorlarex.muyin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorlarex.muyin.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date-and-time dialog (layout dialog_select_data) that writes the chosen moment into an
 * EditText as "yyyy年MM月dd日 HH:mm". It opens on the moment given to the constructor in that
 * format, or on now when the text does not parse; past dates cannot be chosen.
 */
public class DateTimePickDialogUtil {
	private static final String PATTERN = "yyyy年MM月dd日 HH:mm";

	private final Context context;
	private final String initDateTime;
	private final SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
	private AlertDialog dialog;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private TextView titleView;
	private String dateTime;

	public DateTimePickDialogUtil(Context context, String initDateTime) {
		this.context = context;
		this.initDateTime = initDateTime;
	}

	/**
	 * Shows the dialog; "确定" writes the choice into inputDate, "取消" leaves it as it was.
	 */
	public void dateTimePicKDialog(final EditText inputDate) {
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null && initDateTime.length() > 0) {
			try {
				calendar.setTime(format.parse(initDateTime));
			} catch (ParseException e) {
				// opens on now
			}
		}
		View view = View.inflate(context, R.layout.dialog_select_data, null);
		titleView = (TextView) view.findViewById(R.id.tv_select_date_dialog_title);
		datePicker = (DatePicker) view.findViewById(R.id.dp_select_date_dialog);
		timePicker = (TimePicker) view.findViewById(R.id.tp_select_date_dialog);
		Button sure = (Button) view.findViewById(R.id.btn_sure_date_dialog);
		Button cancel = (Button) view.findViewById(R.id.btn_cannel_date_dialog);

		datePicker.setMinDate(System.currentTimeMillis() - 1000);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						onDateTimeChanged();
					}
				});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				onDateTimeChanged();
			}
		});
		Util.setDatePickerDividerColor(datePicker, context);
		onDateTimeChanged();

		dialog = new AlertDialog.Builder(context).create();
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePicker.clearFocus();
				timePicker.clearFocus();
				onDateTimeChanged();
				inputDate.setText(dateTime);
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			dialog.show();
			dialog.getWindow().setContentView(view);
		}
	}

	/**
	 * Reads both pickers into dateTime and shows it as the dialog's title.
	 */
	private void onDateTimeChanged() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
		dateTime = format.format(calendar.getTime());
		if (titleView != null) {
			titleView.setText(dateTime);
		}
	}
}
