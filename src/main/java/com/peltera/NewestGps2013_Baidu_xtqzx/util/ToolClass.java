package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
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

	/** The phone's language as the platform takes it: "zh-CN", "en-US", otherwise the language code. */
	public String GetLanguage() {
		String language = Locale.getDefault().getLanguage();
		if (language.equals("zh")) {
			return "zh-CN";
		} else if (language.equals("en")) {
			return "en-US";
		}
		return language;
	}

	/** The phone's current offset from UTC in hours, e.g. "8" or "5.5". */
	public String GetTimeZone() {
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		return minutes % 60 == 0 ? String.valueOf(minutes / 60) : String.valueOf(minutes / 60f);
	}

	/** The app's version name from its package, "" when it can't be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
