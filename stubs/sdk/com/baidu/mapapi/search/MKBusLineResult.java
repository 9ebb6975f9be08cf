// Stand-in for the Baidu Map SDK 2.x MKBusLineResult (a bus line search result; this stand-in never produces one).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
