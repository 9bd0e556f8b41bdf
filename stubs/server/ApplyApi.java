package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stub server: the approvers of a user (Role/GetSysRole) and the application records that the leave,
 * overtime, exception, join-company and unbinding screens create. An application ("applies") has the
 * keys of the app's UserApplyBean: type 1 leave, 2 overtime, 3 exception attendance, 4 join company,
 * 5 device unbinding; status 0 waiting, 1 department approved, 2 all approved, -1 refused.
 */
public class ApplyApi {

	public static void register(final StubServer s) {
		s.route("Role/GetSysRole", req -> {
			JsonObject user = s.store().user(Store.str(req, "userId"));
			String companyId = Store.str(req, "companyId");
			JsonArray reply = new JsonArray();
			JsonObject[] approvers = approvers(s.store(), user, companyId.isEmpty() ? Store.str(user, "companyId") : companyId);
			reply.add(role(approvers[0], "ApproveManager"));
			reply.add(role(approvers[1], "StaffManager"));
			return reply;
		});
	}

	/** The department approver (index 0; nearest ApproveManager of the user's department or above) and HR (index 1) of the user in that company; null where there is none. */
	static JsonObject[] approvers(Store store, JsonObject user, String companyId) {
		JsonObject dept = null;
		JsonObject member = null;
		for (JsonObject m : store.findAll("members", "userId", Store.str(user, "id"))) {
			if (Store.str(m, "companyId").equals(companyId)) {
				member = m;
			}
		}
		String depId = member == null ? "" : Store.str(member, "depId");
		while (dept == null && !depId.isEmpty()) {
			for (JsonObject r : store.findAll("roles", "depId", depId)) {
				if (Store.str(r, "roleType").equals("ApproveManager") && Store.str(r, "companyId").equals(companyId)) {
					dept = store.user(Store.str(r, "userId"));
				}
			}
			depId = Store.str(store.dept(depId), "parentId");
		}
		JsonObject hr = null;
		for (JsonObject r : store.findAll("roles", "roleType", "StaffManager")) {
			if (Store.str(r, "companyId").equals(companyId)) {
				hr = store.user(Store.str(r, "userId"));
			}
		}
		return new JsonObject[] { dept, hr };
	}

	/** An approver slot: userId and its role type, both JSON null when the slot is empty. */
	private static JsonObject role(JsonObject approver, String roleType) {
		JsonObject o = new JsonObject();
		o.add("userId", approver == null ? JsonNull.INSTANCE : approver.get("id"));
		o.addProperty("type", approver == null ? null : roleType);
		return o;
	}

	/** A new waiting application of the user in the company, with its approvers; the caller adds the type's keys and stores it with store.add("applies", ...). */
	static JsonObject newApply(Store store, JsonObject user, String companyId, int type, JsonObject req) {
		JsonObject[] approvers = approvers(store, user, companyId);
		JsonObject a = new JsonObject();
		a.addProperty("userId", Store.str(user, "id"));
		a.addProperty("companyId", companyId);
		a.addProperty("type", type);
		a.addProperty("status", 0);
		for (int i = 0; i < 2; i++) {
			String key = i == 0 ? "deptApprover" : "hrApprover";
			a.addProperty(key, Store.str(approvers[i], "id"));
			a.addProperty(key + "Name", Store.str(approvers[i], "name"));
		}
		a.addProperty("reason", Store.str(req, "reason"));
		a.addProperty("picInfo", Store.str(req, "picInfo"));
		a.addProperty("remarks", "");
		String now = now();
		a.addProperty("createTime", now);
		a.addProperty("updateTime", now);
		return a;
	}

	/** The time as the app's server writes it in applications: yyyy/MM/dd HH:mm:ss. */
	static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}
}
