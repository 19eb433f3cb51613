package com.dorlarex.muyin.utils;

import java.util.regex.Pattern;

/**
 * Input checks for phone numbers and codes.
 */
public class ValidateUtil {
	private static final Pattern DIGITS = Pattern.compile("\\d+");
	/** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	private ValidateUtil() {
	}

	/**
	 * True when the text is one or more digits 0-9 and nothing else (no sign, no spaces).
	 */
	public static boolean isInteger(String str) {
		return str != null && DIGITS.matcher(str).matches();
	}

	/**
	 * True for an 11-digit mainland mobile number.
	 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str.trim()).matches();
	}
}
