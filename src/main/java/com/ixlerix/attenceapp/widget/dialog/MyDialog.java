/*
 * Dialog that uses the MyDialogStyle theme unless a caller passes another theme, and keeps the
 * given context.
 */
package com.ixlerix.attenceapp.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ixlerix.attenceapp.R;

/**
 * 自定义Dialog
 *
 */
public class MyDialog extends Dialog {
	Context context;

	public MyDialog(Context context) {
		this(context, R.style.MyDialogStyle);
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

}
