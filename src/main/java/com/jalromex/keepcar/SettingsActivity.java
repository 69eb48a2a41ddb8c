/*
 * Settings screen with a top bar, a set of text entries and a sign-out button, all routed through
 * one onClick switch on view id. A positive MainApp.theApp.userId is treated as signed in: it
 * shows the sign-out button and sends the feedback entry to FeedBackActivity rather than
 * LoginActivity. The service-hotline and about entries open WebViewActivity with a title and a
 * typeId, and the cache and version entries only show toasts.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 设置
 *
 */
public class SettingsActivity extends Activity implements View.OnClickListener{

	private Button bt_back;
	private TextView tv_feedback;
	private TextView tv_clear;
	private TextView tv_version;
	private TextView tv_about;
	private TextView tv_service;   //服务热线
	
	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_settings_layout);
		initTopBar();
		initView();
	}
	
	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_left.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.GONE);
		tv_title.setText("设置");
		iv_left.setOnClickListener(this);
	}
	
	private void initView() {
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_feedback.setOnClickListener(this);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setOnClickListener(this);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_about.setOnClickListener(this);
		tv_service = (TextView) findViewById(R.id.tv_service);
		tv_service.setOnClickListener(this);
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		// Checked once at creation, so the button's visibility does not follow sign-in changes
		// made while this screen stays open.
		if(MainApp.theApp.userId > 0){
			bt_back.setVisibility(View.VISIBLE);
		}else{
			bt_back.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_feedback:   //意见反馈
			if(MainApp.theApp.userId > 0){
				Intent intent = new Intent(SettingsActivity.this,
						FeedBackActivity.class);
				// "from" is an int here, while the WebViewActivity intents below put a String
				// under the same key.
				intent.putExtra("from", 1);
				startActivity(intent);
			}else{
				Intent intent = new Intent(SettingsActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_service:   //服务热线
			Intent intentService = new Intent();
			intentService.setClass(SettingsActivity.this, WebViewActivity.class);
			intentService.putExtra("from", "mine");
			intentService.putExtra("title", "服务热线");
			// Besides the title, only typeId differs between the hotline intent (5) and the about
			// intent (4).
			intentService.putExtra("typeId", 5);
			startActivity(intentService);
			break;
		case R.id.tv_about:   //关于我们
			Intent intentUs = new Intent();
			intentUs.setClass(SettingsActivity.this, WebViewActivity.class);
			intentUs.putExtra("from", "mine");
			intentUs.putExtra("title", "关于我们");
			intentUs.putExtra("typeId", 4);
			startActivity(intentUs);
			break;
		case R.id.tv_clear:
			Toast.makeText(SettingsActivity.this, "缓存清理完毕!", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.tv_version:
			Toast.makeText(SettingsActivity.this, "当前已是最新版本!",
					Toast.LENGTH_SHORT).show();
			break;
		// Signs out through mLoginUtils, then closes this screen.
		case R.id.bt_back:
			MainApp.theApp.mLoginUtils.exitLogin();
			finish();
			break;
		default:
			break;
		}
	}

}
