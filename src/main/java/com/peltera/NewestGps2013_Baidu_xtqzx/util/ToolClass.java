package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared by the screens.
 */
public class ToolClass {

	/** A platform time ("yyyy-MM-dd HH:mm:ss", UTC) as the phone's local time in the same form. */
	public String getStringToCal(String utcTime) throws Exception {
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = utcFormat.parse(utcTime);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** Device types that hold one fence, and those that hold five; every other type holds ten. */
	private static final List<String> ONE_FENCE_TYPES = Arrays.asList("GS200", "GS503D", "TR03C", "WK03", "GT12T",
			"BD100", "GS503", "GK301", "PA06", "GPS007", "GR100", "GK3537", "GK306", "TR02B", "GT08", "GT09", "GT02A",
			"GT02B", "TR02", "GT02", "GT06B", "TR03B", "TR03A", "GT12", "GT06M", "TR06B", "GT06C", "GT06A", "TR06",
			"GT03A", "GT03B", "GT05", "GT06", "GT07", "GT06N", "GT100", "GT200", "GT230", "GT250", "GT280", "GT600",
			"PA100", "PA200", "TR03D", "WK03D", "ET100", "ET130", "ET150", "ET200", "GT220", "V10");
	private static final List<String> FIVE_FENCE_TYPES = Arrays.asList("GK309", "gk306D", "GT700", "GT350", "gw110",
			"GS300", "GS100", "GT300", "TR300", "GW100");

	/** How many fences the chosen device (gv "DeviceType") may hold: 1, 5 or 10. */
	public static int getGeofenceNumber(SharedPreferences globalvariablesp) {
		String type = globalvariablesp.getString("DeviceType", "");
		if (ONE_FENCE_TYPES.contains(type)) {
			return 1;
		}
		return FIVE_FENCE_TYPES.contains(type) ? 5 : 10;
	}

	/** True, with a toast saying so, when the text holds an emoji (the platform can't store them). */
	public static boolean containsEmoji(Context context, String text) {
		for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
			int c = text.codePointAt(i);
			if ((c >= 0x1F000 && c <= 0x1FAFF) || (c >= 0x2600 && c <= 0x27BF) || (c >= 0x2B00 && c <= 0x2BFF)
					|| c == 0xFE0F || c == 0x200D) {
				Toast.makeText(context, "不支持输入表情符号", Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}

	/** The phone's language as the platform names it: "zh-CN" for Chinese, else "en-US". */
	public String GetLanguage() {
		return Locale.getDefault().getLanguage().equals("zh") ? "zh-CN" : "en-US";
	}
}
