package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.app.Application;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import cn.jpush.android.api.JPushInterface;

import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * The application: holds the platform's address, which SettingActivity saves as "url" in
 * "MY_GPS_UserInfo".
 */
public class AppData extends Application {
	/**
	 * Never null or empty after onCreate. WebService posts to it as the full URL.
	 */
	private String host;
	/** The map engine, made by the first map screen and shared by the others. */
	public BMapManager mBMapMan;

	@Override
	public void onCreate() {
		super.onCreate();
		// Read once at start. A later change must go through setHost, or calls keep using the old
		// address.
		setHost(getSharedPreferences("MY_GPS_UserInfo", MODE_PRIVATE).getString("url", ""));
	}

	/** An empty address falls back to the default platform address. */
	public void setHost(String host) {
		this.host = host == null || host.length() == 0 ? getString(R.string.default_host) : host;
	}

	public String getHost() {
		return host;
	}

	/** Logs the map engine's network and key errors. */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int error) {
			// error is the map SDK's code, logged as is; nothing retries.
			Log.w("AppData", "map network error " + error);
		}

		@Override
		public void onGetPermissionState(int error) {
			Log.w("AppData", "map key error " + error);
		}
	}

	/** The history range chosen on the time picker tab, read by DevicesHistoryActivity. */
	private String startTime, endTime;

	/**
	 * Held in memory only, so it is lost when the process ends, unlike host.
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getEndTime() {
		return endTime;
	}

	/** Starts push and registers it under the account's user id as alias. */
	public void initJPush(int userID) {
		// The id is sent as decimal text: 42 becomes "42".
		initJPushStr(String.valueOf(userID));
	}

	/** Starts push and registers it under the given alias (a device login uses its IMEI). */
	public void initJPushStr(String alias) {
		// resumePush comes after init, so push restarts even if stopJPush stopped it earlier.
		JPushInterface.init(this);
		JPushInterface.resumePush(this);
		JPushInterface.setAliasAndTags(this, alias, null);
	}

	/** Stops push. */
	public void stopJPush() {
		JPushInterface.stopPush(this);
	}
}
