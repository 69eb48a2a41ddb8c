/*
 * Lists a user's red packets by amount, type name and validity period, and reports taps on each
 * row's fixed-width delete area to a registered listener along with that row's position.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.bean.UserRedCardBean;
import com.jalromex.keepcar.R;

import java.util.List;

public class RedpacketListAdapter extends BaseCommonAdapter<UserRedCardBean> {
	private OnItemDeleteClickListener listener;

	public RedpacketListAdapter(Context context, List<UserRedCardBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	/**
	 * Only one listener is kept, and while it is null, delete taps are ignored.
	 */
	public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener){
		this.listener=listener;
	}
	
	@Override
	public void convert(final ViewHolder helper, final UserRedCardBean item) {
		TextView tv_price=helper.getView(R.id.tv_price);
		TextView tv_content=helper.getView(R.id.tv_content);
		TextView tv_time=helper.getView(R.id.tv_time);
		RelativeLayout relRightDelete=helper.getView(R.id.rel_right_delete);
		// Sets the delete area to 200 pixels wide and full row height, again on every bind.
		LinearLayout.LayoutParams llDeleteParam=new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
		relRightDelete.setLayoutParams(llDeleteParam);
		relRightDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					// The position is read from the holder at tap time, not captured at bind time.
					listener.onRightClick(helper.getPosition());
				}
			}
		});
		tv_price.setText("￥"+item.getNum());
		tv_content.setText(item.getTypeName());
		// The validity period is the open time and the expiry time joined by a hyphen.
		tv_time.setText("有效期："+item.getOpenTime()+"-"+item.getValidTime());
	}

	/**
	 * 右侧删除点击回调
	 */
	public interface OnItemDeleteClickListener{
		void onRightClick(int position);
	}
}
