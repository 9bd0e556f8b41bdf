/*
 * Draws a looping or clamped wheel of strings and picks the row nearest the centre, driven by a
 * GestureDetector. All position state is the base index positon plus the pixel offset
 * totalScrollY: drags add to the offset directly, flings and taps hand it to a timer task run
 * every 10 ms, and a plain finger lift snaps it at once. getSelectItem derives the chosen index
 * from those two fields. Any running Timer is cancelled before a new one starts, on touch down, on
 * setInitPosition and on detach, so two timers never run together.
 */
package com.ixlerix.attenceapp.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 循环滚轮：positon项在中间时totalScrollY为0，向下滚动（totalScrollY增大）显示后面的项。
 * 甩动由LoopTimerTask减速，点中上下的项由MyTimerTask滚到那一项，
 * 停下后对准最近的一项并通知LoopListener（MessageHandler：1000重绘，2000停下，3000选中）。
 */
public class LoopView extends View {

	private static final int VISIBLE_ITEMS = 5;
	Handler handler;
	/**
	 * Pixel offset from the row where positon sits centred; positive values show later items, and
	 * it is snapped to a multiple of the row height when scrolling stops.
	 */
	int totalScrollY;
	boolean isLoop = true;
	int positon;
	float spacingMultiplier = 2.0F;
	int textHeight;
	List<String> arrayList = new ArrayList<String>();
	private LoopListener loopListener;
	private Timer timer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new MessageHandler(this);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size stands in for the text height, and a row is spacingMultiplier times it:
		// 18sp at density 2 gives 36 px text and 72 px rows.
		textHeight = (int) paint.getTextSize();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Cancelling here lets a touch stop a fling or tap scroll that is still running.
				cancelTimer();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y, so moving the finger up makes
				// it positive, grows the offset and brings later items into the centre.
				totalScrollY = (int) (totalScrollY + distanceY);
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startTimer();
				timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0, 10);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// 点中中间上下的项时滚到那一项
				int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight());
				startTimer();
				timer.schedule(new MyTimerTask(LoopView.this, getSelectItem(LoopView.this) + rows, timer), 0, 10);
				return true;
			}
		});
	}

	public void setArrayList(List<String> arrayList) {
		this.arrayList = arrayList;
		invalidate();
	}

	public void setListener(LoopListener loopListener) {
		this.loopListener = loopListener;
	}

	/** 把第position项放到中间，并通知LoopListener */
	public void setInitPosition(int position) {
		// Stops any running task first so it cannot move the wheel after the reset below.
		cancelTimer();
		positon = position;
		totalScrollY = 0;
		invalidate();
		// Reports the start item at once, so a listener holds a value even if the user never
		// scrolls.
		handleSelectMessage();
	}

	private float itemHeight() {
		return spacingMultiplier * textHeight;
	}

	private void startTimer() {
		cancelTimer();
		timer = new Timer();
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** 中间的项：最接近中间的那一项 */
	static int getSelectItem(LoopView loopView) {
		int size = loopView.arrayList.size();
		// Rounds the offset to whole rows: positon 5, offset 150, rows 72 gives round(2.08)=2, so
		// item 7.
		int item = loopView.positon + Math.round(loopView.totalScrollY / loopView.itemHeight());
		if (loopView.isLoop) {
			// The double modulo wraps negatives too: item -1 with 24 items gives (-1+24)%24=23; an
			// empty list gives 0.
			return size == 0 ? 0 : (item % size + size) % size;
		}
		// Without looping the index is clamped to the ends; on an empty list max(0, -1) also
		// yields 0.
		return Math.max(0, Math.min(size - 1, item));
	}

	/** 滚动停下：对准最近的一项，再通知选中 */
	static void onScrollFinished(LoopView loopView) {
		float h = loopView.itemHeight();
		// Snaps to the nearest row boundary: offset 150 with rows 72 becomes round(2.08)*72 = 144.
		loopView.totalScrollY = (int) (Math.round(loopView.totalScrollY / h) * h);
		loopView.invalidate();
		// Selection is signalled only after the snap, so the listener reads the snapped offset.
		loopView.handler.sendEmptyMessage(3000);
	}

	void handleSelectMessage() {
		// An empty list sends no notification, so listeners never get an index for no items.
		if (loopListener != null && !arrayList.isEmpty()) {
			loopListener.onItemSelect(getSelectItem(this));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 没有甩动或点中时，抬起手指就对准
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			onScrollFinished(this);
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelTimer();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fits five rows plus padding; the width is twice that of four digits.
		int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize((int) (paint.measureText("0000") * 2), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = arrayList.size();
		if (size == 0) {
			return;
		}
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		float textOffset = -(paint.descent() + paint.ascent()) / 2;
		// floor keeps fraction in [0, h) even for negative offsets: offset -30 with rows 72 gives
		// first -1 and fraction 42.
		int first = (int) Math.floor(totalScrollY / h);
		float fraction = totalScrollY - first * h;
		// Runs from -3 to 3, one row past each visible edge, so partly scrolled rows still fill
		// the edges.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int item = positon + first + i;
			if (isLoop) {
				item = (item % size + size) % size;
			} else if (item < 0 || item >= size) {
				continue;
			}
			float y = centerY + i * h - fraction;
			// Only a row within half a row of the centre is drawn dark.
			paint.setColor(Math.abs(y - centerY) < h / 2 ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(arrayList.get(item), x, y + textOffset, paint);
		}
		paint.setColor(0xFFCCCCCC);
		// The two lines bound the centre row.
		canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
		canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
	}
}
