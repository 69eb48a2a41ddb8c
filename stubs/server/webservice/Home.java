package webservice;

import java.util.ArrayList;
import java.util.List;

/** The web service stand-in's start and home data: cities, the service classes, shares and a user's points. */
public class Home {
	static class City {
		int Id;
		String Title;
		String First;
		String Hot;

		City(int id, String title, String first, String hot) {
			Id = id;
			Title = title;
			First = first;
			Hot = hot;
		}
	}

	static class ServiceClass {
		int Id;
		String Title;
		String Img;

		ServiceClass(int id, String title) {
			Id = id;
			Title = title;
			Img = WebService.keep("class" + id + ".jpg", WebService.jpeg(id * 45));
		}
	}

	static final List<City> cities = new ArrayList<City>();
	static final List<ServiceClass> classes = new ArrayList<ServiceClass>();

	static {
		cities.add(new City(1, "南京", "N", "Y"));
		cities.add(new City(2, "泰州", "T", "Y"));
		cities.add(new City(3, "上海", "S", "Y"));
		cities.add(new City(4, "北京", "B", "N"));
		cities.add(new City(5, "扬州", "Y", "N"));
		cities.add(new City(6, "苏州", "S", "N"));
		cities.add(new City(7, "无锡", "W", "N"));
		String[] titles = { "洗  车", "车美容", "车保养", "车喷漆", "车改装", "换轮胎", "紧急救援", "车险续费" };
		for (int i = 0; i < titles.length; i++) {
			classes.add(new ServiceClass(i + 1, titles[i]));
		}
	}

	static void register() {
		WebService.on("GetCity", p -> WebService.Reply.ok(cities));
		WebService.on("GetTypeList", p -> WebService.Reply.ok(classes));
		WebService.on("GetShare", p -> WebService.Reply.page(Topics.inClass(4), p));
		WebService.on("GetUserIntegration", p -> {
			Accounts.User u = Accounts.byId(p.num("User_Id"));
			return u == null ? WebService.Reply.state(0) : Accounts.one(u);
		});
	}
}
