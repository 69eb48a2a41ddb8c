package webservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web service stand-in's cars, join us, feedback and Q&A. Users' cars (one default, Select "Y", per
 * user; the first car added becomes it) with brands (First letter) and their series, plate areas and
 * their letter codes; the join-us provinces, cities and areas and the join requests; feedback (SetIdea,
 * needs a known user); ask classes and questions (SetAsk stores a question without a reply, GetAskList
 * pages the newest first, AskClass_Id 0 meaning every class).
 */
public class Cars {
	/** A named row (AreaBean, CarAreaOrLetterBean, AutoModel, SelectBean) under an optional parent. */
	static class Item {
		int Id;
		String Title;
		transient int parent;
	}

	/** A brand (AutoBrandEntity). */
	static class Brand extends Item {
		String First;
	}

	static class Car {
		int Id;
		int userId;
		int BrandId;
		int CatenaId;
		int PlateAreaId;
		int PlateCodeId;
		String CarPlateNum;
		String Select;
	}

	/** A question (AnswerBean). */
	static class Ask {
		int Id;
		int AskClass_Id;
		String Ask_Content;
		String Ask_Reply;
	}

	static final List<Brand> brands = new ArrayList<Brand>();
	static final List<Item> series = new ArrayList<Item>();
	static final List<Item> plateAreas = new ArrayList<Item>();
	static final List<Item> plateCodes = new ArrayList<Item>();
	static final List<Car> cars = new ArrayList<Car>();
	static final List<Item> provinces = new ArrayList<Item>();
	static final List<Item> cities = new ArrayList<Item>();
	static final List<Item> areas = new ArrayList<Item>();
	static final List<Map<String, Object>> joins = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> ideas = new ArrayList<Map<String, Object>>();
	static final List<Item> askClasses = new ArrayList<Item>();
	static final List<Ask> asks = new ArrayList<Ask>();
	private static int lastCarId;

	static {
		String[][] brandSeries = { { "A", "奥迪", "A4L", "Q5" }, { "B", "宝马", "3系", "5系", "X1" }, { "B", "本田", "雅阁", "思域" },
				{ "D", "大众", "速腾", "帕萨特", "高尔夫" }, { "F", "丰田", "卡罗拉", "凯美瑞" }, { "R", "日产", "轩逸", "天籁" },
				{ "X", "现代", "伊兰特", "途胜" } };
		for (String[] b : brandSeries) {
			Brand brand = new Brand();
			brand.Id = brands.size() + 1;
			brand.Title = b[1];
			brand.First = b[0];
			brands.add(brand);
			for (int i = 2; i < b.length; i++) {
				add(series, b[i], brand.Id);
			}
		}
		add(plateAreas, "苏", 0);
		add(plateAreas, "京", 0);
		for (String code : "A B C D E F".split(" ")) {
			add(plateCodes, code, 1);
		}
		for (String code : "A B C E F G".split(" ")) {
			add(plateCodes, code, 2);
		}
		add(provinces, "江苏省", 0);
		add(provinces, "北京市", 0);
		add(cities, "南京市", 1);
		add(cities, "苏州市", 1);
		add(cities, "北京市", 2);
		add(areas, "玄武区", 1);
		add(areas, "鼓楼区", 1);
		add(areas, "姑苏区", 2);
		add(areas, "吴中区", 2);
		add(areas, "朝阳区", 3);
		add(areas, "海淀区", 3);
		add(askClasses, "保养", 0);
		add(askClasses, "维修", 0);
		add(askClasses, "保险", 0);
		ask(1, "多久做一次保养？", "一般每五千到一万公里或半年一次。");
		ask(2, "刹车有异响怎么办？", "多为刹车片磨损，请尽快到店检查。");
		ask(3, "车险什么时候续保？", "到期前一个月内均可续保。");
		addCar(Accounts.demo.Id, 1, 1, 1, 1, "A12345");
		addCar(Accounts.demo.Id, 3, 6, 2, 8, "B67890");
	}

	private static Item add(List<Item> list, String title, int parent) {
		Item item = new Item();
		item.Id = list.size() + 1;
		item.Title = title;
		item.parent = parent;
		list.add(item);
		return item;
	}

	private static void ask(int classId, String content, String reply) {
		Ask a = new Ask();
		a.Id = asks.size() + 1;
		a.AskClass_Id = classId;
		a.Ask_Content = content;
		a.Ask_Reply = reply;
		asks.add(a);
	}

	private static Car addCar(int userId, int brandId, int catenaId, int areaId, int codeId, String num) {
		Car car = new Car();
		car.Id = ++lastCarId;
		car.userId = userId;
		car.Select = carsOf(userId).isEmpty() ? "Y" : "N";
		set(car, brandId, catenaId, areaId, codeId, num);
		cars.add(car);
		return car;
	}

	private static void set(Car car, int brandId, int catenaId, int areaId, int codeId, String num) {
		car.BrandId = brandId;
		car.CatenaId = catenaId;
		car.PlateAreaId = areaId;
		car.PlateCodeId = codeId;
		car.CarPlateNum = num;
	}

	private static <T extends Item> T byId(List<T> list, int id) {
		for (T item : list) {
			if (item.Id == id) {
				return item;
			}
		}
		return null;
	}

	/** Whether the row exists and, for parent > 0, lies under that parent. */
	private static boolean has(List<? extends Item> list, int id, int parent) {
		Item item = byId(list, id);
		return item != null && (parent == 0 || item.parent == parent);
	}

	private static List<Item> under(List<Item> list, int parent) {
		List<Item> rows = new ArrayList<Item>();
		for (Item item : list) {
			if (item.parent == parent) {
				rows.add(item);
			}
		}
		return rows;
	}

	private static List<Car> carsOf(int userId) {
		List<Car> rows = new ArrayList<Car>();
		for (Car car : cars) {
			if (car.userId == userId) {
				rows.add(car);
			}
		}
		return rows;
	}

	private static Car car(int userId, int carId) {
		for (Car car : carsOf(userId)) {
			if (car.Id == carId) {
				return car;
			}
		}
		return null;
	}

	/** A car as MyCarBean and MyCarDetail read it: its ids with their titles. */
	private static Map<String, Object> row(Car car) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Id", car.Id);
		m.put("BrandId", car.BrandId);
		m.put("BrandTitle", byId(brands, car.BrandId).Title);
		m.put("CatenaId", car.CatenaId);
		m.put("CatenaTitle", byId(series, car.CatenaId).Title);
		m.put("PlateAreaId", car.PlateAreaId);
		m.put("PlateAreaTitle", byId(plateAreas, car.PlateAreaId).Title);
		m.put("PlateCodeId", car.PlateCodeId);
		m.put("PlateCodeTitle", byId(plateCodes, car.PlateCodeId).Title);
		m.put("CarPlateNum", car.CarPlateNum);
		m.put("Select", car.Select);
		return m;
	}

	/** Whether SetUserCar/ChangeUserCar's parameters name a known user, a series of the brand, a code of the area and a number. */
	private static boolean valid(WebService.Params p) {
		return Accounts.byId(p.num("UserId")) != null && has(brands, p.num("BrandId"), 0)
				&& has(series, p.num("CatenaId"), p.num("BrandId")) && has(plateAreas, p.num("PlateAreaId"), 0)
				&& has(plateCodes, p.num("PlateCodeId"), p.num("PlateAreaId")) && !p.str("CarPlateNum").isEmpty();
	}

	static void register() {
		WebService.on("GetUserCarList", p -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Car car : carsOf(p.num("UserId"))) {
				rows.add(row(car));
			}
			return rows.isEmpty() ? new WebService.Reply(-1, null, "暂无数据") : WebService.Reply.ok(rows);
		});
		WebService.on("GetUserCar", p -> {
			for (Car car : cars) {
				if (car.Id == p.num("CarId")) {
					return Accounts.one(row(car));
				}
			}
			return WebService.Reply.state(0);
		});
		WebService.on("ChangeUserCarSelect", p -> {
			if (car(p.num("UserId"), p.num("CarId")) == null) {
				return WebService.Reply.state(0);
			}
			for (Car car : carsOf(p.num("UserId"))) {
				car.Select = car.Id == p.num("CarId") ? "Y" : "N";
			}
			return WebService.Reply.ok(null);
		});
		WebService.on("SetUserCar", p -> {
			if (!valid(p)) {
				return WebService.Reply.state(0);
			}
			addCar(p.num("UserId"), p.num("BrandId"), p.num("CatenaId"), p.num("PlateAreaId"), p.num("PlateCodeId"), p.str("CarPlateNum"));
			return WebService.Reply.ok(null);
		});
		WebService.on("ChangeUserCar", p -> {
			Car car = car(p.num("UserId"), p.num("CarId"));
			if (car == null || !valid(p)) {
				return WebService.Reply.state(0);
			}
			set(car, p.num("BrandId"), p.num("CatenaId"), p.num("PlateAreaId"), p.num("PlateCodeId"), p.str("CarPlateNum"));
			return WebService.Reply.ok(null);
		});
		WebService.on("DelUserCar", p -> {
			Car car = car(p.num("UserId"), p.num("CarId"));
			if (car == null) {
				return WebService.Reply.state(0);
			}
			cars.remove(car);
			List<Car> left = carsOf(car.userId);
			if ("Y".equals(car.Select) && !left.isEmpty()) {
				left.get(0).Select = "Y";
			}
			return WebService.Reply.ok(null);
		});
		WebService.on("GetPlateAreaList", p -> WebService.Reply.ok(plateAreas));
		WebService.on("GetPlateCodeList", p -> WebService.Reply.ok(under(plateCodes, p.num("PlateAreaId"))));
		WebService.on("GetBrandList", p -> WebService.Reply.ok(brands));
		WebService.on("GetCatenaList", p -> WebService.Reply.ok(under(series, p.num("BrandId"))));

		WebService.on("GetJoinProvince", p -> WebService.Reply.ok(provinces));
		WebService.on("GetJoinCity", p -> WebService.Reply.ok(under(cities, p.num("ProvinceId"))));
		WebService.on("GetJoinArea", p -> WebService.Reply.ok(under(areas, p.num("CityId"))));
		WebService.on("SetJoin", p -> {
			Map<String, Object> join = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "Title", "Name", "Phone", "Content", "ProvinceId", "CityId", "AreaId" }) {
				join.put(key, p.str(key));
			}
			if (join.containsValue("") || !has(provinces, p.num("ProvinceId"), 0)
					|| !has(cities, p.num("CityId"), p.num("ProvinceId")) || !has(areas, p.num("AreaId"), p.num("CityId"))) {
				return WebService.Reply.state(0);
			}
			joins.add(join);
			return WebService.Reply.ok(null);
		});

		WebService.on("SetIdea", p -> {
			if (Accounts.byId(p.num("UserId")) == null || p.str("Content").isEmpty()) {
				return WebService.Reply.state(0);
			}
			Map<String, Object> idea = new LinkedHashMap<String, Object>();
			idea.put("UserId", p.num("UserId"));
			idea.put("Content", p.str("Content"));
			ideas.add(idea);
			return WebService.Reply.ok(null);
		});
		WebService.on("GetAskClassList", p -> WebService.Reply.ok(askClasses));
		WebService.on("SetAsk", p -> {
			int classId = p.num("AskClass_Id");
			if (p.str("Content").isEmpty() || (classId != 0 && !has(askClasses, classId, 0))) {
				return WebService.Reply.state(0);
			}
			ask(classId, p.str("Content"), "");
			return WebService.Reply.ok(null);
		});
		WebService.on("GetAskList", p -> {
			List<Ask> rows = new ArrayList<Ask>();
			for (int i = asks.size() - 1; i >= 0; i--) {
				if (p.num("AskClass_Id") == 0 || asks.get(i).AskClass_Id == p.num("AskClass_Id")) {
					rows.add(asks.get(i));
				}
			}
			return WebService.Reply.page(rows, p);
		});
	}
}
