/*
 * Claims a red packet for the signed-in user as soon as the screen opens and shows what was
 * received. initViews hides the result panel and calls getUserRedCard, which sends the user id.
 * When the reply's state is 1 and its obj holds a non-empty array, the first element fills three
 * text views and the panel is made visible. Any other state shows the reply's message as a toast.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.bean.UserRedCardBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户领取红包
 *
 */
public class UserGetHongBaoActivity extends Activity implements View.OnClickListener{
	
	private ImageView main_left;
	private TextView main_title;
	private TextView main_right;
	
	private LinearLayout ll_user_get_hongbao;
	private TextView tv_get_hongbao_tips;
	private TextView tv_hongbao_value;
	private TextView tv_hongbao_type;
	
	/**
	 * Starts as an empty bean and is replaced by the first parsed element on success.
	 */
	private UserRedCardBean userRedCardBean;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_get_hongbao);
		initTopBar();
		initViews();
	}
	
	
	private void initTopBar() {
		main_left = (ImageView) findViewById(R.id.iv_left);
		main_right = (TextView) findViewById(R.id.tv_right);
		main_title = (TextView) findViewById(R.id.tv_title);
		main_title.setText("领红包");
		main_left.setOnClickListener(this);
		main_right.setVisibility(View.GONE);
	}
	
	private void initViews() {
		ll_user_get_hongbao = (LinearLayout) findViewById(R.id.ll_user_get_hongbao);
		// Stays hidden unless a red packet comes back, so an empty reply leaves only the top bar.
		ll_user_get_hongbao.setVisibility(View.GONE);
		tv_get_hongbao_tips = (TextView) findViewById(R.id.tv_get_hongbao_tips);
		tv_hongbao_value = (TextView) findViewById(R.id.tv_hongbao_value);
		tv_hongbao_type = (TextView) findViewById(R.id.tv_hongbao_type);
		userRedCardBean = new UserRedCardBean();
		// Sent on every creation of this activity, with no check for an earlier claim.
		getUserRedCard();
	}
	



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 用户领取红包
	 */
	private void getUserRedCard() {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(UserGetHongBaoActivity.this,
									"获取数据失败！", Toast.LENGTH_SHORT)
									.show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								if (json.getInt("state") == 1) {
									String retValue = json
											.getString("obj");
									// An empty string, "[]" or the text "null" means nothing is
									// shown, with no toast.
									if (TextUtils.isEmpty(retValue)
											|| "[]".equals(retValue)
											|| retValue == null
											|| "null".equals(retValue)) {

									} else {
										Gson gson = new Gson();
										java.lang.reflect.Type type = new TypeToken<List<UserRedCardBean>>() {
										}.getType();
										List<UserRedCardBean> tempList = gson
												.fromJson(retValue, type);
										if (tempList != null) {
											ll_user_get_hongbao.setVisibility(View.VISIBLE);
											// Only the first element is used; any further elements
											// in the array are ignored.
											userRedCardBean = tempList.get(0);
											// Example: num 10 and typeName T give the tip
											// 恭喜获得[10元T]红包1个, the value 10元 and the type T.
											tv_get_hongbao_tips.setText("恭喜获得[" + Integer.toString(userRedCardBean.getNum()) + "元" + userRedCardBean.getTypeName() + "]红包1个");
											tv_hongbao_value.setText(Integer.toString(userRedCardBean.getNum()) + "元");
											tv_hongbao_type.setText(userRedCardBean.getTypeName());
										}
									}
								}else{
									// Uses the reply's message field; if it is absent, getString
									// throws and the catch only prints the trace.
									Toast.makeText(UserGetHongBaoActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		httpRequest
				.get("http://api.backend.example/Interface/WebService.asmx/SetUserRedCard", "UserId="
						+ MainApp.theApp.userId, true);
	}
	
}
