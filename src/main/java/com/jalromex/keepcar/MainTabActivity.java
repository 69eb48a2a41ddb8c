/*
 * Hosts four tabs in a bottom bar and swaps their fragments into one container. initView builds
 * the tab views. selectTab hides the current fragment, adds the chosen one on its first visit or
 * shows it again, and recolors every tab. Fragments live in an array indexed like the tab arrays,
 * so a hidden tab's page keeps its state.
 */
package com.jalromex.keepcar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalromex.fragment.FragemntDiscuss;
import com.jalromex.fragment.FragemntOrderList;
import com.jalromex.fragment.FragmentHome;
import com.jalromex.fragment.FragmentMine;

/**
 * 主界面：首页、讨论、订单、我的四个标签
 */
public class MainTabActivity extends FragmentActivity implements View.OnClickListener {
	private static final String[] TAB_TEXTS = { "首页", "讨论", "订单", "我的" };
	private static final int[] TAB_ICONS = { R.drawable.tab1_normal, R.drawable.tab2_normal, R.drawable.tab3_normal, R.drawable.tab4_normal };
	private static final int[] TAB_ICONS_SELECTED = { R.drawable.tab1_selected, R.drawable.tab2_selected, R.drawable.tab3_selected, R.drawable.tab4_selected };
	/**
	 * Each slot stays null until its tab is first chosen; the three arrays above and these two
	 * share one index per tab.
	 */
	private final Fragment[] fragments = new Fragment[TAB_TEXTS.length];
	private final View[] tabs = new View[TAB_TEXTS.length];
	/**
	 * -1 means no tab is selected yet, so the first selectTab hides nothing.
	 */
	private int curTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_tab);
		initView();
		selectTab(0);
	}

	private void initView() {
		LinearLayout bar = (LinearLayout) findViewById(android.R.id.tabs);
		for (int i = 0; i < TAB_TEXTS.length; i++) {
			View tab = LayoutInflater.from(this).inflate(R.layout.main_tab_item_view, bar, false);
			((TextView) tab.findViewById(R.id.tv_text)).setText(TAB_TEXTS[i]);
			// The tab's index is stored as its tag so onClick can unbox it back into the index.
			tab.setTag(i);
			tab.setOnClickListener(this);
			// Zero width with weight 1 splits the bar evenly among the four tabs.
			bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			tabs[i] = tab;
		}
	}

	@Override
	public void onClick(View v) {
		selectTab((Integer) v.getTag());
	}

	private Fragment newFragment(int index) {
		switch (index) {
		case 0:
			return new FragmentHome();
		case 1:
			return new FragemntDiscuss();
		case 2:
			return FragemntOrderList.newInstance(0);
		// Index 3, and any index past it, gets the mine page.
		default:
			return new FragmentMine();
		}
	}

	/**
	 * 切换标签：第一次选中时才创建其页面
	 */
	private void selectTab(int index) {
		// Tapping the current tab again does nothing, so no empty transaction is committed.
		if (index == curTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (curTab >= 0) {
			ft.hide(fragments[curTab]);
		}
		if (fragments[index] == null) {
			fragments[index] = newFragment(index);
			ft.add(R.id.realtabcontent, fragments[index]);
		} else {
			ft.show(fragments[index]);
		}
		ft.commit();
		curTab = index;
		// Runs after curTab is set. It paints the selected icon and color for the chosen index and
		// the normal ones for every other tab.
		for (int i = 0; i < tabs.length; i++) {
			((ImageView) tabs[i].findViewById(R.id.icon)).setImageResource(i == index ? TAB_ICONS_SELECTED[i] : TAB_ICONS[i]);
			((TextView) tabs[i].findViewById(R.id.tv_text)).setTextColor(getResources().getColor(i == index ? R.color.bottom_blue_txt : R.color.bottom_black_txt));
		}
	}
}
