/*
 * Keeps the Context given at construction; it declares no other behavior.
 */
package com.jalromex.autoupate;

import android.content.Context;

/**
 * 应用更新下载，由MainApp创建
 */
public class DownloadService {
	private Context mContext;

	public DownloadService(Context context) {
		this.mContext = context;
	}
}
