/*
 * Dialog with a fixed style and layout, whose confirm view runs a listener given by the caller.
 */
package com.ixlerix.attenceapp.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ixlerix.attenceapp.R;

/**
 * 提示对话框：点击“确定”交给setOnPositiveListener设置的监听
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.MyDialogStyle);
		// The layout is set in the constructor, so setOnPositiveListener can find tv_confirm at
		// once.
		setContentView(R.layout.my_dialog_layout);
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		// The dialog does not dismiss itself on confirm; the listener must do so.
		findViewById(R.id.tv_confirm).setOnClickListener(listener);
	}
}
