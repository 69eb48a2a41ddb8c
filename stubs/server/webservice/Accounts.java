package webservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The web service stand-in's accounts: registration, password reset and login by SMS code or password. */
public class Accounts {
	/** A user as the app reads it (UserBean). */
	static class User {
		int Id;
		String Account;
		String NickName;
		int Integration;
		transient String password;
	}

	static final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Numbers whose code was checked for registration or for a reset, and may now set a password. */
	private static final Set<String> verified = new HashSet<String>();

	/** The demo user of the README. */
	static final User demo = add("13800138000", "123456", "车主小王", 120);

	static User add(String account, String password, String nickName, int integration) {
		User u = new User();
		u.Id = users.size() + 1;
		u.Account = account;
		u.password = password;
		u.NickName = nickName;
		u.Integration = integration;
		users.put(account, u);
		return u;
	}

	static User byId(int id) {
		for (User u : users.values()) {
			if (u.Id == id) {
				return u;
			}
		}
		return null;
	}

	static void register() {
		WebService.on("SetPhoneCode", p -> sendCode(p.str("account"), false));
		WebService.on("FindSetPhoneCode", p -> sendCode(p.str("account"), true));
		WebService.on("SetPhoneCodeLogin", p -> sendCode(p.str("account"), true));
		WebService.on("GetPhoneCode", p -> verify(p.str("account"), p.str("code"), false));
		WebService.on("FindGetPhoneCode", p -> verify(p.str("account"), p.str("code"), true));
		WebService.on("SetPhoneMiMa", p -> {
			String account = p.str("account");
			if (users.containsKey(account) || p.str("password").isEmpty() || !verified.remove(account)) {
				return WebService.Reply.state(0);
			}
			add(account, p.str("password"), account, 0);
			return WebService.Reply.ok(null);
		});
		WebService.on("FindSetPhoneMiMa", p -> {
			User u = users.get(p.str("account"));
			if (u == null || p.str("password").isEmpty() || !verified.remove(u.Account)) {
				return WebService.Reply.state(0);
			}
			u.password = p.str("password");
			return WebService.Reply.ok(null);
		});
		WebService.on("GetPhoneCodeLogin", p -> {
			User u = users.get(p.str("account"));
			return u != null && Sms.check(u.Account, p.str("code")) ? one(u) : WebService.Reply.state(0);
		});
		WebService.on("GetPhoneMiMaLogin", p -> {
			User u = users.get(p.str("account"));
			return u != null && u.password.equals(p.str("password")) ? one(u) : WebService.Reply.state(0);
		});
	}

	/** -3 when the account exists and must not (registration) or does not and must; -2 when the gateway refuses. */
	private static WebService.Reply sendCode(String account, boolean mustExist) {
		if (users.containsKey(account) != mustExist) {
			return WebService.Reply.state(-3);
		}
		return Sms.send(account) ? WebService.Reply.ok(null) : WebService.Reply.state(-2);
	}

	private static WebService.Reply verify(String account, String code, boolean mustExist) {
		if (users.containsKey(account) != mustExist || !Sms.check(account, code)) {
			return WebService.Reply.state(0);
		}
		verified.add(account);
		return WebService.Reply.ok(null);
	}

	static WebService.Reply one(Object row) {
		return WebService.Reply.ok(new ArrayList<Object>(Collections.singletonList(row)));
	}
}
