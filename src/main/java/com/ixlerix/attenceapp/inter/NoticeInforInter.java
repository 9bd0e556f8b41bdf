package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * The notice list is filtered by IsRead and a startTime/endTime range.
 */
public interface NoticeInforInter {

	HttpEntity getHttpEntity(String userId, int IsRead, String startTime,
							 String endTime);

	void getNoticeInfor(String userId, int IsRead, String startTime,
						String endTime);

	HttpEntity getEntity2Read(String userId, String noticeId);

	void readNotice(String userId, String noticeId);
}
