/*
 * Rates a finished order on four scales plus a written comment and submits them to the backend's
 * SetUserComments service. The order arrives as a serialized OrderListBean extra, which fills the
 * header views and supplies the admin, team and order ids; without it those ids stay 0. Each
 * RatingBar change is routed by view id into one of four double fields. The submit button
 * URL-encodes the text before evaluate builds the GET query from all of these values. A reply with
 * state 1 closes the screen; other states and unparseable replies show a failure toast.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalromex.bean.OrderListBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.view.RoundImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class EvaluateActivity extends Activity implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {

	private ImageView iv_left;

	private TextView tv_title, tv_right;

	private RoundImageView iv;

	private RatingBar rb_pro, rb_service, rb_teck, rb_enviroment;

	private TextView tv_pro, tv_price, tv_name;

	private EditText et_content;

	private Button bt_submit;

	/**
	 * Each holds the latest value of its bar and stays 0.0 if the user never moves it, so
	 * untouched bars are submitted as zero.
	 */
	private double Product, Service, Technology, Milieu;

	private String content;

	/**
	 * Copied from orderBean in onCreate; each stays 0 when no bean was passed.
	 */
	private int AdminId, TeamId, OrderId;

	private OrderListBean orderBean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_evaluate_layout);
		orderBean = (OrderListBean) getIntent().getSerializableExtra("orderBean");
		if (orderBean != null) {
			AdminId = orderBean.getAdminId();
			TeamId = orderBean.getTeamId();
			OrderId = orderBean.getOrderId();
		}
		initTopBar();
		initView();
	}

	private void initTopBar() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("评价");
		// The top-bar action is hidden here; submitting goes through bt_submit instead.
		tv_right.setVisibility(View.INVISIBLE);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		iv = (RoundImageView) findViewById(R.id.iv);
		iv.setRectAdius(15);
		tv_pro = (TextView) findViewById(R.id.tv_pro);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_name = (TextView) findViewById(R.id.tv_name);
		et_content = (EditText) findViewById(R.id.et_content);
		rb_pro = (RatingBar) findViewById(R.id.rb_pro);
		rb_service = (RatingBar) findViewById(R.id.rb_service);
		rb_teck = (RatingBar) findViewById(R.id.rb_teck);
		rb_enviroment = (RatingBar) findViewById(R.id.rb_enviroment);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
		rb_pro.setOnRatingBarChangeListener(this);
		rb_service.setOnRatingBarChangeListener(this);
		rb_teck.setOnRatingBarChangeListener(this);
		rb_enviroment.setOnRatingBarChangeListener(this);
		if (orderBean != null) {
			tv_name.setText(orderBean.getTitle());
			tv_pro.setText(orderBean.getTeamTitle());
			tv_price.setText("￥" + orderBean.getTeamNowPrice());
			// The team image is loaded through the app-wide image loader with the shared display
			// options.
			MainApp.theApp.mImageLoader.displayImage(orderBean.getTeamImg(), iv, MainApp.theApp.options);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.bt_submit:
			content = et_content.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				// The text is encoded before evaluate because it is pasted straight into the query
				// string; for example a space becomes + and & becomes %26, so it cannot split the
				// parameters.
				content = URLEncoder.encode(content, "utf-8");
				evaluate();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// One listener serves all four bars, so the bar's id decides which field takes the new
		// rating; fromUser is not checked, so changes made in code count too.
		switch (ratingBar.getId()) {
		case R.id.rb_pro:
			Product = rating;
			break;

		case R.id.rb_service:
			Service = rating;
			break;

		case R.id.rb_teck:
			Technology = rating;
			break;

		case R.id.rb_enviroment:
			Milieu = rating;
			break;

		default:
			break;
		}
	}

	/**
	 * 评论
	 */
	private void evaluate() {
		HttpRequest httpRequest = new HttpRequest(this,
				new HttpRequestCallback<String>() {
					@Override
					public void onResult(String result) {
						if (result == null) {
							Toast.makeText(EvaluateActivity.this, "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							JSONObject json;
							try {
								json = new JSONObject(result);
								int state = json.getInt("state");
								if (state == 1) {
									Toast.makeText(EvaluateActivity.this,
											"评论成功！", Toast.LENGTH_SHORT).show();
									// Only state 1 closes the screen.
									finish();
								} else {
									Toast.makeText(EvaluateActivity.this,
											"评论失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed reply is handled the same way as a rejected one.
								Toast.makeText(EvaluateActivity.this,
										"评论失败！", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		// Doubles concatenate in Java's decimal form, so a rating of 4 stars goes out as
		// Product=4.0 and half a star more as 4.5.
		httpRequest.get("http://backend.example/Interface/WebService.asmx/"
				+ "SetUserComments",
				"UserId=" + MainApp.theApp.userId + "&AdminId=" + AdminId
						+ "&TeamId=" + TeamId + "&OrderId=" + OrderId
						+ "&Product=" + Product + "&Service=" + Service
						+ "&Technology=" + Technology + "&Milieu=" + Milieu
						+ "&Content=" + content, true);
	}

}
