/*
 * Binds each message item to a row by copying its title, time and content into three text views.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalromex.bean.MyMessageBean;
import com.jalromex.keepcar.R;

import java.util.List;

public class MyMessageListAdapter extends BaseCommonAdapter<MyMessageBean>{

	public MyMessageListAdapter(Context context, List<MyMessageBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, MyMessageBean item) {
		TextView tv_title = helper.getView(R.id.tv_title);
		TextView tv_time = helper.getView(R.id.tv_time);
		TextView tv_content = helper.getView(R.id.tv_content);
		tv_title.setText(item.getTitle());
		tv_time.setText(item.getTime());
		tv_content.setText(item.getContent());
	}


}
