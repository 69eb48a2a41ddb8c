/*
 * Shows one of two static introduction screens, chosen by the "Intro_type" extra: "score" picks
 * the points layout and title, and "code" picks the invite code layout and title. After that it
 * sets up a top bar whose left icon closes the screen.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 车搭子 积分介绍和 邀请码介绍
 */
public class CarUserIntroductionActivity extends Activity implements View.OnClickListener {
	private ImageView main_left;
	private TextView main_title,main_right;
	
	private String Intro_type,Title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			Intro_type=getIntent().getStringExtra("Intro_type");
		}
		// The layout must be set before initTopBar, which looks its views up in that layout and
		// shows Title in it.
		if(!Intro_type.equals("")&&Intro_type.equals("score")){
			setContentView(R.layout.ac_score_introduct_layout);
			Title="积分介绍";
		}else if(!Intro_type.equals("")&& Intro_type.equals("code")){
			setContentView(R.layout.ac_invitecode_introduct_layout);
			Title="邀请码介绍";
		}
		initTopBar();
		initView();
		initData();
	}
	/**初始化顶部导航栏*/
	private void initTopBar() {
		main_left = (ImageView) findViewById(R.id.iv_left);
		main_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.tv_title);
		main_title.setText(Title);

		main_left.setOnClickListener(this);

		// The right text view of the shared top bar is not used here, so it is hidden without
		// taking space.
		main_right.setVisibility(View.GONE);
	}
	
	/**初始化界面*/
	private void initView(){
		
		
		
	}
	
	/**初始化数据*/
	private void initData(){
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:// 退出
			finish();
			break;
		default:
			break;
		}
	}

}
