/*
 * Holds one vehicle-condition reading as platform text. All eleven fields are Strings, including
 * counts and times, so any arithmetic needs parsing first.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

/**
 * Filled by ResolveData from the platform's reply.
 */
public class VehicleConditionAnalysisModel {
	public String faultCountStr;
	public String deviceUtcTimeStr;
	public String vssStr;
	public String rpmStr;
	public String ectStr;
	public String vpwrStr;
	public String loadingStr;
	public String fuelLvStr;
	public String runTimeStr;
	public String fuelStr;
	public String distanceStr;
}
