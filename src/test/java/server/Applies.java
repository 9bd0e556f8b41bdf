/*
 * Puts apply records straight into the stub server's store, and turns one into the app's
 * UserApplyBean through its JSON text.
 */
package server;

import com.google.gson.JsonObject;
import com.ixlerix.attenceapp.bean.UserApplyBean;

import org.json.JSONObject;

/** 测试用：直接在服务端的数据里建申请，和把申请读成应用的UserApplyBean */
public class Applies {

	/** 该手机号用户在当前公司的一条申请，状态为status，加上该类型的键值对（键、值交替） */
	public static JsonObject add(StubServer s, String mobile, int type, int status, String... keys) {
		JsonObject user = s.store().userByMobile(mobile);
		JsonObject a = ApplyApi.newApply(s.store(), user, Store.str(user, "companyId"), type, new JsonObject());
		a.addProperty("status", status);
		// keys must come in key, value pairs: ("reason", "sick") adds reason = sick.
		for (int i = 0; i < keys.length; i += 2) {
			a.addProperty(keys[i], keys[i + 1]);
		}
		s.store().add("applies", a);
		return a;
	}

	public static UserApplyBean bean(JsonObject a) throws Exception {
		UserApplyBean bean = new UserApplyBean();
		// The Gson object is written out as text and parsed again as an org.json JSONObject, the
		// type JsonToField takes.
		bean.JsonToField(new JSONObject(a.toString()));
		return bean;
	}
}
