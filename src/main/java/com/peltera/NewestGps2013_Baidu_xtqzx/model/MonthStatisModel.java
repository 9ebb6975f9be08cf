package com.peltera.NewestGps2013_Baidu_xtqzx.model;

/**
 * Filled by ResolveData from the platform's reply.
 */
public class MonthStatisModel {
	/**
	 * All five figures are strings; callers parse them if they need numbers.
	 */
	public String avgSpeedStr;
	public String totalDistanceStr;
	public String totalTimeStr;
	public String monthFuelLvStr;
	public String monthFuelCostsStr;
}
