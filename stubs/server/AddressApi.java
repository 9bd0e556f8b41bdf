package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;

/**
 * Stub server paths for the address book and the notices: a company's department tree with its users
 * (user/GetAddressBooks), the labels of the fields a contact card may show (user/GetUserAddressSet),
 * whether a user is a subordinate of the asking user (userlocation/GetIsSubordinate), a user's
 * notices with their read marks (user/GetNotices) and marking one read (user/ReadNotice).
 */
public class AddressApi {

	public static void register(final StubServer s) {
		s.route("user/GetAddressBooks", req -> dept(s.store(), Store.str(req, "cid"), ""));
		s.route("user/GetUserAddressSet", req -> s.store().list("addressSet"));
		s.route("userlocation/GetIsSubordinate", req -> Store.result(LocationApi.subordinates(s.store(), Store.str(req, "userId")).contains(Store.str(req, "targetUserId"))));
		s.route("user/GetNotices", req -> notices(s.store(), req));
		s.route("user/ReadNotice", req -> {
			Store store = s.store();
			String userId = Store.str(req, "userId");
			String noticeId = Store.str(req, "noticeId");
			if (store.find("notices", "id", noticeId) == null) {
				return Store.result(false);
			}
			if (!isRead(store, userId, noticeId)) {
				JsonObject read = new JsonObject();
				read.addProperty("userId", userId);
				read.addProperty("noticeId", noticeId);
				store.list("noticeReads").add(read);
			}
			return Store.result(true);
		});
	}

	/** A department of the company ("" = the company itself): its sub-departments and its users, lists never null, users without passwords. */
	private static JsonObject dept(Store store, String companyId, String depId) {
		JsonObject d = new JsonObject();
		if (!depId.isEmpty()) {
			d.addProperty("deptName", Store.str(store.dept(depId), "deptName"));
		}
		JsonArray depts = new JsonArray();
		for (JsonObject sub : store.findAll("depts", "parentId", depId)) {
			if (Store.str(sub, "companyId").equals(companyId)) {
				depts.add(dept(store, companyId, Store.str(sub, "id")));
			}
		}
		JsonArray users = new JsonArray();
		for (JsonObject m : store.findAll("members", "companyId", companyId)) {
			if (Store.str(m, "depId").equals(depId)) {
				JsonObject user = store.user(Store.str(m, "userId")).deepCopy();
				user.remove("password");
				user.addProperty("position", Store.str(m, "position"));
				users.add(user);
			}
		}
		d.add("depts", depts);
		d.add("users", users);
		return d;
	}

	/**
	 * The notices of the user's current company created from startTime to the end of endTime's minute ("yyyy-MM-dd H:mm"),
	 * each with isRead "1" while the user has not read it (the app shows its red dot for "1"), else "0".
	 * IsRead 0, the one value the app sends, asks for all of them.
	 */
	private static JsonArray notices(Store store, JsonObject req) throws Exception {
		String userId = Store.str(req, "userId");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:mm");
		long start = format.parse(Store.str(req, "startTime")).getTime();
		long end = format.parse(Store.str(req, "endTime")).getTime() + 59999;
		JsonArray reply = new JsonArray();
		for (JsonObject n : store.findAll("notices", "companyId", Store.str(store.user(userId), "companyId"))) {
			long created = Long.parseLong(Store.str(n, "createTime"));
			if (created >= start && created <= end) {
				JsonObject notice = n.deepCopy();
				notice.addProperty("isRead", isRead(store, userId, Store.str(n, "id")) ? "0" : "1");
				reply.add(notice);
			}
		}
		return reply;
	}

	private static boolean isRead(Store store, String userId, String noticeId) {
		for (JsonObject r : store.findAll("noticeReads", "userId", userId)) {
			if (Store.str(r, "noticeId").equals(noticeId)) {
				return true;
			}
		}
		return false;
	}
}
