/*
 * Binds orders to rows with shop title, package title, price, description, image and an action
 * button that depends on the order's status. The status code sets both the state label and the
 * action. Status 1 opens PayActivity, status 2 hides the button, and status 3 shows the evaluation
 * state and, on tap, opens EvaluateActivity when the comment flag is "N".
 */
package com.jalromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalromex.bean.OrderListBean;
import com.jalromex.keepcar.EvaluateActivity;
import com.jalromex.keepcar.MainApp;
import com.jalromex.keepcar.PayActivity;
import com.jalromex.keepcar.R;
import com.jalromex.view.RoundImageView;

import java.util.List;

public class OrderListAdapter extends BaseCommonAdapter<OrderListBean>{

	public OrderListAdapter(Context context, List<OrderListBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, final OrderListBean item) {		
		RoundImageView iv=helper.getView(R.id.iv);
		iv.setRectAdius(15);
		TextView tv_shop=helper.getView(R.id.tv_shop);
		TextView tv_state=helper.getView(R.id.tv_state);
		TextView tv_title=helper.getView(R.id.tv_title);
		TextView tv_prices=helper.getView(R.id.tv_prices);
		TextView tv_content=helper.getView(R.id.tv_content);
		TextView tv_order=helper.getView(R.id.tv_order);
		tv_shop.setText(item.getTitle());
		tv_title.setText(item.getTeamTitle());
		// The price is appended to a currency sign, so whatever numeric type the getter returns
		// prints through string conversion.
		tv_prices.setText("￥"+item.getTeamNowPrice());
		tv_content.setText(item.getTeamInfo());
		MainApp.theApp.mImageLoader.displayImage(item.getTeamImg(), iv, MainApp.theApp.options);
		// Reset to visible on every bind, because a reused row may have been hidden by an earlier
		// status-2 order.
		tv_order.setVisibility(View.VISIBLE);
		if(item.getStatus()==1){
			tv_state.setText("未付款");
			tv_order.setText("去付款");
		}else if(item.getStatus()==2){
			tv_state.setText("已付款");
			tv_order.setVisibility(View.INVISIBLE);
		}else if(item.getStatus()==3){
			tv_state.setText("已完成");
			if("Y".equals(item.getComment())){
				tv_order.setText("已评价");
			}else{
				tv_order.setText("去评价");
			}
		}
		tv_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// item is the bean captured at bind, and its status is read again at tap time. For
				// status 1, the bean itself goes in as "orderlist" along with its AdminId and a
				// "from" marker. putExtra with an object requires the bean type to be Parcelable
				// or Serializable.
				if(item.getStatus()==1){
					Intent intent=new Intent(mContext,PayActivity.class);
					intent.putExtra("AdminId", item.getAdminId());
					intent.putExtra("orderlist", item);
					intent.putExtra("from", "orderlist");
					mContext.startActivity(intent);
				}else if(item.getStatus()==3){
					// Only an explicit "N" opens the evaluation screen; "Y", null or any other
					// value does nothing on tap.
					if("N".equals(item.getComment())){
						Intent intent=new Intent(mContext,EvaluateActivity.class);
						intent.putExtra("orderBean", item);
						mContext.startActivity(intent);
					}
				}
			}
		});
	}
}
