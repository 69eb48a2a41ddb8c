/*
 * Binds SelectBean rows of a dropdown list into pop_list_item. The title always shows, the icon
 * shows only when flag is 1, and a selected item gets blue text and a visible check mark.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalromex.bean.SelectBean;
import com.jalromex.keepcar.R;

import java.util.List;

/**
 * 下拉选择列表：flag为0时只有标题，为1时是带图标的排序项；选中的一项标出
 */
public class SelectAdapter extends BaseCommonAdapter<SelectBean> {
	/**
	 * Defaults to 0, so icons stay hidden until setFlag(1) is called before the list draws.
	 */
	private int flag;

	public SelectAdapter(Context context, List<SelectBean> mDatas) {
		super(context, mDatas, R.layout.pop_list_item);
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public void convert(ViewHolder helper, SelectBean item) {
		ImageView iv_icon = helper.getView(R.id.iv_icon);
		TextView textItem = helper.getView(R.id.textItem);
		ImageView iv_select = helper.getView(R.id.iv_select);
		if (flag == 1) {
			iv_icon.setVisibility(View.VISIBLE);
			iv_icon.setImageResource(item.getIcon());
		} else {
			iv_icon.setVisibility(View.GONE);
		}
		textItem.setText(item.getTitle());
		textItem.setTextColor(mContext.getResources().getColor(item.isSelect() ? R.color.blue_txt : R.color.black_txt));
		// INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned whether or not
		// a row is selected.
		iv_select.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
	}
}
