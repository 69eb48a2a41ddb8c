/*
 * Lets a row be dragged left to show its last child, then snaps it open or shut on release. The
 * interception and touch handlers share the down point, the touched row and a flag for a
 * horizontal swipe under way. At most one row is tracked as open. It is scrolled shut when a touch
 * starts on another row or when the adapter reports a data change. Rows move by scrollTo on the
 * row view itself.
 */
package com.jalromex.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可左滑的列表：行向左滑出其最右侧的区域（如删除按钮），右滑或点别的行时收回
 */
public class SwipeListView extends ListView {
	private final int mTouchSlop;
	private float mDownX, mDownY;
	/**
	 * mTouchRow is the row under the last down event; mOpenRow is the row left scrolled open, or
	 * null.
	 */
	private View mTouchRow, mOpenRow;
	private boolean mSwiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null) {
			// When the data changes, the open row is scrolled back to 0 and forgotten rather than
			// left open.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					closeOpenRow();
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index.
			mTouchRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// A touch on the open row itself leaves it open, so it can be dragged shut.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				closeOpenRow();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startsSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 按下处有行，且横向滑过了 touch slop：开始左右滑动 */
	private boolean startsSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// Needs a row under the down point and a horizontal move that is both beyond the slop and
		// larger than the vertical move, so vertical scrolls still reach the list.
		mSwiping = mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping) {
			// 行内没有子控件接下 DOWN 时，MOVE 不经 onInterceptTouchEvent，直接到这里
			if (ev.getAction() != MotionEvent.ACTION_MOVE || !startsSwipe(ev)) {
				return super.onTouchEvent(ev);
			}
			// The list has already taken the down as a possible click or scroll. A cancel copy
			// ends that before the swipe takes over.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		int max = hiddenWidth(mTouchRow);
		// An open row starts from its fully scrolled position, so dragging it right closes it.
		int start = mTouchRow == mOpenRow ? max : 0;
		// The drag is clamped to 0..max. With max 120 on a closed row, moving 50 px left gives x =
		// 50; moving right gives 0.
		int x = Math.max(0, Math.min(max, start + (int) (mDownX - ev.getX())));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mTouchRow.scrollTo(x, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			// More than half the hidden width snaps the row open; anything else snaps it shut, so
			// 60 out of 120 closes.
			if (x > max / 2) {
				mTouchRow.scrollTo(max, 0);
				mOpenRow = mTouchRow;
			} else {
				mTouchRow.scrollTo(0, 0);
				mOpenRow = null;
			}
			break;
		}
		return true;
	}

	/** 行最右侧子控件的宽度，即可滑出的宽度 */
	private int hiddenWidth(View row) {
		// A row that is not a group, or has only one child, has nothing to reveal: max is 0, so it
		// cannot move.
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1).getWidth();
		}
		return 0;
	}

	private void closeOpenRow() {
		if (mOpenRow != null) {
			mOpenRow.scrollTo(0, 0);
			mOpenRow = null;
		}
	}
}
