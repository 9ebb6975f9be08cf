// Stand-in for the Baidu Map SDK 2.x Geometry: keeps the shape given (a polyline or a circle).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
	private GeoPoint[] points;
	private int radius;

	public void setPolyLine(GeoPoint[] points) { this.points = points.clone(); radius = 0; }
	public void setCircle(GeoPoint center, int radiusMeters) { points = new GeoPoint[] { center }; radius = radiusMeters; }

	/** The polyline's points, or the circle's centre alone. */
	public GeoPoint[] getPoints() { return points; }
	/** The circle's radius in metres (0 for a polyline). */
	public int getRadius() { return radius; }
}
