/*
 * Banner carousel: a vertical LinearLayout holding a FrameLayout with a ViewPager and a bottom row
 * of dots. Callers add pages through the overridden addView, which appends to mPages and refreshes
 * the adapter and dots; removeAllViews empties both. startPlay schedules mPlayRunnable on a
 * Handler created with the view, which advances one page every PLAY_DELAY and reposts itself until
 * the view is detached. When a parent list or scroll view is registered, a mostly horizontal drag
 * asks that parent not to intercept touches.
 */
package com.jalromex.view.ADView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：addView加入一页，removeAllViews清空所有页，startPlay后自动翻页，底部圆点指示当前页
 */
public class AbSlidingPlayView extends LinearLayout {
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final int PLAY_DELAY = 5000;
	/**
	 * Pages owned by the carousel. The pager adapter reads this list directly, so every change
	 * must be followed by notifyDataSetChanged.
	 */
	private final List<View> mPages = new ArrayList<View>();
	private ViewPager mViewPager;
	private LinearLayout mNavLayout;
	/**
	 * The outer scroller to block during horizontal drags; null means no blocking.
	 */
	private ViewGroup mParent;
	private float mDownX, mDownY;
	private boolean mPlaying;
	private final Handler mHandler = new Handler();
	private final Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			// With zero or one page nothing moves, but the runnable still reposts so pages added
			// later start playing. For example, with 3 pages at item 2, it wraps to 0.
			if (mPages.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPages.size());
			}
			mHandler.postDelayed(this, PLAY_DELAY);
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
		init(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		FrameLayout frame = new FrameLayout(context);
		mViewPager = new ViewPager(context);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = mPages.get(position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes each notifyDataSetChanged rebuild every page, so additions
				// and clears show at once.
				return POSITION_NONE;
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateNav();
			}
		});
		frame.addView(mViewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mNavLayout = new LinearLayout(context);
		mNavLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mNavLayout.setPadding(0, 0, 0, dp(6));
		frame.addView(mNavLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// super.addView is required because this class's addView is redirected to add pages.
		super.addView(frame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 加入一页 */
	@Override
	public void addView(View page) {
		mPages.add(page);
		// The adapter is refreshed before updateNav, so the dots are drawn from the new page
		// count.
		mViewPager.getAdapter().notifyDataSetChanged();
		updateNav();
	}

	/** 清空所有页 */
	@Override
	public void removeAllViews() {
		mPages.clear();
		// Pages already attached to the pager are detached before the adapter refresh.
		mViewPager.removeAllViews();
		mViewPager.getAdapter().notifyDataSetChanged();
		updateNav();
	}

	/**
	 * Takes a Gravity value for the dot row, such as Gravity.RIGHT.
	 */
	public void setNavHorizontalGravity(int gravity) {
		mNavLayout.setGravity(gravity);
	}

	public void startPlay() {
		if (!mPlaying) {
			mPlaying = true;
			// mPlaying prevents posting a second runnable, which would turn pages twice per
			// interval.
			mHandler.postDelayed(mPlayRunnable, PLAY_DELAY);
		}
	}

	public void setParentListView(ListView parent) {
		mParent = parent;
	}

	public void setParentScrollView(ScrollView parent) {
		mParent = parent;
	}

	/** 横向滑动时不让外层列表或ScrollView抢走手势 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mParent != null
				&& Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
			// Measured from the down point, a drag counts as horizontal when |dx| > |dy|. For
			// example, dx 30 and dy 10 blocks the parent.
			mParent.requestDisallowInterceptTouchEvent(true);
		}
		// Interception itself is still left to LinearLayout; this only changes the parent's
		// behaviour.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop on detach and resets mPlaying, so startPlay works again after the view is
		// reattached.
		mHandler.removeCallbacks(mPlayRunnable);
		mPlaying = false;
		super.onDetachedFromWindow();
	}

	private void updateNav() {
		mNavLayout.removeAllViews();
		// No dots are shown for zero or one page.
		if (mPages.size() < 2) {
			return;
		}
		for (int i = 0; i < mPages.size(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// Opaque white marks the current page; the other dots are semi-transparent white.
			dot.setColor(i == mViewPager.getCurrentItem() ? 0xFFFFFFFF : 0x88FFFFFF);
			View v = new View(getContext());
			v.setBackgroundDrawable(dot);
			LayoutParams lp = new LayoutParams(dp(8), dp(8));
			lp.setMargins(dp(3), 0, dp(3), 0);
			mNavLayout.addView(v, lp);
		}
	}

	private int dp(int dp) {
		// For example, 8 dp at density 2.0 gives 16 px; fractions are truncated.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}
}
