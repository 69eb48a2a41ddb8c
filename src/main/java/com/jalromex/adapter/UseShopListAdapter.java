/*
 * Lists a user's shops with a rounded image, the title, the address and four scores, and gives
 * each row a fixed-width delete area. A tap on that area passes the row position to the listener
 * set through setOnItemDeleteClickListener. The adapter itself removes no data; what a delete does
 * is left to the listener.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalromex.bean.UseShopBean;
import com.jalromex.keepcar.MainApp;
import com.jalromex.keepcar.R;
import com.jalromex.view.RoundImageView;

import java.util.List;

public class UseShopListAdapter extends BaseCommonAdapter<UseShopBean> {
	/**
	 * Stays null until a listener is set, and delete taps do nothing until then.
	 */
	private OnItemDeleteClickListener listener;
	public UseShopListAdapter(Context context, List<UseShopBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener){
		this.listener=listener;
	}

	@Override
	public void convert(final ViewHolder helper,final UseShopBean item) {
		RoundImageView iv = helper.getView(R.id.iv);
		// Rounds the shop image corners with a radius of 15.
		iv.setRectAdius(15);
		TextView tv_title = helper.getView(R.id.tv_title);
		TextView tv_product = helper.getView(R.id.tv_product);
		TextView tv_service = helper.getView(R.id.tv_service);
		TextView tv_teck = helper.getView(R.id.tv_teck);
		TextView tv_enviroment = helper.getView(R.id.tv_enviroment);
		TextView tv_distance = helper.getView(R.id.tv_distance);
		TextView tv_address = helper.getView(R.id.tv_address);
		RelativeLayout relRightDelete=helper.getView(R.id.rel_right_delete);
		// Gives the delete area a width of 200 pixels and the full row height on every bind.
		LinearLayout.LayoutParams llDeleteParam=new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT);
		relRightDelete.setLayoutParams(llDeleteParam);
		relRightDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					// The position is asked of the holder when the tap happens, so it matches the
					// row shown at that moment.
					listener.onRightClick(helper.getPosition());
				}
			}
		});
		MainApp.theApp.mImageLoader.displayImage(item.getImg(), iv, MainApp.theApp.options);
		tv_title.setText(item.getTitle());
		tv_address.setText(item.getAddress());
		// Each score is concatenated with an empty string so that setText gets text rather than an
		// int, which would be read as a resource id.
		tv_product.setText(item.getProductScore()+"");
		tv_service.setText(item.getServiceScore()+"");
		tv_teck.setText(item.getTechnologyScore()+"");
		tv_enviroment.setText(item.getMilieuScore()+"");
	}

	/**
	 * 右侧删除点击回调
	 */
	public interface OnItemDeleteClickListener{
		void onRightClick(int position);
	}
}
