/*
 * Wraps AsyncHttpClient for form POSTs, multipart file uploads and GETs, handing the response body
 * as a string, or null on failure, to the one callback given at construction. Each request that
 * reaches the network creates its own client, may show the instance's shared spinner dialog, and
 * dismisses it before the callback runs. Only get consults the optional cache enabled by setCache:
 * a stored entry keyed by the full URL answers without any network call, successful bodies are
 * saved, and failures fall back to the stored entry. setCache must be called before get for
 * caching to take part.
 */
package com.jalromex.httputils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.jalromex.cache.ACache;
import com.jalromex.util.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.net.URLConnection;

import org.apache.http.Header;

public class HttpRequest {

	/**
	 * Receives every outcome; it is a raw type, so callers see the String body or null through
	 * their own generic parameter.
	 */
	private HttpRequestCallback callback;
	private Context context;
	private ProgressDialog mpDialog;
	/**
	 * Null until setCache is called; while null, get neither reads nor writes cached data.
	 */
	private ACache aCache;//获取的时候是否需要加载缓存，默认不会加载
	private boolean isCache;//是否需要缓存

	/**
	 * 构造请求
	 * @param context			上下文
	 * @param callback			回调接口
	 */
	public HttpRequest(Context context, HttpRequestCallback callback) {
		this.callback = callback;
		
		this.context = context;
		// One dialog is built per instance and shared by every request made through it.
		mpDialog = new ProgressDialog(context);
		
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage("正在加载...");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);//进度条可以取消
		// Cancelling only hides the dialog; the request keeps running and the callback still
		// fires.
		mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		});
	}
	
	/**
	 * 设置缓存
	 * @param file
	 */
	public void setCache(File file) {
		// Enables caching for later get calls on this instance, stored under the given file.
		aCache = ACache.get(file);
	}

	/**
	 * 以post方式发起请求
	 */
	public void postForString(String postUrl, String keys[], Object values[], final boolean isShow) {
		
		
		Log.d("netlog", "--postUrl-->" + postUrl);
		AsyncHttpClient client = new AsyncHttpClient();
		if (isShow) {
			mpDialog.show();
			
		}
		
		RequestParams params = new RequestParams();
		
		try {
			// keys and values are paired by index, so values needs at least as many entries as
			// keys; an exception here is only printed and the request is still sent with the
			// params added so far.
			for (int i = 0; i < keys.length; i++) {
				params.put(keys[i], values[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		client.post(postUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
				// Only status 200 with a body counts as success; any other reply is routed to
				// onFailure, so the callback gets null.
				if (responseCode == 200 && responseBody != null) {
					
					// Bytes are decoded with the platform default charset.
					String result = new String(responseBody);
					
					LogUtil.d(result);
					
					if (isShow && mpDialog.isShowing()) {
						mpDialog.dismiss();
					}
					
					callback.onResult(result);
					
				} else {
					onFailure(responseCode, headers, responseBody, new Exception("response " + responseCode));
				}
			}

			@Override
			public void onFailure(int errorCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("netlog", "-fail->" + error.getMessage() + "--->" + errorCode);
				
				if (isShow && mpDialog.isShowing()) {
					mpDialog.dismiss();
				}

				callback.onResult(null);
			}
		});
	}
	
	/**
	 * 上传文件
	 * @param postUrl
	 * @param keys
	 * @param values
	 * @param fileParameterName
	 * @param file
	 * @param isShow
	 */
	public void upLoadFile(String postUrl, String keys[], Object values[], String fileParameterName, File file,final boolean isShow) {
		Log.d("netlog", "--postUrl-->" + postUrl);
		AsyncHttpClient client = new AsyncHttpClient();
		if (isShow) {
			mpDialog.show();
			
		}
		
		RequestParams params = new RequestParams();
		
		try {
			for (int i = 0; i < keys.length; i++) {
				params.put(keys[i], values[i]);
			}
			
			// The content type is guessed from the file name's extension.
			params.put(fileParameterName,file,URLConnection.guessContentTypeFromName(file.getName()));
		} catch (Exception e) {
			// Unlike postForString, a parameter error here aborts: the dialog is closed, null is
			// delivered and nothing is sent.
			e.printStackTrace();
			if (isShow && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			callback.onResult(null);
			return;
		}

		client.post(postUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
				if (responseCode == 200 && responseBody != null) {
					
					String result = new String(responseBody);
					
					LogUtil.d(result);
					
					if (isShow && mpDialog.isShowing()) {
						mpDialog.dismiss();
					}
					
					callback.onResult(result);
					
				} else {
					onFailure(responseCode, headers, responseBody, new Exception("response " + responseCode));
				}
			}

			@Override
			public void onFailure(int errorCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("netlog", "-fail->" + error.getMessage() + "--->" + errorCode);
				
				if (isShow && mpDialog.isShowing()) {
					mpDialog.dismiss();
				}

				callback.onResult(null);
			}
		});
	}
	
	/**
	 * get请求获取数据
	 * @param url
	 * @param value
	 * @param isShow
	 */
	public void get(final String url,final String value, final boolean isShow) {
		//先判断缓存中是否有值存在
		if (aCache !=null) {
			String cacheStr=aCache.getAsString(url + "?" + value);
			if (cacheStr!=null) {//有值直接返回
				callback.onResult(cacheStr);
				return;
			}
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		if (isShow) {
			mpDialog.show();
		}
		Log.d("netlog", url + "?" + value);
		// value is appended as given, so callers must pass a ready query string.
		client.get(url + "?" + value, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
				
				if (responseCode == 200 && responseBody != null) {
					
					String result = new String(responseBody);
					
					
					
					LogUtil.d(result);
					
					//返回结果加入缓存中
					if (aCache!=null) {
						// Only successful 200 bodies are stored, with a time argument of 3600,
						// before the callback runs.
						aCache.put(url + "?" + value, result, 3600);
					}
					
					if (isShow && mpDialog.isShowing()) {
						mpDialog.dismiss();
					}
					
					callback.onResult(result);
					
				} else {
					onFailure(responseCode, headers, responseBody, new Exception("response " + responseCode));
				}
			}

			@Override
			public void onFailure(int errorCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (isShow && mpDialog.isShowing()) {
					mpDialog.dismiss();
				}
				
				//如果当前的网络加载不成功，加载缓存中的内容
				if (aCache!=null) {
					// With a cache set, a failed request delivers the stored body instead, which
					// can still be null when nothing is stored, as the lookup above allows.
					callback.onResult(aCache.getAsString(url + "?" + value));
				}else {//如果当前网络异常处理
					callback.onResult(null);
				}
			}
		});
	}


}
