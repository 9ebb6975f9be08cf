// Stand-in for the Baidu Map SDK 2.x MKAddrInfo: an address found for a point.
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public String strAddr;
}
