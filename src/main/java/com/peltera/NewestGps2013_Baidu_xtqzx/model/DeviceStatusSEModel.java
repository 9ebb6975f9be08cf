package com.peltera.NewestGps2013_Baidu_xtqzx.model;

/**
 * Filled by ResolveData from the platform's reply.
 */
public class DeviceStatusSEModel {
	/**
	 * lat and lng are held as text, not numbers. Unset ints read 0.
	 */
	public int id;
	public int status;
	public String lat;
	public String lng;
	public int acc;
}
