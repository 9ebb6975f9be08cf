// Stand-in for the Baidu Map SDK 2.x general listener (network and key-permission state of the map engine).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);
	void onGetPermissionState(int error);
}
