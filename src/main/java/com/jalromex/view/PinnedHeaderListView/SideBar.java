/*
 * Draws a column of letters spread evenly over the view's height and turns touches into letter
 * picks. While a finger is down, the letter under it is highlighted, shown in an optional overlay
 * TextView and reported to the listener, once each time it changes. Lifting or cancelling the
 * touch clears the highlight and hides the overlay.
 */
package com.jalromex.view.PinnedHeaderListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalromex.keepcar.R;

/**
 * 字母侧边栏：按住或滑过某个字母时回调该字母，并在浮层TextView中显示它
 */
public class SideBar extends View {
	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * An index into letters, or -1 when nothing is pressed. onTouchEvent compares against it so
	 * the listener fires only when the letter changes.
	 */
	private int choose = -1;// 按住的字母
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;
	private OnTouchingLetterChangedListener listener;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 sp converted to pixels with scaledDensity, so the letters follow the user's font
		// scale.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** 换一组字母（如城市列表在A-Z前加"热"） */
	public void setLetters(String[] letters) {
		this.letters = letters;
		invalidate();
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets an equal slot of height h. A baseline at h*i + (h + textSize)/2 places
		// glyph i roughly in the middle of its slot.
		float h = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(getResources().getColor(i == choose ? R.color.blue_txt : R.color.gray_txt));
			canvas.drawText(letters[i], (getWidth() - paint.measureText(letters[i])) / 2, h * i + (h + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			// Maps the touch height to a slot. With 26 letters on a 520 px bar, y = 130 gives 130
			// / 520 * 26 = 6.5, cast to 6, which is G. A finger dragged above or below the bar
			// gives an index out of range and is ignored.
			int i = (int) (event.getY() / getHeight() * letters.length);
			if (i != choose && i >= 0 && i < letters.length) {
				choose = i;
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[i]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(letters[i]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		// Returning true, the down included, keeps the rest of the gesture coming to this view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
