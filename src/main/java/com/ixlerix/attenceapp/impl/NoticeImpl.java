/*
 * Satisfies NoticeInter with four no-argument methods that take no action, so calling them has no
 * effect.
 */
package com.ixlerix.attenceapp.impl;

import com.ixlerix.attenceapp.inter.NoticeInter;

/** 
 * 公告操作（空实现）
 **/
public class NoticeImpl implements NoticeInter {

	@Override
	public void createSwipeMenuCreator() {
	}

	@Override
	public void delete() {//删除
	}

	@Override
	public void top() {//置顶
	}

	@Override
	public void dp2px() {
	}

}
