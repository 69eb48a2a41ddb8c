/*
 * Second step of registration or password reset. It collects a password twice, checks that both
 * entries match, and sends the password together with the phone number verified on the first
 * screen. RegisterOrForgetOneActivity sets the from and phone extras, which are read in onCreate;
 * from chooses the title and whether the password goes to the registration or the reset endpoint.
 * When the server replies with state 1, the screen calls AppManager's finishAllActivity; both
 * steps add themselves to AppManager in onCreate.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.util.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入密码
 * 
 */
public class RegisterOrForgetTwoActivity extends Activity implements android.view.View.OnClickListener {

	private TextView tv_title;// 标题
	private TextView tv_right;// 右侧点击
	private ImageView iv_left;// 左按钮
	/**
	 * 1 sends to SetPhoneMiMa and 2 to FindSetPhoneMiMa; with any other value, the confirm button
	 * validates the fields and then does nothing.
	 */
	private int from;//0:默认，1：注册，2：忘记密码
	private EditText et_pwd_one;
	private EditText et_pwd_two;
	private Button bt_sure;//确定
	private String phone;//手机号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_register_or_forget_two_layout);
		AppManager.getAppManager().addActivity(this);
		from = getIntent().getIntExtra("from", 0);
		// getStringExtra returns null when the extra is absent. This screen relies on step one
		// having set the extra after the server accepted the code, and it does not check the
		// number again.
		phone = getIntent().getStringExtra("phone");
		initTopBar();
		initView();
	}

	/**
	 * 初始化头部按钮
	 */
	private void initTopBar() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		if(from==1){
			tv_title.setText("注册");
		}else if(from==2){
			tv_title.setText("重置密码");
		}
		// INVISIBLE hides the right-hand action while keeping its layout space, unlike GONE.
		tv_right.setVisibility(View.INVISIBLE);
		tv_title.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}


	/**
	 * 初始化控件
	 */
	private void initView() {
		et_pwd_one = (EditText) findViewById(R.id.et_pwd_one);
		et_pwd_two = (EditText) findViewById(R.id.et_pwd_two);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_sure:
			String pwd_1 = et_pwd_one.getText().toString();
			if(TextUtils.isEmpty(pwd_1)){
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			String pwd_2 = et_pwd_two.getText().toString();
			if(TextUtils.isEmpty(pwd_2)){
				Toast.makeText(this, "请再次输入密码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs only after both fields are non-empty. The comparison is exact, so letter case
			// and trailing spaces both count.
			if(!pwd_1.equals(pwd_2)){
				Toast.makeText(this, "输入的密码不一致！", Toast.LENGTH_SHORT).show();
				break;
			}
			// pwd_1 is sent because it has just been shown to equal pwd_2.
			if(from==1){//注册
				setPhoneMiMa(phone, pwd_1);
			}else if(from==2){//忘记密码
				findSetPhoneMiMa(phone, pwd_1);
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 * @param pwd
	 */
	private void setPhoneMiMa(String phone, String pwd) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						// Null means the request produced no usable reply.
						if(result==null){
							Toast.makeText(RegisterOrForgetTwoActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
						}else{
							try {
								JSONObject json = new JSONObject(result);
								int state = json.getInt("state");
								// On success the screen calls finishAllActivity instead of finish,
								// so the step-one screen registered with AppManager is included,
								// not just this one.
								if(state==1){
									Toast.makeText(RegisterOrForgetTwoActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
									AppManager.getAppManager().finishAllActivity();
								}else{
									Toast.makeText(RegisterOrForgetTwoActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A reply without a numeric state ends up here; it only prints the
								// trace and shows no message.
								e.printStackTrace();
							}
						}
					}
				});
		String url = "http://api.service.example/Interface/WebService.asmx/SetPhoneMiMa";
		// Keys and values pair up by index: account with the phone number, password with the
		// password.
		String[] key = { "account", "password" };
		String[] value = { phone, pwd };
		httpRequest.postForString(url, key, value, true);

	}
	
	/**
	 * 重置密码
	 * 
	 * @param phone
	 * @param pwd
	 */
	private void findSetPhoneMiMa(String phone, String pwd) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if(result==null){
							Toast.makeText(RegisterOrForgetTwoActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
						}else{
							try {
								JSONObject json = new JSONObject(result);
								int state = json.getInt("state");
								// Reset follows the same rule as registration: state 1 is success
								// and every other value is a failure.
								if(state==1){
									Toast.makeText(RegisterOrForgetTwoActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();
									AppManager.getAppManager().finishAllActivity();
								}else{
									Toast.makeText(RegisterOrForgetTwoActivity.this, "重置密码失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		String url = "http://api.service.example/Interface/WebService.asmx/FindSetPhoneMiMa";
		String[] key = { "account", "password" };
		String[] value = { phone, pwd };
		httpRequest.postForString(url, key, value, true);
		
	}

}
