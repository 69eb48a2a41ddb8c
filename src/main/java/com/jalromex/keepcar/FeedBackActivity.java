/*
 * Sends a free-text message to the backend as either a suggestion or a question, chosen by the
 * from extra. A from value of 1 routes the submit button to setIdea and 2 routes it to setAsk; the
 * same value sets the heading and the hint. Any other value leaves the heading and hint as the
 * layout has them, and the submit button then sends nothing. Both paths URL-encode the text first.
 * On a state 1 reply they clear the text box and keep the screen open.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity implements View.OnClickListener {

	private ImageView iv_left;

	private TextView tv_title, tv_right;

	private EditText et_content;

	private Button bt_submit;

	/**
	 * from picks the mode; selectType is used only by the question path, as AskClass_Id. Both are
	 * 0 when the extras are missing.
	 */
	private int selectType, from = 0;// 1意见，2问答

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_feedback_layout);
		from = getIntent().getIntExtra("from", 0);
		selectType = getIntent().getIntExtra("selectType", 0);
		// initTopBar reads from, so from must be set before this call.
		initTopBar();
		et_content = (EditText) findViewById(R.id.et_content);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		if (from == 1) {
			et_content.setHint("我们期待您的意见");
		} else if (from == 2) {
			et_content.setHint("请问。。。");
		}
	}

	private void initTopBar() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		if (from == 1) {
			tv_title.setText("意见反馈");
		} else if (from == 2) {
			tv_title.setText("你问我答");
		}
		tv_right.setVisibility(View.INVISIBLE);
		iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.bt_submit:
			String content = et_content.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// Encoded once here for both paths, since each one appends the text directly to a
				// query string.
				content = URLEncoder.encode(content, "utf-8");
				if (from == 1) {
					setIdea(content);
				} else if (from == 2) {
					setAsk(content);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 意见反馈
	 */
	private void setIdea(String Content) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(FeedBackActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject json;
							try {
								json = new JSONObject(result);
								int state = json.getInt("state");
								if (state == 1) {
									Toast.makeText(FeedBackActivity.this,
											"提交成功！", Toast.LENGTH_SHORT).show();
									// Clearing the box instead of finishing lets the user send
									// another message; a JSON error here is only logged, with no
									// toast.
									et_content.setText("");
								} else {
									Toast.makeText(FeedBackActivity.this,
											"提交失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		httpRequest.get("http://backend.example/Interface/WebService.asmx/SetIdea",
				"UserId=" + MainApp.theApp.userId + "&Content=" + Content,
				true);
	}

	private void setAsk(String Content) {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(FeedBackActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject json;
							try {
								json = new JSONObject(result);
								int state = json.getInt("state");
								if (state == 1) {
									Toast.makeText(FeedBackActivity.this,
											"提交成功！", Toast.LENGTH_SHORT).show();
									et_content.setText("");
								} else {
									Toast.makeText(FeedBackActivity.this,
											"提交失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		// Unlike SetIdea, the user id goes as User_Id, UserID is fixed at 0, and selectType is
		// sent as AskClass_Id.
		httpRequest.get("http://backend.example/Interface/WebService.asmx/SetAsk",
				"User_Id=" + MainApp.theApp.userId + "&Content=" + Content
						+ "&UserID=0&AskClass_Id=" + selectType, true);
	}

}
