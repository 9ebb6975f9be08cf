// Part of the tracking platform stand-in (see PlatformServer): the alarms (list, position, clearing)
// seeded in the "alarms" section of stubs/platform-data.json, and each login's push settings.
package stub.platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Alarms {
	private final Platform platform;
	/** Push settings by login ("1:" user id or "2:" device id), made with the defaults on first use. */
	private final Map<String, JSONObject> push = new HashMap<String, JSONObject>();

	public Alarms(Platform platform) {
		this.platform = platform;
	}

	/** One page (PageNo from 1) of the alarms of the user's devices (TypeID 0) or of one device (TypeID 1), newest first. */
	public String GetWarmList(Map<String, String> p) throws Exception {
		String id = p.get("ID");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray alarms = platform.data.getJSONArray("alarms");
		for (int i = alarms.length() - 1; i >= 0; i--) {
			JSONObject device = platform.find("devices", "id", alarms.getJSONObject(i).optString("deviceID"));
			if (device != null && ("0".equals(p.get("TypeID")) ? device.optString("userID") : device.optString("id")).equals(id)) {
				found.add(alarms.getJSONObject(i));
			}
		}
		int count = Integer.parseInt(p.get("PageCount"));
		int from = (Integer.parseInt(p.get("PageNo")) - 1) * count;
		JSONArray arr = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + count, found.size()); i++) {
			JSONObject a = found.get(i);
			JSONObject device = platform.find("devices", "id", a.optString("deviceID"));
			arr.put(new JSONObject().put("id", a.getInt("id")).put("name", device.getString("name")).put("model", device.getString("type"))
					.put("notificationType", a.getInt("notificationType")).put("geoName", a.getString("geoName"))
					.put("deviceDate", a.getString("deviceDate")).put("createDate", a.getString("createDate"))
					.put("address", a.getString("address")).put("fenceNo", a.getInt("fenceNo")));
		}
		return new JSONObject().put("state", 0).put("arr", arr).toString();
	}

	/** Where the alarm happened, "lat,lng"; "-1,-1" for an unknown alarm. */
	public String GetWarmLocation(Map<String, String> p) throws Exception {
		JSONObject alarm = platform.find("alarms", "id", p.get("ExceptionID"));
		return alarm == null ? "-1,-1" : alarm.getString("lat") + "," + alarm.getString("lng");
	}

	/** Marks the alarm as read. */
	public String ClearWarnMessage(Map<String, String> p) throws Exception {
		JSONObject alarm = platform.find("alarms", "id", p.get("ExceptionID"));
		if (alarm == null) {
			return new JSONObject().put("state", 1002).toString();
		}
		alarm.put("read", 1);
		return new JSONObject().put("state", 0).toString();
	}

	/** Push settings of an account (LoginType 1) or device (2) login: Type 2 reads them (10000), Type 1 saves them (20005). */
	public String UserPush(Map<String, String> p) throws Exception {
		boolean user = "1".equals(p.get("LoginType"));
		if ((user ? platform.find("users", "userID", p.get("Id")) : platform.find("devices", "id", p.get("Id"))) == null) {
			return new JSONObject().put("state", 1002).toString();
		}
		String key = p.get("LoginType") + ":" + p.get("Id");
		if (!push.containsKey(key)) {
			push.put(key, new JSONObject().put("IsPush", 1).put("Sound", 1).put("Shock", 1).put("AllDayPush", 1).put("StartTime", "").put("EndTime", ""));
		}
		JSONObject settings = push.get(key);
		if ("1".equals(p.get("Type"))) {
			for (String name : new String[] {"IsPush", "Sound", "Shock", "AllDayPush"}) {
				settings.put(name, Integer.parseInt(p.get(name)));
			}
			settings.put("StartTime", p.get("StarTime")).put("EndTime", p.get("EndTime"));
			return new JSONObject().put("state", 20005).toString();
		}
		return new JSONObject(settings.toString()).put("state", 10000).toString();
	}
}
