// Stand-in for the Baidu Map SDK 2.x Overlay: the base of everything kept in MapView.getOverlays().
package com.baidu.mapapi.map;

public class Overlay {
}
