// Stand-in for the Baidu Map SDK 2.x RouteOverlay: keeps the route it shows; draws nothing.
package com.baidu.mapapi.map;

import android.app.Activity;
import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	private final MapView mapView;
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) { this.mapView = mapView; }

	public void setData(MKRoute route) { this.route = route; }
	public MKRoute getRoute() { return route; }
}
