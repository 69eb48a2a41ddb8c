/*
 * Binds discussion posts to rows with a rounded image, title, time, content and author nickname. A
 * nickname that StrUtil.isMobileNo accepts is masked before display; any other nickname is shown
 * unchanged.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalromex.bean.DiscussBean;
import com.jalromex.keepcar.MainApp;
import com.jalromex.keepcar.R;
import com.jalromex.util.StrUtil;
import com.jalromex.view.RoundImageView;

import java.util.List;

public class DiscussListAdapter extends BaseCommonAdapter<DiscussBean>{

	public DiscussListAdapter(Context context, List<DiscussBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	@Override
	public void convert(ViewHolder helper, DiscussBean item) {
		RoundImageView iv=helper.getView(R.id.iv);
		iv.setRectAdius(15);
		TextView tv_title=helper.getView(R.id.tv_title);
		TextView tv_time=helper.getView(R.id.tv_time);
		TextView tv_content=helper.getView(R.id.tv_content);
		TextView tv_person=helper.getView(R.id.tv_person);
		tv_title.setText(item.getTitle());
		tv_time.setText(item.getTime());
		tv_content.setText(item.getContent());
		String nkname = item.getNickName();
		// Keeps characters 0-2 and 7-10 and puts four asterisks in place of the middle, so
		// "12345678901" becomes "123****8901". substring(7, 11) needs at least 11 characters.
		if (!TextUtils.isEmpty(nkname)
				&& StrUtil.isMobileNo(nkname)) {
			tv_person.setText(nkname.substring(0, 3) + "****"
					+ nkname.substring(7, 11));
		} else{
			tv_person.setText(item.getNickName());
		}
		MainApp.theApp.mImageLoader.displayImage(item.getImg(), iv, MainApp.theApp.options);
	}
}
