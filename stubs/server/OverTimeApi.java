package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stub server: overtime applications (atnd/AddOverTime, application type 2; shift/GetUserOverTime, the user's
 * overtime applications of a day), exception-attendance applications (atnd/AddAbnorAtnd, type 3) and the
 * exceptional clock records of a shift day (atnd/GetAbnorAtnd: status -1, atndType 0 = on and off duty).
 */
public class OverTimeApi {

	public static void register(final StubServer s) {
		s.route("shift/GetUserOverTime", req -> {
			String status = Store.str(req, "status");
			JsonArray reply = new JsonArray();
			for (JsonObject a : s.store().findAll("applies", "userId", Store.str(req, "userId"))) {
				if ("2".equals(Store.str(a, "type")) && Store.str(a, "OTAtndDate").equals(Store.str(req, "shiftDate"))
						&& (status.isEmpty() || Store.str(a, "status").equals(status))) {
					reply.add(a);
				}
			}
			return reply;
		});
		s.route("atnd/AddOverTime", req -> add(s.store(), 2, req, "OTType", "type", "OTUserType", "userType",
				"OTAtndDate", "atndDate", "OTStartTime", "startTime", "OTEndTime", "endTime", "OTHours", "hours",
				"OTReason", "reason"));
		s.route("atnd/AddAbnorAtnd", req -> add(s.store(), 3, req, "abnorType", "type", "abnorDate", "abnorDate",
				"abnorAtndTime", "atndTime", "abnorAtndType", "atndType", "abnorReason", "reason", "shiftViewId", "shiftViewId"));
		s.route("atnd/GetAbnorAtnd", req -> {
			String atndType = Store.str(req, "atndType");
			JsonArray reply = new JsonArray();
			for (JsonObject r : AtndApi.records(s.store(), Store.str(req, "userId"), Store.str(req, "abnorDate"))) {
				if ("-1".equals(Store.str(r, "status")) && Store.str(r, "shiftViewId").equals(Store.str(req, "shiftViewId"))
						&& ("0".equals(atndType) || Store.str(r, "atndType").equals(atndType))) {
					reply.add(r);
				}
			}
			return reply;
		});
	}

	/** Stores a waiting application of the type for the user in his company: keys[i] of the application takes keys[i + 1] of the request; an exception application also gets the shift's on and off times. */
	private static JsonObject add(Store store, int type, JsonObject req, String... keys) {
		JsonObject user = store.user(Store.str(req, "userId"));
		if (user == null) {
			return Store.result(false);
		}
		JsonObject a = ApplyApi.newApply(store, user, Store.str(user, "companyId"), type, req);
		for (int i = 0; i < keys.length; i += 2) {
			a.addProperty(keys[i], Store.str(req, keys[i + 1]));
		}
		if (type == 3) {
			JsonObject shift = ShiftApi.shiftView(store, Store.str(req, "shiftViewId"));
			a.addProperty("abnorOnTime", Store.str(shift, "onTime"));
			a.addProperty("abnorOffTime", Store.str(shift, "offTime"));
			a.addProperty("abnorAddress", "");
		}
		store.add("applies", a);
		return Store.result(true);
	}
}
