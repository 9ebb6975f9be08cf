// Stand-in for the Baidu auto-update SDK AppUpdateInfo: a newer version on offer (never produced here).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
