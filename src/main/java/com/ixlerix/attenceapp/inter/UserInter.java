package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * Each void method sends a request and has a matching HttpEntity builder with the same arguments.
 * In UserImpl, results reach a Handler rather than a return value.
 */
public interface UserInter {

	/**
	 * 用户信息完整更新
	 *
	 * @param id
	 * @param password
	 * @param picture
	 * @param mobile
	 */
	void userUpdate(String id, String password, String picture, String mobile);

	/**
	 * 用户信息完整更新
	 *
	 * @param id
	 * @param password
	 * @param picture
	 * @param mobile
	 * @return
	 */
	HttpEntity getHttpEntity(String id, String password, String picture,
							 String mobile);

	/**
	 * 根据id获取用户信息
	 *
	 * @param id
	 */
	void getUserById(String id);

	/**
	 * 根据id获取用户信息
	 *
	 * @param id
	 * @return
	 */
	HttpEntity getHttpEntityById(String id);

	/**
	 * 手机解绑申请
	 *
	 * @param userId
	 * @param reason
	 * @param picInfo
	 */
	void phoneUnbunding(String userId, String reason, String picInfo);

	/**
	 * 手机解绑申请
	 *
	 * @param userId
	 * @param reason
	 * @param picInfo
	 */
	HttpEntity getEntity2Unbunding(String userId, String reason, String picInfo);

	/**
	 * 修改邮箱、qqId、weChatId
	 *
	 * @param id
	 * @param email
	 * @param qqId
	 * @param weChatId
     */
	void userOtherUpdate(String id, String email, String qqId, String weChatId);

	/**
	 * 修改邮箱、qqId、weChatId
	 *
	 * @param id
	 * @param email
	 * @param qqId
	 * @param weChatId
	 */
	HttpEntity getEntity2Other(String id, String email, String qqId, String weChatId);

	/**
	 * getUserAddressSet and isUserTrail take the same userId and targetUserId, but UserImpl sends
	 * them to different endpoints with different what codes.
	 */
	void getUserAddressSet(String userId, String targetUserId);

	HttpEntity getEntity2UserAddress(String userId, String targetUserId);

	void isUserTrail(String userId, String targetUserId);

	HttpEntity getEntity2UserTrail(String userId, String targetUserId);
}
