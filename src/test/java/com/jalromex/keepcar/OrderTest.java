/*
 * Follows an order from a shop's project through payment with a red packet to the orders tab, and
 * a finished order through evaluation into the shop's evaluation list. Host shows the orders tab's
 * list for one status alone, and order waits until an order id appears in that list. Whether a
 * payment succeeds is switched by Billing.setPaid, reset in a finally block so later tests see
 * unpaid again.
 */
package com.jalromex.keepcar;

import static com.jalromex.keepcar.Rows.*;
import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalromex.bean.CreateOrderBean;
import com.jalromex.bean.OrderListBean;
import com.jalromex.bean.UserRedCardBean;
import com.jalromex.fragment.FragemntOrderList;
import com.jalromex.views.pulllistview.AbPullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import webservice.Billing;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/** The orders tab's list of one status, shown alone in a plain host. */
	public static class Host extends FragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// commitNow adds the list fragment before onCreate returns, so its list can be found
			// as soon as the host is started.
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, FragemntOrderList.newInstance(getIntent().getIntExtra("status", 0))).commitNow();
		}
	}

	@Before
	public void logIn() {
		MainApp.theApp.userId = 1;
	}

	private static Host ordersTab(int status) {
		return start(Host.class, new Intent().putExtra("status", status));
	}

	/** Waits for the order in the tab's list. */
	private static OrderListBean order(Host h, int orderId) {
		ListView lv = h.findViewById(R.id.lv_view);
		// A one-slot array lets the lambda hand the found bean out; a later row with the same id
		// replaces an earlier one.
		OrderListBean[] found = new OrderListBean[1];
		waitFor(() -> {
			for (OrderListBean b : items(lv, OrderListBean.class)) {
				if (b.getOrderId() == orderId) {
					found[0] = b;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Picks the first red packet offered for the pay screen's class, returning it. */
	private static UserRedCardBean pickRed(PayActivity pay) {
		click(pay, R.id.tv_hongbao);
		// The pay screen asks for the red packet list for a result, with from set to select.
		IntentForResult asked = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals("select", asked.intent.getStringExtra("from"));
		HongBaoListActivity list = Robolectric.buildActivity(HongBaoListActivity.class, asked.intent).setup().get();
		ListView lv = list.findViewById(R.id.lv_view);
		waitFor(() -> !items(lv, UserRedCardBean.class).isEmpty());
		lv.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		// The list was built on its own, so its result code and intent are handed back to the pay
		// screen by hand.
		shadowOf(pay).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The returned bean is read at position 0, the row just clicked.
		return items(lv, UserRedCardBean.class).get(0);
	}

	private static String text(PayActivity pay, int id) {
		return ((TextView) pay.findViewById(id)).getText().toString();
	}

	@Test
	public void buyPickARedPacketPayUnpaidThenPaidFromTheOrdersTab() {
		PartnerDetailActivity d = start(PartnerDetailActivity.class, new Intent().putExtra("shopId", 1));
		ListView lv = d.findViewById(R.id.lv_project);
		// More than one row is waited for because the project taken is in row 1.
		waitFor(() -> lv.getAdapter().getCount() > 1);
		((ViewGroup) row(lv, 1).findViewById(R.id.project_ll)).getChildAt(0).findViewById(R.id.tv_pay).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		PayActivity pay = next(d, PayActivity.class);
		CreateOrderBean bought = (CreateOrderBean) pay.getIntent().getSerializableExtra("order");
		// Before a red packet is chosen the button shows the full price of 25.0.
		assertEquals("确认支付 ￥25.0", text(pay, R.id.bt_pay));
		UserRedCardBean red = pickRed(pay);
		assertEquals("洗车", red.getTypeName());
		// The packet's amount comes off the price; a packet of 5 would make the text 确认支付 ￥20.0.
		assertEquals("确认支付 ￥" + (25.0 - red.getNum()), text(pay, R.id.bt_pay));
		click(pay, R.id.rl_alipay);
		click(pay, R.id.bt_pay);
		// With Billing not set paid the payment fails, the order stays unpaid and the pay screen
		// stays open.
		waitForToast("未付款，订单待付款！");
		assertFalse(pay.isFinishing());

		// Status 1 lists unpaid orders, where the bought order's button reopens payment.
		Host unpaid = ordersTab(1);
		OrderListBean order = order(unpaid, bought.getOrderId());
		clickIn((ListView) unpaid.findViewById(R.id.lv_view), order, R.id.tv_order);
		PayActivity again = next(unpaid, PayActivity.class);
		// The failed payment did not use the red packet, so the same one is offered again.
		assertEquals(red.getUserRedCardId(), pickRed(again).getUserRedCardId());
		Billing.setPaid(true);
		try {
			click(again, R.id.bt_pay);
			waitForToast("支付成功！");
		} finally {
			Billing.setPaid(false);
		}
		// After paying, the order is listed under status 2 and holds status 2.
		assertEquals(2, order(ordersTab(2), bought.getOrderId()).getStatus());
		HongBaoListActivity mine = start(HongBaoListActivity.class, new Intent());
		ListView ml = mine.findViewById(R.id.lv_view);
		// The list may be empty once the packet is used, so the wait also ends on the no-packets
		// toast; either way the used packet must be gone.
		waitFor(() -> !ml.getAdapter().isEmpty() || "暂无红包！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		for (UserRedCardBean b : items(ml, UserRedCardBean.class)) {
			assertNotEquals(red.getUserRedCardId(), b.getUserRedCardId());
		}
	}

	@Test
	public void evaluateAFinishedOrderAndFindItInTheShopsEvaluations() {
		Host done = ordersTab(3);
		OrderListBean order = order(done, 3);
		// Order 3 is finished and not yet evaluated.
		assertEquals("N", order.getComment());
		EvaluateListActivity list = start(EvaluateListActivity.class, new Intent().putExtra("TypeId", 10)
				.putExtra("AdminId", order.getAdminId()).putExtra("title", "更换轮胎"));
		// The shop's evaluation list starts empty, and a footer load before the evaluation also
		// finds nothing.
		waitForToast("暂无数据！");
		AbPullToRefreshView pull = list.findViewById(R.id.mPullRefreshView);
		// The reset lets the second wait see a new no-data toast rather than the first one.
		org.robolectric.shadows.ShadowToast.reset();
		list.onFooterLoad(pull);
		waitForToast("暂无数据！");
		clickIn((ListView) done.findViewById(R.id.lv_view), order, R.id.tv_order);
		EvaluateActivity e = next(done, EvaluateActivity.class);
		// All four ratings are set to 4.5 before the text is typed and submitted.
		for (int id : new int[] { R.id.rb_pro, R.id.rb_service, R.id.rb_teck, R.id.rb_enviroment }) {
			((RatingBar) e.findViewById(id)).setRating(4.5f);
		}
		type(e, R.id.et_content, "换胎很快，师傅专业。");
		click(e, R.id.bt_submit);
		waitForToast("评论成功！");

		// Loading more on the list opened before finds it: the empty load did not move the offset past it.
		list.onFooterLoad(pull);
		ListView lv = list.findViewById(R.id.lv_view);
		// Exactly one evaluation is waited for, the one just written.
		waitFor(() -> items(lv, com.jalromex.bean.EvaluateBean.class).size() == 1);
		com.jalromex.bean.EvaluateBean b = items(lv, com.jalromex.bean.EvaluateBean.class).get(0);
		assertEquals("换胎很快，师傅专业。", b.getContent());
		assertEquals(4.5f, b.getMilieuScore(), 0);
		// A fresh status 3 tab shows the order's comment flag turned to Y.
		assertEquals("Y", order(ordersTab(3), 3).getComment());
	}
}
