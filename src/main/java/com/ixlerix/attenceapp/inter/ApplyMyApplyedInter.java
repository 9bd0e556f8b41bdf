package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * The pending list is paged by pageIndex. The handling pair takes an int status and a free-text
 * remark.
 */
public interface ApplyMyApplyedInter {

	/**
	 * 获取待处理申请
	 *
	 * @param userId
	 * @param pageIndex
	 * @return
	 */
	HttpEntity getHttpEntity(String userId, int pageIndex);

	/**
	 * 获取待处理申请
	 * @param userId
	 * @param pageIndex
     */
	void getUserApplyed(String userId, int pageIndex);

	/**
	 * 处理待处理请假
	 *
	 * @param userId
	 * @param status
	 * @param remark
	 * @return
     */
	HttpEntity getHttpEntity2Handler(String userId, int status, String remark);

	/**
	 * 处理待处理请假
	 * @param userId
	 * @param status
	 * @param remark
     */
	void handlerApplyed(String userId, int status, String remark);
}
