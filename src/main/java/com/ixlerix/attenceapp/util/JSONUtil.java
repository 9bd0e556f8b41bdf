package com.ixlerix.attenceapp.util;

import com.ixlerix.attenceapp.bean.AttendOtTotalBean;
import com.ixlerix.attenceapp.bean.CompanyDeptsBean;
import com.ixlerix.attenceapp.bean.DetailInforBean;
import com.ixlerix.attenceapp.bean.LocationInforBean;
import com.ixlerix.attenceapp.bean.MailListBean;
import com.ixlerix.attenceapp.bean.MineInforBean;
import com.ixlerix.attenceapp.bean.PersonalInforBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON strings into beans and lists. The bean methods hand the whole string to one
 * shared Gson, which maps fields onto the given class and throws JsonSyntaxException on malformed
 * JSON. The list methods walk a fixed nesting with org.json: a root "depts" array, the first
 * entry's own "depts" array of departments, and each department's "users" array; a missing key or
 * index past the end throws JSONException. The getString helpers read one value with a fallback.
 */
public class JSONUtil {

	/**
	 * Public and not final: reassigning it changes the Gson used by every bean method.
	 */
	public static Gson gson = new Gson();
	
	/**
	 * @return 返回对象
	 */
	public static Gson getGsonInstance() {
		return gson;
	}
	public static PersonalInforBean getPersonalInfor(final String jsonstr){
		return getGsonInstance().fromJson(jsonstr, PersonalInforBean.class);
	}
	public static CompanyDeptsBean getCompanyDeptsInfor(final String jsonstr){
		return getGsonInstance().fromJson(jsonstr, CompanyDeptsBean.class);
	}
	public static AttendOtTotalBean getAttendOtTotal(final String jsonstr) {
		return getGsonInstance().fromJson(jsonstr, AttendOtTotalBean.class);
	}
	
	public static MineInforBean getCompanyApply(final String jsonstr) {
		return getGsonInstance().fromJson(jsonstr, MineInforBean.class);
	}
	public static LocationInforBean getLocationInfor(final String jsonstr) {
		return getGsonInstance().fromJson(jsonstr, LocationInforBean.class);
	}
	public static MailListBean getMailList(final String jsonstr) {
		return getGsonInstance().fromJson(jsonstr, MailListBean.class);
	}
	
	public static List<String> getMailListJson(String jsonstr) throws JSONException{
		List<String> deptNames = new ArrayList<String>();
		JSONObject inforObject = new JSONObject(jsonstr);
		JSONArray departs = inforObject.getJSONArray("depts");
		// Reads only the top-level department names, not the nested departments below them.
		for(int i = 0 ; i < departs.length();i++){
			JSONObject deptObj = (JSONObject) departs.opt(i);
			deptNames.add(deptObj.getString("deptName"));
		}
		return deptNames;
	}
	public static List<String> getMailListDeptsJson(String jsonstr) throws JSONException{
		List<String> deptNames = new ArrayList<String>();
		JSONObject inforObject = new JSONObject(jsonstr);
		JSONArray departs = inforObject.getJSONArray("depts");
		// Only the first top-level entry is used; the names come from its nested "depts" array.
		JSONObject deptObj = (JSONObject) departs.opt(0);
		JSONArray detailDeparts = deptObj.getJSONArray("depts");
		for(int i = 0; i < detailDeparts.length();i++){
			JSONObject parseObject = (JSONObject) detailDeparts.get(i);
			deptNames.add(parseObject.getString("deptName"));
		}
		return deptNames;
	}
	
	public static List<String> getMailListUsersJson(String jsonstr,int deptId) throws JSONException{
		List<String> userNames = new ArrayList<String>();
		JSONObject inforObject = new JSONObject(jsonstr);
		JSONArray departs = inforObject.getJSONArray("depts");
		JSONObject deptObj = (JSONObject) departs.opt(0);
		JSONArray detailDeparts = deptObj.getJSONArray("depts");
		// deptId is a zero-based position in the nested array, not an id value; an index past the
		// end throws JSONException.
		JSONObject detailDeptsObject = (JSONObject) detailDeparts.get(deptId);
		JSONArray usersArray = detailDeptsObject.getJSONArray("users");
		for(int i = 0; i < usersArray.length();i++){
			JSONObject parseObject = (JSONObject) usersArray.get(i);
			userNames.add(parseObject.getString("name"));
		}
		return userNames;
	}
	
	public static List<DetailInforBean> getMailListDetailJson(String jsonstr,int deptId) throws JSONException{
		List<DetailInforBean> users = new ArrayList<DetailInforBean>();
		JSONObject inforObject = new JSONObject(jsonstr);
		JSONArray departs = inforObject.getJSONArray("depts");
		JSONObject deptObj = (JSONObject) departs.opt(0);
		JSONArray detailDeparts = deptObj.getJSONArray("depts");
		JSONObject detailDeptsObject = (JSONObject) detailDeparts.get(deptId);
		JSONArray usersArray = detailDeptsObject.getJSONArray("users");
		for(int i = 0; i < usersArray.length();i++){
			// Each user needs both "name" and "mobile"; getString throws on a missing key, so one
			// incomplete user aborts the whole list.
			JSONObject parseObject = (JSONObject) usersArray.get(i);
			DetailInforBean detailInforBean  = new DetailInforBean();
			detailInforBean.setUserName(parseObject.getString("name"));
			detailInforBean.setMobile(parseObject.getString("mobile"));
			users.add(detailInforBean);
		}
		return users;
	}
	
	public static String getString(JSONObject json, String name, String def) {

		try {
			// optString gives "" for a missing key, so a missing or empty value falls back to def,
			// and an empty or null def becomes "". Any exception, such as a null json, also
			// returns the fallback.
			if (StringUtil.isNotEmpty(json.optString(name))) {
				return json.optString(name);
			} else {
				return StringUtil.isNotEmpty(def) ? def : "";
			}
		} catch (Exception e) {
			return StringUtil.isNotEmpty(def) ? def : "";
		}
	}

	public static String getString(JSONObject json, String name) {

		// Same rule with "" as the fallback, but without the catch.
		return StringUtil.isNotEmpty(json.optString(name)) ? json
				.optString(name) : "";
	}
}
