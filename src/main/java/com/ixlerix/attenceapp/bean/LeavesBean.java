/*
 * Parses one leave entry from JSON into trimmed start and end time strings; the times stay
 * unparsed text.
 */
package com.ixlerix.attenceapp.bean;

import com.ixlerix.attenceapp.base.BaseBean;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假记录：shift/GetUserLeave 返回数组的一项，开始、结束时间为"yyyyMMdd HH:mm"
 */
public class LeavesBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String startTime;
	private String endTime;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		// trim() runs directly on the returned value, so a null there would throw
		// NullPointerException.
		this.startTime = JSONUtil.getString(obj, "startTime").trim();
		this.endTime = JSONUtil.getString(obj, "endTime").trim();
	}
}
