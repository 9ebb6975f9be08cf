// Stand-in for the Baidu location SDK LocationClientOption: the client's settings, kept only.
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;
	boolean openGps;
	String coorType;
	int priority, scanSpan;

	public void setOpenGps(boolean open) { openGps = open; }
	public void setCoorType(String type) { coorType = type; }
	public void setPriority(int priority) { this.priority = priority; }
	public void setScanSpan(int millis) { scanSpan = millis; }
}
