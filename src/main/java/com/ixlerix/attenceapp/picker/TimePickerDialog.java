/*
 * Builds a dialog anchored at the bottom with two LoopViews, hours 00 to 23 and minutes 00 to 59,
 * each opened at the current clock time. Each wheel's LoopListener writes its selected index into
 * one shared two-slot array, the finish button dismisses and hands over a copy of that array, and
 * cancel only dismisses.
 */
package com.ixlerix.attenceapp.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixlerix.attenceapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择时间的底部对话框：时、分两个LoopView，打开时为当前时间，点"完成"把{时, 分}交给OnTimeSelectedListener
 */
public class TimePickerDialog extends Dialog {

	public interface OnTimeSelectedListener {
		/** times[0]为时（0-23），times[1]为分（0-59） */
		void onTimeSelected(int[] times);
	}

	/**
	 * Private, so instances come only from Builder.create, which sets the layout and listeners.
	 */
	private TimePickerDialog(Context context) {
		super(context, R.style.MyDialogStyle);
	}

	public static class Builder {

		private final Context context;
		private OnTimeSelectedListener onTimeSelectedListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
			this.onTimeSelectedListener = onTimeSelectedListener;
			return this;
		}

		public TimePickerDialog create() {
			final TimePickerDialog dialog = new TimePickerDialog(context);
			dialog.setContentView(R.layout.layout_picker_time);
			// Shared by both wheel listeners and the finish handler; the first values come from
			// the notification in setInitPosition.
			final int[] times = new int[2];
			Calendar now = Calendar.getInstance();
			initLoop((LoopView) dialog.findViewById(R.id.loop_hour), 24, now.get(Calendar.HOUR_OF_DAY), times, 0);
			initLoop((LoopView) dialog.findViewById(R.id.loop_min), 60, now.get(Calendar.MINUTE), times, 1);
			dialog.findViewById(R.id.tx_finish).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (onTimeSelectedListener != null) {
						// A fresh array is passed, so the receiver cannot alter the slots the
						// wheels write into.
						onTimeSelectedListener.onTimeSelected(new int[] { times[0], times[1] });
					}
				}
			});
			dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			Window window = dialog.getWindow();
			// Bottom gravity with full width and wrapped height shows the dialog as a bottom
			// sheet.
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return dialog;
		}

		/** 0到count-1的两位数字，选中的项记在times[slot] */
		private static void initLoop(LoopView loopView, int count, int position, final int[] times, final int slot) {
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				// Pads single digits: 7 becomes "07".
				items.add(i < 10 ? "0" + i : String.valueOf(i));
			}
			loopView.setArrayList(items);
			loopView.setListener(new LoopListener() {
				@Override
				public void onItemSelect(int item) {
					times[slot] = item;
				}
			});
			// Must come after setListener, because setInitPosition notifies at once and that call
			// fills times[slot].
			loopView.setInitPosition(position);
		}
	}
}
