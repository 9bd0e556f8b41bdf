/*
 * Declares the calls for a user's companies: listing and switching companies, logging out, company
 * and department info, and joining by code or by application. Most void calls have a builder with
 * the same arguments and a matching name suffix. getCompanyInfor and joinCompanyByCode do not, and
 * the two getHttpEntity overloads carry no suffix.
 */
package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

/**
 * getHttpEntity is overloaded: one form takes cid alone and the other takes userId with
 * companyCode. getHttpEntity2SwitchList also takes only userId.
 */
public interface MineInter {

	HttpEntity getHttpEntity(String cid);

	void switchCompanyList(String userId);

	HttpEntity getHttpEntity2Switch(String userId, String companyId);

	void switchCompany(String userId, String companyId);

	HttpEntity getHttpEntity2SwitchList(String userId);

	HttpEntity getHttpEntity(String userId, String companyCode);

	void logOut(String mobile, String password);

	HttpEntity getHttpEntity2LogOut(String mobile, String password);

	void getCompanyInfor(String companyId);

	HttpEntity getHttpEntity2getCompDepts(String companyId);

	void getCompDeptsInfor(String companyId);

	void joinCompanyByCode(String userId, String code);

	void joinCompanyApply(String userId, String companyId, String depId,
						  String position, String picInfo);

	HttpEntity getHttpEntity2JoinApply(String userId, String companyId,
									   String depId, String position, String picInfo);
}
