/*
 * Binds review items to rows: four RatingBars show the product, service, technology and
 * environment scores, and text views show the review text, item title, nickname and time.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalromex.bean.EvaluateBean;
import com.jalromex.keepcar.R;

import java.util.List;

public class EvaluateListAdapter extends BaseCommonAdapter<EvaluateBean>{

	public EvaluateListAdapter(Context context, List<EvaluateBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, EvaluateBean item) {
		RatingBar rb_pro=helper.getView(R.id.rb_pro);
		RatingBar rb_service=helper.getView(R.id.rb_service);
		RatingBar rb_teck=helper.getView(R.id.rb_teck);
		RatingBar rb_enviroment=helper.getView(R.id.rb_enviroment);
		TextView tv_content=helper.getView(R.id.tv_content);
		TextView tv_project=helper.getView(R.id.tv_project);
		TextView tv_phone=helper.getView(R.id.tv_phone);
		TextView tv_time=helper.getView(R.id.tv_time);
		// Each score is shown directly as the bar's rating, so the score scale must match the star
		// count set in the layout.
		rb_pro.setRating(item.getProductScore());
		rb_service.setRating(item.getServiceScore());
		rb_teck.setRating(item.getTechnologyScore());
		rb_enviroment.setRating(item.getMilieuScore());
		tv_content.setText(item.getContent());
		tv_project.setText(item.getKindTitle());
		// The nickname, not a phone number, fills tv_phone.
		tv_phone.setText(item.getNickName());
		tv_time.setText(item.getTime());
	}


}
