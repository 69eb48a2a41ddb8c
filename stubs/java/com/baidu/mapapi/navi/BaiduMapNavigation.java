package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Baidu map SDK's navigation: there is no map app here, so openBaiduMapNavi
 * throws, and openWebBaiduMapNavi opens a plain VIEW intent for the end point.
 */
public class BaiduMapNavigation {
	public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
		throw new BaiduMapAppNotSupportNaviException("no Baidu map app");
	}

	public static void openWebBaiduMapNavi(NaviParaOption para, Context context) {
		Uri uri = Uri.parse("geo:" + para.endPoint.latitude + "," + para.endPoint.longitude + "?q="
				+ para.endPoint.latitude + "," + para.endPoint.longitude + "(" + Uri.encode(para.endName) + ")");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
