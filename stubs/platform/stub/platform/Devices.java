// Part of the tracking platform stand-in (see PlatformServer): the devices of an account, their
// groups, and a device's details, read from and written to the "devices" and "groups" state.
package stub.platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class Devices {
	private final Platform platform;

	public Devices(Platform platform) {
		this.platform = platform;
	}

	/** The devices of user ID (TypeID 0) or the one device ID (TypeID 1), positions as decimal text. */
	public String GetDeviceList(Map<String, String> p) throws Exception {
		boolean oneDevice = "1".equals(p.get("TypeID"));
		JSONArray devices = platform.data.getJSONArray("devices");
		JSONArray arr = new JSONArray();
		for (int i = 0; i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			if (!p.get("ID").equals(d.optString(oneDevice ? "id" : "userID"))) {
				continue;
			}
			JSONObject o = new JSONObject();
			for (String key : new String[] {"id", "name", "car", "status", "icon", "groupID", "type", "acc", "isGT08",
					"isShowAcc", "course", "stopTimeString"}) {
				o.put(key, d.get(key));
			}
			o.put("latitude", String.valueOf(Double.parseDouble(d.getString("latitude"))));
			o.put("longitude", String.valueOf(Double.parseDouble(d.getString("longitude"))));
			arr.put(o);
		}
		return new JSONObject().put("state", 0).put("arr", arr).toString();
	}

	public String GetGroupByUserID(Map<String, String> p) throws Exception {
		JSONArray groups = platform.data.getJSONArray("groups");
		JSONArray arr = new JSONArray();
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			if (p.get("UserID").equals(g.optString("userID"))) {
				arr.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name")));
			}
		}
		return new JSONObject().put("state", 0).put("arr", arr).toString();
	}

	/** State 2002 for an unknown device. */
	public String GetDeviceDetail(Map<String, String> p) throws Exception {
		JSONObject d = platform.device(p);
		if (d == null) {
			return new JSONObject().put("state", 2002).toString();
		}
		return new JSONObject().put("state", 0).put("id", d.getInt("id")).put("speedLimit", d.getInt("speedLimit"))
				.put("name", d.getString("name")).put("sn", d.getString("imei")).put("type", d.getString("type"))
				.put("phone", d.getString("phone")).put("carNum", d.getString("car"))
				.put("userName", d.optString("userName")).put("cellPhone", d.getString("cellPhone"))
				.put("hireExpireTime", d.getString("hireExpireTime")).put("createTime", d.getString("createTime")).toString();
	}

	/** 3001 saved, 2001 refused (empty name), 2002 unknown device. */
	public String ModifyDeviceDetail(Map<String, String> p) throws Exception {
		JSONObject d = platform.device(p);
		int state = d == null ? 2002 : p.get("Name").isEmpty() ? 2001 : 3001;
		if (state == 3001) {
			d.put("name", p.get("Name")).put("phone", p.get("Phone")).put("userName", p.get("UserName"))
					.put("cellPhone", p.get("CellPhone")).put("car", p.get("CarNum"));
		}
		return new JSONObject().put("state", state).toString();
	}
}
