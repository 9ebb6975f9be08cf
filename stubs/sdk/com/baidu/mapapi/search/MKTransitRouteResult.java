// Stand-in for the Baidu Map SDK 2.x MKTransitRouteResult (a transit route search result; this stand-in never produces one).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
