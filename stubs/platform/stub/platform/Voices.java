// Part of the tracking platform stand-in (see PlatformServer): the devices' voice recordings, their
// list and deletion, the recordings that listen requests bring, and the recordings' files (AMR, made
// from each record's length).
package stub.platform;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

public class Voices {
	private final Platform platform;
	private final PlatformServer server;

	public Voices(Platform platform, PlatformServer server) {
		this.platform = platform;
		this.server = server;
	}

	/** Adds the device's newest recording, of the given seconds, made where the device is now (time in UTC). */
	static void record(Platform platform, JSONObject device, long seconds) throws Exception {
		JSONArray all = platform.data.getJSONArray("voices");
		String id = String.valueOf(all.length() + 1), deviceID = String.valueOf(device.get("id"));
		String lat = device.getString("latitude"), lng = device.getString("longitude");
		all.put(new JSONObject().put("ID", id).put("deviceID", deviceID).put("IdentityID", device.getInt("id"))
				.put("VoiceTime", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))).put("Long", String.valueOf(seconds))
				.put("file", deviceID + "-" + id + ".amr").put("IsRead", 0).put("VoidFrom", 1).put("Latitude", lat).put("Longitude", lng)
				.put("BaiduLat", String.format(Locale.US, "%.6f", Double.parseDouble(lat) + 0.003))
				.put("BaiduLng", String.format(Locale.US, "%.6f", Double.parseDouble(lng) + 0.0065))
				.put("Address", new Tracking(platform).GetAddressByLatlng(Map.of("Lat", lat, "Lng", lng, "Language", "zh-CN"))));
	}

	/** A device's recordings that are not deleted, newest first, one page: {"state":1000,"arr":[...]}. */
	public String GetVoiceList(Map<String, String> p) throws Exception {
		int pageNo = Integer.parseInt(p.get("pageNo"));
		int pageCount = Integer.parseInt(p.get("pageCount"));
		JSONArray all = platform.data.getJSONArray("voices");
		JSONArray page = new JSONArray();
		int seen = 0;
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject voice = all.getJSONObject(i);
			if (voice.getString("deviceID").equals(p.get("deviceID")) && !voice.optBoolean("deleted")) {
				if (seen++ >= (pageNo - 1) * pageCount && page.length() < pageCount) {
					JSONObject row = new JSONObject(voice.toString());
					row.put("FilePath", server.url().replace("/OpenAPIV3.asmx", "/voice/") + voice.getString("file"));
					page.put(row);
				}
			}
		}
		return new JSONObject().put("state", 1000).put("arr", page).toString();
	}

	/** Deletes the recordings with the given comma-separated IDs: 1000, or 2001 when one is unknown. */
	public String SetVoicesIsRead(Map<String, String> p) throws Exception {
		int state = 1000;
		for (String id : p.get("Ids").split(",")) {
			JSONObject voice = platform.find("voices", "ID", id);
			if (voice == null) {
				state = 2001;
			} else {
				voice.put("deleted", true);
			}
		}
		return new JSONObject().put("state", state).toString();
	}

	/**
	 * The file at /voice/NAME of a recording: "#!AMR\n" and 50 empty frames a second; null when there
	 * is no such recording or it has no length yet (not uploaded).
	 */
	public byte[] file(String path) {
		try {
			JSONObject voice = platform.find("voices", "file", path.substring(path.lastIndexOf('/') + 1));
			if (voice == null || voice.getInt("Long") == 0 || !path.startsWith("/voice/")) {
				return null;
			}
			byte[] file = new byte[6 + 50 * voice.getInt("Long")];
			System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, file, 0, 6);
			java.util.Arrays.fill(file, 6, file.length, (byte) 0x7C);
			return file;
		} catch (Exception e) {
			return null;
		}
	}
}
