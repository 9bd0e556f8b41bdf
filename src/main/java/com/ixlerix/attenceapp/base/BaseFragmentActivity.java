/*
 * Keeps every fragment-hosting activity in the ExitUtils registry, from onCreate until onDestroy,
 * the same way RootBaseActivity does.
 */
package com.ixlerix.attenceapp.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixlerix.attenceapp.util.ExitUtils;

/**
 * 带Fragment页面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitUtils.getInstance().add(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the registry never holds a destroyed page.
		ExitUtils.getInstance().remove(this);
		super.onDestroy();
	}
}
