/*
 * Declares three members that share nine arguments in one order (validate, getHttpEntity and
 * addAbnorAtnd), and a query pair, getAbnorAtnd and getHttpEntity2Get, that share four. validate
 * alone returns a boolean; the two builders return an HttpEntity.
 */
package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

public interface AbnorAtndInter {

	boolean validate(String userId, int abnorType, String shiftViewId, String abnorDate,
					 int atndMode, int atndType, String atndTime, String reason, String picInfo);

	HttpEntity getHttpEntity(String userId, int abnorType, String shiftViewId, String abnorDate,
							 int atndMode, int atndType, String atndTime, String reason, String picInfo);

	void addAbnorAtnd(String userId, int abnorType, String shiftViewId, String abnorDate,
					  int atndMode, int atndType, String atndTime, String reason, String picInfo);

	void getAbnorAtnd(String userId, String abnorDate, int atndType, String shiftViewId);

	HttpEntity getHttpEntity2Get(String userId, String abnorDate, int atndType, String shiftViewId);

}
