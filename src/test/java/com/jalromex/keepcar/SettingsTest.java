/*
 * Robolectric tests of the settings screen. Logged in as the demo user, each entry gives its toast
 * or opens its page or screen. The logout button then finishes the screen and clears MainApp's
 * user id and the saved login. Logged out, that button is invisible and feedback opens the login
 * screen instead.
 */
package com.jalromex.keepcar;

import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsEntriesAndLogout() {
		WebPagesTest.logInDemo();
		SettingsActivity settings = start(SettingsActivity.class, new Intent());
		click(settings, R.id.tv_clear);
		waitForToast("缓存清理完毕!");
		click(settings, R.id.tv_version);
		waitForToast("当前已是最新版本!");
		click(settings, R.id.tv_about);
		assertTrue(WebPagesTest.html(next(settings, WebViewActivity.class)).contains("关于我们"));
		click(settings, R.id.tv_service);
		assertTrue(WebPagesTest.html(next(settings, WebViewActivity.class)).contains("400-800-1234"));
		click(settings, R.id.tv_feedback);
		Intent feedback = shadowOf(settings).getNextStartedActivity();
		assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
		// The feedback intent carries the int extra from=1; a missing extra gives the default 0
		// and fails here.
		assertEquals(1, feedback.getIntExtra("from", 0));

		assertEquals(View.VISIBLE, settings.findViewById(R.id.bt_back).getVisibility());
		click(settings, R.id.bt_back);
		assertTrue(settings.isFinishing());
		assertEquals(0, MainApp.theApp.userId);
		assertEquals(0, MainApp.theApp.mLoginUtils.getUserid());
		assertEquals("", MainApp.theApp.mLoginUtils.getAccount());
	}

	@Test
	public void loggedOutFeedbackOpensLoginAndThereIsNoLogout() {
		// No logInDemo here, so this test depends on no user being logged in when it starts.
		SettingsActivity settings = start(SettingsActivity.class, new Intent());
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.bt_back).getVisibility());
		click(settings, R.id.tv_feedback);
		next(settings, LoginActivity.class);
	}
}
