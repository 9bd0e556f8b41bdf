package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * getHttpEntity is overloaded: one form takes userId alone and the other takes userId with
 * companyId. getHttpEntity2SwitchList also takes only userId.
 */
public interface MineInter {

	HttpEntity getHttpEntity(String userId);

	void switchCompanyList(String userId);

	HttpEntity getHttpEntity2Switch(String userId, String companyId);

	void switchCompany(String userId, String companyId);

	HttpEntity getHttpEntity2SwitchList(String userId);

	HttpEntity getHttpEntity(String userId, String companyId);

	void logOut(String userId, String companyId);

	HttpEntity getHttpEntity2LogOut(String userId, String companyId);

	void getCompanyInfor(String companyId);

	HttpEntity getHttpEntity2getCompDepts(String companyId);

	void getCompDeptsInfor(String companyId);

	void joinCompanyByCode(String userId, String code);

	/**
	 * The argument order matches getHttpEntity2JoinApply.
	 */
	void joinCompanyApply(String userId, String companyCode, String name,
						  String mobile, String remark);

	HttpEntity getHttpEntity2JoinApply(String userId, String companyCode,
									   String name, String mobile, String remark);
}
