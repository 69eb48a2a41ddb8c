/*
 * Popup offering camera, gallery and cancel. Each tap is forwarded to the OnBtnClickListener set
 * by the caller; taps do not dismiss the popup, so the caller must call dismiss. Outside touches
 * and back can still close it.
 */
package com.jalromex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jalromex.keepcar.R;

/**
 * 选择图片来源的弹窗：拍照、从相册选择、取消，由调用者关闭
 */
public class CameraPopWindow extends PopupWindow implements View.OnClickListener {

	private OnBtnClickListener listener;

	public CameraPopWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.pop_camera_layout, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.tv_camera).setOnClickListener(this);
		view.findViewById(R.id.tv_picture).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		// The transparent background together with setOutsideTouchable lets a touch outside the
		// popup close it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	public void setBtnClickListener(OnBtnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Until a listener is set, taps are ignored.
		if (listener == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_camera:
			listener.cameraClick();
			break;
		case R.id.tv_picture:
			listener.pictureClick();
			break;
		case R.id.tv_cancel:
			listener.cancelClick();
			break;
		default:
			break;
		}
	}

	/**
	 * One callback per button; implementers must handle all three.
	 */
	public interface OnBtnClickListener {
		void pictureClick();

		void cancelClick();

		void cameraClick();
	}
}
