package com.peltera.NewestGps2013_Baidu_xtqzx.model;

/**
 * Filled by ResolveData from the platform's reply.
 */
public class FaultModel {
	/**
	 * id reads 0 and every string reads null until set.
	 */
	public int id;
	public String deviceUtcTimeStr;
	public String faultCodeStr;
	public String faultDetailStr;
}
