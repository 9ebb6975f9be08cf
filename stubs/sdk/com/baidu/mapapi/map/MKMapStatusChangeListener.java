// Stand-in for the Baidu Map SDK 2.x map-status listener: told after the zoom or centre changes.
package com.baidu.mapapi.map;

public interface MKMapStatusChangeListener {
	void onMapStatusChange(MKMapStatus status);
}
