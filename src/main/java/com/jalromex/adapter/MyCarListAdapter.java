/*
 * Binds the user's cars to rows showing brand and series titles with a selection mark. An item
 * counts as selected only when its select flag equals "Y". Tapping the mark of an unselected car
 * reports its position to the OnSelClickListener; the adapter changes no data itself, so the
 * listener must update the flags and refresh the list.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalromex.bean.MyCarBean;
import com.jalromex.keepcar.R;

import java.util.List;

public class MyCarListAdapter extends BaseCommonAdapter<MyCarBean>{
	private Context mContext;
	private OnSelClickListener listener;
	public MyCarListAdapter(Context context, List<MyCarBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		mContext=context;
	}

	@Override
	public void convert(final ViewHolder helper, final MyCarBean item) {
		ImageView iv=helper.getView(R.id.iv);
		ImageView iv_select=helper.getView(R.id.iv_select);
		TextView tv_car=helper.getView(R.id.tv_car);
		tv_car.setText(item.getBrandTitle()+" "+item.getCatenaTitle());
		if("Y".equals(item.getSelect())){
			iv_select.setImageResource(R.drawable.iv_is_select);
		}else{
			iv_select.setImageResource(R.drawable.iv_un_select);
		}
		iv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the car that is already selected are ignored, so the callback fires only
				// to change the selection. "Y".equals also treats a null flag as unselected.
				if(!"Y".equals(item.getSelect())){
					if(listener!=null){
						listener.onSelClick(helper.getPosition());
					}
				}
			}
		});
	}
	public void setOnSelClickListener(OnSelClickListener listener){
		this.listener=listener;
	}
	public interface OnSelClickListener {  
        public void onSelClick(int position);
  
   } 
}
