// Part of the tracking platform stand-in (see PlatformServer): a device's recorded track, the points
// of stubs/platform-data.json's "history" section that fall inside the asked time range.
package stub.platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class History {
	private final Platform platform;

	public History(Platform platform) {
		this.platform = platform;
	}

	/**
	 * The device's points from StartTime to EndTime ("yyyy-MM-dd H:mm", both ends included), at most
	 * SelectCount of them: state 0 with "devices", 2001 when there are none, 1002 for an unknown device.
	 */
	public String GetDevicesHistory(Map<String, String> p) throws Exception {
		JSONObject device = platform.device(p);
		if (device == null) {
			return new JSONObject().put("state", 1002).toString();
		}
		SimpleDateFormat asked = new SimpleDateFormat("yyyy-MM-dd H:mm");
		SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date start = asked.parse(p.get("StartTime").trim());
		Date end = asked.parse(p.get("EndTime").trim());
		int max = p.containsKey("SelectCount") ? Integer.parseInt(p.get("SelectCount")) : Integer.MAX_VALUE;
		JSONArray history = platform.data.getJSONArray("history");
		JSONArray points = new JSONArray();
		for (int i = 0; i < history.length() && points.length() < max; i++) {
			JSONObject h = history.getJSONObject(i);
			Date at = stored.parse(h.getString("date"));
			if (h.getInt("deviceID") == device.getInt("id") && !at.before(start) && !at.after(end)) {
				JSONObject point = new JSONObject(h.toString());
				point.remove("deviceID");
				points.put(point);
			}
		}
		if (points.length() == 0) {
			return new JSONObject().put("state", 2001).toString();
		}
		JSONObject last = points.getJSONObject(points.length() - 1);
		return new JSONObject().put("state", 0).put("devices", points).put("lastLocationID", last.getInt("id"))
				.put("lastDeviceUtcDate", last.getString("date")).toString();
	}
}
