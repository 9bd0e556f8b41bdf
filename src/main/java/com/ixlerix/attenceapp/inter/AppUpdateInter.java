/*
 * Declares one no-argument call, getVersion, that returns nothing.
 */
package com.ixlerix.attenceapp.inter;

public interface AppUpdateInter {

	/**
	 * 获取更新的版本及APK的下载地址
     */
	void getVersion();
}
