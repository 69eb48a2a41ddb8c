/*
 * Single-method callback that delivers a typed request result back to the caller, as PayActivity
 * does with a String.
 */
package com.jalromex.httputils;

/**
 * 请求结果回调，失败时结果为null
 */
public interface HttpRequestCallback<T> {
	void onResult(T result);
}
