/*
 * Shows one HTML page in a WebView, chosen by the from extra. mine and ad fetch HTML from the
 * server through getInfo, home loads AppDefs.BAOXIAN_URL, and anything else renders the info extra
 * directly. The title comes from the title extra. For from=mine with typeId 1 or 3, the right item
 * opens CarUserIntroductionActivity with a matching Intro_type. getInfo renders the Info field of
 * the first element of the reply's obj array, but only when state is 1.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.util.AppDefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页：我的积分、邀请码、关于我们、服务热线（from=mine，按typeId取系统信息），
 * 车险（from=home），广告详情（from=ad，按adId取广告），店铺和项目介绍（info）
 */
public class WebViewActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left;
	private TextView tv_title, tv_right;
	private WebView webview;
	private String from;
	private int typeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_web_layout);
		from = getIntent().getStringExtra("from");
		typeId = getIntent().getIntExtra("typeId", 0);
		initTopBar();
		initView();
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title.setText(getIntent().getStringExtra("title"));
		// Only typeIds 1 and 3 under mine get a visible right-hand item; every other case hides
		// it.
		if ("mine".equals(from) && typeId == 1) {
			tv_right.setText("积分介绍");
		} else if ("mine".equals(from) && typeId == 3) {
			tv_right.setText("邀请码介绍");
		} else {
			tv_right.setVisibility(View.INVISIBLE);
		}
		iv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	private void initView() {
		webview = (WebView) findViewById(R.id.webview);
		if ("mine".equals(from)) {
			// Params are a query string of the typeId and the current userId.
			getInfo(AppDefs.GETSYSTEMINFO, "TypeId=" + typeId + "&UserId=" + MainApp.theApp.userId);
		} else if ("home".equals(from)) {
			webview.loadUrl(AppDefs.BAOXIAN_URL);
		} else if ("ad".equals(from)) {
			// adId defaults to 0 when the extra is absent.
			getInfo(AppDefs.GETBILL, "Id=" + getIntent().getIntExtra("adId", 0));
		} else {
			showHtml(getIntent().getStringExtra("info"));
		}
	}

	private void showHtml(String html) {
		// A null base URL means relative links in the HTML have no site to resolve against.
		webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			Intent intent = new Intent(this, CarUserIntroductionActivity.class);
			// typeId 1 maps to "score" and any other value to "code"; the button is only visible
			// for 1 and 3.
			intent.putExtra("Intro_type", typeId == 1 ? "score" : "code");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 取网页内容：obj为[{Info}]
	 */
	private void getInfo(String url, String params) {
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				// A null result is treated as a network failure and only a toast is shown.
				if (result == null) {
					Toast.makeText(WebViewActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						// Any other state, or an empty array, leaves the WebView unchanged with no
						// message.
						if (json.getInt("state") == 1) {
							// obj is read as a string and parsed again as an array.
							JSONArray ja = new JSONArray(json.getString("obj"));
							if (ja.length() > 0) {
								showHtml(ja.getJSONObject(0).getString("Info"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		httpRequest.get(url, params, true);
	}
}
