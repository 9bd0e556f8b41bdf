package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * Three query pairs, each with the same arguments: shift view by svId, monthly overtime total, and
 * paged records between two dates.
 */
public interface AttanceInter {

	HttpEntity getEntity2GetSv(String svId);

	void getShiftViewBySvId(String svId);

	/**
	 * 获取加班时长
	 *
	 * @param userId
	 * @param month
	 * @return
     */
	HttpEntity getHttpEntity2OtTotal(String userId, String month);

	/**
	 * 获取加班时长
	 *
	 * @param userId
	 * @param month
     */
	void getOtTotal(String userId, String month);

	/**
	 * 获取考勤记录
	 *
	 * @param userId
	 * @param startDate
	 * @param endDate
	 * @param pageIndex
	 * @return
     */
	HttpEntity getHttpEntity(String userId, String startDate, String endDate,
							 int pageIndex);

	/**
	 * 获取考勤记录
	 *
	 * @param userId
	 * @param startDate
	 * @param endDate
	 * @param pageIndex
     */
	void getAllAtnd(String userId, String startDate, String endDate,
					int pageIndex);

}
