// Stand-in for the Baidu Map SDK 2.x MyLocationOverlay: keeps the LocationData it shows; draws nothing.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private LocationData data;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) { this.mapView = mapView; }

	public void setData(LocationData data) { this.data = data; }
	public LocationData getMyLocation() { return data; }
	public boolean enableCompass() { compass = true; return true; }
}
