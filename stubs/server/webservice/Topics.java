package webservice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web service stand-in's discussions: the topic classes (GetTopicClassList), a class's topics
 * (GetTopicList, newest first; class 4 holds the shares of the home page), a topic's replies
 * (GetReplyList, newest first), and creating a topic (SetTopic, one picture) or a reply (SetReply, up
 * to six pictures). Pictures come as Base64 JPEG text and are kept and served back as image URLs.
 * Only a known user may write; the writer's NickName is shown.
 */
public class Topics {
	static class TopicClass {
		int Id;
		String Title;

		TopicClass(int id, String title) {
			Id = id;
			Title = title;
		}
	}

	/** A topic as the app reads it (DiscussBean). */
	static class Topic {
		int Id;
		String Title;
		String Time;
		String Content;
		String NickName;
		String Img;
		transient int classId;
		/** Its replies as the app reads them (TalkBean), newest first. */
		transient final List<Map<String, String>> replies = new ArrayList<Map<String, String>>();
	}

	static final List<TopicClass> classes = new ArrayList<TopicClass>();
	/** All topics, newest first. */
	static final List<Topic> topics = new ArrayList<Topic>();
	private static int lastId;

	static {
		classes.add(new TopicClass(1, "车友交流"));
		classes.add(new TopicClass(2, "用车心得"));
		classes.add(new TopicClass(3, "违章求助"));
		classes.add(new TopicClass(4, "大家分享"));
		// A user whose NickName is still the phone number it registered with: the app masks it.
		Accounts.User owner = Accounts.add("13912345678", "123456", "13912345678", 0);
		String[][] seed = {
				{ "1", "周末自驾去郊外，有一起的吗", "计划周六早上出发，车程两小时左右。" },
				{ "1", "新手上路求带", "刚拿驾照，想找老司机一起练车。" },
				{ "2", "冬天冷车启动要注意什么", "启动后怠速一分钟再走，别急着踩油门。" },
				{ "2", "保养周期怎么定", "按里程和时间哪个先到就按哪个来。" },
				{ "3", "路口压线被拍了怎么办", "收到短信说压线，能在网上处理吗？" },
				{ "4", "新车到手，晒一晒", "等了两个月终于提车了。" },
				{ "4", "洗车后的样子", "在平台上找的店，洗得很干净。" } };
		int hour = 8;
		for (String[] s : seed) {
			Accounts.User u = hour % 2 == 0 ? Accounts.demo : owner;
			add(Integer.parseInt(s[0]), u, s[1], s[2], WebService.keep("topic_seed" + hour + ".jpg", WebService.jpeg(hour * 30)),
					String.format("2026-12-01 %02d:00", hour++));
		}
		Topic first = topics.get(topics.size() - 1);
		reply(first, owner, "算我一个，我带对讲机。", new String[6], "2026-12-01 20:00");
		reply(first, Accounts.demo, "好的，周六见！", new String[6], "2026-12-01 21:00");
	}

	/** A class's topics, newest first. */
	static List<Topic> inClass(int classId) {
		List<Topic> rows = new ArrayList<Topic>();
		for (Topic t : topics) {
			if (t.classId == classId) {
				rows.add(t);
			}
		}
		return rows;
	}

	static void register() {
		WebService.on("GetTopicClassList", p -> WebService.Reply.ok(classes));
		WebService.on("GetTopicList", p -> WebService.Reply.page(inClass(p.num("TopicClassId")), p));
		WebService.on("SetTopic", p -> {
			Accounts.User u = Accounts.byId(p.num("UserId"));
			int classId = p.num("TopicClassId");
			byte[] img = decode(p.str("Img"));
			if (u == null || classId < 1 || classId > classes.size() || p.str("Title").isEmpty()
					|| p.str("Content").isEmpty() || img == null) {
				return WebService.Reply.state(0);
			}
			add(classId, u, p.str("Title"), p.str("Content"), WebService.keep("topic" + (lastId + 1) + ".jpg", img), now());
			return WebService.Reply.ok(null);
		});
		WebService.on("GetReplyList", p -> {
			Topic t = byId(p.num("TopicId"));
			return t == null ? WebService.Reply.state(0) : WebService.Reply.page(t.replies, p);
		});
		WebService.on("SetReply", p -> {
			Topic t = byId(p.num("TopicId"));
			Accounts.User u = Accounts.byId(p.num("UserId"));
			if (t == null || u == null || p.str("Content").isEmpty()) {
				return WebService.Reply.state(0);
			}
			String[] urls = new String[6];
			for (int i = 0; i < 6; i++) {
				byte[] img = decode(p.str("img" + (i + 1)));
				if (img != null) {
					urls[i] = WebService.keep("reply" + t.Id + "_" + (t.replies.size() + 1) + "_" + (i + 1) + ".jpg", img);
				}
			}
			reply(t, u, p.str("Content"), urls, now());
			return WebService.Reply.ok(null);
		});
	}

	private static void add(int classId, Accounts.User u, String title, String content, String img, String time) {
		Topic t = new Topic();
		t.Id = ++lastId;
		t.classId = classId;
		t.Title = title;
		t.Content = content;
		t.NickName = u.NickName;
		t.Img = img;
		t.Time = time;
		topics.add(0, t);
	}

	private static void reply(Topic t, Accounts.User u, String content, String[] imgs, String time) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		r.put("UserImg", "");
		r.put("Time", time);
		r.put("NickName", u.NickName);
		r.put("Content", content);
		for (int i = 0; i < 6; i++) {
			r.put("ReplyImg" + (i + 1), imgs[i] == null ? "" : imgs[i]);
		}
		t.replies.add(0, r);
	}

	static Topic byId(int id) {
		for (Topic t : topics) {
			if (t.Id == id) {
				return t;
			}
		}
		return null;
	}

	/** The picture of a Base64 field (line breaks allowed), or null when it is empty or not Base64. */
	private static byte[] decode(String s) {
		try {
			byte[] b = Base64.getMimeDecoder().decode(s);
			return b.length == 0 ? null : b;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
