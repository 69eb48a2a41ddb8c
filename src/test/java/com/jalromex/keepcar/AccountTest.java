/*
 * Robolectric tests of registration, password reset and both login routes, driven through each
 * screen's fields and buttons with the TestSupport helpers. SMS codes are read back with
 * Sms.lastCode. Each scenario that creates an account uses its own phone number, so tests do not
 * collide with one another or with the existing account 13800138000.
 */
package com.jalromex.keepcar;

import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import webservice.Sms;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Step one of registration (from 1) or reset (from 2): send a code, type it, go on to step two. */
	private RegisterOrForgetTwoActivity stepOne(int from, String phone) {
		// The from extra picks registration (1) or reset (2) on the shared step-one screen.
		RegisterOrForgetOneActivity one = start(RegisterOrForgetOneActivity.class, new Intent().putExtra("from", from));
		type(one, R.id.et_phone, phone);
		click(one, R.id.bt_send);
		waitForToast("发送验证码成功");
		// Types the code that Sms last recorded for this phone.
		type(one, R.id.et_code, Sms.lastCode(phone));
		click(one, R.id.bt_login);
		// Step two opens after an asynchronous check, so this waits for the start before next()
		// takes it.
		waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
		return next(one, RegisterOrForgetTwoActivity.class);
	}

	private void setPassword(RegisterOrForgetTwoActivity two, String password, String toast) {
		type(two, R.id.et_pwd_one, password);
		type(two, R.id.et_pwd_two, password);
		click(two, R.id.bt_sure);
		waitForToast(toast);
		// Success finishes step two in both flows; only the toast text differs.
		assertTrue(two.isFinishing());
	}

	private LoginActivity loginByPassword(String phone, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.bt_right);
		type(login, R.id.et_icon_phone, phone);
		type(login, R.id.et_icon_password, password);
		click(login, R.id.bt_login2);
		// Either outcome ends the wait: a finished screen means the login succeeded, a toast with
		// the screen still open means it was refused.
		waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	@Test
	public void registerThenLogInWithTheNewPassword() {
		// The password holds &, = and + characters, and only the full value logs in, so it must
		// reach the server unchanged; the prefix pa is refused.
		setPassword(stepOne(1, "13911110001"), "pa&s=01+", "注册成功");
		assertFalse(loginByPassword("13911110001", "pa").isFinishing());
		assertTrue(loginByPassword("13911110001", "pa&s=01+").isFinishing());
		assertEquals("13911110001", MainApp.theApp.mLoginUtils.getAccount());
	}

	@Test
	public void resetPasswordThenLogInWithIt() {
		setPassword(stepOne(1, "13911110002"), "old002", "注册成功");
		setPassword(stepOne(2, "13911110002"), "new 0&2", "重置密码成功");
		assertFalse(loginByPassword("13911110002", "old002").isFinishing());
		// The new password holds a space and &. The part before & is refused, so the whole value
		// must reach the server as typed.
		assertFalse(loginByPassword("13911110002", "new 0").isFinishing());
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertTrue(loginByPassword("13911110002", "new 0&2").isFinishing());
	}

	@Test
	public void logInBySmsCode() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.et_phone, "13800138000");
		click(login, R.id.bt_send);
		waitForToast("发送验证码成功");
		type(login, R.id.et_code, Sms.lastCode("13800138000"));
		click(login, R.id.bt_login);
		// Waits until the asynchronous login closes the screen.
		waitFor(login::isFinishing);
		// A successful code login stores the account's user id, 1, on MainApp.
		assertEquals(1, MainApp.theApp.userId);
	}

	@Test
	public void logInByPasswordSavesTheUser() {
		assertTrue(loginByPassword("13800138000", "123456").isFinishing());
		assertEquals(1, MainApp.theApp.mLoginUtils.getUserid());
		assertEquals("13800138000", MainApp.theApp.mLoginUtils.getAccount());
		assertEquals("车主小王", MainApp.theApp.mLoginUtils.getNickname());
	}

	@Test
	public void wrongOrMissingCodeRefused() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.et_phone, "13800138000");
		// The missing-code toast appears at once, so it is read without waiting.
		click(login, R.id.bt_login);
		assertEquals("请输入短信验证码！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_code, "000000x");
		click(login, R.id.bt_login);
		waitForToast("登录失败");
		assertFalse(login.isFinishing());

		RegisterOrForgetOneActivity one = start(RegisterOrForgetOneActivity.class, new Intent().putExtra("from", 1));
		type(one, R.id.et_phone, "13911110003");
		click(one, R.id.bt_send);
		waitForToast("发送验证码成功");
		// Prefixing x keeps the real code but makes the value as a whole wrong.
		type(one, R.id.et_code, "x" + Sms.lastCode("13911110003"));
		click(one, R.id.bt_login);
		waitForToast("验证失败");
		// Nothing was started, so step two did not open.
		assertNull(shadowOf(one).getNextStartedActivity());
	}

	@Test
	public void minusThreeStatesShown() {
		RegisterOrForgetOneActivity register = start(RegisterOrForgetOneActivity.class, new Intent().putExtra("from", 1));
		type(register, R.id.et_phone, "13800138000");
		click(register, R.id.bt_send);
		waitForToast("该账户已注册");

		RegisterOrForgetOneActivity forget = start(RegisterOrForgetOneActivity.class, new Intent().putExtra("from", 2));
		type(forget, R.id.et_phone, "13911119999");
		click(forget, R.id.bt_send);
		waitForToast("请先注册");

		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.et_phone, "13911119998");
		click(login, R.id.bt_send);
		waitForToast("账号不存在，请先注册");
	}

	@Test
	public void invalidMobileStoppedBeforeAnyRequest() {
		RegisterOrForgetOneActivity one = start(RegisterOrForgetOneActivity.class, new Intent().putExtra("from", 1));
		type(one, R.id.et_phone, "1391111000");
		// Ten digits is refused on the screen, and Sms holds no code for the number, so no code
		// was sent.
		click(one, R.id.bt_send);
		assertEquals("输入的手机号码有误！", ShadowToast.getTextOfLatestToast());
		assertNull(Sms.lastCode("1391111000"));
	}

	@Test
	public void differentPasswordsRefused() {
		// Opens step two directly with the from and phone extras, skipping step one.
		RegisterOrForgetTwoActivity two = start(RegisterOrForgetTwoActivity.class, new Intent().putExtra("from", 1).putExtra("phone", "13911110004"));
		type(two, R.id.et_pwd_one, "abc123");
		type(two, R.id.et_pwd_two, "abc124");
		click(two, R.id.bt_sure);
		assertEquals("输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		assertFalse(two.isFinishing());
	}
}
