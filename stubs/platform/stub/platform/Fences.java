// Part of the tracking platform stand-in (see PlatformServer): a device's geofences, listed, added,
// edited and deleted. Types that keep their fences on the platform (GT700, C1, GT350, GT200) answer
// {"state":1000} at once; other devices get the fence as a command, answered with a command id.
package stub.platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Fences {
	private static final List<String> PLATFORM_FENCE_TYPES = Arrays.asList("GT700", "C1", "GT350", "GT200");
	private final Platform platform;

	public Fences(Platform platform) {
		this.platform = platform;
	}

	/** {"state":0,"arr":[...]} with the device's fences (state 1002 for an unknown device). */
	public String GetGeofenceList(Map<String, String> p) throws Exception {
		JSONObject device = platform.device(p);
		if (device == null) {
			return new JSONObject().put("state", 1002).toString();
		}
		JSONArray arr = new JSONArray();
		for (JSONObject fence : fences(device)) {
			arr.put(fence);
		}
		return new JSONObject().put("state", 0).put("arr", arr).toString();
	}

	public String SendGeofenceNew2(Map<String, String> p) throws Exception {
		return add(p);
	}

	public String SendGeofenceNew3(Map<String, String> p) throws Exception {
		return add(p);
	}

	public String SendGeofenceEdit(Map<String, String> p) throws Exception {
		return edit(p);
	}

	public String SendGeofenceEdit2(Map<String, String> p) throws Exception {
		return edit(p);
	}

	/** The fence command to the device, by its number on the device: a command id. */
	public String DeleteGeofenceNew(Map<String, String> p) throws Exception {
		JSONObject device = platform.device(p);
		JSONObject fence = device == null ? null : fence(device, "fenceNo", p.get("FenceNo"));
		String id = platform.command(device, "OK! 已删除围栏" + p.get("FenceNo"));
		if (fence != null && !refused(id)) {
			remove(fence);
		}
		return id;
	}

	/** A platform-kept fence, by its id: {"state":1000}, or 1003 when there is no such fence. */
	public String DeleteGeofenceNew1(Map<String, String> p) throws Exception {
		JSONObject device = platform.device(p);
		JSONObject fence = device == null ? null : fence(device, "id", p.get("GeofenceID"));
		if (fence == null) {
			return new JSONObject().put("state", device == null ? 1002 : 1003).toString();
		}
		remove(fence);
		return new JSONObject().put("state", 1000).toString();
	}

	private String add(Map<String, String> p) throws Exception {
		JSONObject device = platform.device(p);
		JSONObject fence = new JSONObject().put("id", nextNumber(platform.data.getJSONArray("fences"), "id", null))
				.put("deviceID", device == null ? 0 : device.getInt("id")).put("Address", "");
		if (device != null) {
			fence.put("fenceNo", nextNumber(platform.data.getJSONArray("fences"), "fenceNo", device.getString("id")));
		}
		return change(device, fence, p, true);
	}

	private String edit(Map<String, String> p) throws Exception {
		JSONObject device = platform.device(p);
		JSONObject fence = device == null ? null : fence(device, "id", p.get("GeofenceID"));
		if (device != null && fence == null) {
			return new JSONObject().put("state", 1003).toString();
		}
		return change(device, fence, p, false);
	}

	/** Writes the request into the fence and answers as the device's type does. */
	private String change(JSONObject device, JSONObject fence, Map<String, String> p, boolean isNew) throws Exception {
		String answer;
		if (device != null && PLATFORM_FENCE_TYPES.contains(device.getString("type"))) {
			answer = new JSONObject().put("state", 1000).toString();
		} else {
			answer = platform.command(device, "OK! 围栏" + p.get("FenceName") + (isNew ? "已设置" : "已修改"));
			if (refused(answer)) {
				return answer;
			}
		}
		// the app sends the radius in hundreds of metres and "" for in-and-out; the list gives metres and "ALL"
		fence.put("name", p.get("FenceName")).put("latitude", p.get("Lat")).put("longitude", p.get("Lng"))
				.put("radius", Integer.parseInt(p.get("Radius")) * 100).put("AlarmType", p.get("alarmType").isEmpty() ? "ALL" : p.get("alarmType"))
				.put("AlarmModel", p.containsKey("alarmModel") ? p.get("alarmModel") : fence.optString("AlarmModel", "0"));
		if (isNew) {
			platform.data.getJSONArray("fences").put(fence);
		}
		return answer;
	}

	/** The platform's refusal of a command: device offline or unknown. */
	private static boolean refused(String answer) {
		return answer.equals("1001") || answer.equals("1002");
	}

	private List<JSONObject> fences(JSONObject device) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = platform.data.getJSONArray("fences");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("deviceID") == device.getInt("id")) {
				list.add(all.getJSONObject(i));
			}
		}
		return list;
	}

	private JSONObject fence(JSONObject device, String key, String value) throws Exception {
		for (JSONObject fence : fences(device)) {
			if (fence.optString(key).equals(value)) {
				return fence;
			}
		}
		return null;
	}

	private void remove(JSONObject fence) throws Exception {
		JSONArray all = platform.data.getJSONArray("fences");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i) == fence) {
				all.remove(i);
				return;
			}
		}
	}

	/** One more than the highest value of key (among one device's fences when deviceID is given). */
	private static int nextNumber(JSONArray all, String key, String deviceID) throws Exception {
		int max = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject f = all.getJSONObject(i);
			if (deviceID == null || f.optString("deviceID").equals(deviceID)) {
				max = Math.max(max, f.getInt(key));
			}
		}
		return max + 1;
	}
}
