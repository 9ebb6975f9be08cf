// Stand-in for the Baidu Map SDK 2.x MKShareUrlResult (a share url search result; this stand-in never produces one).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
