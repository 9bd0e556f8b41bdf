package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * Three query pairs, each with the same arguments: shift view by svId, monthly overtime total, and
 * attendance details by shift date.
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
	 * @param shiftDate
	 * @param shiftViewId
	 * @param detailType
	 * @return
     */
	HttpEntity getHttpEntity(String userId, String shiftDate, String shiftViewId,
							 int detailType);

	/**
	 * 获取考勤记录
	 *
	 * @param userId
	 * @param shiftDate
	 * @param shiftViewId
	 * @param detailType
     */
	void getAllAtnd(String userId, String shiftDate, String shiftViewId,
					int detailType);

}
