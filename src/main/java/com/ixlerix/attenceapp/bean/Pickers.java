/*
 * Immutable display text and id pair for one picker entry; Serializable, so a list of them can be
 * serialized whole.
 */
package com.ixlerix.attenceapp.bean;

import java.io.Serializable;

/**
 * 滚动选择器的一项：显示的内容和它的id
 */
public class Pickers implements Serializable {
	private static final long serialVersionUID = 1L;
	private String showConetnt;
	private String showId;

	public Pickers(String showConetnt, String showId) {
		this.showConetnt = showConetnt;
		this.showId = showId;
	}

	public String getShowConetnt() {
		return showConetnt;
	}

	public String getShowId() {
		return showId;
	}
}
