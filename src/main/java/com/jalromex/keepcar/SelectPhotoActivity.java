/*
 * Lets the user pick local JPEG and PNG photos grouped by folder. onCreate reads the max extra
 * (default 1) and clears MainApp.theApp.mSelectedImage. getImages then queries MediaStore, groups
 * existing files by parent folder and shows the largest group in the grid. The folder button opens
 * a drop-down list of every group, and picking one swaps the grid adapter and closes the popup.
 * Done sets RESULT_OK with no data intent, while the back arrow finishes without setting a result,
 * so the caller sees RESULT_CANCELED.
 */
package com.jalromex.keepcar;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalromex.selectpicture.CommonAdapter;
import com.jalromex.selectpicture.PhotoGridAdapter;
import com.jalromex.selectpicture.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册选择图片：按文件夹显示手机中的图片，最多选择max张，选中的路径放在MainApp.mSelectedImage中
 */
public class SelectPhotoActivity extends Activity implements View.OnClickListener {

	private ImageView iv_left;
	private TextView tv_title, tv_right;
	private GridView mGirdView;
	private TextView mChooseDir, mImageCount;
	private PopupWindow dirPopWindow;
	private int max;
	/**
	 * Folder groups in query order. getImages fills this once, and the popup adapter and its click
	 * handler both index it by the same position.
	 */
	private final List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();

	/**
	 * 一个图片文件夹
	 */
	static class ImageFloder {
		/**
		 * dir is the absolute folder path, name is its last segment, and images holds bare file
		 * names that are joined with dir when a path is needed.
		 */
		String dir;
		String name;
		final List<String> images = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_select_photo_layout);
		max = getIntent().getIntExtra("max", 1);
		// Cleared before anything loads so an earlier pick never carries into this visit.
		MainApp.theApp.mSelectedImage.clear();
		initTopBar();
		initView();
		getImages();
	}

	private void initTopBar() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_title.setText("选择图片");
		tv_right.setText("完成");
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
	}

	private void initView() {
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		mChooseDir.setOnClickListener(this);
	}

	/**
	 * 通过MediaStore读取手机中的jpg、png图片，按所在文件夹分组
	 */
	private void getImages() {
		// Only the DATA path column is read. Rows come newest-modified first, which sets both the
		// folder order and the image order inside each folder.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" },
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor is treated like an empty gallery.
		if (cursor == null) {
			mImageCount.setText("0张");
			return;
		}
		// LinkedHashMap keeps folders in first-seen order, so the folder holding the newest image
		// comes first.
		Map<String, ImageFloder> floders = new LinkedHashMap<String, ImageFloder>();
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(0));
			File parent = file.getParentFile();
			// Rows whose file no longer exists or has no parent are skipped. A folder is only
			// created when an image is added, so no group is ever empty.
			if (parent == null || !file.exists()) {
				continue;
			}
			ImageFloder floder = floders.get(parent.getAbsolutePath());
			if (floder == null) {
				floder = new ImageFloder();
				floder.dir = parent.getAbsolutePath();
				floder.name = parent.getName();
				floders.put(floder.dir, floder);
			}
			floder.images.add(file.getName());
		}
		cursor.close();
		mImageFloders.addAll(floders.values());
		// 默认显示图片最多的文件夹
		ImageFloder most = null;
		for (ImageFloder floder : mImageFloders) {
			// The strict > keeps the earlier folder on ties. For example, sizes 5, 9, 9 pick the
			// first folder of size 9.
			if (most == null || floder.images.size() > most.images.size()) {
				most = floder;
			}
		}
		// most is null only when no row passed the filter.
		if (most == null) {
			mImageCount.setText("0张");
		} else {
			showFloder(most);
		}
	}

	private void showFloder(ImageFloder floder) {
		// A fresh adapter per folder. It gets the bare names plus dir and max rather than full
		// paths.
		mGirdView.setAdapter(new PhotoGridAdapter(this, floder.images,
				R.layout.grid_item, floder.dir, max));
		mChooseDir.setText(floder.name);
		mImageCount.setText(floder.images.size() + "张");
	}

	/**
	 * 文件夹列表弹窗
	 */
	private void showDirPopWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
		ListView listView = (ListView) view.findViewById(R.id.id_list_dir);
		listView.setAdapter(new CommonAdapter<ImageFloder>(this, mImageFloders,
				R.layout.list_dir_item) {
			@Override
			public void convert(ViewHolder helper, ImageFloder item) {
				helper.setImageResource(R.id.id_dir_item_image, R.drawable.pictures_no);
				// get(0) is safe because getImages never stores an empty folder. The placeholder
				// is set first, then the folder's newest image is requested as its cover.
				helper.setImageByUrl(R.id.id_dir_item_image, item.dir + "/" + item.images.get(0));
				TextView name = helper.getView(R.id.id_dir_item_name);
				TextView count = helper.getView(R.id.id_dir_item_count);
				name.setText(item.name);
				count.setText(item.images.size() + "张");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showFloder(mImageFloders.get(position));
				// dirPopWindow is assigned below, before the popup is shown, so it is set by the
				// time any row can be tapped.
				dirPopWindow.dismiss();
			}
		});
		// Focusable, so back and outside touches reach the popup. The transparent background is
		// what lets setOutsideTouchable dismiss it.
		dirPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		dirPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dirPopWindow.setOutsideTouchable(true);
		// Anchored under the bottom bar, and a new popup is built on each open.
		dirPopWindow.showAsDropDown(findViewById(R.id.id_bottom_ly));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.id_choose_dir:
			showDirPopWindow();
			break;
		default:
			break;
		}
	}
}
