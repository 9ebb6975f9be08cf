// Stand-in for the Baidu Map SDK 2.x MKWalkingRouteResult (a walking route search result; this stand-in never produces one).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
