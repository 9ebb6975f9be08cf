// Stand-in for the Baidu Map SDK 2.x MKRoute: here simply a straight route from a start to an end point.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKRoute {
	private final GeoPoint start, end;

	MKRoute(GeoPoint start, GeoPoint end) { this.start = start; this.end = end; }

	public GeoPoint getStart() { return start; }
	public GeoPoint getEnd() { return end; }
}
