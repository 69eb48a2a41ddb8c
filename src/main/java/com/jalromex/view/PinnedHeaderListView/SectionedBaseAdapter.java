/*
 * Flattens sections into one list in which each section takes a header row followed by its item
 * rows. It maps each flat position back to a section and an index within it, for getView, the view
 * types and the pinned header list. Every lookup walks the sections from the first, so its cost
 * grows with the number of sections.
 */
package com.jalromex.view.PinnedHeaderListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器：每组先是组头，再是组内各行；子类给出组数、每组行数和两种视图
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// Each section adds one row for its header, so sections of 2 and 0 items give 3 + 1 =
			// 4.
			count += 1 + getCountForSection(i);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is a header and type 1 an item, so ListView recycles each kind only into a view
		// of the same kind.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? 0 : 1;
	}

	/** 列表位置所在的组 */
	public int getSectionForPosition(int position) {
		return locate(position)[0];
	}

	/** 列表位置在组内的序号，组头为-1 */
	public int getPositionInSectionForPosition(int position) {
		return locate(position)[1];
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}

	/** 组头在列表中的位置 */
	public int getHeaderPosition(int section) {
		// Adds up the spans of the earlier sections, using the same arithmetic as getCount.
		int position = 0;
		for (int i = 0; i < section; i++) {
			position += 1 + getCountForSection(i);
		}
		return position;
	}

	/**
	 * Subtracts each section's span (its header plus its items) until the position falls inside a
	 * section, where index 0 is the header, so position - 1 gives -1 for it. With counts 2 and 3,
	 * position 4 skips section 0 (4 - 3 = 1) and lands in section 1 at index 0. A position past
	 * the end returns {-1, -1}, which isSectionHeader reads as a header.
	 */
	private int[] locate(int position) {
		for (int i = 0; i < getSectionCount(); i++) {
			if (position <= getCountForSection(i)) {
				return new int[] { i, position - 1 };
			}
			position -= 1 + getCountForSection(i);
		}
		return new int[] { -1, -1 };
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] == -1) {
			return getSectionHeaderView(at[0], convertView, parent);
		}
		return getItemView(at[0], at[1], convertView, parent);
	}
}
