package com.baidu.mapapi.navi;

/** Stand-in for the Baidu map SDK's exception: no map app that can navigate is installed. */
public class BaiduMapAppNotSupportNaviException extends RuntimeException {
	public BaiduMapAppNotSupportNaviException(String msg) {
		super(msg);
	}
}
