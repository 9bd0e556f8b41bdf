/*
 * Sets the layout and title only; initTitle lets the back control close the page, and nothing else
 * is wired.
 */
package com.ixlerix.attenceapp.activity;

import android.os.Bundle;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;

/**
 * 发送公告：公告列表的"发送公告"打开；服务端没有发送公告的接口，只有界面和返回
 */
public class NoticeSendActivity extends RootBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_send_activity);
		initTitle("发送公告");
	}
}
