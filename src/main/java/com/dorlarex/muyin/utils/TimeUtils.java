package com.dorlarex.muyin.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the screens. Times are milliseconds since the epoch in the device's time zone.
 */
public class TimeUtils {

	/**
	 * The context is not needed: dates use the default time zone.
	 */
	public TimeUtils(Context context) {
	}

	/**
	 * The current local time as "yyyy-MM-dd HH:mm:ss", as chat rows show it.
	 */
	public static String currentLocalTimeString() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * Month and day of a message time, "MM-dd"; a time in an earlier year gets the year too,
	 * "yyyy-MM-dd".
	 */
	public static String dateToMessageMD(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern = then.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(then.getTime());
	}

	private Calendar toCalendar(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c;
	}

	/**
	 * The year, e.g. "2016".
	 */
	public String getYear(long time) {
		return String.valueOf(toCalendar(time).get(Calendar.YEAR));
	}

	/**
	 * The month from 1 to 12, without a leading zero.
	 */
	public String getMonth(long time) {
		return String.valueOf(toCalendar(time).get(Calendar.MONTH) + 1);
	}

	/**
	 * The day of the month, without a leading zero.
	 */
	public String getDay(long time) {
		return String.valueOf(toCalendar(time).get(Calendar.DAY_OF_MONTH));
	}
}
