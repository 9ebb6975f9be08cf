// Stand-in for the Baidu Map SDK 2.x MKPlanNode: a start or end point of a route search.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
