package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's data, held in memory: the seed file's JSON (lists of records, each a JSON
 * object with text values), changed by the requests, plus the SMS codes sent.
 * Lists of seed.json: companies (code = short code, inviteCode), depts (parentId "" = top level),
 * users (companyId/depId = current company), members (user in company: depId, position),
 * roles (roleType ApproveManager for depId and the departments below it, StaffManager for the
 * company, ViewTrack for depId and below), shiftRules, userShifts (a rule every day),
 * notices (createTime = epoch ms), noticeReads, addressSet (card labels), applies, atndRecords,
 * locations.
 */
public class Store {
	private final JsonObject data;
	private final Map<String, String> smsCodes = new HashMap<String, String>();

	Store(String seedPath) throws Exception {
		try (Reader in = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	/** A top-level text value of the seed, such as "version". */
	public String value(String name) {
		return str(data, name);
	}

	/** Sets a top-level text value of the seed, such as "version". */
	public void setValue(String name, String value) {
		data.addProperty(name, value);
	}

	/** A list of records by its seed name ("users", "companies", ...); made empty if absent. */
	public JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The first record of the list whose key has the value, or null. */
	public JsonObject find(String list, String key, String value) {
		List<JsonObject> all = findAll(list, key, value);
		return all.isEmpty() ? null : all.get(0);
	}

	/** Every record of the list whose key has the value. */
	public List<JsonObject> findAll(String list, String key, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : list(list)) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	/** Adds a record to the list, giving it the next free numeric "id"; returns that id. */
	public String add(String list, JsonObject record) {
		long max = 0;
		for (JsonElement e : list(list)) {
			try {
				max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "id")));
			} catch (NumberFormatException ignored) {
			}
		}
		String id = String.valueOf(max + 1);
		record.addProperty("id", id);
		list(list).add(record);
		return id;
	}

	public JsonObject user(String id) {
		return find("users", "id", id);
	}

	public JsonObject userByMobile(String mobile) {
		return find("users", "mobile", mobile);
	}

	public JsonObject company(String id) {
		return find("companies", "id", id);
	}

	public JsonObject dept(String id) {
		return find("depts", "id", id);
	}

	/** A user as the app reads it: a copy of the record with the name of its department. */
	public JsonObject userView(JsonObject user) {
		JsonObject view = user.deepCopy();
		JsonObject dept = dept(str(user, "depId"));
		view.addProperty("deptName", dept == null ? "" : str(dept, "deptName"));
		return view;
	}

	/** The last SMS code sent to the mobile, or null. */
	public String lastSmsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	void putSmsCode(String mobile, String code) {
		smsCodes.put(mobile, code);
	}

	/** The text value of a key; "" when missing or JSON null. */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A reply of the form {"Result": text}. */
	public static JsonObject result(Object value) {
		JsonObject o = new JsonObject();
		o.addProperty("Result", String.valueOf(value));
		return o;
	}
}
