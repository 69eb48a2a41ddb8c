/*
 * Splash screen that opens MainTabActivity after 2000 ms and also fetches the city list into
 * MainApp.theApp.cyList. getArea's callback parses the cities and hands them to
 * getCityListByLetter. That method sorts them by their first-letter value and rebuilds cyList as a
 * hot-cities group followed by one group per letter. The delayed jump and the city request start
 * independently of each other.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.bean.CityBean;
import com.jalromex.bean.CityClassBean;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {

	private Handler handle; // 加入handle来处理页面跳转
	private Runnable runnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_welcome);
		getArea();
		handle = new Handler(); // handle是Handler的一个对象
		runnable = new Runnable() { // runnable是Runnable的一个对象，重写了run()方法，在run()中处理页面跳转
			@Override
			public void run() {
				Intent intent = new Intent(WelcomeActivity.this,
						MainTabActivity.class);
				startActivity(intent);
				WelcomeActivity.this.overridePendingTransition(0,0);
				WelcomeActivity.this.finish();
			}
		};

		// Cancelled in onDestroy, so leaving the splash early does not start MainTabActivity
		// later.
		handle.postDelayed(runnable, 2000); // 延迟2秒启动

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handle.removeCallbacks(runnable);
	}

	private void getArea() {
		new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if (result == null) {
					Toast.makeText(WelcomeActivity.this, "网络不稳定！",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						JSONObject json = new JSONObject(result);
						if (json.getInt("state") == 1) {
							String obj = json.getString("obj");
							Gson gson = new Gson();
							java.lang.reflect.Type type = new TypeToken<List<CityBean>>() {
							}.getType();
							List<CityBean> tempList = gson.fromJson(
									obj, type);
							if(tempList != null){
								getCityListByLetter(tempList);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).get(
				"http://api.backend.example/Interface/WebService.asmx/GetCity",
				"", false);
	}

	/**
	 * 根据标号进行排序
	 * 
	 * @param list
	 */
	private void getCityListByLetter(List<CityBean> list) {
		if (list != null) {
			// 排序
			Collections.sort(list, new LetterComparator());
			CityClassBean bean = new CityClassBean();
			bean.setFirstLetter("热门城市");
			List<CityBean> tempList = new ArrayList<CityBean>();
			// Hot cities are those whose getHot is exactly "Y"; they also appear again in their
			// letter group.
			for (CityBean cb : list) {
				if ("Y".equals(cb.getHot())) {
					tempList.add(cb);
				}
			}
			bean.setCityList(tempList);
			// Cleared on each successful reply, so groups do not pile up across calls.
			MainApp.theApp.cyList.clear();
			MainApp.theApp.cyList.add(bean);
			for (int i = 0; i < list.size(); i++) {
				// Starts a new group whenever the first value differs from the previous city's;
				// e.g. sorted firsts A, A, B give the groups hot, A (2 cities) and B (1 city).
				if (i == 0
						|| (i != 0 && !list.get(i).getFirst()
								.equals(list.get(i - 1).getFirst()))) {
					CityClassBean bean1 = new CityClassBean();
					bean1.setFirstLetter(list.get(i).getFirst());
					MainApp.theApp.cyList.add(bean1);
				}
				// Each city goes into the last group added, which is the group for its own first
				// value.
				MainApp.theApp.cyList.get(
						MainApp.theApp.cyList.size() - 1)
						.addCityBean(list.get(i));
			}
		}
	}

	/**
	 * Raw Comparator that orders cities ascending by the compareTo of their getFirst values.
	 */
	class LetterComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			CityBean u1 = (CityBean) obj1; // 强制转换
			CityBean u2 = (CityBean) obj2;
			return u1.getFirst().compareTo(u2.getFirst()); // 正序
		}
	}
}
