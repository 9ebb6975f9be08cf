// Part of the tracking platform stand-in (see PlatformServer): the platform's state, seeded from
// stubs/platform-data.json and changed by the calls, and the web methods that every part of the app
// uses (login, device commands and their replies).
package stub.platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Platform {
	public final JSONObject data;
	/** Commands sent to the devices, by command id: the reply the device gives, and when it was sent. */
	private final Map<String, String> replies = new HashMap<String, String>();
	private final Map<String, Long> sentAt = new HashMap<String, Long>();
	/** Listen requests by command id: the device's answer is a new recording (Voices.record). */
	private final Map<String, JSONObject> listening = new HashMap<String, JSONObject>();
	private int nextCommandId = 5001;

	public Platform(File file) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	public JSONObject find(String list, String key, String value) throws Exception {
		JSONArray array = data.getJSONArray(list);
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString(key).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	public JSONObject device(Map<String, String> p) throws Exception {
		String id = p.containsKey("deviceID") ? p.get("deviceID") : p.get("DeviceID");
		return find("devices", "id", id);
	}

	/** A command to a device: its id, or the platform's refusal ("1001" offline, "1002" no such device). */
	public String command(JSONObject device, String reply) {
		if (device == null) {
			return "1002";
		}
		if (device.optInt("status") == 3) {
			return "1001";
		}
		String id = String.valueOf(nextCommandId++);
		replies.put(id, reply);
		sentAt.put(id, System.currentTimeMillis());
		return id;
	}

	/** Account login, or a device login by IMEI (LoginType 1, or any name that is an IMEI). */
	public String Login2(Map<String, String> p) throws Exception {
		String name = p.get("Name");
		JSONObject user = "1".equals(p.get("LoginType")) ? null : find("users", "loginName", name);
		if (user != null) {
			if (!user.getString("password").equals(p.get("Pass"))) {
				return new JSONObject().put("state", 1002).toString();
			}
			JSONObject info = new JSONObject().put("userID", user.getInt("userID")).put("userName", user.getString("userName"))
					.put("loginName", name).put("timeZone", user.getString("timeZone"));
			return new JSONObject().put("state", 0).put("loginType", 0).put("userInfo", info).toString();
		}
		JSONObject device = find("devices", "imei", name);
		if (device == null) {
			return new JSONObject().put("state", "1".equals(p.get("LoginType")) ? 2001 : 1001).toString();
		}
		if (!device.getString("password").equals(p.get("Pass"))) {
			return new JSONObject().put("state", 2002).toString();
		}
		JSONObject info = new JSONObject().put("deviceID", device.getInt("id")).put("deviceName", device.getString("name"))
				.put("timeZone", device.getString("timeZone"));
		return new JSONObject().put("state", 0).put("loginType", 1).put("deviceInfo", info).toString();
	}

	/** A listen request (Type 26) while the device's last one is under a minute old gets an empty reply. */
	public String SendDeviceCommand(Map<String, String> p) throws Exception {
		JSONObject device = device(p);
		if ("26".equals(p.get("Type")) && device != null) {
			if (System.currentTimeMillis() - device.optLong("listenAt") < 60000) {
				return null;
			}
			device.put("listenAt", System.currentTimeMillis());
		}
		String id = command(device, "OK! 指令" + p.get("Type") + "已执行: " + p.get("Param1") + "," + p.get("Param2") + "," + p.get("Param3"));
		if ("26".equals(p.get("Type")) && replies.containsKey(id)) {
			listening.put(id, device);
		}
		return id;
	}

	/**
	 * The device's reply to a command: empty until the device answers, two seconds after the command.
	 * A listen request's answer also brings the recording, as long as the device took to answer.
	 */
	public String GetResponse(Map<String, String> p) throws Exception {
		String id = p.get("CommandID");
		if (!replies.containsKey(id) || System.currentTimeMillis() - sentAt.get(id) < 2000) {
			return "";
		}
		JSONObject listened = listening.remove(id);
		if (listened != null) {
			Voices.record(this, listened, (System.currentTimeMillis() - sentAt.get(id)) / 1000);
		}
		return replies.get(id);
	}
}
