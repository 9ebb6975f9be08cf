package com.peltera.NewestGps2013_Baidu_xtqzx.model;

/**
 * Filled by ResolveData from the platform's reply.
 */
public class DrivingDestinationModel {
	/**
	 * Dates and distance are held as strings; nothing here parses or checks them.
	 */
	public String beginDateStr;
	public String endDateStr;
	public String distanceStr;
	public String formStr;
	public String toStr;
}
