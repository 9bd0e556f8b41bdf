/*
 * Pairs an HttpEntity builder and a void call, both keyed by companyId.
 */
package com.ixlerix.attenceapp.inter;

import org.apache.http.HttpEntity;

public interface AddressBookInter {
	HttpEntity getHttpEntity(String companyId);

	void getAddressBook(String companyId);
}
