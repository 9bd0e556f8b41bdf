package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stub server: the users' stored positions and what is read from them, and the out-work records of a day.
 * A position ("locations") has userId, address, gpsCoord ("longitude,latitude") and createTime
 * (yyyy/MM/dd HH:mm:ss); the user keeps the latest gpsCoord as "location" (user/GetIDUser gives it).
 * The subordinates of a user in his current company: every other member of a company he owns, else the
 * members of the departments (and those below them) of his ViewTrack and ApproveManager roles.
 * Times in requests are "yyyyMMdd HH:mm".
 */
public class LocationApi {

	public static void register(final StubServer s) {
		s.route("user/AddUserLocation", req -> {
			JsonObject user = s.store().user(Store.str(req, "userId"));
			if (user != null) {
				addLocation(s.store(), user, Store.str(req, "address"), Store.str(req, "gpsCoord"), ApplyApi.now());
			}
			return Store.result(user != null);
		});
		s.route("Role/CheckOwnerCompany", req -> {
			String ownerId = Store.str(req, "ownerId");
			return Store.result(!ownerId.isEmpty() && ownerId.equals(Store.str(s.store().company(Store.str(req, "id")), "ownerId")));
		});
		s.route("Role/CheckHaveRole", req -> {
			boolean has = false;
			for (JsonObject r : s.store().findAll("roles", "userId", Store.str(req, "userId"))) {
				has |= Store.str(r, "companyId").equals(Store.str(req, "companyId"))
						&& Store.str(r, "roleType").equals(Store.str(req, "roleTypeName"));
			}
			return Store.result(has);
		});
		// 中心点range米内每个下属在时间段内最新的位置，最多maxresult个
		s.route("userlocation/GetNearSubordinateLocation", req -> {
			double[] center = coord(Store.str(req, "centerCoord"));
			double range = Double.parseDouble(Store.str(req, "range"));
			int max = Integer.parseInt(Store.str(req, "maxresult"));
			JsonArray reply = new JsonArray();
			for (String sub : subordinates(s.store(), Store.str(req, "userId"))) {
				List<JsonObject> path = path(s.store(), sub, Store.str(req, "startTime"), Store.str(req, "endTime"));
				JsonObject last = path.isEmpty() ? null : path.get(path.size() - 1);
				if (last != null && reply.size() < max && meters(center, coord(Store.str(last, "gpsCoord"))) <= range) {
					reply.add(last);
				}
			}
			return reply;
		});
		s.route("userlocation/GetSubordinatePath", req -> {
			JsonArray reply = new JsonArray();
			String target = Store.str(req, "targetUserId");
			if (subordinates(s.store(), Store.str(req, "userId")).contains(target)) {
				for (JsonObject p : path(s.store(), target, Store.str(req, "startTime"), Store.str(req, "endTime"))) {
					reply.add(p);
				}
			}
			return reply;
		});
		// 一天的考勤记录：detailType 0 全部，否则只取该类型；班次的项目、地址等随记录一起给出
		s.route("atnd/GetAtndView", req -> {
			String detailType = Store.str(req, "detailType");
			String atndType = Store.str(req, "atndType");
			JsonArray reply = new JsonArray();
			for (JsonObject r : AtndApi.records(s.store(), Store.str(req, "userId"), Store.str(req, "shiftDate"))) {
				if (("0".equals(detailType) || Store.str(r, "detailType").equals(detailType))
						&& ("0".equals(atndType) || Store.str(r, "atndType").equals(atndType))) {
					JsonObject view = r.deepCopy();
					JsonObject shift = Store.str(r, "shiftViewId").isEmpty() ? null : ShiftApi.shiftView(s.store(), Store.str(r, "shiftViewId"));
					if (shift != null) {
						for (Map.Entry<String, JsonElement> e : shift.entrySet()) {
							if (!view.has(e.getKey())) {
								view.add(e.getKey(), e.getValue());
							}
						}
					}
					reply.add(view);
				}
			}
			return reply;
		});
	}

	/** Stores a position of the user (createTime yyyy/MM/dd HH:mm:ss) and makes it his "location". */
	public static void addLocation(Store store, JsonObject user, String address, String gpsCoord, String createTime) {
		JsonObject p = new JsonObject();
		p.addProperty("userId", Store.str(user, "id"));
		p.addProperty("address", address);
		p.addProperty("gpsCoord", gpsCoord);
		p.addProperty("createTime", createTime);
		store.add("locations", p);
		user.addProperty("location", gpsCoord);
	}

	/** The ids of the user's subordinates in his current company. */
	static List<String> subordinates(Store store, String userId) {
		JsonObject user = store.user(userId);
		String companyId = Store.str(user, "companyId");
		boolean owner = user != null && userId.equals(Store.str(store.company(companyId), "ownerId"));
		List<String> depts = new ArrayList<String>();
		for (JsonObject r : store.findAll("roles", "userId", userId)) {
			String type = Store.str(r, "roleType");
			if (Store.str(r, "companyId").equals(companyId) && (type.equals("ViewTrack") || type.equals("ApproveManager"))) {
				depts.add(Store.str(r, "depId"));
			}
		}
		List<String> subs = new ArrayList<String>();
		for (JsonObject m : store.findAll("members", "companyId", companyId)) {
			String id = Store.str(m, "userId");
			if (!id.equals(userId) && !subs.contains(id) && (owner || under(store, Store.str(m, "depId"), depts))) {
				subs.add(id);
			}
		}
		return subs;
	}

	/** Whether the department is one of the given ones or below one of them. */
	private static boolean under(Store store, String depId, List<String> depts) {
		for (String d = depId; !d.isEmpty(); d = Store.str(store.dept(d), "parentId")) {
			if (depts.contains(d)) {
				return true;
			}
		}
		return false;
	}

	/** The user's positions from start to end, oldest first. */
	private static List<JsonObject> path(Store store, String userId, String start, String end) {
		List<JsonObject> path = store.findAll("locations", "userId", userId);
		path.removeIf(p -> minute(Store.str(p, "createTime")).compareTo(minute(start)) < 0
				|| minute(Store.str(p, "createTime")).compareTo(minute(end)) > 0);
		path.sort((a, b) -> Store.str(a, "createTime").compareTo(Store.str(b, "createTime")));
		return path;
	}

	/** yyyyMMddHHmm of a time written with any separators. */
	private static String minute(String time) {
		String digits = time.replaceAll("\\D", "");
		return digits.length() > 12 ? digits.substring(0, 12) : digits;
	}

	/** "longitude,latitude" as {latitude, longitude}. */
	static double[] coord(String gpsCoord) {
		String[] p = gpsCoord.split(",");
		return new double[] { Double.parseDouble(p[1].trim()), Double.parseDouble(p[0].trim()) };
	}

	/** The distance in metres between two points (haversine). */
	static double meters(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
