/*
 * Screen with a back arrow and one share button; the right-hand top-bar item is hidden. Tapping
 * share builds a plain-text ACTION_SEND intent and wraps it in the system chooser, so any app that
 * accepts text can receive the message.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分享应用：用系统的分享选择框发出应用介绍
 */
public class ShareAppActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left;
	private TextView tv_title, tv_right;
	private Button bt_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_share_app_layout);
		initTopBar();
		initView();
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title.setText("分享给好友");
		// INVISIBLE rather than GONE keeps the item's space in the bar layout.
		tv_right.setVisibility(View.INVISIBLE);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		bt_share = (Button) findViewById(R.id.bt_share);
		bt_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_share:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// The app name is read from R.string.app_name, so the message follows that resource.
			intent.putExtra(Intent.EXTRA_TEXT, "我在用" + getString(R.string.app_name) + "养车：洗车保养找门店、领红包、车友讨论，快来试试吧！");
			// createChooser shows the picker every time, even if the user has a default for
			// ACTION_SEND.
			startActivity(Intent.createChooser(intent, "分享到"));
			break;
		}
	}
}
