// Stand-in for the Baidu auto-update SDK callback of a silent update check; both arguments null means no update.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
	void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
