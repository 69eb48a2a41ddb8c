/*
 * Lazily created singleton that collects activities added by callers so they can all be finished
 * together.
 */
package com.jalromex.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理一组流程中的Activity，流程结束时一起关闭
 */
public class AppManager {
	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Finishes each activity that is not already finishing, then empties the stack so later calls
	 * start fresh.
	 */
	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
