/*
 * Runs a two-step update flow: checkUpdateInfo shows a confirm dialog, and confirming opens a
 * non-cancelable progress dialog and starts a thread that streams the package from the server into
 * app storage. The thread reports progress, completion and failure as messages to a main-looper
 * Handler, which updates the dialog views, then dismisses the dialog and either launches the
 * system installer or shows a toast. showDownloadDialog sets apkFile and the progress views before
 * the thread starts, and the Handler and installApk rely on them.
 */
package com.ixlerix.attenceapp.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.widget.dialog.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示新版本，确定后从服务器下载新的安装包（显示进度），下载完成交给系统安装
 */
@SuppressLint("HandlerLeak")
public class UpdateUtils {

	/** 安装包在服务器上的路径 */
	public static final String APK_PATH = "download/attenceapp.apk";
	/**
	 * Message codes between the download thread and the main-thread handler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context context;
	private Dialog downloadDialog;
	private ProgressBar progressBar;
	private TextView tvNumber, tvPercent;
	/**
	 * Target of the download and source for the installer; set in showDownloadDialog.
	 */
	private File apkFile;

	public UpdateUtils(Context context) {
		this.context = context;
	}

	/**
	 * 提示更新到服务器的版本
	 */
	public void checkUpdateInfo(String version) {
		final Dialog dialog = new MyDialog(context, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.version_update);
		((TextView) dialog.findViewById(R.id.tv_version_info)).setText("发现新版本" + version + "，是否现在更新？");
		dialog.findViewById(R.id.update_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		dialog.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showDownloadDialog() {
		downloadDialog = new MyDialog(context, R.style.MyDialogStyle);
		downloadDialog.setContentView(R.layout.updateapk);
		// Not cancelable, so it stays until the handler dismisses it on completion or failure.
		downloadDialog.setCancelable(false);
		progressBar = (ProgressBar) downloadDialog.findViewById(R.id.updatteapk_progress);
		tvNumber = (TextView) downloadDialog.findViewById(R.id.progress_number);
		tvPercent = (TextView) downloadDialog.findViewById(R.id.progress_percent);
		downloadDialog.show();
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so internal
		// storage is used then.
		apkFile = new File(dir != null ? dir : context.getFilesDir(), "attenceapp.apk");
		// Started only after the views and file are set, since the thread and handler use them.
		new Thread(downApkRunnable).start();
	}

	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(CommonUtil.getUrl(APK_PATH)).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// A non-200 status is thrown into the catch below and reported as DOWN_FAIL.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IllegalStateException("HTTP " + conn.getResponseCode());
				}
				// -1 when the server sends no length, which the handler shows as 0%.
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(apkFile);
				byte[] buf = new byte[4096];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					count += n;
					// One message per chunk of up to 4 KB: arg1 holds bytes so far, arg2 the
					// total.
					handler.obtainMessage(DOWN_UPDATE, count, length).sendToTarget();
				}
				out.close();
				in.close();
				conn.disconnect();
				handler.sendEmptyMessage(DOWN_OVER);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(DOWN_FAIL);
			}
		}
	};

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread even though the messages
	 * come from the download thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// The long multiply avoids int overflow on large files; 1,048,576 of 4,194,304
				// bytes gives 25.
				int percent = msg.arg2 > 0 ? (int) (msg.arg1 * 100L / msg.arg2) : 0;
				progressBar.setProgress(percent);
				tvPercent.setText(percent + "%");
				// Shows KB done over KB total; an unknown total of -1 shows as 0KB.
				tvNumber.setText(msg.arg1 / 1024 + "KB/" + Math.max(msg.arg2, 0) / 1024 + "KB");
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				ToastUtil.showShortToast(context, "下载失败，请稍后再试");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 安装下载的安装包
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Points the installer at the downloaded file with the package-archive MIME type.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to start the installer is caught and shown as a toast.
			ToastUtil.showShortToast(context, "无法安装，请检查系统设置");
		}
	}
}
