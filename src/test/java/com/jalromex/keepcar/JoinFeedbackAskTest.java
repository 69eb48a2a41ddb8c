/*
 * Drives the join-us form, the feedback and ask screens and the answer list through Robolectric,
 * waiting on each screen's asynchronous replies before asserting. Picker dialogs are answered in
 * turn by choose, which waits for a dialog newer than the one showing when it was called. So the
 * province, city and district lists must be taken in that order, one call each.
 */
package com.jalromex.keepcar;

import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.bean.AnswerBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoinFeedbackAskTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the next list dialog (after the one showing now) and takes its entry. */
	private static void choose(int which) {
		// The dialog held here is what tells the next picker apart from the one just answered;
		// without it, a second choose could click the list that is already closing.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// Progress dialogs shown while a list loads are skipped, so the wait ends only on the
			// picker itself.
			return d != before && !(d instanceof ProgressDialog) && d.isShowing();
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void joinUsWithProvinceCityAndArea() {
		JoinUsActivity a = start(JoinUsActivity.class, new Intent());
		type(a, R.id.et_business_name, "小王汽修");
		type(a, R.id.et_name, "王师傅");
		type(a, R.id.et_phone, "13900001111");
		type(a, R.id.et_brand, "米其林 & 马牌");
		// The province, city and district pickers open one after another, so entries 0, 1 and 0
		// give the three names asserted below.
		click(a, R.id.cb_province);
		choose(0);
		choose(1);
		choose(0);
		assertEquals("江苏省", text(a, R.id.cb_province));
		assertEquals("苏州市", text(a, R.id.cb_city));
		assertEquals("姑苏区", text(a, R.id.cb_area));
		click(a, R.id.bt_sure);
		waitForToast("提交成功，请等待回复！");
		assertTrue(a.isFinishing());
	}

	@Test
	public void sendFeedback() {
		MainApp.theApp.userId = 1;
		// The screen is opened with from 1; the ask flow below reaches the same screen from the
		// answer list and expects another title.
		FeedBackActivity a = start(FeedBackActivity.class, new Intent().putExtra("from", 1));
		assertEquals("意见反馈", text(a, R.id.tv_title));
		type(a, R.id.et_content, "希望增加上门洗车");
		click(a, R.id.bt_submit);
		waitForToast("提交成功！");
		// A successful send empties the content field.
		assertEquals("", text(a, R.id.et_content));
	}

	@Test
	public void askAQuestionAndFindItInItsClass() {
		AnswerListActivity list = start(AnswerListActivity.class, new Intent());
		ListView answers = list.findViewById(R.id.lv_view);
		// The answers must have loaded before the class popup is opened; the popup's own list is
		// then waited on until its three classes arrive.
		waitFor(() -> answers.getAdapter().getCount() > 0);
		click(list, R.id.tv_title);
		ListView classes = shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select);
		waitFor(() -> classes.getAdapter().getCount() == 3);
		// Picking position 1 filters the answers by that class and puts its name in the title.
		classes.performItemClick(null, 1, 1);
		assertEquals("维修", text(list, R.id.tv_title));

		click(list, R.id.iv_right);
		FeedBackActivity ask = next(list, FeedBackActivity.class);
		assertEquals("你问我答", text(ask, R.id.tv_title));
		type(ask, R.id.et_content, "空调不制冷怎么办？高速 & 市区+");
		click(ask, R.id.bt_submit);
		waitForToast("提交成功！");

		// A manual refresh reloads the filtered list; the wait checks item 0 for the new question
		// because the list fills asynchronously.
		list.onHeaderRefresh(list.findViewById(R.id.mPullRefreshView));
		waitFor(() -> answers.getAdapter().getCount() > 0 && "空调不制冷怎么办？高速 & 市区+".equals(((AnswerBean) answers.getAdapter().getItem(0)).getAsk_Content()));
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < answers.getAdapter().getCount(); i++) {
			shown.add(((AnswerBean) answers.getAdapter().getItem(i)).getAsk_Content());
		}
		// Only questions of the picked class are listed: one of that class is present, one of
		// another class is absent.
		assertTrue(shown.contains("刹车有异响怎么办？"));
		assertFalse(shown.contains("多久做一次保养？"));
		TextView reply = answers.getAdapter().getView(0, null, answers).findViewById(R.id.tv_reply);
		// A question with no reply yet renders the waiting placeholder in its reply field.
		assertEquals("暂未回复，请耐心等待", reply.getText().toString());
	}

	@Test
	public void joinUsRefusesEachEmptyField() {
		JoinUsActivity a = start(JoinUsActivity.class, new Intent());
		String[] messages = { "请填写加盟商名称", "请填写联系人姓名", "请填写联系电话", "请填写主营品牌" };
		int[] fields = { R.id.et_business_name, R.id.et_name, R.id.et_phone, R.id.et_brand };
		// Each submit is refused with the message for the first empty field, and filling that
		// field with x moves the refusal to the next one, in the order of the two arrays.
		for (int i = 0; i < fields.length; i++) {
			click(a, R.id.bt_sure);
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			type(a, fields[i], "x");
		}
		click(a, R.id.bt_sure);
		assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
		// After the text fields, each submit names the first of province, city and district still
		// unchosen, and each choose answers the list opened by the step before it.
		click(a, R.id.cb_province);
		choose(0);
		click(a, R.id.bt_sure);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		choose(0);
		click(a, R.id.bt_sure);
		assertEquals("请选择区县市", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		choose(0); // the district list's answer comes in this test, not in the next one
	}

	@Test
	public void emptyFeedbackRefused() {
		FeedBackActivity a = start(FeedBackActivity.class, new Intent().putExtra("from", 1));
		// An empty content is refused at once, so the toast is read without waiting.
		click(a, R.id.bt_submit);
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
	}
}
