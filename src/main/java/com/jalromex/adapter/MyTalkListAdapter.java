/*
 * Binds posts to rows showing the poster's avatar, time, nickname and content, plus a nested grid
 * of up to six attached images. For each row, convert gathers the non-empty image URLs in slot
 * order and hands them to a new ImgAdapter for the grid. It also makes a tap on a grid image open
 * ViewPagerActivity with that same list and the tapped index. Every image loads through the shared
 * image loader on MainApp.theApp.
 */
package com.jalromex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalromex.bean.TalkBean;
import com.jalromex.keepcar.MainApp;
import com.jalromex.keepcar.R;
import com.jalromex.keepcar.ViewPagerActivity;
import com.jalromex.view.MyGridView;
import com.jalromex.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class MyTalkListAdapter extends BaseCommonAdapter<TalkBean>{
	/**
	 * Created once from the constructor's context; every ImgAdapter uses it to inflate grid cells.
	 */
	private LayoutInflater mInflater;

	public MyTalkListAdapter(Context context, List<TalkBean> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		mInflater=LayoutInflater.from(context);
	}

	@Override
	public void convert(final ViewHolder helper, TalkBean item) {
		RoundImageView iv=helper.getView(R.id.iv);
		TextView tv_time=helper.getView(R.id.tv_time);
		TextView tv_phone=helper.getView(R.id.tv_phone);
		TextView tv_content=helper.getView(R.id.tv_content);
		MyGridView gv_pic=helper.getView(R.id.gv_pic);
		MainApp.theApp.mImageLoader.displayImage(item.getUserImg(), iv, MainApp.theApp.options);
		tv_time.setText(item.getTime());
		tv_phone.setText(item.getNickName());
		tv_content.setText(item.getContent());
		// Empty slots are skipped, so the indices close up. With images only in slots 1 and 3, the
		// list holds two URLs at positions 0 and 1 and the grid shows two cells.
		final ArrayList<String> imgList=new ArrayList<String>();
		if(!TextUtils.isEmpty(item.getReplyImg1())){
			imgList.add(item.getReplyImg1());
		}
		if(!TextUtils.isEmpty(item.getReplyImg2())){
			imgList.add(item.getReplyImg2());
		}
		if(!TextUtils.isEmpty(item.getReplyImg3())){
			imgList.add(item.getReplyImg3());
		}
		if(!TextUtils.isEmpty(item.getReplyImg4())){
			imgList.add(item.getReplyImg4());
		}
		if(!TextUtils.isEmpty(item.getReplyImg5())){
			imgList.add(item.getReplyImg5());
		}
		if(!TextUtils.isEmpty(item.getReplyImg6())){
			imgList.add(item.getReplyImg6());
		}
		
		// A new adapter is built on each bind because the holder and its grid are reused for
		// different posts.
		ImgAdapter adapter=new ImgAdapter(imgList);
		gv_pic.setAdapter(adapter);
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position equals the index in imgList, so the pager opens at the tapped
				// image. mContext is not declared here and is inherited from the base adapter.
				Intent intent=new Intent(mContext,ViewPagerActivity.class);
				intent.putStringArrayListExtra("imgList", imgList);
				intent.putExtra("position", position);
				mContext.startActivity(intent);
			}
		});
	}
	/**
	 * Grid adapter over a list of image URLs; it inflates a new cell on each getView call and
	 * loads the URL at that position.
	 */
	class ImgAdapter extends BaseAdapter{
		List<String> imgList;
        public ImgAdapter(List<String> imgList){
        	this.imgList=imgList;
        }
		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself rather than the URL, and getItemId returns 0 for every
			// position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.gv_img_item,null);
			ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			MainApp.theApp.mImageLoader.displayImage(imgList.get(position), iv_pic, MainApp.theApp.options);
			return view;
		}
		
		
	}
}
