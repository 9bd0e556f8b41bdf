/*
 * Inflates one of two bottom-sheet layouts into a full-width, focusable PopupWindow. The caller's
 * listener gets clicks from the take-photo button and from the pick-photo button when the layout
 * has one, while cancel dismisses the window.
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
 * 选择图片的底部弹出窗口：type 1 拍照和从相册选择，type 2 只拍照。
 * 拍照、相册的点击交给调用者的监听，取消关闭窗口。
 */
public class SelectPicPopWindow extends PopupWindow {

	public SelectPicPopWindow(Activity context, View.OnClickListener itemsOnClick, int type) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				type == 2 ? R.layout.camera_pop_window : R.layout.photo_pop_window, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		View pick = view.findViewById(R.id.btn_pick_photo);
		// The camera layout may lack this button, so a null result is skipped.
		if (pick != null) {
			pick.setOnClickListener(itemsOnClick);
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
