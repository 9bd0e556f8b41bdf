package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * getRoles and getEntity2Roles take the same three ids in the same order.
 */
public interface ApplyInter {
	/**
	 * 获取角色
	 * @param userId
	 * @param roleType
	 * @param cmpId
	 * @return
	 */
	HttpEntity getEntity2Roles(String userId, String roleType,String cmpId);

	void getRoles(String userId, String roleType,String cmpId);
}
