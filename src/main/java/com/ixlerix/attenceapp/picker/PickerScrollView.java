/*
 * Shows Pickers labels in a column around the selected index and lets the user drag through them.
 * A drag accumulates mMoveLen and turns each half row past the centre into a one-index step, so
 * mCurrentSelected changes during the drag itself. Release or cancel clears the offset and passes
 * the item at mCurrentSelected to the listener. setData returns to the first item, and both
 * setSelected methods reposition without a callback.
 */
package com.ixlerix.attenceapp.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ixlerix.attenceapp.bean.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚动选择控件：竖直显示一列选项，中间一项为选中项；上下拖动后松手，选中中间一项并回调onSelect
 */
public class PickerScrollView extends View {

	public interface onSelectListener {
		void onSelect(Pickers pickers);
	}

	private List<Pickers> mDataList = new ArrayList<Pickers>();
	/** 选中项的下标 */
	private int mCurrentSelected;
	/** 拖动中的偏移 */
	private float mMoveLen;
	/**
	 * Y of the previous touch event, used to turn absolute positions into per-event deltas.
	 */
	private float mLastY;
	private float mTextSize;
	private float mItemHeight;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public PickerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		// Rows are 2.2 times the unscaled text size, which leaves room for the larger selected
		// text.
		mItemHeight = mTextSize * 2.2f;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<Pickers> datas) {
		mDataList = datas;
		// Resetting to 0 keeps the index inside the new list.
		mCurrentSelected = 0;
		invalidate();
	}

	/** 显示第selected项为选中项（不回调） */
	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			mMoveLen = 0;
			invalidate();
		}
	}

	/** 显示名称为name的一项为选中项（不回调），没有这一项时不变 */
	public void setSelected(String name) {
		for (int i = 0; i < mDataList.size(); i++) {
			if (mDataList.get(i).getShowConetnt().equals(name)) {
				setSelected(i);
				return;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// Rows needed to fill half the height plus one spare: height 400 and rows 80 give 200/80+1
		// = 3, so seven rows are tried.
		int around = (int) (centerY / mItemHeight) + 1;
		for (int i = -around; i <= around; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			boolean selected = i == 0;
			// The centre row is 1.2 times larger and blue; the others are grey.
			mPaint.setTextSize(selected ? mTextSize * 1.2f : mTextSize);
			mPaint.setColor(selected ? Color.rgb(8, 148, 236) : Color.rgb(153, 153, 153));
			float y = centerY + i * mItemHeight + mMoveLen;
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(mDataList.get(index).getShowConetnt(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive while dragging downward.
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// 向下拖过半行选上一项，向上拖过半行选下一项
			while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
				mCurrentSelected--;
				mMoveLen -= mItemHeight;
			}
			while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
				mCurrentSelected++;
				mMoveLen += mItemHeight;
			}
			// At the first or last item the loops stop, so the clamp holds the offset within half
			// a row and the list cannot be dragged past its end.
			mMoveLen = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mMoveLen));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			// The size check skips the callback on an empty list, where index 0 is not below size
			// 0.
			if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}
}
