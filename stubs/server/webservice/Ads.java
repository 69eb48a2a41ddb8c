package webservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web service stand-in's ads: the home carousel (GetHomeBillList), a service class's
 * (GetTypeBillList on the shop hosts) and a topic class's (GetTypeBillList on api.example), and an
 * ad's page (GetBill?Id=: [ {Id, Title, Info} ], Info being HTML). BillClass 1 opens the ad's page (BillValue is the ad's Id), 2 a shop (BillValue is its Id).
 */
public class Ads {
	static class Ad {
		int Id;
		int BillClass;
		int BillValue;
		String Img;
		transient String place;
		transient String Title;
		transient String Info;
	}

	static final List<Ad> ads = new ArrayList<Ad>();

	static {
		add("home", 1, 0, "冬季保养季", "<h3>冬季保养季</h3><p>到店保养享九折优惠。</p>");
		add("home", 2, 1, "推荐门店", null);
		for (int type = 1; type <= 8; type++) {
			add("type" + type, 1, 0, "本类服务优惠", "<p>本类服务新用户立减十元。</p>");
		}
		for (int topic = 1; topic <= 4; topic++) {
			add("topic" + topic, 1, 0, "车友活动", "<p>本周末车友自驾游，欢迎报名。</p>");
		}
	}

	private static void add(String place, int billClass, int shopId, String title, String info) {
		Ad ad = new Ad();
		ad.Id = ads.size() + 1;
		ad.place = place;
		ad.BillClass = billClass;
		ad.BillValue = billClass == 1 ? ad.Id : shopId;
		ad.Img = WebService.keep("ad" + ad.Id + ".jpg", WebService.jpeg(ad.Id * 40));
		ad.Title = title;
		ad.Info = info;
		ads.add(ad);
	}

	private static List<Ad> at(String place) {
		List<Ad> list = new ArrayList<Ad>();
		for (Ad ad : ads) {
			if (ad.place.equals(place)) {
				list.add(ad);
			}
		}
		return list;
	}

	static void register() {
		WebService.on("GetHomeBillList", p -> WebService.Reply.ok(at("home")));
		WebService.on("GetTypeBillList", p -> WebService.Reply.ok(at((p.host.equals("api.example") ? "topic" : "type") + p.num("TypeId"))));
		WebService.on("GetBill", p -> {
			for (Ad ad : ads) {
				if (ad.Id == p.num("Id") && ad.Info != null) {
					Map<String, Object> page = new LinkedHashMap<String, Object>();
					page.put("Id", ad.Id);
					page.put("Title", ad.Title);
					page.put("Info", ad.Info);
					return Accounts.one(page);
				}
			}
			return WebService.Reply.state(0);
		});
	}
}
