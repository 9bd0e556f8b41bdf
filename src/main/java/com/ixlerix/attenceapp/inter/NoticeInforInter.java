package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * The notice list is paged, and it is scoped by both userId and companyId.
 */
public interface NoticeInforInter {

	HttpEntity getHttpEntity(String userId, int pageIndex, String companyId,
							 String remark);

	void getNoticeInfor(String userId, int pageIndex, String companyId,
						String remark);

	HttpEntity getEntity2Read(String userId, String noticeId);

	void readNotice(String userId, String noticeId);
}
