package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stub server paths for the user's own applications and the approvals (records in "applies", see
 * ApplyApi): the user's applications by status, the applications waiting for or handled by an
 * approver, approve / refuse.
 */
public class ApprovalApi {

	public static void register(final StubServer s) {
		// status 0 等待审核（含部门已通过、等待HR的），2 全部通过，-1 拒绝
		s.route("user/GetUserApply", req -> {
			int status = req.get("status").getAsInt();
			JsonArray reply = new JsonArray();
			for (JsonObject a : s.store().findAll("applies", "userId", Store.str(req, "userId"))) {
				int st = a.get("status").getAsInt();
				if (st == status || status == 0 && st == 1) {
					reply.add(a);
				}
			}
			return reply;
		});
		// status 0 等该用户审批的，1 该用户审批过的
		s.route("user/GetUserAprv", req -> {
			String userId = Store.str(req, "userId");
			boolean handled = req.get("status").getAsInt() == 1;
			JsonArray reply = new JsonArray();
			for (Object o : s.store().list("applies")) {
				JsonObject a = (JsonObject) o;
				boolean mine = handled
						? userId.equals(Store.str(a, "deptApprover")) && !Store.str(a, "deptAprvTime").isEmpty()
								|| userId.equals(Store.str(a, "hrApprover")) && !Store.str(a, "hrAprvTime").isEmpty()
						: userId.equals(waitingFor(a));
				if (mine) {
					reply.add(a);
				}
			}
			return reply;
		});
		s.route("user/UserApplyAprv", req -> {
			JsonObject a = s.store().find("applies", "id", Store.str(req, "id"));
			String approver = a == null ? "" : waitingFor(a);
			if (approver.isEmpty()) {
				return Store.result(false);
			}
			boolean dept = a.get("status").getAsInt() == 0 && approver.equals(Store.str(a, "deptApprover"));
			String now = ApplyApi.now();
			a.addProperty(dept ? "deptAprvTime" : "hrAprvTime", now);
			a.addProperty("updateTime", now);
			a.addProperty("remarks", Store.str(req, "remarks"));
			// 同意：部门审批后有HR则等HR（1），否则全部通过（2）
			int status = req.get("status").getAsInt() < 0 ? -1 : dept && !Store.str(a, "hrApprover").isEmpty() ? 1 : 2;
			a.addProperty("status", status);
			if (status == 2) {
				approved(s.store(), a);
			}
			return Store.result(true);
		});
	}

	/** The user id whose approval the application waits for: the department approver, or HR once the department has passed or where there is no department approver; "" when it is decided. */
	static String waitingFor(JsonObject a) {
		int status = a.get("status").getAsInt();
		String dept = Store.str(a, "deptApprover");
		return status == 0 && !dept.isEmpty() ? dept : status == 0 || status == 1 ? Store.str(a, "hrApprover") : "";
	}

	/** What an application that all approvers passed does: joining adds the user to the company's department, unbinding clears the bound device. */
	private static void approved(Store store, JsonObject a) {
		if (a.get("type").getAsInt() == 4) {
			JsonObject m = null;
			for (JsonObject old : store.findAll("members", "userId", Store.str(a, "joinUserId"))) {
				if (Store.str(old, "companyId").equals(Store.str(a, "joinCompanyId"))) {
					m = old;
				}
			}
			if (m == null) {
				m = new JsonObject();
				m.addProperty("userId", Store.str(a, "joinUserId"));
				m.addProperty("companyId", Store.str(a, "joinCompanyId"));
				store.list("members").add(m);
			}
			m.addProperty("depId", Store.str(a, "joinDepId"));
			m.addProperty("position", Store.str(a, "joinPosition"));
		} else if (a.get("type").getAsInt() == 5) {
			JsonObject user = store.user(Store.str(a, "userId"));
			user.addProperty("deviceId", "");
			user.addProperty("deviceType", "");
		}
	}
}
