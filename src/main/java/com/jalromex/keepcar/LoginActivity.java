/*
 * Runs a login screen with two forms, an SMS-code login and a phone-plus-password login, switched
 * by two tab buttons that swap the visible LinearLayout. Every tap goes through onClick, which
 * checks the input locally with StrUtil.isMobileNo before calling one of three request methods.
 * Each request method builds an HttpRequest with an anonymous callback that reads the JSON reply's
 * state field. A successful login stores the user id on MainApp.theApp, hands the UserBean to its
 * LoginUtils and closes the activity. The MyCount timer and the flag field work together to block
 * resending a code for sixty seconds.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.bean.UserBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.util.StrUtil;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private ImageView iv_left;
	private Button bt_left, bt_right, bt_login, bt_send, bt_login2;
	private TextView tv_right, tv_title, tv_forget;
	private LinearLayout ll_login1, ll_login2;
	/**
	 * flag gates the send-code button: MyCount clears it on each tick and sets it again in
	 * onFinish. flagLogin records which tab was chosen last, true for the code form.
	 */
	private boolean flagLogin = true, flag = true;
	private EditText et_phone, et_code, et_icon_phone, et_icon_password;
	private MyCount myCount;
	/**
	 * Holds the number from the latest validated tap, read from et_phone on the code paths and
	 * from et_icon_phone on the password path.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login_layout);
		initTopBar();
		initView();

	}

	private void initTopBar() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("登录");
		tv_right.setText("注册");
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		// Sixty-second countdown that ticks once per second; it is created once here and restarted
		// after each successful code request.
		myCount = new MyCount(60000, 1000);

		bt_left = (Button) findViewById(R.id.bt_left);
		bt_right = (Button) findViewById(R.id.bt_right);
		bt_left.setOnClickListener(this);
		bt_right.setOnClickListener(this);

		ll_login1 = (LinearLayout) findViewById(R.id.ll_login1);
		ll_login2 = (LinearLayout) findViewById(R.id.ll_login2);

		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_send.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		
		et_icon_phone=(EditText) findViewById(R.id.et_icon_phone);
		et_icon_password=(EditText) findViewById(R.id.et_icon_password);
		bt_login2=(Button) findViewById(R.id.bt_login2);
		bt_login2.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from updating bt_send after the activity is destroyed.
		myCount.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		// Code-login tab: highlight this button, show ll_login1 and hide the password form.
		case R.id.bt_left:
			bt_right.setTextColor(getResources().getColor(R.color.gray_txt));
			bt_left.setTextColor(getResources().getColor(R.color.blue_txt));
			ll_login1.setVisibility(View.VISIBLE);
			ll_login2.setVisibility(View.GONE);
			flagLogin = true;
			break;
		case R.id.bt_right:
			bt_right.setTextColor(getResources().getColor(R.color.blue_txt));
			bt_left.setTextColor(getResources().getColor(R.color.gray_txt));
			ll_login1.setVisibility(View.GONE);
			ll_login2.setVisibility(View.VISIBLE);
			flagLogin = false;
			break;
		case R.id.bt_send:
			// While the countdown runs, flag is false, so further taps do nothing until onFinish
			// runs.
			if (flag) {
				phone = et_phone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!StrUtil.isMobileNo(phone)) {
					Toast.makeText(this, "输入的手机号码有误！", Toast.LENGTH_SHORT).show();
					return;
				}
				fastLoginCode(phone);
			}
			break;
		case R.id.bt_login:
			// The number is read from et_phone again, so if the field was edited after the code
			// was sent, the edited number is what gets submitted.
			phone = et_phone.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StrUtil.isMobileNo(phone)) {
				Toast.makeText(this, "输入的手机号码有误！", Toast.LENGTH_SHORT).show();
				return;
			}
			String code = et_code.getText().toString();
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入短信验证码！", Toast.LENGTH_SHORT).show();
				return;
			}
			fastLogin(phone, code);
			break;
			
		case R.id.bt_login2:
			// The password form uses its own pair of fields, separate from the code form's
			// et_phone.
			phone = et_icon_phone.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!StrUtil.isMobileNo(phone)) {
				Toast.makeText(this, "输入的手机号码有误！", Toast.LENGTH_SHORT).show();
				return;
			}
			String password = et_icon_password.getText().toString();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
				return;
			}
			normalLogin(phone, password);
			break;
		case R.id.tv_forget:
			// The from extra tells RegisterOrForgetOneActivity which flow to run: 2 for this
			// forgotten-password link, 1 for the register text below.
			Intent intent2=new Intent(LoginActivity.this,RegisterOrForgetOneActivity.class);
			intent2.putExtra("from", 2);
			startActivity(intent2);
			break;
		case R.id.tv_right:
			Intent intent=new Intent(LoginActivity.this,RegisterOrForgetOneActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Drives the resend label on bt_send and holds flag false until the full sixty seconds have
	 * passed.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bt_send.setText("重新发送");
			flag = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 58400 ms left shows as 58.
			bt_send.setText(millisUntilFinished / 1000 + "秒后重发");
			flag = false;
		}
	}
	
	private void fastLoginCode(String phone) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(LoginActivity.this, "网络不稳定",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jsonobject = new JSONObject(result);
								int state=jsonobject.getInt("state");
								// Only state 1 starts the countdown. States -3 and -2 each show
								// their own toast, and any other value shows nothing.
								if(state==1){
									myCount.start();
									Toast.makeText(LoginActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
								}else if(state==-3){
									Toast.makeText(LoginActivity.this, "账号不存在，请先注册", Toast.LENGTH_SHORT).show();
								}else if(state==-2){
									Toast.makeText(LoginActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								// A reply that is not JSON, or that has no state, is only logged
								// and the user sees no message.
								e.printStackTrace();
							}

						}
					}
				});
		String url = "http://adm.example/Interface/WebService.asmx/SetPhoneCodeLogin";
		String params = "account=" + phone;
		// Sent as a GET whose only query parameter is the account.
		httpRequest.get(url, params, true);
	}
	
	private void fastLogin(String phone,String code) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(LoginActivity.this, "网络不稳定",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								int state = json.getInt("state");
									// On state 1, obj holds a JSON array encoded as a string, so
									// it is parsed a second time and only its first element is
									// read as a UserBean.
									if(state==1){
										String str=json.getString("obj");
										JSONArray ja=new JSONArray(str);
										// An empty array leaves the screen open with no message.
										if(ja.length()>0){
											Gson gson=new Gson();
											Type type = new TypeToken<UserBean>() {}.getType();
									    	UserBean userbean = gson.fromJson(ja.getString(0), type);
									    	if(userbean!=null){
									    		// Setting userId on the shared app object makes the
									    		// login visible across the app at once. saveUserInfo
									    		// goes to the same LoginUtils that MainApp.onCreate
									    		// reads userId from through getUserid.
									    		MainApp.theApp.userId=userbean.getId();
												MainApp.theApp.mLoginUtils.saveUserInfo(userbean);
									    	}
									    	finish();
										}
									}else{
										Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
					}
				});
		String url = "http://adm.example/Interface/WebService.asmx/GetPhoneCodeLogin";
		String[] key = { "account", "code" };
		String[] value = { phone, code };
		// key and value are parallel arrays matched by index.
		httpRequest.postForString(url, key, value, true);
	}
	private void normalLogin(String phone,String password) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(LoginActivity.this, "网络不稳定",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								int state = json.getInt("state");
									// Reply handling is the same as in fastLogin. Only the
									// endpoint and the second form field, password instead of
									// code, differ.
									if(state==1){
										String str=json.getString("obj");
										JSONArray ja=new JSONArray(str);
										if(ja.length()>0){
											Gson gson=new Gson();
											Type type = new TypeToken<UserBean>() {}.getType();
									    	UserBean userbean = gson.fromJson(ja.getString(0), type);
									    	if(userbean!=null){
									    		MainApp.theApp.userId=userbean.getId();
												MainApp.theApp.mLoginUtils.saveUserInfo(userbean);
									    	}
									    	finish();
										}
									}else{
										Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
					}
				});
		String url = "http://adm.example/Interface/WebService.asmx/GetPhoneMiMaLogin";
		String[] key = { "account", "password" };
		String[] value = { phone, password };
		// Same POST form as fastLogin, with the account and password paired by index.
		httpRequest.postForString(url, key, value, true);
	}
}
