package com.peltera.NewestGps2013_Baidu_xtqzx.model;

/**
 * Filled by ResolveData from the platform's reply.
 */
public class WarmListModel {
	/**
	 * notificationType and fenceNo are ints that read 0 when unset. The rest are strings.
	 */
	public int id;
	public String name;
	public String model;
	public int notificationType;
	public String geoName;
	public String deviceDate;
	public String createDate;
	public String adress;
	public int fenceNo;
}
