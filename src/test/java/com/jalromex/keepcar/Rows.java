package com.jalromex.keepcar;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** A list's rows: the beans it shows, and a row's view to click in. */
public class Rows {
	/** The list's beans of a class (headers left out). */
	public static <T> List<T> items(ListView lv, Class<T> c) {
		List<T> list = new ArrayList<T>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (c.isInstance(a.getItem(i))) {
				list.add(c.cast(a.getItem(i)));
			}
		}
		return list;
	}

	/** The view of the row at an adapter position (headers counted), bound as the list binds it. */
	public static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Clicks a view inside the row that shows the bean. */
	public static void clickIn(ListView lv, Object bean, int id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) == bean) {
				row(lv, i).findViewById(id).performClick();
				return;
			}
		}
		throw new AssertionError("no row for " + bean);
	}

	/** Drags the row that shows the bean to the left, on the list laid out at a phone's width, checks that its delete view came in at its right edge, and taps that. */
	public static void swipeAndDelete(ListView lv, Object bean, int deleteId) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 720, 1280);
		for (int i = lv.getFirstVisiblePosition(); i <= lv.getLastVisiblePosition(); i++) {
			if (lv.getItemAtPosition(i) == bean) {
				View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
				float y = row.getTop() + row.getHeight() / 2f;
				long t = SystemClock.uptimeMillis();
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 400, y, 0));
				lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300, y, 0));
				View delete = row.findViewById(deleteId);
				assertEquals(row.getWidth(), delete.getRight() - row.getScrollX());
				delete.performClick();
				return;
			}
		}
		throw new AssertionError("no row for " + bean);
	}
}
