/*
 * Debug-only logging under one fixed tag; release builds and null messages write nothing.
 */
package com.jalromex.util;

import android.util.Log;

import com.jalromex.keepcar.BuildConfig;

public class LogUtil {
	private static final String TAG = "keepcar";

	public static void d(String msg) {
		if (BuildConfig.DEBUG && msg != null) {
			Log.d(TAG, msg);
		}
	}
}
