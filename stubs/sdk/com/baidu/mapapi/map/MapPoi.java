// Stand-in for the Baidu Map SDK 2.x MapPoi: a point of interest clicked on the map (never reported here).
package com.baidu.mapapi.map;

public class MapPoi {
}
