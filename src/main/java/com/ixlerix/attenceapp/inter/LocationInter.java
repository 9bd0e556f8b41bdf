package com.ixlerix.attenceapp.inter;

import com.baidu.location.LocationClient;

import org.apache.http.HttpEntity;

/**
 * setLocationOption is the only member that takes a LocationClient.
 */
public interface LocationInter {
	/**
	 * 判断用户是否为组织的成员
	 *
	 * @param userId
	 * @param companyId
	 * @param roleTypeName
	 * @return
     */
	HttpEntity getHttpEntity2CheckRole(String userId, String companyId,
									   String roleTypeName);

	/**
	 * Takes the same three arguments, in order, as getHttpEntity2CheckRole.
	 */
	void checkHaveRole(String userId, String companyId, String roleTypeName);

	/**
	 * 判断是否为公司主管
	 * @param id
	 * @param ownerId
     * @return
     */
	HttpEntity getEntity2CheckOwner(String id, String ownerId);

	void checkOwnerCompany(String id, String ownerId);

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
	 * @param address
	 * @param gpsCoord
     * @return
     */
	HttpEntity getHttpEntity2Add(String userId, String address,
								 String gpsCoord);

	void addUserLocation(String userId, String address, String gpsCoord);

	/**
	 * 用户考勤地点和下属轨迹
	 *
	 * @param userId
	 * @param startTime
	 * @param endTime
     * @return
     */
	HttpEntity getHttpEntity2Get(String userId, String startTime, String endTime);

	void getUserLocation(String userId, String startTime, String endTime);

	/**
	 * 获取轨迹数据
	 * @param userId
	 * @param targetUserId
	 * @param startTime
	 * @param endTime
     * @return
     */
	HttpEntity getHttpEntity2GetPath(String userId, String targetUserId,
									 String startTime, String endTime);

	/**
	 * startTime and endTime are plain Strings, so the caller must use the format
	 * getHttpEntity2GetPath expects.
	 */
	void getLocationPath(String userId, String targetUserId, String startTime,
						 String endTime);

	/**
	 * 附近下属轨迹
	 *
	 * @param userId
	 * @param centerCoord
	 * @param range
	 * @param maxresult
	 * @param startTime
	 * @param endTime
     * @return
     */
	HttpEntity getHttpEntity2NearSubPath(String userId, String centerCoord,
										 String range, String maxresult, String startTime, String endTime);

	/**
	 * All six arguments match getHttpEntity2NearSubPath in order.
	 */
	void getNearSubordinatePath(String userId, String centerCoord,
								String range, String maxresult, String startTime, String endTime);
}
