package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.app.Application;

import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * The application: holds the platform's address, which SettingActivity saves as "url" in
 * "MY_GPS_UserInfo".
 */
public class AppData extends Application {
	private String host;

	@Override
	public void onCreate() {
		super.onCreate();
		setHost(getSharedPreferences("MY_GPS_UserInfo", 0).getString("url", ""));
	}

	/** An empty address falls back to the default platform address. */
	public void setHost(String host) {
		this.host = host == null || host.length() == 0 ? getString(R.string.default_host) : host;
	}

	public String getHost() {
		return host;
	}
}
