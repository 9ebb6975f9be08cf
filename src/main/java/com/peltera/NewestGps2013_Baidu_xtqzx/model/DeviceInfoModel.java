package com.peltera.NewestGps2013_Baidu_xtqzx.model;

/**
 * The device of an IMEI login.
 */
public class DeviceInfoModel {
	/**
	 * When unset, deviceID reads 0, and deviceName and timeZone read null.
	 */
	public int deviceID;
	public String deviceName;
	public String timeZone;
}
