package com.jalromex.keepcar;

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
}
