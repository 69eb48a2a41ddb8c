package com.jalromex.adapter;

import android.content.Context;

import com.jalromex.bean.MyMessageBean;

import java.util.List;

public class MyMessageListAdapter extends BaseCommonAdapter<MyMessageBean>{

	public MyMessageListAdapter(Context context, List<MyMessageBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * No data is bound, so rows show the layout exactly as inflated.
	 */
	@Override
	public void convert(ViewHolder helper, MyMessageBean item) {
		
	}


}
