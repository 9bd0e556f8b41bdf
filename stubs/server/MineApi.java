package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stub server paths for the "mine" screens: user by id, log out, update the user's own fields, the company.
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
				user.addProperty(e.getKey(), Store.str(req, e.getKey()));
			}
		}
		return Store.result(true);
	}
}
