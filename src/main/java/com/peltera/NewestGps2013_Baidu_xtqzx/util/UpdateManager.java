package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.Context;

/**
 * Checks for a newer version of the app. New versions come through the app store's update service
 * (Baidu auto-update, a stand-in here), so this check never finds one to fetch.
 */
public class UpdateManager {

	public UpdateManager(Context context) {
	}

	/**
	 * Always false whatever versionNumber is given. The context is not kept.
	 */
	public boolean checkUpdate(String versionNumber) {
		return false;
	}
}
