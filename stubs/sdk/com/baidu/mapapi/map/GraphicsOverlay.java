// Stand-in for the Baidu Map SDK 2.x GraphicsOverlay: keeps the graphics added to it (each setData adds one).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
	private final MapView mapView;
	private final List<Graphic> graphics = new ArrayList<>();
	private long nextId = 1;

	public GraphicsOverlay(MapView mapView) { this.mapView = mapView; }

	public long setData(Graphic graphic) { graphics.add(graphic); return nextId++; }
	public void removeAll() { graphics.clear(); }
	public List<Graphic> getAllGraphics() { return new ArrayList<>(graphics); }
}
