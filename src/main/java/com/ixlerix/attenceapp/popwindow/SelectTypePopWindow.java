/*
 * Inflates one of three bottom-sheet layouts chosen by a type string and wires a fixed list of
 * option ids in it to one caller listener. Because every option shares that listener, the caller
 * tells them apart by view id. Cancel dismisses, and the window is full width, wraps its content
 * and is focusable.
 */
package com.ixlerix.attenceapp.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixlerix.attenceapp.R;

/**
 * 选择类型的底部弹出窗口：type "1" 请假类型，"2" 加班类型，"4" 考勤设备类型。
 * 各选项的点击交给调用者的监听，取消关闭窗口。
 */
public class SelectTypePopWindow extends PopupWindow {

	public SelectTypePopWindow(Activity context, View.OnClickListener itemsOnClick, String type) {
		super(context);
		int layout;
		int[] items;
		// Calling equals on the literal also handles a null type, which like any other unmatched
		// value falls to the device layout.
		if ("1".equals(type)) {
			layout = R.layout.leave_pop_window;
			items = new int[] { R.id.bing_jia, R.id.shi_jia, R.id.tiao_xiu, R.id.hun_jia, R.id.chan_jia };
		} else if ("2".equals(type)) {
			layout = R.layout.over_time_pop_window;
			items = new int[] { R.id.usually, R.id.weekend, R.id.holidays };
		} else {
			layout = R.layout.add_device_pop_window;
			items = new int[] { R.id.tv_gps, R.id.tv_wifi, R.id.tv_ewm };
		}
		View view = LayoutInflater.from(context).inflate(layout, null);
		// Each id must exist in the chosen layout, since findViewById is called on every entry.
		for (int id : items) {
			view.findViewById(id).setOnClickListener(itemsOnClick);
		}
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the window take key input such as back while shown.
		setFocusable(true);
		// 有背景时点击窗口外部关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
