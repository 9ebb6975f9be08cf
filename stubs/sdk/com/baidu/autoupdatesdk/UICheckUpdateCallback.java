// Stand-in for the Baidu auto-update SDK callback of the update check with its own UI.
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {
	void onCheckComplete();
}
