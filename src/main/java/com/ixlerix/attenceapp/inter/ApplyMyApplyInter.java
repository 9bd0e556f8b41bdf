package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * getHttpEntity is overloaded: userId alone is for basic info, and userId plus status is for
 * the list of applications sent.
 */
public interface ApplyMyApplyInter {
	/**
	 * 获取基本信息
	 *
	 * @param userId
	 * @return
     */
	HttpEntity getHttpEntity(String userId);

	/**
	 * 获取基本信息
	 * @param userId
	 */
	void getUserInfor(String userId);

	/**
	 * 获取我发起的申请
	 *
	 * @param userId
	 * @param status
     * @return
     */
	HttpEntity getHttpEntity(String userId, int status);

	/**
	 * 获取我发起的申请
	 * @param userId
	 * @param status
     */
	void getUserApplyInfor(String userId, int status);
}
