/*
 * Backs a grid of picked pictures where each tile shows a bitmap and, when the item allows it, a
 * delete control. Items come from a caller-owned list that the adapter edits in place. Deleting a
 * tile removes it, and when the remaining deletable pictures drop to one below the limit, an add
 * tile built from a drawable resource is appended. getShowCount counts only deletable items, so
 * the add tile does not count toward the limit. setWidth should be called before the grid lays
 * out, since each tile's size is derived from it.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalromex.bean.AddPicBean;
import com.jalromex.keepcar.R;

import java.util.List;

public class AddPictureAdapter extends BaseAdapter{
	private List<AddPicBean> mList;
	private Context mContext;
	/**
	 * Picture limit; defaults to 6 unless setMax changes it.
	 */
	private int max=6;
	/**
	 * Grid width in pixels. Each tile is a width/6 square, so 720 gives 120-pixel tiles; the tiles
	 * are 0 by 0 until setWidth is called.
	 */
	private int width;
	public AddPictureAdapter(Context mContext,List<AddPicBean> mList){
		this.mContext=mContext;
		this.mList=mList;
	}
	public void setMax(int max){
		this.max=max;
	}
	public void setWidth(int width){
		this.width=width;
	}
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList==null?null:mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=LayoutInflater.from(mContext).inflate(R.layout.add_picture_grid_item, null);
		ImageView iv_pic=(ImageView)view.findViewById(R.id.iv_pic);
		TextView tv_del=(TextView)view.findViewById(R.id.tv_del);
		FrameLayout fl1=(FrameLayout)view.findViewById(R.id.fl1);
		// The cast assumes fl1's parent in the item layout is a LinearLayout.
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) fl1.getLayoutParams();
		lp.height=width/6;
		lp.width=width/6;
		AddPicBean bean=mList.get(position);
		if(bean.isHasDel()){
			tv_del.setVisibility(View.VISIBLE);
		}else{
			tv_del.setVisibility(View.GONE);
		}
		iv_pic.setBackgroundDrawable(new BitmapDrawable(bean.getBtm()));
		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position was captured when the tile was bound. notifyDataSetChanged below
				// rebinds every tile, so each captured position matches the edited list again.
				mList.remove(position);
				// With max 6, six pictures fill the list with no add tile. Deleting one leaves 5,
				// which equals max-1, so the add tile is appended once.
				if(getShowCount()==max-1){
					Bitmap addBtm=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_gray_add);
					AddPicBean ab=new AddPicBean();
					ab.setBtm(addBtm);
					mList.add(ab);
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}
	public int getShowCount(){
		int count=0;
		if(mList!=null){
			for(AddPicBean ab:mList){
				if(ab.isHasDel()){
					count++;
				}
			}
			return count;
		}else{
			return count;
		}
	}

}
