/*
 * Exercises the main tab screen: start-up from the welcome screen, the home grid, ad carousel and
 * shares list, the city title, the mine tab's login state, and what reaches the screen after it is
 * destroyed. main starts the tabs and waits until the grid holds eight classes, and clickClass
 * finds a tile by its text and returns the activity that tile started. The city groups, the chosen
 * city and the login live on MainApp.theApp, which the tests read and change between screens.
 */
package com.jalromex.keepcar;

import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

	private MainTabActivity main() {
		MainTabActivity main = start(MainTabActivity.class, new Intent());
		GridView grid = (GridView) main.findViewById(R.id.gv_project);
		// The grid fills asynchronously; eight tiles mean the classes have arrived and clickClass
		// can search them.
		waitFor(() -> grid.getCount() == 8);
		return main;
	}

	private View tab(Activity main, int index) {
		return ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(index);
	}

	private Intent clickClass(MainTabActivity main, String title) {
		GridView grid = (GridView) main.findViewById(R.id.gv_project);
		for (int i = 0; i < grid.getCount(); i++) {
			// Each tile is built from the adapter rather than taken from the grid's children, so
			// its class text can be read whether or not it has been laid out.
			View tile = grid.getAdapter().getView(i, null, grid);
			if (title.equals(((TextView) tile.findViewById(R.id.tv_class)).getText().toString())) {
				grid.performItemClick(tile, i, i);
				return shadowOf(main).getNextStartedActivity();
			}
		}
		// A missing class fails the test here instead of returning a null intent.
		throw new AssertionError("no class " + title);
	}

	@Test
	public void startReachesTheMainTabsWithTheCitiesLoaded() {
		WelcomeActivity welcome = start(WelcomeActivity.class, new Intent());
		// The welcome screen loads the city groups into the app, with the hot-cities group first.
		waitFor(() -> !MainApp.theApp.cyList.isEmpty());
		assertEquals("热门城市", MainApp.theApp.cyList.get(0).getFirstLetter());
		int groups = MainApp.theApp.cyList.size();
		Object first = MainApp.theApp.cyList.get(0);
		// A second welcome screen reloads the groups; the wait ends once the list changes, and the
		// unchanged size shows the reload replaced the groups rather than appending to them.
		start(WelcomeActivity.class, new Intent());
		waitFor(() -> MainApp.theApp.cyList.size() != groups || MainApp.theApp.cyList.get(0) != first);
		assertEquals(groups, MainApp.theApp.cyList.size());
		// Advancing the main looper two seconds lets the welcome screen's delayed hand-off to the
		// tabs run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(welcome.isFinishing());
		MainTabActivity main = next(welcome, MainTabActivity.class);
		assertEquals(4, ((ViewGroup) main.findViewById(android.R.id.tabs)).getChildCount());
		assertNotNull(main.findViewById(R.id.gv_project));
	}

	@Test
	public void homeShowsAdsClassesAndSharesAndAClassOpensItsShops() {
		MainTabActivity main = main();
		ListView shares = (ListView) main.findViewById(R.id.lv_share);
		waitFor(() -> shares.getCount() > 0);
		ViewGroup ad = (ViewGroup) main.findViewById(R.id.rl_ad);
		assertTrue(ad.getChildCount() > 0);
		// The maintenance class opens the shop list with typeId 3.
		Intent shops = clickClass(main, "车保养");
		assertEquals(PartnerListActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals(3, shops.getIntExtra("typeId", 0));
	}

	@Test
	public void locatedDistrictIsTheTitleAndAPickedCityReplacesIt() {
		// The welcome screen runs first so the city groups are loaded before the picker is opened.
		start(WelcomeActivity.class, new Intent());
		waitFor(() -> !MainApp.theApp.cyList.isEmpty());
		MainTabActivity main = main();
		TextView title = (TextView) main.findViewById(R.id.tv_title);
		// The located district becomes the title once the location arrives.
		waitFor(() -> "海陵区".equals(title.getText().toString()));
		title.performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
		ListView list = (ListView) city.findViewById(R.id.pinnedListView);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// City rows are plain TextViews, so a row's text is read from the row itself; rows
			// with other text are passed over.
			if ("扬州".equals(((TextView) row).getText().toString())) {
				list.performItemClick(row, i, i);
				break;
			}
		}
		assertTrue(city.isFinishing());
		// Picking a city stores its id and name in the app before the result reaches the tabs.
		assertEquals(5, MainApp.theApp.curCityId);
		assertEquals("扬州", MainApp.theApp.mLoginUtils.getCityName());
		// The picker was built on its own, so its result is handed back to the tabs by hand, and
		// only then does the title change.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("扬州", title.getText().toString());
	}

	@Test
	public void mineOffersLoginThenShowsPhonePointsAndDefaultCarUntilLogout() {
		// Logging out first makes the mine tab show its login entry.
		MainApp.theApp.mLoginUtils.exitLogin();
		MainTabActivity main = main();
		tab(main, 3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView login = (TextView) main.findViewById(R.id.tv_login);
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The demo account signs in on a separate login screen, then the tabs are rebuilt so the
		// mine tab reads the new login.
		LoginActivity demo = start(LoginActivity.class, new Intent());
		click(demo, R.id.bt_right);
		type(demo, R.id.et_icon_phone, "13800138000");
		type(demo, R.id.et_icon_password, "123456");
		click(demo, R.id.bt_login2);
		waitFor(demo::isFinishing);
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
		MainTabActivity again = controller.get();
		tab(again, 3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView phone = (TextView) again.findViewById(R.id.tv_phone);
		TextView points = (TextView) again.findViewById(R.id.tv_intergral);
		TextView car = (TextView) again.findViewById(R.id.tv_car_num);
		// Points and the default car arrive asynchronously, so both are waited on; the phone shows
		// with its middle four digits masked.
		waitFor(() -> points.getText().length() > 0 && car.getText().length() > 0);
		assertEquals("120", points.getText().toString());
		assertEquals("奥迪 A4L", car.getText().toString());
		assertEquals("138****8000", phone.getText().toString());
		assertEquals(View.GONE, again.findViewById(R.id.tv_login).getVisibility());

		// Pausing the tabs, pressing back on the settings screen and resuming makes the tabs
		// reread the login, which is now gone: the login entry returns and the car and points are
		// cleared.
		controller.pause();
		click(start(SettingsActivity.class, new Intent()), R.id.bt_back);
		controller.resume();
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_login).getVisibility());
		assertEquals("", car.getText().toString());
		assertEquals("", points.getText().toString());
	}

	@Test
	public void closingTheMainTabsLeavesNoAnswerOrLocationFixToReachThem() throws Exception {
		// The web service is started so the destroyed screen's pending requests can still get
		// answers.
		webservice.WebService.start();
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup();
		TextView title = (TextView) controller.get().findViewById(R.id.tv_title);
		tab(controller.get(), 1).performClick();
		// Running the pending fragment transaction shows tab 1 before the activity is torn down.
		controller.get().getSupportFragmentManager().executePendingTransactions();
		controller.pause().stop().destroy();
		// The home ads and the topic classes answer a closed screen, and the next fix comes.
		title.setText("");
		MainApp.theApp.mLocationClient.start();
		// Forty rounds of 50 ms, idling the main looper after each, give late answers and the new
		// location about two seconds to land.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The cleared title staying empty shows nothing late wrote to the destroyed screen.
		assertEquals("", title.getText().toString());
	}

	@Test
	public void insuranceClassOpensTheWebPageAndAShopAdOpensItsShop() {
		MainTabActivity main = main();
		Intent insurance = clickClass(main, "车险续费");
		assertEquals(WebViewActivity.class.getName(), insurance.getComponent().getClassName());
		// The insurance class opens the web page screen with from set to home.
		assertEquals("home", insurance.getStringExtra("from"));

		ViewGroup ad = (ViewGroup) main.findViewById(R.id.rl_ad);
		// The slides are built once the ads arrive, so the wait ends when a second slide exists.
		waitFor(() -> shopSlide(ad) != null);
		shopSlide(ad).performClick();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(PartnerDetailActivity.class.getName(), shop.getComponent().getClassName());
		// The second slide opens the details of shop 1.
		assertEquals(1, shop.getIntExtra("shopId", 0));
	}

	/** The carousel's slide of the home ad of BillClass 2, the second one. */
	private View shopSlide(ViewGroup ad) {
		List<View> slides = new ArrayList<View>();
		collectSlides(ad, slides);
		// Fewer than two slides gives null, which keeps the wait above going.
		return slides.size() > 1 ? slides.get(1) : null;
	}

	private void collectSlides(View v, List<View> slides) {
		// Slides are found by id at any depth; a matching view's own children are not searched.
		if (v.getId() == R.id.mPlayImage) {
			slides.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectSlides(((ViewGroup) v).getChildAt(i), slides);
			}
		}
	}
}
