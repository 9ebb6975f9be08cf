// Stand-in for the Baidu auto-update SDK (an app-store update service): always answers "no update", on the main Looper.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {
	private BDAutoUpdateSDK() {}

	public static void cpUpdateCheck(Context context, CPCheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onCheckUpdateCallback(null, null));
	}

	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(callback::onCheckComplete);
	}
}
