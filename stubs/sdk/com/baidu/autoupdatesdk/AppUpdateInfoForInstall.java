// Stand-in for the Baidu auto-update SDK AppUpdateInfoForInstall: a downloaded update ready to install (never produced here).
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
