/*
 * Binds each image file name of one directory into a grid cell and lets the user toggle it in or
 * out of the app-wide list MainApp.theApp.mSelectedImage, which holds full paths built as mDirPath
 * plus "/" plus the name. convert resets the cell, wires the click toggle and then re-applies the
 * selected look from that shared list, so a selection shows again after scrolling or after coming
 * back to the directory. The click handler caps the list at maxCount.
 */
package com.jalromex.selectpicture;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalromex.keepcar.MainApp;
import com.jalromex.keepcar.R;

import java.util.List;

//展示目录下的图片并可选择图片的adapter
public class PhotoGridAdapter extends CommonAdapter<String> {

	/**
	 * Upper bound on the shared selection list; the constructor always overwrites this default
	 * with its max argument.
	 */
	private int maxCount=6;
	private String mDirPath;
	private Context mContext;

	public PhotoGridAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath,int max) {
		super(context, mDatas, itemLayoutId);
		mDirPath = dirPath; // mDirPath决定是否选中状态的判断以及得到源数据的图片的路径（选中时需要）
		mContext = context;
		maxCount=max;
	}

	@Override
	public void convert(ViewHolder helper, final String item) {
		// Cells are reused, so the placeholder, the unselected mark and the cleared filter undo
		// whatever the previous item left before this item's state is applied.
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v) {

				// 已经选择过该图片
				if (MainApp.theApp.mSelectedImage.contains(mDirPath + "/" + item)) {
					MainApp.theApp.mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);

				} else {

					// 未选择该图片
					if (MainApp.theApp.mSelectedImage.size() >= maxCount) {
						// Reached when the shared list, which can also hold paths from other
						// directories, already has maxCount entries; with a max of 6 and six paths
						// held, a tap only shows this toast and changes nothing.
						Toast.makeText(mContext, "最多可以选择"+maxCount+"张", Toast.LENGTH_SHORT).show();
						return;
					}
					MainApp.theApp.mSelectedImage.add(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.pictures_selected);
					mImageView.setColorFilter(Color.parseColor("#77000000"));
				}
				print();
			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (MainApp.theApp.mSelectedImage.contains(mDirPath + "/" + item)) {
			// Runs after the reset above, so only paths found in the shared list get the selected
			// mark and the dimming filter.
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}

	/**
	 * Debug helper that logs every path in the shared selection after each toggle.
	 */
	public static void print() {
		for (String s : MainApp.theApp.mSelectedImage) {
			Log.d("devtag", "------选中的图片------->" + s);
		}
	}

}
