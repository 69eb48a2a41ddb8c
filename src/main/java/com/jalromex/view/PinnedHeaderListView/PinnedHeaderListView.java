/*
 * Draws the header of the section that owns the first visible row over the top of the list, after
 * the rows themselves are drawn. It slides that header up as the next section's header row reaches
 * it. Clicks are mapped to a section and an index within it. Both parts rely on the position
 * lookups of SectionedBaseAdapter; with any other adapter, no header is pinned.
 */
package com.jalromex.view.PinnedHeaderListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 分组列表（适配器为SectionedBaseAdapter）：当前组的组头固定在顶部，下一组的组头上来时把它顶走；
 * 点击按组和组内序号回调
 */
public class PinnedHeaderListView extends ListView {
	/**
	 * Passed back as convertView on each draw, so the adapter can rebind one header view instead
	 * of making a new one every frame.
	 */
	private View mHeader;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof SectionedBaseAdapter) || getChildCount() == 0) {
			return;
		}
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		mHeader = adapter.getSectionHeaderView(adapter.getSectionForPosition(first), mHeader, this);
		// This view is never added to the hierarchy, so nothing else measures or lays it out. It
		// is sized here to the list's width and its own natural height.
		mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeader.layout(0, 0, getWidth(), mHeader.getMeasuredHeight());
		int top = 0;
		// When the second visible row is the next section's header, the pinned header is pushed up
		// by the amount it overlaps that row. For example, with a header 40 high and the next
		// header's top at 25, top is -15. Once that row sits at 40 or lower, min keeps top at 0.
		if (getChildCount() > 1 && adapter.isSectionHeader(first + 1)) {
			top = Math.min(0, getChildAt(1).getTop() - mHeader.getHeight());
		}
		canvas.save();
		canvas.translate(0, top);
		mHeader.draw(canvas);
		canvas.restore();
	}

	/** 点击回调：组头给出组，组内行给出组和组内序号 */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
			SectionedBaseAdapter adapter = (SectionedBaseAdapter) adapterView.getAdapter();
			int section = adapter.getSectionForPosition(rawPosition);
			// Header rows have in-section index -1, so they go to onSectionClick with only the
			// section.
			if (adapter.isSectionHeader(rawPosition)) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, adapter.getPositionInSectionForPosition(rawPosition), id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
