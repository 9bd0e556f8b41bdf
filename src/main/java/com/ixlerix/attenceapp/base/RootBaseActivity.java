/*
 * Base activity that registers each page with ExitUtils for its lifetime and keeps the page as
 * ctx. Gives subclasses a lazily created SharedPrenfenceUtil, the device model, a device ID, the
 * version name, and a standard title bar whose back control finishes the page.
 */
package com.ixlerix.attenceapp.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.util.ExitUtils;
import com.ixlerix.attenceapp.util.SharedPrenfenceUtil;

import java.util.UUID;

/**
 * 所有Activity的基类
 */
public class RootBaseActivity extends Activity {

	/**
	 * Null until onCreate runs, so subclasses must call super.onCreate before using it.
	 */
	protected Context ctx;
	/** 子类在doHandler中赋值，impl类通过它回传结果 */
	public Handler viewHandler;
	private SharedPrenfenceUtil sharedPrenfenceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ExitUtils.getInstance().add(this);
	}

	@Override
	protected void onDestroy() {
		ExitUtils.getInstance().remove(this);
		super.onDestroy();
	}

	/** 同一个实例：put之后再单独调用commit */
	public SharedPrenfenceUtil getSharedPrenfenceUtil() {
		// Created on first use, then shared by all callers on this page.
		if (sharedPrenfenceUtil == null) {
			sharedPrenfenceUtil = new SharedPrenfenceUtil(this);
		}
		return sharedPrenfenceUtil;
	}

	/** 手机型号 */
	public String getMmtyp() {
		return Build.MODEL;
	}

	/** 设备唯一标识：ANDROID_ID，取不到时用首次生成并保存的UUID */
	public String getDeviceId(Context context) {
		// ANDROID_ID is used when it is non-empty; otherwise a stored UUID is used.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		// 单独的文件，退出登录清除数据时不受影响
		SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		id = sp.getString("uuid", null);
		// The first call without ANDROID_ID creates and saves a random UUID, and later calls
		// return that same value.
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the ID is saved before it is returned.
			sp.edit().putString("uuid", id).commit();
		}
		return id;
	}

	/** 当前版本名称 */
	public String getVersionName() {
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// A null version name, or a package lookup failure, gives an empty string.
			return name != null ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 设置标题，返回键关闭页面 */
	public void initTitle(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		// Both views are looked up with null checks, so layouts without a title bar or back
		// control still work.
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
		View back = findViewById(R.id.layout_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
