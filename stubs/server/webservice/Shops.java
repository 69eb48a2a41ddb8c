package webservice;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The web service stand-in's shops: the kinds of a service class, the shops of a class (filtered,
 * sorted, with distances), a shop with its projects and evaluations, favourite and used shops, orders
 * (written unpaid, paid only through Billing), evaluating an order, and red packets.
 */
public class Shops {
	static final String[] TYPES = { "", "洗车", "美容", "保养", "喷漆", "改装", "轮胎", "救援", "车险续费" };

	static class Kind {
		int Id;
		String Title;
		transient int typeId;
		/** The URL of its icon, kept by the stand-in. */
		transient String icon;
	}

	static class Shop {
		int Id;
		String Title, Img, Address, Phone, OpenTime, EndTime, Info;
		double Latitude, Longitude;
		int cityId;
		List<String> CarouselImg = new ArrayList<String>();
	}

	/** A project as ProjectBean. */
	static class Project {
		int Id;
		String Title, Info;
		int Sold;
		double OldPrice, NowPrice;
		int TypeId;
		transient int shopId, kindId;
	}

	/** An evaluation as EvaluateBean. */
	static class Evaluation {
		float ProductScore, ServiceScore, TechnologyScore, MilieuScore;
		String Content, KindTitle, NickName, Time;
		transient int shopId, kindId;
	}

	static class Order {
		int OrderId, userId, shopId, teamId, status;
		String comment = "N";
	}

	/** A red packet as UserRedCardBean. */
	static class RedCard {
		int UserRedCardId, Num;
		String TypeName, OpenTime, ValidTime;
		transient int userId, typeId;
		transient boolean used;
	}

	static class Collect {
		int collectId, userId, shopId;
	}

	static final List<Kind> kinds = new ArrayList<Kind>();
	static final List<Shop> shops = new ArrayList<Shop>();
	static final List<Project> projects = new ArrayList<Project>();
	static final List<Evaluation> evaluations = new ArrayList<Evaluation>();
	static final List<Order> orders = new ArrayList<Order>();
	static final List<RedCard> redCards = new ArrayList<RedCard>();
	static final List<Collect> collects = new ArrayList<Collect>();
	/** userId:shopId of used shops that a user removed from the list. */
	static final Set<String> hiddenUse = new HashSet<String>();
	/** The packets still to be handed out by SetUserRedCard: {TypeId, Num}. */
	static final List<int[]> stock = new ArrayList<int[]>();
	private static int nextId = 1;

	static {
		String[][] k = { { "1", "普通洗车" }, { "1", "精致洗车" }, { "2", "打蜡" }, { "2", "镀晶" }, { "3", "小保养" },
				{ "3", "大保养" }, { "4", "局部喷漆" }, { "4", "全车喷漆" }, { "5", "音响改装" }, { "6", "更换轮胎" },
				{ "6", "四轮定位" }, { "7", "道路救援" } };
		for (String[] row : k) {
			Kind kind = new Kind();
			kind.Id = kinds.size() + 1;
			kind.typeId = Integer.parseInt(row[0]);
			kind.Title = row[1];
			kind.icon = WebService.keep("kind" + kind.Id + ".png", WebService.jpeg(kind.Id * 30));
			kinds.add(kind);
		}
		shop("康车汽车服务中心", "海陵区凤凰路88号", 1, 32.4600, 119.9300, "08:00", "20:00");
		project(1, 1, "普通洗车", 35, 25, 120);
		project(1, 2, "精致洗车", 80, 58, 40);
		project(1, 3, "打蜡", 150, 120, 12);
		project(1, 5, "小保养", 260, 199, 30);
		shop("速洁洗车", "海陵区东风路12号", 1, 32.5000, 119.9500, "07:30", "21:00");
		project(2, 1, "普通洗车", 25, 15, 300);
		project(2, 4, "镀晶", 880, 680, 5);
		shop("途虎养车工场店", "高港区春江路101号", 1, 32.4400, 119.9100, "08:30", "18:30");
		project(3, 1, "普通洗车", 40, 30, 60);
		project(3, 2, "精致洗车", 70, 45, 180);
		project(3, 6, "大保养", 799, 599, 22);
		project(3, 10, "更换轮胎", 480, 400, 18);
		project(3, 11, "四轮定位", 120, 80, 50);
		shop("车之翼改装", "姜堰区人民路5号", 1, 32.4800, 119.9000, "09:00", "18:00");
		project(4, 9, "音响改装", 1800, 1500, 3);
		project(4, 7, "局部喷漆", 380, 300, 25);
		project(4, 8, "全车喷漆", 3600, 3000, 2);
		shop("路路通救援", "海陵区鼓楼路20号", 1, 32.4520, 119.9260, "00:00", "23:59");
		project(5, 12, "道路救援", 260, 200, 15);
		project(5, 2, "精致洗车", 68, 50, 20);
		shop("泰州车管家", "海陵区青年路66号", 2, 32.4700, 119.9200, "08:00", "20:00");
		project(6, 1, "普通洗车", 30, 20, 90);
		project(6, 5, "小保养", 240, 180, 10);

		evaluate(1, 1, "车主老李", 5, 5, 4.5f, 4, "洗得很干净，速度也快。", "2026-10-03");
		evaluate(1, 5, "小陈", 4, 4.5f, 4, 4, "保养认真，价格实在。", "2026-10-21");
		evaluate(2, 1, "张先生", 4, 3.5f, 4, 3, "便宜，就是人多要排队。", "2026-11-02");
		evaluate(3, 2, "车主老李", 5, 5, 5, 4.5f, "精洗很细致，内饰也弄了。", "2026-09-15");
		evaluate(3, 11, "王女士", 4.5f, 4, 5, 4, "定位做完方向不跑偏了。", "2026-10-30");
		evaluate(4, 9, "小陈", 4, 4, 4.5f, 3.5f, "音响效果不错。", "2026-08-11");
		evaluate(5, 12, "张先生", 5, 5, 4.5f, 4, "半夜抛锚，二十分钟就到了。", "2026-11-20");
		evaluate(6, 1, "王女士", 4, 4, 4, 4, "老店，放心。", "2026-10-08");

		Accounts.User demo = Accounts.demo;
		order(demo.Id, 1, 1, 1);
		order(demo.Id, 3, 11, 2);
		order(demo.Id, 3, 10, 3);
		redCard(demo.Id, 1, 10);
		Collect c = new Collect();
		c.collectId = nextId++;
		c.userId = demo.Id;
		c.shopId = 1;
		collects.add(c);
		for (int i = 0; i < 30; i++) {
			stock.add(new int[] { i % 7 + 1, 5 + i % 3 * 5 });
		}
	}

	private static void shop(String title, String address, int cityId, double lat, double lng, String open, String end) {
		Shop s = new Shop();
		s.Id = shops.size() + 1;
		s.Title = title;
		s.Address = address;
		s.cityId = cityId;
		s.Latitude = lat;
		s.Longitude = lng;
		s.OpenTime = open;
		s.EndTime = end;
		s.Phone = "0523-8680" + (1000 + s.Id);
		s.Img = WebService.keep("shop" + s.Id + ".jpg", WebService.jpeg(s.Id * 50));
		s.CarouselImg.add(WebService.keep("shop" + s.Id + "_1.jpg", WebService.jpeg(s.Id * 50 + 15)));
		s.CarouselImg.add(WebService.keep("shop" + s.Id + "_2.jpg", WebService.jpeg(s.Id * 50 + 30)));
		s.Info = "<h3>" + title + "</h3><p>地址：" + address + "</p><p>营业时间：" + open + "-" + end + "</p>";
		shops.add(s);
	}

	private static void project(int shopId, int kindId, String title, double oldPrice, double nowPrice, int sold) {
		Project p = new Project();
		p.Id = projects.size() + 1;
		p.shopId = shopId;
		p.kindId = kindId;
		p.TypeId = kind(kindId).typeId;
		p.Title = title;
		p.Info = "<p>" + title + "：原价" + oldPrice + "元，现价" + nowPrice + "元。</p>";
		p.OldPrice = oldPrice;
		p.NowPrice = nowPrice;
		p.Sold = sold;
		projects.add(p);
	}

	private static Evaluation evaluate(int shopId, int kindId, String nickName, float product, float service,
			float technology, float milieu, String content, String time) {
		Evaluation e = new Evaluation();
		e.shopId = shopId;
		e.kindId = kindId;
		e.KindTitle = kind(kindId).Title;
		e.NickName = nickName;
		e.ProductScore = product;
		e.ServiceScore = service;
		e.TechnologyScore = technology;
		e.MilieuScore = milieu;
		e.Content = content;
		e.Time = time;
		evaluations.add(0, e);
		return e;
	}

	private static Order order(int userId, int shopId, int teamId, int status) {
		Order o = new Order();
		o.OrderId = orders.size() + 1;
		o.userId = userId;
		o.shopId = shopId;
		o.teamId = teamId;
		o.status = status;
		orders.add(o);
		return o;
	}

	private static RedCard redCard(int userId, int typeId, int num) {
		RedCard r = new RedCard();
		r.UserRedCardId = nextId++;
		r.userId = userId;
		r.typeId = typeId;
		r.TypeName = TYPES[typeId];
		r.Num = num;
		r.OpenTime = LocalDate.now().toString();
		r.ValidTime = LocalDate.now().plusDays(30).toString();
		redCards.add(r);
		return r;
	}

	static Kind kind(int id) {
		for (Kind k : kinds) {
			if (k.Id == id) {
				return k;
			}
		}
		return null;
	}

	static Shop shop(int id) {
		for (Shop s : shops) {
			if (s.Id == id) {
				return s;
			}
		}
		return null;
	}

	static Project project(int id) {
		for (Project p : projects) {
			if (p.Id == id) {
				return p;
			}
		}
		return null;
	}

	static Order order(int userId, int orderId) {
		for (Order o : orders) {
			if (o.OrderId == orderId && o.userId == userId) {
				return o;
			}
		}
		return null;
	}

	/** The shop's four scores: the averages of its evaluations, to one decimal. */
	static double[] scores(int shopId) {
		double[] sum = new double[4];
		int n = 0;
		for (Evaluation e : evaluations) {
			if (e.shopId == shopId) {
				sum[0] += e.ProductScore;
				sum[1] += e.ServiceScore;
				sum[2] += e.TechnologyScore;
				sum[3] += e.MilieuScore;
				n++;
			}
		}
		for (int i = 0; i < 4; i++) {
			sum[i] = n == 0 ? 0 : Math.round(sum[i] / n * 10) / 10.0;
		}
		return sum;
	}

	/** A shop as the lists show it (PartnerBean, CollectionBean, UseShopBean): Id, Img, Title, Address, the scores. */
	static Map<String, Object> card(Shop s) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		double[] sc = scores(s.Id);
		m.put("Id", s.Id);
		m.put("Img", s.Img);
		m.put("Title", s.Title);
		m.put("Address", s.Address);
		m.put("ProductScore", sc[0]);
		m.put("ServiceScore", sc[1]);
		m.put("TechnologyScore", sc[2]);
		m.put("MilieuScore", sc[3]);
		return m;
	}

	/** Kilometres between two points, to one decimal. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
	}

	/** The order as OrderListBean. */
	static Map<String, Object> orderRow(Order o) {
		Project p = project(o.teamId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("OrderId", o.OrderId);
		m.put("AdminId", o.shopId);
		m.put("TeamId", o.teamId);
		m.put("Title", shop(o.shopId).Title);
		m.put("TeamTitle", p.Title);
		m.put("TeamNowPrice", p.NowPrice);
		m.put("TeamInfo", p.Info.replaceAll("<[^>]*>", ""));
		m.put("TeamImg", kind(p.kindId).icon);
		m.put("Status", o.status);
		m.put("Comment", o.comment);
		m.put("TypeId", p.TypeId);
		return m;
	}

	static void register() {
		WebService.on("GetKindList", p -> {
			List<Kind> list = new ArrayList<Kind>();
			for (Kind k : kinds) {
				if (k.typeId == p.num("TypeId")) {
					list.add(k);
				}
			}
			return list.isEmpty() ? WebService.Reply.state(-1) : WebService.Reply.ok(list);
		});
		WebService.on("GetTeamList", Shops::teamList);
		WebService.on("GetShop", p -> {
			Shop s = shop(p.num("AdminId"));
			return s == null ? WebService.Reply.state(0) : Accounts.one(detail(s));
		});
		WebService.on("GetCommentsList", p -> {
			List<Evaluation> list = new ArrayList<Evaluation>();
			for (Evaluation e : evaluations) {
				if (e.shopId == p.num("AdminId") && e.kindId == p.num("TypeId")) {
					list.add(e);
				}
			}
			return WebService.Reply.page(list, p);
		});
		WebService.on("GetCollectShop", p -> WebService.Reply.state(collect(p.num("UserId"), p.num("AdminId")) != null ? 1 : 0));
		WebService.on("SetCollect", p -> {
			int userId = p.num("UserId");
			if (Accounts.byId(userId) == null || shop(p.num("AdminId")) == null || collect(userId, p.num("AdminId")) != null) {
				return WebService.Reply.state(0);
			}
			Collect c = new Collect();
			c.collectId = nextId++;
			c.userId = userId;
			c.shopId = p.num("AdminId");
			collects.add(c);
			return WebService.Reply.ok(null);
		});
		WebService.on("GetCollectList", p -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Collect c : collects) {
				if (c.userId == p.num("UserId")) {
					Map<String, Object> m = card(shop(c.shopId));
					m.put("CollectId", c.collectId);
					list.add(m);
				}
			}
			return WebService.Reply.page(list, p);
		});
		WebService.on("DelCollect", p -> WebService.Reply.state(
				collects.removeIf(c -> c.collectId == p.num("CollectId") && c.userId == p.num("UserId")) ? 1 : 0));
		WebService.on("GetUseList", p -> {
			int userId = p.num("UserId");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Set<Integer> seen = new HashSet<Integer>();
			for (Order o : orders) {
				if (o.userId == userId && o.status == 3 && !hiddenUse.contains(userId + ":" + o.shopId) && seen.add(o.shopId)) {
					Map<String, Object> m = card(shop(o.shopId));
					m.put("UseId", o.shopId);
					list.add(m);
				}
			}
			return WebService.Reply.page(list, p);
		});
		WebService.on("DelUse", p -> {
			int userId = p.num("UserId");
			for (Order o : orders) {
				if (o.userId == userId && o.status == 3 && o.shopId == p.num("UseId")) {
					return WebService.Reply.state(hiddenUse.add(userId + ":" + o.shopId) ? 1 : 0);
				}
			}
			return WebService.Reply.state(0);
		});
		WebService.on("WriteOrder", p -> {
			Project team = project(p.num("TeamId"));
			if (Accounts.byId(p.num("UserId")) == null || team == null || team.shopId != p.num("AdminId")) {
				return WebService.Reply.state(0);
			}
			Order o = order(p.num("UserId"), team.shopId, team.Id, 1);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("OrderId", o.OrderId);
			m.put("Title", shop(team.shopId).Title);
			m.put("TeamTitle", team.Title);
			m.put("NowPrice", team.NowPrice);
			return Accounts.one(m);
		});
		WebService.on("ToPay", Shops::toPay);
		WebService.on("GetOrderList", p -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = orders.size() - 1; i >= 0; i--) {
				Order o = orders.get(i);
				if (o.userId == p.num("UserId") && (p.num("Status") == 0 || o.status == p.num("Status"))) {
					list.add(orderRow(o));
				}
			}
			return WebService.Reply.page(list, p);
		});
		WebService.on("SetUserComments", Shops::comment);
		WebService.on("SetUserRedCard", p -> {
			if (Accounts.byId(p.num("UserId")) == null) {
				return new WebService.Reply(0, null, "请先登录！");
			}
			if (stock.isEmpty()) {
				return new WebService.Reply(0, null, "红包已经领完了！");
			}
			int[] next = stock.remove(0);
			return Accounts.one(redCard(p.num("UserId"), next[0], next[1]));
		});
		WebService.on("GetUserRedCard", p -> WebService.Reply.page(redCards(p.num("UserId"), 0), p));
		WebService.on("SelectUserRedCard", p -> WebService.Reply.page(redCards(p.num("UserId"), p.num("TypeId")), p));
		WebService.on("DelUserRedCard", p -> WebService.Reply.state(redCards.removeIf(r -> r.UserRedCardId == p.num("UserRedCardId")) ? 1 : 0));
	}

	private static Collect collect(int userId, int shopId) {
		for (Collect c : collects) {
			if (c.userId == userId && c.shopId == shopId) {
				return c;
			}
		}
		return null;
	}

	/** A user's unused red packets, newest first, of one class, or of all when typeId is 0. */
	private static List<RedCard> redCards(int userId, int typeId) {
		List<RedCard> list = new ArrayList<RedCard>();
		for (RedCard r : redCards) {
			if (r.userId == userId && !r.used && (typeId == 0 || r.typeId == typeId)) {
				list.add(0, r);
			}
		}
		return list;
	}

	/**
	 * The shops of a city with projects of a class (TypeId, 0 = all) and kind (KindId, 0 = all), each with
	 * those projects and its distance from lng/lat; sorted by other: 1 price, 3 distance, 6 rating, 8 sales.
	 */
	private static WebService.Reply teamList(WebService.Params p) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Shop s : shops) {
			List<Project> matched = new ArrayList<Project>();
			for (Project pr : projects) {
				if (pr.shopId == s.Id && (p.num("TypeId") == 0 || pr.TypeId == p.num("TypeId"))
						&& (p.num("KindId") == 0 || pr.kindId == p.num("KindId"))) {
					matched.add(pr);
				}
			}
			if (s.cityId == p.num("CityId") && !matched.isEmpty()) {
				Map<String, Object> m = card(s);
				m.put("Distance", distance(p.dbl("lat"), p.dbl("lng"), s.Latitude, s.Longitude));
				m.put("Obj", matched);
				double price = Double.MAX_VALUE, rating = 0;
				int sold = 0;
				for (Project pr : matched) {
					price = Math.min(price, pr.NowPrice);
					sold += pr.Sold;
				}
				for (double sc : scores(s.Id)) {
					rating += sc;
				}
				m.put("price", price);
				m.put("sold", -sold);
				m.put("rating", -rating);
				list.add(m);
			}
		}
		String key = p.num("other") == 3 ? "Distance" : p.num("other") == 6 ? "rating" : p.num("other") == 8 ? "sold" : "price";
		list.sort(Comparator.comparingDouble(m -> ((Number) m.get(key)).doubleValue()));
		for (Map<String, Object> m : list) {
			m.remove("price");
			m.remove("sold");
			m.remove("rating");
		}
		return WebService.Reply.page(list, p);
	}

	/** A shop as PartnerDetailBean: projects grouped by kind (PartnerProBean, Count = the kind's evaluations). */
	private static Map<String, Object> detail(Shop s) {
		Map<String, Object> m = card(s);
		m.remove("Id");
		m.remove("Img");
		LocalTime now = LocalTime.now();
		m.put("Business", !now.isBefore(LocalTime.parse(s.OpenTime)) && now.isBefore(LocalTime.parse(s.EndTime)) ? "Y" : "N");
		m.put("OpenTime", s.OpenTime);
		m.put("EndTime", s.EndTime);
		m.put("CarouselImg", s.CarouselImg);
		List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		for (Kind k : kinds) {
			List<Project> list = new ArrayList<Project>();
			for (Project pr : projects) {
				if (pr.shopId == s.Id && pr.kindId == k.Id) {
					list.add(pr);
				}
			}
			if (!list.isEmpty()) {
				int count = 0;
				for (Evaluation e : evaluations) {
					if (e.shopId == s.Id && e.kindId == k.Id) {
						count++;
					}
				}
				Map<String, Object> g = new LinkedHashMap<String, Object>();
				g.put("Id", k.Id);
				g.put("Title", k.Title);
				g.put("Icon", k.icon);
				g.put("Count", count);
				g.put("Obj", list);
				groups.add(g);
			}
		}
		m.put("Obj", groups);
		m.put("Latitude", s.Latitude);
		m.put("Longitude", s.Longitude);
		m.put("Phone", s.Phone);
		m.put("Info", s.Info);
		return m;
	}

	/**
	 * Pays an unpaid order of the user, less a red packet of the project's class, by a pay way: 1 when
	 * billing answers paid (the order becomes paid, the packet used up), -1 when it answers unpaid (the
	 * order stays unpaid), 0 for a wrong order, packet or pay way.
	 */
	private static WebService.Reply toPay(WebService.Params p) {
		Order o = order(p.num("UserId"), p.num("OrderId"));
		if (o == null || o.status != 1 || p.num("PayWay") < 1 || p.num("PayWay") > 3) {
			return WebService.Reply.state(0);
		}
		Project team = project(o.teamId);
		RedCard red = null;
		if (p.num("UserRedCardId") != 0) {
			for (RedCard r : redCards(o.userId, team.TypeId)) {
				if (r.UserRedCardId == p.num("UserRedCardId")) {
					red = r;
				}
			}
			if (red == null) {
				return WebService.Reply.state(0);
			}
		}
		double amount = Math.max(0, team.NowPrice - (red == null ? 0 : red.Num));
		if (!Billing.charge(o.OrderId, amount, p.num("PayWay"))) {
			return new WebService.Reply(-1, null, "未付款");
		}
		o.status = 2;
		team.Sold++;
		if (red != null) {
			red.used = true;
		}
		return WebService.Reply.ok(null);
	}

	/** Evaluates a finished, not yet evaluated order of the user: the shop's scores move with it. */
	private static WebService.Reply comment(WebService.Params p) {
		Order o = order(p.num("UserId"), p.num("OrderId"));
		double[] sc = { p.dbl("Product"), p.dbl("Service"), p.dbl("Technology"), p.dbl("Milieu") };
		for (double d : sc) {
			if (d < 0 || d > 5) {
				return WebService.Reply.state(0);
			}
		}
		if (o == null || o.status != 3 || !"N".equals(o.comment) || o.shopId != p.num("AdminId")
				|| o.teamId != p.num("TeamId") || p.str("Content").isEmpty()) {
			return WebService.Reply.state(0);
		}
		o.comment = "Y";
		evaluate(o.shopId, project(o.teamId).kindId, Accounts.byId(o.userId).NickName, (float) sc[0], (float) sc[1],
				(float) sc[2], (float) sc[3], p.str("Content"), LocalDate.now().toString());
		return WebService.Reply.ok(null);
	}
}
