package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stub server: the app's version and its package (user/GetVersion, the seed's "version"; download/attenceapp.apk,
 * where a short JSON note of that version stands in for the package, which is not built here), whether a position
 * lies within the range of a shift rule's place (shift/CheckGpsRange), and the overtime and 调休 (compensatory leave)
 * statistics of a month (user/GetStatistics) from the approved applications (status 2): overtime (type 2) by
 * OTAtndDate, 调休 (type 1, LeaveType "1") by LeaveAtndDate; hours as whole numbers. preSumHours is the balance of
 * the months before (overtime less 调休), sumHours that balance plus the month's overtime less its 调休.
 */
public class HomeApi {

	public static void register(final StubServer s) {
		s.route("user/GetVersion", req -> {
			JsonObject o = new JsonObject();
			o.addProperty("version", s.store().value("version"));
			return o;
		});
		s.route("download/attenceapp.apk", req -> {
			JsonObject o = new JsonObject();
			o.addProperty("package", "com.ixlerix.attenceapp");
			o.addProperty("version", s.store().value("version"));
			return o;
		});
		s.route("shift/CheckGpsRange", req -> {
			JsonObject rule = s.store().find("shiftRules", "id", Store.str(req, "shiftRuleId"));
			boolean in = false;
			try {
				in = LocationApi.meters(LocationApi.coord(Store.str(req, "gpsCoord")), LocationApi.coord(Store.str(rule, "gpsCoord")))
						<= Double.parseDouble(Store.str(rule, "gpsRange"));
			} catch (RuntimeException ignored) {
				// 坐标或范围不全时不在范围内
			}
			return Store.result(in);
		});
		s.route("user/GetStatistics", req -> statistics(s.store(), Store.str(req, "userId"), Store.str(req, "atndDate")));
	}

	/** The statistics of the user's month (yyyyMM), with the keys of the app's AttendOtTotalBean. */
	static JsonObject statistics(Store store, String userId, String month) {
		long overtime = 0, leave = 0, before = 0;
		JsonArray overTimes = new JsonArray();
		JsonArray leaves = new JsonArray();
		for (JsonObject a : store.findAll("applies", "userId", userId)) {
			boolean isOvertime = "2".equals(Store.str(a, "type"));
			boolean isLeave = "1".equals(Store.str(a, "type")) && "1".equals(Store.str(a, "LeaveType"));
			if (!"2".equals(Store.str(a, "status")) || !isOvertime && !isLeave) {
				continue;
			}
			String prefix = isOvertime ? "OT" : "Leave";
			String day = digits(Store.str(a, prefix + "AtndDate"));
			long hours = hours(Store.str(a, prefix + "Hours"));
			if (day.length() < 8) {
				continue;
			}
			if (day.substring(0, 6).compareTo(month) < 0) {
				before += isOvertime ? hours : -hours;
			} else if (day.startsWith(month)) {
				JsonObject row = new JsonObject();
				row.addProperty("atndDate", day.substring(0, 8));
				row.addProperty("startTime", time(Store.str(a, prefix + "StartTime")));
				row.addProperty("endTime", time(Store.str(a, prefix + "EndTime")));
				row.addProperty("hours", String.valueOf(hours));
				row.addProperty("reason", Store.str(a, prefix + "Reason"));
				if (isOvertime) {
					overtime += hours;
					overTimes.add(row);
				} else {
					leave += hours;
					leaves.add(row);
				}
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("overtimeHours", String.valueOf(overtime));
		o.addProperty("leaveHours", String.valueOf(leave));
		o.addProperty("preSumHours", String.valueOf(before));
		o.addProperty("sumHours", String.valueOf(before + overtime - leave));
		o.add("overTimes", overTimes);
		o.add("leaves", leaves);
		return o;
	}

	private static String digits(String text) {
		return text.replaceAll("[^0-9]", "");
	}

	/** Whole hours of a text such as "3" or "3.0"; 0 when it is no number. */
	private static long hours(String text) {
		try {
			return Math.round(Double.parseDouble(text));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The clock time of "yyyyMMdd HH:mm" (or the text as it is). */
	private static String time(String text) {
		int space = text.lastIndexOf(' ');
		return space < 0 ? text : text.substring(space + 1);
	}
}
