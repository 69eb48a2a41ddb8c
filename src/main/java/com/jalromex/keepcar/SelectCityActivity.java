/*
 * City picker. It shows the current located city and lists the shared city groups from MainApp in
 * a pinned-header list. Touching a side-bar letter jumps to that group. Tapping a city saves it,
 * updates the app's current city id and returns its name to the caller. The list's sections and
 * the side bar both index the same cyList, so its first group is the one the hot marker jumps to.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalromex.bean.CityBean;
import com.jalromex.bean.CityClassBean;
import com.jalromex.view.PinnedHeaderListView.PinnedHeaderListView;
import com.jalromex.view.PinnedHeaderListView.SectionedBaseAdapter;
import com.jalromex.view.PinnedHeaderListView.SideBar;

import java.util.List;

/**
 * 选择城市：热门城市在前，其余按首字母分组，右侧字母条快速定位
 */
public class SelectCityActivity extends Activity implements View.OnClickListener {
	/**
	 * The first entry is the hot-cities marker; the rest are the letters A to Z.
	 */
	private static final String[] LETTERS = { "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private ImageView iv_left;
	private TextView tv_title, tv_right, cur_city, dialog;
	private PinnedHeaderListView listView;
	private SideBar sideBar;
	private CityAdapter adapter;
	private List<CityClassBean> cyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_select_city_layout);
		// Assigns the app-wide list itself, so the adapter, item clicks and side bar all read the
		// same groups.
		cyList = MainApp.theApp.cyList;
		initTopBar();
		initView();
	}

	private void initTopBar() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_title.setText("选择城市");
		tv_right.setVisibility(View.INVISIBLE);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		cur_city = (TextView) findViewById(R.id.cur_city);
		// Shows a locating placeholder while the app has no current city yet.
		cur_city.setText("当前定位：" + (MainApp.theApp.curCity == null ? "定位中" : MainApp.theApp.curCity));
		listView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		adapter = new CityAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				// section and position index straight into cyList, matching the adapter's
				// grouping.
				selectCity(cyList.get(section).getCityList().get(position));
			}

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
			}
		});
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidebar);
		sideBar.setLetters(LETTERS);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				for (int i = 0; i < cyList.size(); i++) {
					// The hot marker always jumps to section 0. Any other letter jumps to the
					// first group whose letter equals it; for example, touching C goes to the C
					// group's header. A letter with no group leaves the list where it is.
					if (i == 0 && "热".equals(s) || cyList.get(i).getFirstLetter().equals(s)) {
						// getHeaderPosition turns the section index into a flat list position, and
						// a top offset of 0 puts that header at the top.
						listView.setSelectionFromTop(adapter.getHeaderPosition(i), 0);
						return;
					}
				}
			}
		});
	}

	private void selectCity(CityBean city) {
		// Records the choice through the login helper and in the app state before returning the
		// name as cityName with RESULT_OK.
		MainApp.theApp.mLoginUtils.saveCityInfo(city.getTitle(), city.getId());
		MainApp.theApp.curCityId = city.getId();
		Intent data = new Intent();
		data.putExtra("cityName", city.getTitle());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			finish();
		}
	}

	class CityAdapter extends SectionedBaseAdapter {

		@Override
		public int getSectionCount() {
			return cyList.size();
		}

		@Override
		public int getCountForSection(int section) {
			return cyList.get(section).getCityList().size();
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			// The layout root must be a TextView, because both new and recycled views are cast to
			// it.
			TextView tv = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_city, parent, false));
			tv.setText(cyList.get(section).getCityList().get(position).getTitle());
			return tv;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			TextView tv = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_item, parent, false));
			// Headers show each group's letter string as stored, so the first group shows its own
			// letter text rather than the side bar's marker.
			tv.setText(cyList.get(section).getFirstLetter());
			return tv;
		}
	}
}
