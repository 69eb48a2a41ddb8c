/*
 * Returns the display width and height in raw pixels, as reported by the context's resources at
 * call time.
 */
package com.jalromex.util;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class AbViewUtil {

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeigh(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
