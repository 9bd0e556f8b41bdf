/*
 * Wraps one private preferences file with a single editor per instance. Reads go straight to the
 * stored values, while puts and clears stay pending until commit is called on the same instance.
 */
package com.ixlerix.attenceapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地数据存储：所有页面共用一个文件，put之后需commit
 */
public class SharedPrenfenceUtil {

	private static final String FILE_NAME = "attenceapp";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedPrenfenceUtil(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// One editor is reused, so all staged changes from this instance land in the same commit.
		editor = sp.edit();
	}

	public String getStringValue(String key, String def) {
		return sp.getString(key, def);
	}

	public void putStringValue(String key, String value) {
		editor.putString(key, value);
	}

	public boolean commit() {
		// Writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	/** 清除全部数据（退出登录） */
	public void clearData() {
		// Only staged; on commit Android applies the clear before any puts from the same editor.
		editor.clear();
	}
}
