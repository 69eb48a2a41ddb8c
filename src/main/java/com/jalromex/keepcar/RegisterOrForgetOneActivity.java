/*
 * First step of phone-based registration or password reset. It checks the entered number, asks the
 * server to text a code, and once the server accepts the code it passes the number on to
 * RegisterOrForgetTwoActivity. The intent extra from, read once in onCreate, sets the title and
 * picks which pair of endpoints the two buttons call: 1 uses the registration calls, 2 the
 * forgot-password calls. A one-minute MyCount timer starts only after the server confirms a code
 * was sent; it drives the send button's label and the flag that blocks repeat sends. Server
 * replies arrive through HttpRequestCallback.onResult, where a null result is treated as a network
 * failure.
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
import android.widget.TextView;
import android.widget.Toast;

import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.util.AppManager;
import com.jalromex.util.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入手机号获取验证码
 * 
 */
public class RegisterOrForgetOneActivity extends Activity implements android.view.View.OnClickListener {

	private TextView tv_title;// 标题
	private TextView tv_right;// 右侧点击
	private ImageView iv_left;// 左按钮
	/**
	 * Read from the intent in onCreate and forwarded unchanged to step two. Any value other than 1
	 * or 2 keeps the layout's default title, and both buttons then stop after validation without
	 * sending a request.
	 */
	private int from;//0:默认，1：注册，2：忘记密码
	private EditText et_phone;
	/**
	 * Holds the last number taken from et_phone by either button; the request methods receive it
	 * as an argument rather than reading this field.
	 */
	private String phone;
	private EditText et_code;
	private Button bt_send;//用来发送验证码
	private Button bt_login;
	/**
	 * Created once in initView and reused for every send; CountDownTimer.start restarts the
	 * countdown from the full 60 seconds.
	 */
	private MyCount myCount;
	/**
	 * Cleared by each MyCount tick and set again when the countdown finishes, so a send click
	 * during the countdown does nothing. It stays true until the first tick arrives.
	 */
	private boolean flag = true;//是否可以发送验证码，默认可以


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_register_or_forget_one_layout);
		// Registers this screen with AppManager; step two calls AppManager's finishAllActivity
		// once the server reports success.
		AppManager.getAppManager().addActivity(this);
		// Must be read before initTopBar and before any click, since both branch on it; a missing
		// extra yields 0.
		from = getIntent().getIntExtra("from", 0);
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
			tv_title.setText("忘记密码");
		}
		tv_right.setVisibility(View.INVISIBLE);
		tv_title.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 60000 ms in total with a 1000 ms interval, so onTick runs about once a second.
		myCount = new MyCount(60000, 1000);//一分钟
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running countdown so its callbacks no longer update bt_send after the screen is
		// gone.
		myCount.cancel();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_send:
			// A countdown is running, so the click is ignored and no new code is requested.
			if(!flag){
				break;
			}
			phone = et_phone.getText().toString();
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// The format check is left to StrUtil.isMobileNo; only a number that passes both the
			// empty and the format checks reaches the server.
			if (!StrUtil.isMobileNo(phone)) {
				Toast.makeText(this, "输入的手机号码有误！", Toast.LENGTH_SHORT).show();
				break;
			}
			// The timer is not started here. It starts only in the request callbacks, when the
			// server answers with state 1.
			if(from==1){//注册
				getMsgCode(phone);
			}else if(from==2){//忘记密码
				findGetMsgCode(phone);
			}
			break;
		case R.id.bt_login:
			// Re-reads the field instead of reusing phone from a send click, so the number checked
			// with the code is whatever the field holds now.
			phone = et_phone.getText().toString();
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!StrUtil.isMobileNo(phone)) {
				Toast.makeText(this, "输入的手机号码有误！", Toast.LENGTH_SHORT).show();
				break;
			}
			String code = et_code.getText().toString();
			if(TextUtils.isEmpty(code)){
				Toast.makeText(this, "请输入短信验证码！", Toast.LENGTH_SHORT).show();
				break;
			}
			// Locally, only the presence of a code is checked; the server decides whether it is
			// correct.
			if(from==1){//注册
				getCheckPhoneAndCode(phone, code);
			}else if(from==2){//忘记密码
				findGetCheckPhoneAndCode(phone, code);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getMsgCode(String phone) {
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				// A null result is the callback's failure signal and is reported as an unstable
				// network.
				if(result==null){
					Toast.makeText(RegisterOrForgetOneActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						// getInt throws JSONException when state is missing or not numeric. The
						// catch below only prints the trace, so the user sees no message.
						int state = json.getInt("state");
						// State 1 starts the countdown, -3 means the number is already registered
						// and -2 means sending failed; any other state shows nothing.
						if(state==1){
							myCount.start();//开始倒计时
							Toast.makeText(RegisterOrForgetOneActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
						}else if(state==-3){
							Toast.makeText(RegisterOrForgetOneActivity.this, "该账户已注册", Toast.LENGTH_SHORT).show();
						}else if(state==-2){
							Toast.makeText(RegisterOrForgetOneActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		String url = "http://api.service.example/Interface/WebService.asmx/SetPhoneCode";
		// The number is sent as the single account parameter of a GET request.
		String param = "account="+phone;
		httpRequest.get(url, param,true);
		
	}
	
	/**
	 * 忘记密码获取验证码
	 */
	private void findGetMsgCode(String phone) {
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				if(result==null){
					Toast.makeText(RegisterOrForgetOneActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						// Handled as in registration, except that -3 here means the number has no
						// account yet.
						if(state==1){
							myCount.start();//开始倒计时
							Toast.makeText(RegisterOrForgetOneActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
						}else if(state==-3){
							Toast.makeText(RegisterOrForgetOneActivity.this, "请先注册", Toast.LENGTH_SHORT).show();
						}else if(state==-2){
							Toast.makeText(RegisterOrForgetOneActivity.this, "发送验证码失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		String url = "http://api.service.example/Interface/WebService.asmx/FindSetPhoneCode";
		String param = "account="+phone;
		httpRequest.get(url, param,true);
	}
	
	 /**
	  * 自定义计时器
	  * 
	  */
	 class MyCount extends CountDownTimer {  

		 public MyCount(long millisInFuture, long countDownInterval) {
		 super(millisInFuture, countDownInterval);
		 }

		 @Override
		 public void onFinish() {
			 // Relabels the button and re-enables sending once the full minute has run out; the
			 // cancel in onDestroy does not reach this method.
			 bt_send.setText("重新发送");//计时器结束
			 flag = true;
		 }

		 @Override
		 public void onTick(long millisUntilFinished) {//计时过程
			 // Shows whole seconds left, truncated: 59400 ms displays 59秒后重发. Every tick also
			 // keeps flag false.
			 bt_send.setText((millisUntilFinished / 1000)+"秒后重发");
			 flag = false;
		 }
	 }
	 
	 /**
	  * 验证验证码和手机号是否正确
	  * @param phone
	  * @param code 验证码
	  */
	private void getCheckPhoneAndCode(final String phone, String code) {
		HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {

			@Override
			public void onResult(String result) {
				if(result==null){
					Toast.makeText(RegisterOrForgetOneActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						if(state==1){
							Intent it = new Intent(RegisterOrForgetOneActivity.this, RegisterOrForgetTwoActivity.class);
							it.putExtra("from", from);
							// The number and the mode travel to RegisterOrForgetTwoActivity for
							// its password request; this screen is not finished and stays
							// underneath.
							it.putExtra("phone", phone);
							startActivity(it);
						}else{
							// Every state other than 1, including unexpected ones, shows the same
							// verification failure.
							Toast.makeText(RegisterOrForgetOneActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		String url = "http://api.service.example/Interface/WebService.asmx/GetPhoneCode";
		// Keys and values pair up by index, so account goes with phone and code goes with code.
		String[] key = { "account", "code" };
		String[] value = { phone, code };
		httpRequest.postForString(url, key, value, true);
		
	}
	
	/**
	  * 忘记密码验证验证码和手机号是否正确
	  * @param phone
	  * @param code 验证码
	  */
	private void findGetCheckPhoneAndCode(final String phone, String code) {
				HttpRequest httpRequest = new HttpRequest(this,new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if(result==null){
							Toast.makeText(RegisterOrForgetOneActivity.this, "网络不稳定", Toast.LENGTH_SHORT).show();
						}else{
							try {
								JSONObject json = new JSONObject(result);
								int state = json.getInt("state");
								// Same success path as registration; from still holds 2, so step
								// two will call the reset endpoint.
								if(state==1){
									Intent it = new Intent(RegisterOrForgetOneActivity.this, RegisterOrForgetTwoActivity.class);
									it.putExtra("from", from);
									it.putExtra("phone", phone);
									startActivity(it);
								}else{
									Toast.makeText(RegisterOrForgetOneActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
				String url = "http://api.service.example/Interface/WebService.asmx/FindGetPhoneCode";
				String[] key = { "account", "code" };
				String[] value = { phone, code };
				httpRequest.postForString(url, key, value, true);
				
			}
	
	
}
