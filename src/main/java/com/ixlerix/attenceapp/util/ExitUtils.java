/*
 * Keeps one process-wide list of activities that callers add and remove, and finishes all of them
 * on exit.
 */
package com.ixlerix.attenceapp.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出时全部关闭
 */
public class ExitUtils {

	private static ExitUtils instance;
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized ExitUtils getInstance() {
		if (instance == null) {
			instance = new ExitUtils();
		}
		return instance;
	}

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有Activity */
	public void exit() {
		// Iterates a copy so the loop stays valid if remove is called while activities finish.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared afterwards so finished activities are not held or finished again.
		activities.clear();
	}
}
