/*
 * Single static helper that delegates to android.util.Base64 with the DEFAULT flags, so output
 * keeps padding and line wrapping.
 */
package com.jalromex.util;

import android.util.Base64;

/**
 * Base64编码，上传图片用
 */
public class Base64Coder {

	/**
	 * 编码为每行76个字符的Base64文本
	 */
	public static String encodeLines(byte[] in) {
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
