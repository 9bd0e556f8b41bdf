package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stub server: the user's shifts of a day. A shift of a day ("shift view") is a shift rule of the user's
 * current company (userShifts) on that date; its id, the app's shiftViewId, is userId-yyyyMMdd-shiftRuleId.
 */
public class ShiftApi {

	public static void register(final StubServer s) {
		s.route("shift/GetUserShift", req -> {
			JsonArray reply = new JsonArray();
			for (JsonObject view : shiftViews(s.store(), Store.str(req, "userId"), Store.str(req, "shiftDate"))) {
				reply.add(view);
			}
			return reply;
		});
	}

	/** The shifts of the user on the day (yyyyMMdd), with the keys of the app's UserShiftBean. */
	static List<JsonObject> shiftViews(Store store, String userId, String day) {
		List<JsonObject> views = new ArrayList<JsonObject>();
		JsonObject user = store.user(userId);
		for (JsonObject us : store.findAll("userShifts", "userId", userId)) {
			JsonObject rule = store.find("shiftRules", "id", Store.str(us, "shiftRuleId"));
			if (user != null && rule != null && Store.str(rule, "companyId").equals(Store.str(user, "companyId"))) {
				views.add(view(user, rule, day));
			}
		}
		return views;
	}

	/** The shift of a day by its id (userId-yyyyMMdd-shiftRuleId), or null. */
	static JsonObject shiftView(Store store, String shiftViewId) {
		String[] parts = shiftViewId.split("-");
		JsonObject user = store.user(parts[0]);
		JsonObject rule = parts.length == 3 ? store.find("shiftRules", "id", parts[2]) : null;
		return user == null || rule == null ? null : view(user, rule, parts[1]);
	}

	private static JsonObject view(JsonObject user, JsonObject rule, String day) {
		JsonObject view = new JsonObject();
		for (Map.Entry<String, JsonElement> e : rule.entrySet()) {
			view.add(e.getKey(), e.getValue());
		}
		view.addProperty("id", Store.str(user, "id") + "-" + day + "-" + Store.str(rule, "id"));
		view.addProperty("shiftRuleId", Store.str(rule, "id"));
		view.addProperty("ShiftId", Store.str(rule, "id"));
		view.addProperty("userId", Store.str(user, "id"));
		view.addProperty("username", Store.str(user, "name"));
		view.addProperty("shiftDate", day);
		view.addProperty("createTime", "");
		view.addProperty("updateTime", "");
		return view;
	}
}
