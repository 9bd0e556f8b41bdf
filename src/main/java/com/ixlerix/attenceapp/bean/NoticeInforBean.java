/*
 * Parses one notice from JSON into seven trimmed strings; every value, including the time and the
 * read flag, stays text.
 */
package com.ixlerix.attenceapp.bean;

import com.ixlerix.attenceapp.base.BaseBean;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告：user/GetNotices 返回数组的一项（createTime为毫秒数，isRead为"1"时显示红点：未读）
 */
public class NoticeInforBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String brief;
	private String content;
	private String coverPic;
	private String createTime;
	private String isRead;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getContent() {
		return content;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIsRead() {
		return isRead;
	}

	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// Each trim() is applied straight to getString's result, so a null value for any key would
		// throw NullPointerException.
		this.id = JSONUtil.getString(obj, "id").trim();
		this.title = JSONUtil.getString(obj, "title").trim();
		this.brief = JSONUtil.getString(obj, "brief").trim();
		this.content = JSONUtil.getString(obj, "content").trim();
		this.coverPic = JSONUtil.getString(obj, "coverPic").trim();
		// Kept as text; turning the millisecond count into a date is left to callers.
		this.createTime = JSONUtil.getString(obj, "createTime").trim();
		// A string rather than a boolean, so callers must compare it with "1" as text.
		this.isRead = JSONUtil.getString(obj, "isRead").trim();
	}
}
