package webservice;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * The web service stand-in's SMS gateway: "sends" a code by recording it, printed to the log for a person
 * and kept for a test. It refuses to send a number more than five codes a day.
 */
public class Sms {
	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, Integer> sentToday = new HashMap<String, Integer>();

	static synchronized boolean send(String phone) {
		String key = LocalDate.now() + phone;
		int sent = sentToday.getOrDefault(key, 0);
		if (sent >= 5) {
			return false;
		}
		sentToday.put(key, sent + 1);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": 验证码 " + code);
		return true;
	}

	/** Whether the code is the one last sent to the number; a matched code is used up. */
	static synchronized boolean check(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	/** The code last sent to a number, as the person holding the phone would read it. */
	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}
}
