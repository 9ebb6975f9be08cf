// Stand-in for the Baidu Map SDK 2.x GeoPoint: a latitude/longitude pair in microdegrees (degrees * 1E6).
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
	private final int latE6, lonE6;

	public GeoPoint(int latitudeE6, int longitudeE6) { latE6 = latitudeE6; lonE6 = longitudeE6; }

	public int getLatitudeE6() { return latE6; }
	public int getLongitudeE6() { return lonE6; }

	@Override public boolean equals(Object o) {
		return o instanceof GeoPoint && ((GeoPoint) o).latE6 == latE6 && ((GeoPoint) o).lonE6 == lonE6;
	}
	@Override public int hashCode() { return 31 * latE6 + lonE6; }
	@Override public String toString() { return "GeoPoint[" + latE6 + "," + lonE6 + "]"; }
}
