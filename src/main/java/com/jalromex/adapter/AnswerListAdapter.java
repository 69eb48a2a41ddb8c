/*
 * Binds each question item to a row, showing its content and either its reply or, when the reply
 * is null or empty, a fixed waiting message.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalromex.bean.AnswerBean;
import com.jalromex.keepcar.R;

import java.util.List;

public class AnswerListAdapter extends BaseCommonAdapter<AnswerBean>{

	public AnswerListAdapter(Context context, List<AnswerBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, AnswerBean item) {
		TextView tv_answer=helper.getView(R.id.tv_answer);
		TextView tv_reply=helper.getView(R.id.tv_reply);
		tv_answer.setText(item.getAsk_Content());
		// TextUtils.isEmpty treats null and "" alike, so both get the placeholder text.
		if(TextUtils.isEmpty(item.getAsk_Reply())){
			tv_reply.setText("暂未回复，请耐心等待");
		}else{
			tv_reply.setText(item.getAsk_Reply());
		}
	}


}
