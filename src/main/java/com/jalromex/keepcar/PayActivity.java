/*
 * Payment screen for one order. onCreate reads the order from one of two intent extras. A tap on
 * the red-packet row opens HongBaoListActivity, and its result lowers the shown amount. The three
 * pay rows set payWay, and the pay button sends the order, the red card id and the pay way to the
 * server. The screen closes only on success. orderId, typeId, price, redId and redNum are shared
 * across these steps.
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

import com.jalromex.bean.CreateOrderBean;
import com.jalromex.bean.OrderListBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.util.AppDefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付：下单后（order）或从订单列表（from=orderlist，orderlist）进入，可选红包和支付方式
 */
public class PayActivity extends Activity implements View.OnClickListener {
	/** 选择红包的返回码 */
	public static final int SELECT_RED = 2;

	private ImageView iv_left;
	private TextView tv_title, tv_right;
	private TextView tv_shop, tv_hongbao;
	private ImageView iv_sel_wx, iv_sel_brank, iv_sel_alipay;
	private Button bt_pay;

	private int orderId;
	private int typeId;
	private double price;
	/**
	 * Stays 0 until a red packet is chosen, and is sent as UserRedCardId in every pay request.
	 */
	private int redId = 0;
	/**
	 * A whole-number amount taken off price only for the shown total; toPay does not send it.
	 */
	private int redNum = 0;
	private int payWay = 1;// 1 微信 2 银行卡 3 支付宝

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_pay_activity);
		// Views must be found before the intent is read, because that branch writes into tv_shop
		// and showPrice uses bt_pay.
		initTopBar();
		initView();
		// Any other from value, including none, takes the new-order path, which needs the "order"
		// extra.
		if ("orderlist".equals(getIntent().getStringExtra("from"))) {
			OrderListBean bean = (OrderListBean) getIntent().getSerializableExtra("orderlist");
			orderId = bean.getOrderId();
			typeId = bean.getTypeId();
			price = bean.getTeamNowPrice();
			tv_shop.setText(bean.getTitle() + "  " + bean.getTeamTitle());
		} else {
			CreateOrderBean order = (CreateOrderBean) getIntent().getSerializableExtra("order");
			orderId = order.getOrderId();
			// typeId is 0 when the caller passed none.
			typeId = getIntent().getIntExtra("typeId", 0);
			price = order.getNowPrice();
			tv_shop.setText(order.getTitle() + "  " + order.getTeamTitle());
		}
		showPrice();
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title.setText("支付订单");
		tv_right.setVisibility(View.INVISIBLE);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		tv_hongbao = (TextView) findViewById(R.id.tv_hongbao);
		iv_sel_wx = (ImageView) findViewById(R.id.iv_sel_wx);
		iv_sel_brank = (ImageView) findViewById(R.id.iv_sel_brank);
		iv_sel_alipay = (ImageView) findViewById(R.id.iv_sel_alipay);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		tv_hongbao.setOnClickListener(this);
		findViewById(R.id.rl_weixin).setOnClickListener(this);
		findViewById(R.id.rl_brank).setOnClickListener(this);
		findViewById(R.id.rl_alipay).setOnClickListener(this);
		bt_pay.setOnClickListener(this);
		// Runs after the three marks are found, so the default way 1 shows as selected from the
		// start.
		selectPayWay(1);
	}

	/** 应付金额：价格减去红包，不低于0 */
	private void showPrice() {
		// For example, price 88.5 with redNum 10 shows 78.5, and price 30.0 with redNum 50 shows
		// 0.0.
		bt_pay.setText("确认支付 ￥" + Math.max(0, price - redNum));
	}

	private void selectPayWay(int way) {
		payWay = way;
		// Exactly one of the three marks shows as selected, matching payWay.
		iv_sel_wx.setImageResource(way == 1 ? R.drawable.icon_is_pay : R.drawable.icon_un_pay);
		iv_sel_brank.setImageResource(way == 2 ? R.drawable.icon_is_pay : R.drawable.icon_un_pay);
		iv_sel_alipay.setImageResource(way == 3 ? R.drawable.icon_is_pay : R.drawable.icon_un_pay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_hongbao:
			Intent intent = new Intent(this, HongBaoListActivity.class);
			intent.putExtra("from", "select");
			// Passes typeId and the select mode, then waits for the choice under request code
			// SELECT_RED.
			intent.putExtra("typeId", typeId);
			startActivityForResult(intent, SELECT_RED);
			break;
		case R.id.rl_weixin:
			selectPayWay(1);
			break;
		case R.id.rl_brank:
			selectPayWay(2);
			break;
		case R.id.rl_alipay:
			selectPayWay(3);
			break;
		case R.id.bt_pay:
			toPay();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check is on the result code, so the chosen packet is taken only when the list
		// returns SELECT_RED with data. Any other result leaves the earlier choice and price
		// unchanged.
		if (resultCode == SELECT_RED && data != null) {
			redId = data.getIntExtra("RedID", 0);
			redNum = data.getIntExtra("RedNum", 0);
			tv_hongbao.setText("红包抵扣 ￥" + redNum);
			showPrice();
		}
	}

	/**
	 * 支付：state 1 已付款，-1 未付款（订单仍待付款）
	 */
	private void toPay() {
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				// Only a null result is reported as a network problem; any other string is parsed
				// as JSON.
				if (result == null) {
					Toast.makeText(PayActivity.this, "网络不稳定！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						int state = json.getInt("state");
						// State 1 closes the screen, and -1 keeps it open so the user can pay
						// again. Any other state reports failure.
						if (state == 1) {
							Toast.makeText(PayActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
							finish();
						} else if (state == -1) {
							Toast.makeText(PayActivity.this, "未付款，订单待付款！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(PayActivity.this, "支付失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// The amount is not sent. The request carries the user id, the order id, the red card id
		// (0 without one) and the pay way.
		httpRequest.get(AppDefs.TOPAY, "UserId=" + MainApp.theApp.userId + "&OrderId=" + orderId
				+ "&UserRedCardId=" + redId + "&PayWay=" + payWay, true);
	}
}
