package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Stub server paths for accounts: login, register, SMS code, user by mobile.
 */
public class UserApi {
	private static final Random RANDOM = new Random();

	/** The fields a new account starts with, besides those given at registration. */
	private static final String[] NEW_USER_FIELDS = { "nickname", "sex", "position", "picture", "depId", "deviceId",
			"deviceType", "email", "office", "jobNum", "inductionTime", "departureTime", "companyPhone", "qq", "weChat",
			"nation", "origin", "address", "birthday", "marital", "children", "contacts", "contactsPhone" };

	public static void register(final StubServer s) {
		s.route("user/UserLogin", req -> login(s.store(), req));
		s.route("user/CheckUser", req -> Store.result(s.store().userByMobile(Store.str(req, "mobile")) != null));
		s.route("user/CheckCode", req -> checkCode(s.store(), req));
		s.route("user/RegistrUser", req -> registerUser(s.store(), req));
		s.route("user/GetUser", req -> {
			JsonObject user = s.store().userByMobile(Store.str(req, "mobile"));
			return user == null ? Store.result(false) : s.store().userView(user);
		});
	}

	/** The user when mobile and password match, else Result false; binds the device on first login. */
	static JsonElement login(Store store, JsonObject req) {
		JsonObject user = store.userByMobile(Store.str(req, "mobile"));
		if (user == null || !Store.str(user, "password").equals(Store.str(req, "password"))) {
			return Store.result(false);
		}
		if (Store.str(user, "deviceId").isEmpty()) {
			user.addProperty("deviceId", Store.str(req, "deviceId"));
			user.addProperty("deviceType", Store.str(req, "deviceType"));
		}
		return store.userView(user);
	}

	/**
	 * With a "code": Result true when it is the last code sent to the mobile. Without: sends (remembers) a new
	 * 6-digit code by SMS; the reply does not carry it.
	 */
	static JsonElement checkCode(Store store, JsonObject req) {
		String mobile = Store.str(req, "mobile");
		if (req.has("code")) {
			return Store.result(Store.str(req, "code").equals(store.lastSmsCode(mobile)));
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		store.putSmsCode(mobile, code);
		return Store.result(true);
	}

	/**
	 * A new account in the company whose invite code registration takes; Result "code" or "invite" when the SMS
	 * code or the invite code is wrong.
	 */
	static JsonElement registerUser(Store store, JsonObject req) {
		String mobile = Store.str(req, "mobile");
		if (mobile.isEmpty() || store.userByMobile(mobile) != null) {
			return Store.result(false);
		}
		if (!Store.str(req, "code").equals(store.lastSmsCode(mobile))) {
			return Store.result("code");
		}
		if (!Store.str(req, "inviteCode").equals(Store.str(inviteCompany(store), "inviteCode"))) {
			return Store.result("invite");
		}
		JsonObject user = new JsonObject();
		for (String key : new String[] { "mobile", "password", "name", "cardNo" }) {
			user.addProperty(key, Store.str(req, key));
		}
		for (String key : NEW_USER_FIELDS) {
			user.addProperty(key, "");
		}
		String companyId = Store.str(inviteCompany(store), "id");
		user.addProperty("companyId", companyId);
		user.addProperty("status", "1");
		String id = store.add("users", user);

		JsonObject member = new JsonObject();
		member.addProperty("userId", id);
		member.addProperty("companyId", companyId);
		member.addProperty("depId", "");
		member.addProperty("position", "");
		store.list("members").add(member);
		return Store.result(true);
	}

	private static JsonObject inviteCompany(Store store) {
		return store.list("companies").get(0).getAsJsonObject();
	}
}
