package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stub server: leave applications. atnd/AddLeave stores an application of type 1 (see ApplyApi) with
 * the leave keys of the app's UserApplyBean; shift/GetUserLeave gives the user's leaves that cover a
 * day, with start and end as "yyyyMMdd HH:mm".
 */
public class LeaveApi {

	public static void register(final StubServer s) {
		s.route("atnd/AddLeave", req -> {
			JsonObject user = s.store().user(Store.str(req, "userId"));
			if (user == null) {
				return Store.result(false);
			}
			JsonObject a = ApplyApi.newApply(s.store(), user, Store.str(user, "companyId"), 1, req);
			a.addProperty("LeaveType", Store.str(req, "type"));
			a.addProperty("LeaveAtndDate", Store.str(req, "atndDate"));
			a.addProperty("LeaveStartTime", Store.str(req, "startTime"));
			a.addProperty("LeaveEndTime", Store.str(req, "endTime"));
			a.addProperty("LeaveHours", Store.str(req, "hours"));
			a.addProperty("LeaveReason", Store.str(req, "reason"));
			s.store().add("applies", a);
			return Store.result(true);
		});
		s.route("shift/GetUserLeave", req -> {
			String day = Store.str(req, "shiftDate");
			String status = Store.str(req, "status");
			JsonArray reply = new JsonArray();
			for (JsonObject a : s.store().findAll("applies", "userId", Store.str(req, "userId"))) {
				String start = Store.str(a, "LeaveStartTime");
				String end = Store.str(a, "LeaveEndTime");
				// 不指定状态时不含已拒绝的
				boolean wanted = status.isEmpty() ? !Store.str(a, "status").equals("-1") : Store.str(a, "status").equals(status);
				if (Store.str(a, "type").equals("1") && wanted && start.length() >= 8 && end.length() >= 8
						&& start.substring(0, 8).compareTo(day) <= 0 && end.substring(0, 8).compareTo(day) >= 0) {
					JsonObject leave = new JsonObject();
					leave.addProperty("id", Store.str(a, "id"));
					leave.addProperty("type", Store.str(a, "LeaveType"));
					leave.addProperty("startTime", start);
					leave.addProperty("endTime", end);
					leave.addProperty("hours", Store.str(a, "LeaveHours"));
					leave.addProperty("status", Store.str(a, "status"));
					reply.add(leave);
				}
			}
			return reply;
		});
	}
}
