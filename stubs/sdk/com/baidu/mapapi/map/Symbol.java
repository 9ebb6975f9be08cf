// Stand-in for the Baidu Map SDK 2.x Symbol: the colour and width a Graphic is drawn with; kept, not drawn.
package com.baidu.mapapi.map;

public class Symbol {
	public class Color {
		public int red, green, blue, alpha;
	}

	private Color color;
	private int lineWidth;
	private boolean surface;

	public void setLineSymbol(Color color, int width) { this.color = color; lineWidth = width; surface = false; }
	public void setSurface(Color color, int status, int lineWidth) { this.color = color; this.lineWidth = lineWidth; surface = true; }

	public Color getColor() { return color; }
	public int getLineWidth() { return lineWidth; }
	public boolean isSurface() { return surface; }
}
