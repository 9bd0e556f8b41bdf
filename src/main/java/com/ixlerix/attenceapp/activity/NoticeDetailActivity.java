/*
 * Shows one notice received from the list as a serializable extra, filling its title, formatted
 * creation time and content. It then reports the notice as read for the stored user.
 */
package com.ixlerix.attenceapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.ixlerix.attenceapp.R;
import com.ixlerix.attenceapp.base.RootBaseActivity;
import com.ixlerix.attenceapp.bean.NoticeInforBean;
import com.ixlerix.attenceapp.impl.NoticeInforImpl;
import com.ixlerix.attenceapp.util.DateUtils;
import com.ixlerix.attenceapp.util.Utils;

/**
 * 公告详情：显示公告列表传来的公告（"notice"），并把它标记为已读
 */
public class NoticeDetailActivity extends RootBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail_activity);
		initTitle("公告详情");
		// The "notice" extra is required; without it the first getter throws.
		NoticeInforBean notice = (NoticeInforBean) getIntent().getSerializableExtra("notice");
		((TextView) findViewById(R.id.tv_notice_title)).setText(notice.getTitle());
		((TextView) findViewById(R.id.tv_date)).setText(DateUtils.dateToNoticeList(Utils.replace(notice.getCreateTime())));
		((TextView) findViewById(R.id.tv_content)).setText(notice.getContent());
		// 已读的结果不需要处理，回到列表时重新加载
		new NoticeInforImpl(ctx, new Handler()).readNotice(getSharedPrenfenceUtil().getStringValue("userId", ""), notice.getId());
	}
}
