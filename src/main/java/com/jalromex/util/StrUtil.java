/*
 * Accepts exactly eleven digits: a leading 1, then a digit from 3 to 9, then nine more. Null
 * returns false.
 */
package com.jalromex.util;

import java.util.regex.Pattern;

public class StrUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isMobileNo(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}
}
