/*
 * Robolectric tests of WebViewActivity's pages, each checked by what its WebView was given. They
 * cover the points and invite-code pages in the mine mode, the insurance page loaded by URL, an ad
 * page, and HTML passed in the intent. They also cover the intro screens opened from the points
 * and invite-code pages. logInDemo and html are shared with SettingsTest. Logged out, the mine
 * pages ask the user to log in.
 */
package com.jalromex.keepcar;

import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalromex.bean.UserBean;
import com.jalromex.util.AppDefs;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/** Logs the demo user in as a login would: the saved user and MainApp's id. */
	static void logInDemo() {
		MainApp.theApp.mLoginUtils.saveUserInfo(new Gson().fromJson("{\"Id\":1,\"Account\":\"13800138000\",\"NickName\":\"车主小王\"}", UserBean.class));
		MainApp.theApp.userId = 1;
	}

	/** The HTML that the page's WebView was given, once it has been. */
	static String html(WebViewActivity page) {
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
		// A page built from an answer reaches the WebView only once the answer arrives, so this
		// waits for loadDataWithBaseURL; a page loaded by URL never sets it, and html would time
		// out on one.
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		return web.getLastLoadDataWithBaseURL().data;
	}

	static WebViewActivity mine(int typeId, String title) {
		return start(WebViewActivity.class, new Intent().putExtra("from", "mine").putExtra("title", title).putExtra("typeId", typeId));
	}

	@Test
	public void eachPageReachesTheWebView() {
		logInDemo();
		WebViewActivity points = mine(1, "我的积分");
		assertEquals("我的积分", ((TextView) points.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(html(points).contains("当前积分：120"));
		assertTrue(html(mine(3, "我的邀请码")).contains("KC"));

		WebViewActivity insurance = start(WebViewActivity.class, new Intent().putExtra("from", "home").putExtra("title", "车险续费"));
		// The insurance page is loaded by URL, not as data, so it is checked with
		// getLastLoadedUrl.
		assertEquals(AppDefs.BAOXIAN_URL, shadowOf((WebView) insurance.findViewById(R.id.webview)).getLastLoadedUrl());

		WebViewActivity ad = start(WebViewActivity.class, new Intent().putExtra("from", "ad").putExtra("title", "广告详情").putExtra("adId", 1));
		assertTrue(html(ad).contains("冬季保养季"));

		String info = "<p>精洗一次，含内饰清洁。</p>";
		// With only an info extra, the page is that HTML as given, so the whole data equals it.
		assertEquals(info, html(start(WebViewActivity.class, new Intent().putExtra("title", "精致洗车").putExtra("info", info))));
	}

	@Test
	public void theIntroPagesOpenFromThePointsAndInviteCodePages() {
		logInDemo();
		WebViewActivity points = mine(1, "我的积分");
		// A mine page's right-hand title button is the entry to its intro.
		assertEquals("积分介绍", ((TextView) points.findViewById(R.id.tv_right)).getText().toString());
		click(points, R.id.tv_right);
		CarUserIntroductionActivity score = next(points, CarUserIntroductionActivity.class);
		assertEquals("积分介绍", ((TextView) score.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(shown(score, R.string.usescore_intro));

		WebViewActivity code = mine(3, "我的邀请码");
		click(code, R.id.tv_right);
		CarUserIntroductionActivity intro = next(code, CarUserIntroductionActivity.class);
		assertEquals("邀请码介绍", ((TextView) intro.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(shown(intro, R.string.invitecode_intro));
	}

	/** Whether the screen shows the string as one of its texts. */
	private static boolean shown(Activity a, int string) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches ignoring case and by containment, so this holds when any
		// view's text includes the string.
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(string), View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void pagesOfNobodyAskToLogIn() {
		// No logInDemo here, so this test depends on no user being logged in when it starts.
		assertTrue(html(mine(1, "我的积分")).contains("登录后可查看您的积分"));
		assertTrue(html(mine(3, "我的邀请码")).contains("登录后可查看您的邀请码"));
	}
}
