/*
 * Swipeable viewer for image URLs passed in the imgList extra, opening at the position extra with
 * a 1-based "current/total" counter. Each page is a new ImageView filled by the shared MainApp
 * image loader using the app's display options. A missing list becomes empty so getCount never
 * dereferences null.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 查看回复的图片：逐页显示imgList，从position开始，显示 第几张/共几张
 */
public class ViewPagerActivity extends Activity {

	private ViewPager view_pager;
	private TextView tv_count;
	private ArrayList<String> imgList;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_img_viewpager);
		imgList = getIntent().getStringArrayListExtra("imgList");
		if (imgList == null) {
			imgList = new ArrayList<String>();
		}
		position = getIntent().getIntExtra("position", 0);
		initView();
	}

	private void initView() {
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		tv_count = (TextView) findViewById(R.id.tv_count);
		view_pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return imgList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ViewPagerActivity.this);
				// The string is handed to the loader as given, so entries must be URIs the loader
				// understands.
				MainApp.theApp.mImageLoader.displayImage(imgList.get(position), iv, MainApp.theApp.options);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Off-screen pages are removed from the container; nothing is cached here.
				container.removeView((View) object);
			}
		});
		view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// arg0 is 0-based, so page 0 of 5 shows "1/5".
				tv_count.setText((arg0 + 1) + "/" + imgList.size());
			}
		});
		// Setting the item this way may not fire onPageSelected (for example, position 0 is
		// already current), so the counter is also written directly below.
		view_pager.setCurrentItem(position);
		tv_count.setText((position + 1) + "/" + imgList.size());
	}
}
