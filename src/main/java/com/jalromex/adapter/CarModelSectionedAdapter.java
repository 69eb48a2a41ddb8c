/*
 * Feeds the pinned-header list with car brands grouped by first letter. Each CarBrandListBean is
 * one section: its header shows the letter, and its rows show the brand titles in that group.
 */
package com.jalromex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalromex.bean.CarBrandListBean;
import com.jalromex.keepcar.R;
import com.jalromex.view.PinnedHeaderListView.SectionedBaseAdapter;

import java.util.List;

/**
 * 车品牌列表：按首字母分组，组头为字母，组内为品牌名
 */
public class CarModelSectionedAdapter extends SectionedBaseAdapter {
	private List<CarBrandListBean> mList;

	public CarModelSectionedAdapter(List<CarBrandListBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getSectionCount() {
		return mList.size();
	}

	@Override
	public int getCountForSection(int section) {
		return mList.get(section).getBrandList().size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		// The layout's root must be a TextView, because both fresh and recycled views are cast to
		// it.
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_car_brand, parent, false));
		tv.setText(mList.get(section).getBrandList().get(position).getTitle());
		return tv;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_item, parent, false));
		tv.setText(mList.get(section).getFirstLetter());
		return tv;
	}

	/** 首字母为letter的一组在列表中的位置，没有这组时为-1 */
	public int getPositionForSection(int letter) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getFirstLetter().charAt(0) == letter) {
				return getHeaderPosition(i);
			}
		}
		return -1;
	}
}
