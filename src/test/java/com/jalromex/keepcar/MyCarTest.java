/*
 * Exercises adding, editing, deleting and defaulting the cars of user 1, set before each test, and
 * the brand picker's side bar. The detail screen is opened with from 2 to add a car and with from
 * 1 and a carId to edit one. Brand and series pickers send their choice back to it, and the plate
 * province and letter come from dialogs taken by pickFirst. cars and indexOf read the list
 * screen's beans, matching a car by brand and series title joined with one space.
 */
package com.jalromex.keepcar;

import static com.jalromex.keepcar.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.adapter.CarModelSectionedAdapter;
import com.jalromex.bean.MyCarBean;
import com.jalromex.view.PinnedHeaderListView.PinnedHeaderListView;
import com.jalromex.view.PinnedHeaderListView.SideBar;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCarTest {

	@Before
	public void logIn() {
		MainApp.theApp.userId = 1;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The demo user's cars as the list screen holds them, once they have arrived. */
	private static List<MyCarBean> cars(MyCarListActivity a) {
		ListView lv = a.findViewById(R.id.car_list);
		// Beans are read only after the adapter has rows, so a list still loading is not mistaken
		// for an empty one.
		waitFor(() -> lv.getAdapter().getCount() > 0);
		List<MyCarBean> cars = new ArrayList<MyCarBean>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			cars.add((MyCarBean) lv.getAdapter().getItem(i));
		}
		return cars;
	}

	private static int indexOf(List<MyCarBean> cars, String title) {
		for (int i = 0; i < cars.size(); i++) {
			// With the single space, 丰田 卡罗拉 matches brand 丰田 and series 卡罗拉; -1 means no such car.
			if (title.equals(cars.get(i).getBrandTitle() + " " + cars.get(i).getCatenaTitle())) {
				return i;
			}
		}
		return -1;
	}

	/** Taps a plate field until its list has arrived and the picker shows, then takes the first entry. */
	private static void pickFirst(Activity a, int id) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> {
			// The tap is repeated inside the wait because a tap made before the plate list arrives
			// opens no picker; the first new dialog that is not a progress dialog is the picker.
			click(a, id);
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != before && !(d instanceof ProgressDialog);
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button takes the picker's first entry, and waiting for the dialog to close
		// lets the field update before the caller asserts.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !d.isShowing());
	}

	/** Opens a car of the list screen and waits for its details. */
	private static MyCarDetailActivity open(MyCarListActivity list, int index) {
		((ListView) list.findViewById(R.id.car_list)).performItemClick(null, index, index);
		MyCarDetailActivity detail = next(list, MyCarDetailActivity.class);
		// The plate number field fills only once the car's details have loaded.
		waitFor(() -> !text(detail, R.id.et_no).isEmpty());
		return detail;
	}

	@Test
	public void addCarThroughBrandAndSeriesPickers() {
		MyCarDetailActivity detail = start(MyCarDetailActivity.class, new Intent().putExtra("from", 2));
		click(detail, R.id.rl_serires);
		SelectCarBrandActivity brands = next(detail, SelectCarBrandActivity.class);
		PinnedHeaderListView brandList = brands.findViewById(R.id.pinnedListView);
		waitFor(() -> brandList.getAdapter().getCount() > 0);
		// getPositionForSection gives where section F starts, and + 1 the row after it, the brand
		// whose series are listed next.
		int toyota = ((CarModelSectionedAdapter) brandList.getAdapter()).getPositionForSection('F') + 1;
		brandList.performItemClick(null, toyota, toyota);
		SelectCarSmallSeriesActivity series = next(brands, SelectCarSmallSeriesActivity.class);
		ListView seriesList = series.findViewById(R.id.list);
		waitFor(() -> seriesList.getAdapter().getCount() > 0);
		assertEquals("卡罗拉", seriesList.getAdapter().getItem(0));
		seriesList.performItemClick(null, 0, 0);
		// The chosen brand and series reach the detail screen joined into one text, and both
		// picker screens finish.
		waitFor(() -> "丰田卡罗拉".equals(text(detail, R.id.tv_car)));
		assertTrue(brands.isFinishing() && series.isFinishing());

		// Province comes before letter, the order the save check asks for them in the last add
		// test.
		pickFirst(detail, R.id.tv_province);
		pickFirst(detail, R.id.tv_letter);
		assertEquals("苏", text(detail, R.id.tv_province));
		assertEquals("A", text(detail, R.id.tv_letter));
		type(detail, R.id.et_no, "C20001");
		click(detail, R.id.bt_save);
		waitForToast("添加成功！");
		assertTrue(detail.isFinishing());
		// A fresh list screen must now hold the added car.
		assertTrue(indexOf(cars(start(MyCarListActivity.class, new Intent())), "丰田 卡罗拉") >= 0);
	}

	@Test
	public void makeAnotherCarTheDefault() {
		MyCarListActivity list = start(MyCarListActivity.class, new Intent());
		List<MyCarBean> cars = cars(list);
		// The loop leaves def at the last car marked Y and other at the last car not marked Y;
		// both start at 0.
		int def = 0, other = 0;
		for (int i = 0; i < cars.size(); i++) {
			if ("Y".equals(cars.get(i).getSelect())) {
				def = i;
			} else {
				other = i;
			}
		}
		// First another car is made the default, then the old default is restored, so the data
		// ends as it began.
		for (int target : new int[] { other, def }) {
			int id = cars.get(target).getId();
			ListView lv = list.findViewById(R.id.car_list);
			// The select icon is taken from the list's laid-out child at the car's index, so that
			// row must be on screen.
			lv.getChildAt(target).findViewById(R.id.iv_select).performClick();
			waitForToast("修改默认车型成功！");
			// Resetting the toasts keeps the second round from matching the first round's success
			// toast.
			ShadowToast.reset();
			waitFor(() -> "Y".equals(cars(list).get(target).getSelect()));
			cars = cars(list);
			assertEquals(id, cars.get(target).getId());
			// After each change the target keeps its place and id, and exactly one car is marked
			// Y.
			assertEquals(1, cars.stream().filter(c -> "Y".equals(c.getSelect())).count());
		}
	}

	@Test
	public void changeACarsNumber() {
		MyCarListActivity list = start(MyCarListActivity.class, new Intent());
		int carId = cars(list).get(0).getId();
		MyCarDetailActivity detail = open(list, 0);
		String car = text(detail, R.id.tv_car);
		type(detail, R.id.et_no, "D30003");
		click(detail, R.id.bt_save);
		waitForToast("添加成功！");
		// Reopening the car by id on a new screen shows the saved number and the unchanged brand
		// and series.
		MyCarDetailActivity again = start(MyCarDetailActivity.class, new Intent().putExtra("from", 1).putExtra("carId", carId));
		waitFor(() -> "D30003".equals(text(again, R.id.et_no)));
		assertEquals(car, text(again, R.id.tv_car));
	}

	@Test
	public void deleteACar() throws Exception {
		// A car is added straight through the service first, so the test has a car of its own to
		// delete.
		new URL("http://api.service.example/Interface/WebService.asmx/SetUserCar?UserId=1&BrandId=4&CatenaId=8&PlateAreaId=1&PlateCodeId=2&CarPlateNum=E40004")
				.openStream().close();
		MyCarListActivity list = start(MyCarListActivity.class, new Intent());
		int index = indexOf(cars(list), "大众 速腾");
		int carId = cars(list).get(index).getId();
		MyCarDetailActivity detail = open(list, index);
		// An opened car shows the delete button.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_delete).getVisibility());
		click(detail, R.id.bt_delete);
		waitForToast("删除成功！");
		assertTrue(detail.isFinishing());
		// No car with the deleted id remains on a new list screen.
		assertTrue(cars(start(MyCarListActivity.class, new Intent())).stream().noneMatch(c -> c.getId() == carId));
	}

	@Test
	public void addCarRefusesEachEmptyField() {
		MyCarDetailActivity detail = start(MyCarDetailActivity.class, new Intent().putExtra("from", 2));
		// Adding a new car hides the delete button.
		assertEquals(View.GONE, detail.findViewById(R.id.bt_delete).getVisibility());
		click(detail, R.id.bt_save);
		assertEquals("请选择车系", ShadowToast.getTextOfLatestToast());
		// The broadcast sets brand, series and their text on the screen without going through the
		// pickers.
		detail.sendBroadcast(new Intent(MyCarDetailActivity.ACTION_NAME).putExtra("BrandId", 5).putExtra("CatenaId", 11)
				.putExtra("carInfo", "丰田卡罗拉"));
		waitFor(() -> "丰田卡罗拉".equals(text(detail, R.id.tv_car)));
		click(detail, R.id.bt_save);
		// Each save names the first missing part, in the order series, plate area, plate code,
		// number.
		assertEquals("请选择车牌地区", ShadowToast.getTextOfLatestToast());
		pickFirst(detail, R.id.tv_province);
		click(detail, R.id.bt_save);
		assertEquals("请选择车牌编号", ShadowToast.getTextOfLatestToast());
		pickFirst(detail, R.id.tv_letter);
		click(detail, R.id.bt_save);
		assertEquals("请填写车牌号码", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
	}

	/** On a low screen, so that the list can scroll the section to its top. */
	@Test
	@Config(qualifiers = "h320dp")
	public void sideBarLetterJumpsToItsSection() {
		SelectCarBrandActivity a = start(SelectCarBrandActivity.class, new Intent());
		PinnedHeaderListView list = a.findViewById(R.id.pinnedListView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		int target = ((CarModelSectionedAdapter) list.getAdapter()).getPositionForSection('D');
		assertEquals(-1, ((CarModelSectionedAdapter) list.getAdapter()).getPositionForSection('C'));
		SideBar bar = a.findViewById(R.id.sidebar);
		// The side bar is split into 26 equal letter bands; D is band 3, so y is the middle of it,
		// 3.5/26 of the height.
		float y = bar.getHeight() * ('D' - 'A' + 0.5f) / 26;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// Touching down shows the letter in the overlay and scrolls the list to the D section; C
		// has no brands, so its lookup gives -1.
		assertEquals("D", text(a, R.id.dialog));
		waitFor(() -> list.getFirstVisiblePosition() == target);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		// Lifting the finger hides the overlay again.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.dialog).getVisibility());
	}
}
