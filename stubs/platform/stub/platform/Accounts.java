// Part of the tracking platform stand-in (see PlatformServer): accounts: registration, adding a device
// to an account, password changes and the account's service provider (its parent user).
package stub.platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class Accounts {
	private final Platform platform;

	public Accounts(Platform platform) {
		this.platform = platform;
	}

	private static String state(int state) throws Exception {
		return new JSONObject().put("state", state).toString();
	}

	/** 3001 added, 2001 not a 15-digit IMEI, 2002 no such device. */
	public String AddDeviceToUser(Map<String, String> p) throws Exception {
		if (!p.get("IMEI").matches("\\d{15}")) {
			return state(2001);
		}
		JSONObject device = platform.find("devices", "imei", p.get("IMEI"));
		if (device == null) {
			return state(2002);
		}
		device.put("userID", Integer.parseInt(p.get("UserID")));
		return state(3001);
	}

	/** 2001 registered; 1002 a required field empty, 1001 no such IMEI, 1003 login name taken, 1004 device already registered. */
	public String UserRegistered(Map<String, String> p) throws Exception {
		if (p.get("UserName").isEmpty() || p.get("LoginName").isEmpty() || p.get("Password").isEmpty()) {
			return state(1002);
		}
		JSONObject device = platform.find("devices", "imei", p.get("IMEI"));
		if (device == null) {
			return state(1001);
		}
		if (platform.find("users", "loginName", p.get("LoginName")) != null) {
			return state(1003);
		}
		if (device.optInt("userID") != 0) {
			return state(1004);
		}
		JSONArray users = platform.data.getJSONArray("users");
		int userID = users.getJSONObject(users.length() - 1).getInt("userID") + 1;
		users.put(new JSONObject().put("userID", userID).put("loginName", p.get("LoginName")).put("password", p.get("Password"))
				.put("userName", p.get("UserName")).put("timeZone", device.getString("timeZone")).put("cellPhone", p.get("Phone")));
		device.put("userID", userID);
		return state(2001);
	}

	private JSONObject login(Map<String, String> p) throws Exception {
		return "1".equals(p.get("loginType")) ? platform.find("devices", "id", p.get("ID")) : platform.find("users", "userID", p.get("ID"));
	}

	/** 0 changed, 1001 no such account, 1002 old password wrong. */
	public String ChangePassword(Map<String, String> p) throws Exception {
		JSONObject login = login(p);
		if (login == null) {
			return state(1001);
		}
		if (!login.getString("password").equals(p.get("oldPass"))) {
			return state(1002);
		}
		login.put("password", p.get("newPass"));
		return state(0);
	}

	/** The parent user of the account (or of the device's account): state 0 and its details, else 1001. */
	public String GetParentUser(Map<String, String> p) throws Exception {
		JSONObject login = login(p);
		if (login != null && "1".equals(p.get("loginType"))) {
			login = platform.find("users", "userID", login.optString("userID"));
		}
		JSONObject parent = login == null ? null : platform.find("users", "userID", login.optString("parentUserID"));
		if (parent == null) {
			return state(1001);
		}
		return new JSONObject().put("state", 0).put("UserName", parent.getString("userName")).put("FirstName", parent.getString("firstName"))
				.put("CellPhone", parent.getString("cellPhone")).put("Address", parent.getString("address")).toString();
	}
}
