package com.ixlerix.attenceapp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.widget.dialog.MyDialog;

/**
 * Creates a bottom-centred, wrap-content dialog and shows it as soon as the object is constructed.
 * The constructor first makes the dialog through getDialogInstance, then initDialog sizes it,
 * picks its content by dialogType and shows it; initDialog needs that dialog to exist first.
 */
public class DialogUtil {
	private Context context;
	private int dialogType;
	private MyDialog dialog;

	public MyDialog getDialogInstance() {
		if (dialog == null) {
			dialog = new MyDialog(context, R.style.MyDialogStyle); // 创建dialog
		}
		return dialog;
	}

	public DialogUtil(Context context, int dialogType) {
		this.context = context;
		this.dialogType = dialogType;
		getDialogInstance();
		initDialog();
	}

	private void initDialog() {
		setDialogSize(dialog);
		// Only type 1 sets a layout; any other type shows the styled dialog with no content.
		switch (dialogType) {
		case 1:
			dialog.setContentView(R.layout.location_infor_show);
			break;
		default:
			break;
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void setDialogSize(Dialog targetDialog) {
		Window dialogWindow = targetDialog.getWindow();
		
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框所包含的Window对象的属性
		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(p);
	}
}
