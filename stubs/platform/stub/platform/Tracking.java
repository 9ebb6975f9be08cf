// Part of the tracking platform stand-in (see PlatformServer): a device's latest position for live
// tracking (GetTracking) and the address of a point (GetAddressByLatlng), both from the "devices" state.
package stub.platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class Tracking {
	/** Seconds a moving device drives between two reports (the app polls every 10 s). */
	private static final int REPORT_SECONDS = 10;
	private final Platform platform;

	public Tracking(Platform platform) {
		this.platform = platform;
	}

	/** The device's latest fix as ResolveData.returnTracking reads it; state 2001 no such device, 2002 no position yet. */
	public String GetTracking(Map<String, String> p) throws Exception {
		JSONObject d = platform.device(p);
		if (d == null) {
			return new JSONObject().put("state", 2001).toString();
		}
		double lat = Double.parseDouble(d.getString("latitude")), lng = Double.parseDouble(d.getString("longitude"));
		if (lat == 0 && lng == 0) {
			return new JSONObject().put("state", 2002).toString();
		}
		int status = d.getInt("status"), course = d.optInt("course");
		if (status == 1) {
			// A moving tracker has driven on along its course since its last report.
			double km = Double.parseDouble(d.getString("speed")) * REPORT_SECONDS / 3600;
			d.put("latitude", String.format(Locale.US, "%.6f", lat + km * Math.cos(Math.toRadians(course)) / 111.32));
			d.put("longitude", String.format(Locale.US, "%.6f",
					lng + km * Math.sin(Math.toRadians(course)) / (111.32 * Math.cos(Math.toRadians(lat)))));
			d.put("deviceUtcDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		String time = d.optString("deviceUtcDate", d.getString("createTime"));
		JSONObject reply = new JSONObject().put("state", 0).put("deviceUtcDate", time).put("lastCommunication", time)
				.put("latitude", d.getString("latitude")).put("longitude", d.getString("longitude"))
				.put("Olat", d.getString("latitude")).put("Olng", d.getString("longitude"))
				.put("speed", d.getString("speed")).put("course", course).put("isStop", status == 1 ? 0 : 1)
				.put("icon", d.getString("icon") + "_" + (((course + 22) / 45 * 45) % 360)).put("distance", "0")
				.put("acc", d.getInt("acc")).put("status", status).put("dataType", 1).put("Battery", d.getString("battery"))
				.put("stopTimeMinute", "").put("stopTimeString", d.getString("stopTimeString"));
		return reply.toString();
	}

	/** The point named by the nearest device that has a position, with its distance and the point's coordinates. */
	public String GetAddressByLatlng(Map<String, String> p) throws Exception {
		double lat = Double.parseDouble(p.get("Lat")), lng = Double.parseDouble(p.get("Lng"));
		JSONArray devices = platform.data.getJSONArray("devices");
		String name = null;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < devices.length(); i++) {
			JSONObject d = devices.getJSONObject(i);
			double dLat = Double.parseDouble(d.getString("latitude")), dLng = Double.parseDouble(d.getString("longitude"));
			if (dLat == 0 && dLng == 0) {
				continue;
			}
			double x = (dLng - lng) * Math.cos(Math.toRadians(lat)) * 111320, y = (dLat - lat) * 111320;
			if (Math.sqrt(x * x + y * y) < best) {
				best = Math.sqrt(x * x + y * y);
				name = d.getString("name");
			}
		}
		String where = "(" + p.get("Lat") + "," + p.get("Lng") + ")";
		if (name == null) {
			return where;
		}
		return p.get("Language").startsWith("zh") ? name + "附近" + Math.round(best) + "米 " + where
				: Math.round(best) + " m from " + name + " " + where;
	}
}
