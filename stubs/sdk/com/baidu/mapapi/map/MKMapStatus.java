// Stand-in for the Baidu Map SDK 2.x MKMapStatus: the map's zoom and centre after a change.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKMapStatus {
	public float zoom;
	public GeoPoint targetGeo;
}
