// Stand-in for the Baidu location SDK BDLocation: one position fix (loc type 61 GPS, 161 network, 0 no fix).
package com.baidu.location;

public class BDLocation {
	private final int locType;
	private final double latitude, longitude;
	private final float radius, direction;

	BDLocation(int locType, double latitude, double longitude, float radius, float direction) {
		this.locType = locType; this.latitude = latitude; this.longitude = longitude; this.radius = radius; this.direction = direction;
	}

	public int getLocType() { return locType; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public float getRadius() { return radius; }
	public float getDerect() { return direction; }
}
