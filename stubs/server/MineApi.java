package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stub server paths for the "mine" screens: user by id, log out, update the user's own fields (a picture is
 * kept under a new path), the company, the user's companies and switching between them, joining a company by
 * short code and the join-company application, a company's departments, the device-unbinding application.
 */
public class MineApi {

	public static void register(final StubServer s) {
		s.route("user/GetIDUser", req -> {
			JsonObject user = s.store().user(Store.str(req, "id"));
			// 找不到时回复空对象，应用把短回复当作没有
			return user == null ? new JsonObject() : s.store().userView(user);
		});
		s.route("user/UserLogOut", req -> {
			JsonObject user = s.store().userByMobile(Store.str(req, "mobile"));
			return Store.result(user != null && Store.str(user, "password").equals(Store.str(req, "password")));
		});
		s.route("user/UpdateUser", req -> updateUser(s.store(), req));
		s.route("User/GetComany", req -> {
			JsonObject company = s.store().company(Store.str(req, "cid"));
			return company == null ? new JsonObject() : company;
		});

		// Device unbinding request, the user's companies and switching, joining a company by short code
		s.route("user/AddDevRLSApply", req -> {
			JsonObject user = s.store().user(Store.str(req, "userId"));
			if (user == null) {
				return Store.result(false);
			}
			s.store().add("applies", ApplyApi.newApply(s.store(), user, Store.str(user, "companyId"), 5, req));
			return Store.result(true);
		});
		s.route("User/GetComanys", req -> {
			JsonArray reply = new JsonArray();
			for (JsonObject m : s.store().findAll("members", "userId", Store.str(req, "userId"))) {
				JsonObject company = s.store().company(Store.str(m, "companyId")).deepCopy();
				company.add("depts", depts(s.store(), Store.str(company, "id")));
				reply.add(company);
			}
			return reply;
		});
		s.route("User/ChangeComp", req -> {
			JsonObject user = s.store().user(Store.str(req, "userId"));
			JsonObject member = null;
			for (JsonObject m : s.store().findAll("members", "userId", Store.str(req, "userId"))) {
				if (Store.str(m, "companyId").equals(Store.str(req, "companyId"))) {
					member = m;
				}
			}
			if (user == null || member == null) {
				return Store.result(false);
			}
			for (String key : new String[] { "companyId", "depId", "position" }) {
				user.addProperty(key, Store.str(member, key));
			}
			return Store.result(true);
		});
		s.route("User/JoinComp", req -> {
			JsonObject company = s.store().find("companies", "code", Store.str(req, "companyCode"));
			return company == null ? new JsonObject() : company;
		});
		s.route("User/GetCompDepts", req -> depts(s.store(), Store.str(req, "cid")));
		s.route("User/JoinCompApply", req -> {
			JsonObject user = s.store().user(Store.str(req, "userId"));
			String companyId = Store.str(req, "companyId");
			if (user == null || s.store().company(companyId) == null) {
				return Store.result(false);
			}
			JsonObject a = ApplyApi.newApply(s.store(), user, companyId, 4, req);
			a.addProperty("joinUserId", Store.str(user, "id"));
			a.addProperty("joinCompanyId", companyId);
			a.addProperty("joinDepId", Store.str(req, "depId"));
			a.addProperty("joinPosition", Store.str(req, "position"));
			s.store().add("applies", a);
			return Store.result(true);
		});
	}

	/**
	 * Stores each field sent with a value (password, picture, mobile, email, qq, weChat ...); an empty
	 * field is one the screen does not change. A mobile that another account has is refused.
	 */
	static JsonElement updateUser(Store store, JsonObject req) {
		JsonObject user = store.user(Store.str(req, "id"));
		JsonObject owner = store.userByMobile(Store.str(req, "mobile"));
		if (user == null || owner != null && owner != user) {
			return Store.result(false);
		}
		for (Map.Entry<String, JsonElement> e : req.entrySet()) {
			if (!e.getKey().equals("id") && !Store.str(req, e.getKey()).isEmpty()) {
				String value = Store.str(req, e.getKey());
				user.addProperty(e.getKey(), e.getKey().equals("picture") ? savePicture(store, user, value) : value);
			}
		}
		return Store.result(true);
	}

	/** Keeps an uploaded picture (Base64 text) under a new path of the user; the path is what the user record holds. */
	static String savePicture(Store store, JsonObject user, String base64) {
		JsonObject picture = new JsonObject();
		picture.addProperty("data", base64);
		String path = "upload/user/" + Store.str(user, "id") + "_" + store.add("pictures", picture) + ".jpg";
		picture.addProperty("path", path);
		return path;
	}

	/** The departments of a company: id, deptName, parentId. */
	static JsonArray depts(Store store, String companyId) {
		JsonArray depts = new JsonArray();
		for (JsonObject d : store.findAll("depts", "companyId", companyId)) {
			depts.add(d);
		}
		return depts;
	}
}
