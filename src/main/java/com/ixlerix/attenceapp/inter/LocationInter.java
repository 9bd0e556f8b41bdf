package com.ixlerix.attenceapp.inter;

import com.baidu.location.LocationClient;

import org.apache.http.HttpEntity;

/**
 * Every request method takes userId and companyId first. setLocationOption is the only member that
 * takes a LocationClient rather than ids.
 */
public interface LocationInter {
	/**
	 * 判断用户是否为组织的成员
	 *
	 * @param userId
	 * @param companyId
	 * @param notifyId
	 * @return
     */
	HttpEntity getHttpEntity2CheckRole(String userId, String companyId,
									   String notifyId);

	/**
	 * Takes the same three arguments, in order, as getHttpEntity2CheckRole.
	 */
	void checkHaveRole(String userId, String companyId, String notifyId);

	/**
	 * 判断是否为公司主管
	 * @param userId
	 * @param companyId
     * @return
     */
	HttpEntity getEntity2CheckOwner(String userId, String companyId);

	void checkOwnerCompany(String userId, String companyId);

	/**
	 * 设置定位选项
	 *
	 * @param locationClient
     */
	void setLocationOption(LocationClient locationClient);

	/**
	 * 记录用户的地理位置
	 *
	 * @param userId
	 * @param companyId
	 * @param location
     * @return
     */
	HttpEntity getHttpEntity2Add(String userId, String companyId,
								 String location);

	void addUserLocation(String userId, String companyId, String location);

	/**
	 * 用户考勤地点和下属轨迹
	 *
	 * @param userId
	 * @param companyId
	 * @param date
     * @return
     */
	HttpEntity getHttpEntity2Get(String userId, String companyId, String date);

	void getUserLocation(String userId, String companyId, String date);

	/**
	 * 获取轨迹数据
	 * @param userId
	 * @param companyId
	 * @param startTime
	 * @param endTime
     * @return
     */
	HttpEntity getHttpEntity2GetPath(String userId, String companyId,
									 String startTime, String endTime);

	/**
	 * startTime and endTime are plain Strings, so the caller must use the format
	 * getHttpEntity2GetPath expects.
	 */
	void getLocationPath(String userId, String companyId, String startTime,
						 String endTime);

	/**
	 * 附近下属轨迹
	 *
	 * @param userId
	 * @param companyId
	 * @param isMyself
	 * @param startTime
	 * @param endTime
	 * @param remark
     * @return
     */
	HttpEntity getHttpEntity2NearSubPath(String userId, String companyId,
										 String isMyself, String startTime, String endTime, String remark);

	/**
	 * isMyself is typed String, not boolean, and all six arguments match getHttpEntity2NearSubPath
	 * in order.
	 */
	void getNearSubordinatePath(String userId, String companyId,
								String isMyself, String startTime, String endTime, String remark);
}
