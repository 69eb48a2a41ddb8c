/*
 * Watches vertical drags over its first child. On release it calls the refresh listener for a pull
 * down while that child is at its top, or the load listener for a push up while it is at its
 * bottom. Each busy flag is set before its callback and cleared only by onHeaderRefreshFinish or
 * onFooterLoadFinish. Callers must call these when done, or later pulls are ignored. Nothing is
 * drawn or moved here; only the callbacks fire.
 */
package com.jalromex.views.pulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新、上拉加载的容器：包住一个列表或ScrollView。
 * 内容在顶部时下拉调用onHeaderRefresh，在底部时上拉调用onFooterLoad，完成前不会重复调用。
 */
public class AbPullToRefreshView extends LinearLayout {
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private final int mTouchSlop;
	private float mDownY;
	/**
	 * Each flag is true from its callback until the matching finish call.
	 */
	private boolean mRefreshing, mLoading;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	public void onHeaderRefreshFinish() {
		mRefreshing = false;
	}

	public void onFooterLoadFinish() {
		mLoading = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			// The down is never intercepted, so the child still gets it and can scroll or be
			// clicked as usual.
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - mDownY;
			// Takes the gesture only once it has moved past the slop toward an edge the content
			// has already reached; other moves stay with the child.
			return (dy > mTouchSlop && isAtTop()) || (dy < -mTouchSlop && isAtBottom());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only the release decides anything; the moves before it are consumed without moving the
		// view.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - mDownY;
			// The interception tests are checked again on release, so a drag that has come back
			// within the slop triggers nothing.
			if (dy > mTouchSlop && isAtTop() && !mRefreshing && mOnHeaderRefreshListener != null) {
				mRefreshing = true;
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (dy < -mTouchSlop && isAtBottom() && !mLoading && mOnFooterLoadListener != null) {
				mLoading = true;
				mOnFooterLoadListener.onFooterLoad(this);
			}
		}
		// Returning true for every event, the down included, keeps this view receiving the gesture
		// when no child took it.
		return true;
	}

	private View content() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean isAtTop() {
		View v = content();
		if (v instanceof AbsListView) {
			AbsListView list = (AbsListView) v;
			// An empty list counts as at its top. Otherwise the first item must be visible, with
			// its top not above the top padding.
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		// Other views are judged by their scroll offset. With no child at all, the view always
		// counts as at its top.
		return v == null || v.getScrollY() <= 0;
	}

	private boolean isAtBottom() {
		View v = content();
		if (v instanceof AbsListView) {
			AbsListView list = (AbsListView) v;
			int count = list.getChildCount();
			return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		if (v instanceof ScrollView && ((ScrollView) v).getChildCount() > 0) {
			// A ScrollView is at its bottom once its visible bottom reaches its single child's
			// height.
			return v.getScrollY() + v.getHeight() >= ((ScrollView) v).getChildAt(0).getHeight();
		}
		// Any other child, or no child, counts as at its bottom.
		return true;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}
}
