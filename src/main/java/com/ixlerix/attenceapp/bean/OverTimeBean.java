/*
 * Parses one overtime entry from JSON into four trimmed strings; with no getters, the parsed
 * values can't be read back through this class.
 */
package com.ixlerix.attenceapp.bean;

import com.ixlerix.attenceapp.base.BaseBean;
import com.ixlerix.attenceapp.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加班记录：shift/GetUserOverTime 返回数组的一项（加班申请）
 */
public class OverTimeBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	private String id;
	private String atndDate;
	private String startTime;
	private String endTime;

	@Override
	public void JsonToField(JSONObject obj) throws JSONException {
		this.id = JSONUtil.getString(obj, "id").trim();
		// The JSON keys differ from the field names: OTAtndDate, OTStartTime and OTEndTime feed
		// atndDate, startTime and endTime.
		this.atndDate = JSONUtil.getString(obj, "OTAtndDate").trim();
		this.startTime = JSONUtil.getString(obj, "OTStartTime").trim();
		this.endTime = JSONUtil.getString(obj, "OTEndTime").trim();
	}
}
