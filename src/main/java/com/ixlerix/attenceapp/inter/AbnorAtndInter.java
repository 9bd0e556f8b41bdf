package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * validate, getHttpEntity and addAbnorAtnd take the same nine arguments in the same order, so
 * change all three together.
 */
public interface AbnorAtndInter {

	boolean validate(String userId, int abnorType, String date, String reason,
					 int startHour, int endHour, String remark,String opsId, String picInfo);

	HttpEntity getHttpEntity(String userId, int abnorType, String date, String reason,
							 int startHour, int endHour, String remark, String opsId,String picInfo);

	void addAbnorAtnd(String userId, int abnorType, String date, String reason,
					  int startHour, int endHour, String remark,String opsId, String picInfo);

	void getAbnorAtnd(String userId, String month, int pageIndex, String remark);

	HttpEntity getHttpEntity2Get(String userId, String month, int pageIndex,String remark);

}
