/*
 * Declares the out-of-office attendance calls: for each of the two requests, a method that sends
 * it and a getHttpEntity overload that builds its body, plus validate for the add request's
 * arguments. The add-related methods share one long parameter list, so a change to it must be made
 * to all three.
 */
package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * 外勤考勤：添加外勤记录、按id获取考勤详情
 */
public interface MyOutWorkInter {

	void AddMyOutWorkAtnd(String userId, String shiftDate, String shiftViewId, String atndTime, int atndMode, int detailType, int atndType,
			int status, String atndAddress, String atndRemarks, String reason, String picFile);

	HttpEntity getHttpEntity(String userId, String shiftDate, String shiftViewId, String atndTime, int atndMode, int detailType, int atndType,
			int status, String atndAddress, String atndRemarks, String reason, String picFile);

	boolean validate(String userId, String shiftDate, String shiftViewId, String atndTime, int atndMode, int detailType,
			int atndType, int status, String atndAddress, String atndRemarks, String reason, String picFile);

	void getIDAtndDetail(String id);

	/**
	 * Told apart from the other overload by its single id parameter, which matches
	 * getIDAtndDetail.
	 */
	HttpEntity getHttpEntity(String id);
}
