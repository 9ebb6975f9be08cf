// Stand-in for the Baidu Map SDK 2.x map Projection: converts metres to screen pixels for the map's zoom level.
package com.baidu.platform.comapi.map;

public interface Projection {
	float metersToEquatorPixels(float meters);
}
