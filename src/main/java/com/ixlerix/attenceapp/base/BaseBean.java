/*
 * Serializable base for beans, where each subclass fills its own fields from a server JSON object.
 */
package com.ixlerix.attenceapp.base;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体类基类：由服务器返回的JSON填充
 */
public abstract class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract void JsonToField(JSONObject obj) throws JSONException;
}
