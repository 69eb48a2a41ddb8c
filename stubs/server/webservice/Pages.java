package webservice;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web service stand-in's system pages and user messages. GetSystemInfo?TypeId=&UserId= answers
 * [ {TypeId, Info} ], Info being the HTML of page 1 (my points), 3 (my invite code), 4 (about us) or
 * 5 (service hotline); state 0 for another TypeId. GetUserMessage?UserId=&skip=&take= pages the
 * user's unread messages, newest first; UpdateUserMessage?MessageId= marks one read (state 1),
 * state 0 when it is unknown or already read.
 */
public class Pages {
	static class Message {
		int MessageId;
		String Title;
		String Content;
		String Time;
		transient int userId;
		transient boolean read;
	}

	static final List<Message> messages = new ArrayList<Message>();

	static {
		add(Accounts.demo.Id, "欢迎加入", "欢迎使用养车助手，首次保养可享九折优惠。", "2026-12-01 09:00");
		add(Accounts.demo.Id, "积分到账", "您完成首次保养，获得积分20分。", "2026-12-05 15:30");
		add(Accounts.demo.Id, "保养提醒", "您的爱车距上次保养已近半年，请及时保养。", "2026-12-10 10:00");
		add(Accounts.demo.Id, "红包到账", "您获得一个十元红包，下单时可用。", "2026-12-12 18:20");
	}

	private static void add(int userId, String title, String content, String time) {
		Message m = new Message();
		m.MessageId = messages.size() + 1;
		m.userId = userId;
		m.Title = title;
		m.Content = content;
		m.Time = time;
		messages.add(m);
	}

	private static String page(int typeId, int userId) {
		Accounts.User u = Accounts.byId(userId);
		switch (typeId) {
		case 1:
			return u == null ? "<p>登录后可查看您的积分。</p>"
					: "<h3>我的积分</h3><p>当前积分：" + u.Integration + "</p><p>保养、评价均可获得积分，下单时可抵现。</p>";
		case 3:
			return u == null ? "<p>登录后可查看您的邀请码。</p>"
					: "<h3>我的邀请码</h3><p>" + inviteCode(u.Id) + "</p><p>好友注册时填写此码，双方各得积分。</p>";
		case 4:
			return "<h3>关于我们</h3><p>养车助手为车主提供附近门店的保养、洗车、美容和维修服务。</p>";
		case 5:
			return "<h3>服务热线</h3><p>客服电话：<a href=\"tel:4008001234\">400-800-1234</a></p><p>服务时间：每天 9:00-21:00</p>";
		default:
			return null;
		}
	}

	/** A user's invite code: KC and six digits derived from the Id. */
	static String inviteCode(int userId) {
		return String.format("KC%06d", (userId * 7919 + 100000) % 1000000);
	}

	static void register() {
		WebService.on("GetSystemInfo", p -> {
			String html = page(p.num("TypeId"), p.num("UserId"));
			if (html == null) {
				return WebService.Reply.state(0);
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("TypeId", p.num("TypeId"));
			row.put("Info", html);
			return Accounts.one(row);
		});
		WebService.on("GetUserMessage", p -> {
			List<Message> rows = new ArrayList<Message>();
			for (Message m : messages) {
				if (m.userId == p.num("UserId") && !m.read) {
					rows.add(m);
				}
			}
			rows.sort(Comparator.comparing((Message m) -> m.Time).reversed());
			return WebService.Reply.page(rows, p);
		});
		WebService.on("UpdateUserMessage", p -> {
			for (Message m : messages) {
				if (m.MessageId == p.num("MessageId") && !m.read) {
					m.read = true;
					return WebService.Reply.ok(null);
				}
			}
			return WebService.Reply.state(0);
		});
	}
}
