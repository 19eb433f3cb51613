package com.dorlarex.muyin.utils;

import java.math.BigDecimal;

/**
 * Small text helpers for display: city labels, masked phone numbers and prices.
 */
public class StringUtils {

	private StringUtils() {
	}

	/**
	 * True for null or a string of no characters.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * The short form of a region name for a title: "北京市" gives "北京", "大兴安岭地区" gives
	 * "大兴安岭". The suffix is kept when nothing would be left. Null gives "".
	 */
	public static String CitySubString(String city) {
		if (city == null) {
			return "";
		}
		String name = city.trim();
		String[] suffixes = { "特别行政区", "自治州", "地区", "市", "盟" };
		for (String suffix : suffixes) {
			if (name.endsWith(suffix) && name.length() > suffix.length() + 1) {
				return name.substring(0, name.length() - suffix.length());
			}
		}
		return name;
	}

	/**
	 * Hides the middle of a mobile number: "13812345678" gives "138****5678". A number of fewer
	 * than 11 characters keeps its first characters and masks the rest; null gives "".
	 */
	public static String MobileMask(String mobile) {
		if (mobile == null) {
			return "";
		}
		String m = mobile.trim();
		if (m.length() >= 11) {
			return m.substring(0, 3) + "****" + m.substring(m.length() - 4);
		}
		StringBuilder sb = new StringBuilder();
		int keep = Math.min(3, m.length() / 2);
		sb.append(m.substring(0, keep));
		for (int i = keep; i < m.length(); i++) {
			sb.append('*');
		}
		return sb.toString();
	}

	/**
	 * A price with exactly two decimals and never in exponent form: 12.5f gives "12.50", 1.0E7f
	 * gives "10000000.00". The float is read through its shortest decimal form, so 0.1f gives
	 * "0.10".
	 */
	public static String toStringBigDZ(float price) {
		if (Float.isNaN(price) || Float.isInfinite(price)) {
			return "0.00";
		}
		BigDecimal bd = new BigDecimal(Float.toString(price));
		return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
