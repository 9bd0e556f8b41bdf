package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * getRoles and getEntity2Roles take the same three ids in the same order.
 */
public interface ApplyInter {
	/**
	 * 获取角色
	 * @param userId
	 * @param userType
	 * @param cmpId
	 * @return
	 */
	HttpEntity getEntity2Roles(String userId, String userType,String cmpId);

	void getRoles(String userId, String userType,String cmpId);
}
