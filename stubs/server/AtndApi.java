package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stub server: clock records ("atndRecords": the keys that atnd/AtndRecord sends, plus id and createTime)
 * and the clock summary of a shift day (atnd/GetAtndDetail): onAtndTime/onStatus from the first on-duty
 * record (atndType 1), offAtndTime/offStatus from the last off-duty record (atndType 2); "" where there is none.
 * detailType 1 normal shift (by shiftViewId), 2 out-work, 3 overtime (by day, no shift; an empty list when the day has no overtime record).
 * The month form (shiftDate yyyyMM, detailType 0) gives these summaries for each day of the month up to today.
 */
public class AtndApi {

	public static void register(final StubServer s) {
		s.route("atnd/AtndRecord", req -> {
			JsonObject record = req.deepCopy();
			record.addProperty("createTime", ApplyApi.now());
			s.store().add("atndRecords", record);
			return Store.result(true);
		});
		s.route("atnd/GetAtndDetail", req -> {
			Store store = s.store();
			String userId = Store.str(req, "userId");
			String day = Store.str(req, "shiftDate");
			String detailType = Store.str(req, "detailType");
			JsonArray reply = new JsonArray();
			if ("3".equals(detailType)) {
				JsonObject overtime = summary(store, userId, day, "", "3");
				if (!(Store.str(overtime, "onAtndTime") + Store.str(overtime, "offAtndTime")).isEmpty()) {
					reply.add(overtime);
				}
			} else if (day.length() == 8) {
				reply.add(summary(store, userId, day, Store.str(req, "shiftViewId"), "1"));
			} else if (day.length() == 6) {
				for (JsonObject row : month(store, userId, day)) {
					reply.add(row);
				}
			}
			return reply;
		});
	}

	/** The clock summary of the user's shift day (or, with no shiftViewId, of the day's records of that detailType). */
	static JsonObject summary(Store store, String userId, String day, String shiftViewId, String detailType) {
		JsonObject on = null;
		JsonObject off = null;
		for (JsonObject r : records(store, userId, day)) {
			if (Store.str(r, "shiftViewId").equals(shiftViewId) && Store.str(r, "detailType").equals(detailType)) {
				if (on == null && "1".equals(Store.str(r, "atndType"))) {
					on = r;
				} else if ("2".equals(Store.str(r, "atndType"))) {
					off = r;
				}
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("userId", userId);
		o.addProperty("shiftDate", day);
		o.addProperty("shiftViewId", shiftViewId);
		o.addProperty("detailType", detailType);
		o.addProperty("onAtndTime", Store.str(on, "atndTime"));
		o.addProperty("onStatus", Store.str(on, "status"));
		o.addProperty("offAtndTime", Store.str(off, "atndTime"));
		o.addProperty("offStatus", Store.str(off, "status"));
		// 通过的异常考勤申请（类型3，状态2）：该次打卡为"1"（已审核），漏打卡（abnorType 1）的时间是申请的时间
		for (JsonObject a : store.findAll("applies", "shiftViewId", shiftViewId)) {
			if ("3".equals(Store.str(a, "type")) && "2".equals(Store.str(a, "status")) && day.equals(Store.str(a, "abnorDate")) && "1".equals(detailType)) {
				String side = "1".equals(Store.str(a, "abnorAtndType")) ? "on" : "off";
				if ("1".equals(Store.str(a, "abnorType"))) {
					o.addProperty(side + "AtndTime", Store.str(a, "abnorAtndTime"));
				}
				o.addProperty(side + "Status", "1");
			}
		}
		return o;
	}

	/**
	 * The summaries of the month (yyyyMM) up to today, day by day: one for each shift of the day, one for each
	 * shift with out-work records (detailType 2) and one for the day's overtime records (detailType 3).
	 */
	static List<JsonObject> month(Store store, String userId, String month) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String today = dayFormat.format(new Date());
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyyMM").parse(month));
		} catch (ParseException e) {
			return rows;
		}
		for (String day = dayFormat.format(c.getTime()); day.startsWith(month) && day.compareTo(today) <= 0;
				c.add(Calendar.DAY_OF_MONTH, 1), day = dayFormat.format(c.getTime())) {
			for (JsonObject view : ShiftApi.shiftViews(store, userId, day)) {
				rows.add(summary(store, userId, day, Store.str(view, "id"), "1"));
			}
			Set<String> outWork = new LinkedHashSet<String>();
			boolean overtime = false;
			for (JsonObject r : records(store, userId, day)) {
				if ("2".equals(Store.str(r, "detailType"))) {
					outWork.add(Store.str(r, "shiftViewId"));
				}
				overtime |= "3".equals(Store.str(r, "detailType"));
			}
			for (String shiftViewId : outWork) {
				rows.add(summary(store, userId, day, shiftViewId, "2"));
			}
			if (overtime) {
				rows.add(summary(store, userId, day, "", "3"));
			}
		}
		return rows;
	}

	/** The user's clock records of a day, in the order they were made. */
	static List<JsonObject> records(Store store, String userId, String day) {
		List<JsonObject> all = store.findAll("atndRecords", "userId", userId);
		all.removeIf(r -> !Store.str(r, "shiftDate").equals(day));
		return all;
	}
}
