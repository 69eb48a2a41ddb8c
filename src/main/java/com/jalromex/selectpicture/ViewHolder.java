/*
 * Extends the base ViewHolder with image helpers that return this for chaining. get builds a new
 * holder for a fresh row, or reads it back from the tag of a recycled one.
 */
package com.jalromex.selectpicture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalromex.keepcar.MainApp;

/**
 * 项视图的持有者，另可设置图片
 */
public class ViewHolder extends com.jalromex.adapter.ViewHolder {

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		super(context, parent, layoutId);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A recycled row's tag must be this subclass, or the cast fails.
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 显示本地图片，path为文件的绝对路径
	 */
	public ViewHolder setImageByUrl(int viewId, String path) {
		ImageView view = getView(viewId);
		MainApp.theApp.mImageLoader.displayImage("file://" + path, view);
		return this;
	}
}
