/*
 * Declares four void methods, none taking arguments or returning a value.
 */
package com.ixlerix.attenceapp.inter;

public interface NoticeInter {
	void dp2px();

	void createSwipeMenuCreator();

	void delete();

	void top();
}
