/*
 * Builds the discussion screen: it fetches the list of topic classes, creates one
 * FragemntChildDiscuss per class and shows them as swipeable pages under a sliding tab strip. The
 * tabs are built only inside the fetch callback, after titles and fragments have been refilled
 * together. A page-change listener tracks the selected class id, and the right top-bar button
 * opens the talk-creation screen with that id.
 */
package com.jalromex.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalromex.bean.TopicClass;
import com.jalromex.httputils.HttpRequest;
import com.jalromex.httputils.HttpRequestCallback;
import com.jalromex.keepcar.CreateTalkActivity;
import com.jalromex.keepcar.R;
import com.jalromex.view.PagerSlidingTabStrip;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragemntDiscuss extends Fragment implements OnClickListener {

	/**
	 * Cached root view; inflation and the topic class request happen only the first time
	 * onCreateView runs.
	 */
	private View view;

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private ImageView iv_left, iv_right;
	/**
	 * Topic class id of the selected tab, sent when creating a talk; it stays 0 until the tabs are
	 * built and also when the class list is empty.
	 */
	private int curTopicId;

	/**
	 * titles and fragments are parallel lists: fragments.get(i) is the child list for
	 * titles.get(i), and both are rebuilt together in getToppicClass.
	 */
	private List<TopicClass> titles = new ArrayList<TopicClass>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater
					.inflate(R.layout.fragment_discuss_layout, null);
			initView(view);
		} else {
			// A reused view must leave its previous parent before it can be returned and attached
			// again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	/**
	 * 上方条设置
	 * 
	 * @param view
	 */
	private void initTopBar(View view) {
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_left.setVisibility(View.GONE);
		iv_right.setOnClickListener(this);
	}

	/**
	 * 初始化View
	 */
	private void initView(View view) {
		initTopBar(view);
		// No tabs are built here; initTabs runs only from the topic class callback, so tabs, pager
		// and adapter stay null until a successful reply.
		getToppicClass();

	}

	/**
	 * 初始化主题列表及主题界面
	 */
	private void initTabs() {
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		pager = (ViewPager) view.findViewById(R.id.pager);
		// Uses the child fragment manager because the pages are fragments nested inside this one.
		adapter = new MyPagerAdapter(getChildFragmentManager());

		pager.setAdapter(adapter);

		tabs.setBackgroundColor(getActivity().getResources().getColor(
				R.color.white));
		tabs.setIndicatorColor(getActivity().getResources().getColor(
				R.color.blue_txt));
		tabs.setTextColor(getActivity().getResources().getColor(
				R.color.tab_sliding_txt_color));
		tabs.setTypeface(null, Typeface.NORMAL);
		// 18 dp converted to pixels for the screen density, e.g. 36 px at density 2.0; the divider
		// padding below converts 10 dp the same way.
		int ts = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				18, getResources().getDisplayMetrics());

		tabs.setTextSize(ts);
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		tabs.setDividerPadding(padding);
		tabs.setShouldExpand(true);
		tabs.setViewPager(pager);
		// Starts from the first class because the pager opens on page 0.
		curTopicId = titles.isEmpty() ? 0 : titles.get(0).getId();

		tabs.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the page index, which matches the position in titles because the pages
				// were built from that list in order.
				curTopicId = titles.get(arg0).getId();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Pages come straight from the prebuilt fragments list while the count and titles come from
	 * titles, so the two lists must have the same length.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position).getTitle();
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			Intent intent = new Intent(getActivity(), CreateTalkActivity.class);
			// Before the tabs exist, this sends the default 0.
			intent.putExtra("TopicClassId", curTopicId);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取话题分类
	 */
	private void getToppicClass() {
		HttpRequest httpRequest = new HttpRequest(getActivity(),
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (getActivity() == null) {
							return;
						}
						if (result == null) {
							Toast.makeText(getActivity(), "网络不稳定！",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject json = new JSONObject(result);
								// Only state 1 with a parsed list builds the tabs; any other reply
								// leaves the screen without tabs.
								if (json.getInt("state") == 1) {
									String obj = json.getString("obj");
									Gson gson = new Gson();
									Type type = new TypeToken<List<TopicClass>>() {
									}.getType();
									List<TopicClass> tempList = gson.fromJson(
											obj, type);
									if (tempList != null) {
										titles.clear();
										titles.addAll(tempList);

										fragments.clear();
										for (TopicClass tc : titles) {
											// One child per class, created with that class's id
											// and in the same order as titles.
											Fragment fragment = FragemntChildDiscuss
													.newInstance(tc.getId());
											fragments.add(fragment);
										}
										initTabs();
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		httpRequest.get(
				"http://api.example/Interface/WebService.asmx/GetTopicClassList",
				"", true);

	}
}
