/*
 * Sets up Universal Image Loader with its default configuration when the process starts. Holds
 * static, process-wide values that screens read and write to pass state: the punch mode, which
 * page opened the exception and field-work screens, and the loaded address book. These values last
 * only as long as the process.
 */
package com.ixlerix.attenceapp.base;

import android.app.Application;

import com.ixlerix.attenceapp.bean.MailListBean;
import com.ixlerix.attenceapp.bean.MailListUserBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	public static int atndMode; // 打卡方式 1 wifi 2 gps 3 二维码
	public static int exceptionAttenceFlag; // 异常考勤入口 1 考勤页 2 首页
	public static int outWorkAttenceFlag; // 外勤入口 0 首页 1 考勤页
	public static List<MailListUserBean> searchLists = new ArrayList<MailListUserBean>(); // 通讯录全部联系人
	public static MailListBean mMailListBean;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any ImageLoader use, which is why it runs in Application.onCreate.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
