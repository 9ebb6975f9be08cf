package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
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

	/** The folder of one device's downloaded recordings (its parent folder is made when missing). */
	public String getVoiceSecondDirectoryPath(String deviceID) {
		File voiceDirectory = new File(Environment.getExternalStorageDirectory(), "GpsVoice");
		voiceDirectory.mkdirs();
		return new File(voiceDirectory, deviceID).getPath();
	}

	/** A recording's file: {@code <device folder>/<name>.amr}. */
	public String getVoiceFilePath(String deviceID, String name) {
		return getVoiceSecondDirectoryPath(deviceID) + "/" + name + ".amr";
	}

	/** The app's version name, "" when it can't be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
