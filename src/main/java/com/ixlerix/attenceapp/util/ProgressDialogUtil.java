/*
 * Wraps one ProgressDialog reference for a context. Each show or create call builds a new dialog
 * and replaces the field, so dismiss and setMessage act only on the latest one, and setMessage
 * needs a prior show or create. createProgressDialog returns a horizontal 0 to 100 bar that the
 * caller must show and update.
 */
package com.ixlerix.attenceapp.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
	private Context context;
	private ProgressDialog progressDialog;
	
	
	public ProgressDialogUtil(Context context) {
		this.context = context;
	}
	/**
	 * 显示进度框默认信息
	 */
	public void showLoadDataProgress(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载网络数据...");
		// 设置是否可以按退出键取消
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		// 设置ProgressDialog 进度条进度样式
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	/**
	 * 显示进度
	 */
	public void showLoadDataProgress(String msg){
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		// 设置是否可以按退出键取消
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		// 设置ProgressDialog 进度条进度样式
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
	/**
	 * 创建进度框
	 * @return ProgressDialog
	 */
	public ProgressDialog createProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("更新进度");
		progressDialog.setCancelable(false);
		return progressDialog;
	}
	
	public void setMessage(String message) {
		progressDialog.setMessage(message);
	}
	/**
	 * 隐藏进度框
	 */
	public void dismiss() {
		// Clearing the field after dismissing makes a second dismiss call do nothing until a new
		// dialog is created.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * 获得进度框
	 * @return ProgressDialog
	 */
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

}
