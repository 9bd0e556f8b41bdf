package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * The pending list is filtered by status. The handling pair takes an int status and a free-text
 * remark.
 */
public interface ApplyMyApplyedInter {

	/**
	 * 获取待处理申请
	 *
	 * @param userId
	 * @param status
	 * @return
	 */
	HttpEntity getHttpEntity(String userId, int status);

	/**
	 * 获取待处理申请
	 * @param userId
	 * @param status
     */
	void getUserApplyed(String userId, int status);

	/**
	 * 处理待处理请假
	 *
	 * @param id
	 * @param status
	 * @param remark
	 * @return
     */
	HttpEntity getHttpEntity2Handler(String id, int status, String remark);

	/**
	 * 处理待处理请假
	 * @param id
	 * @param status
	 * @param remark
     */
	void handlerApplyed(String id, int status, String remark);
}
