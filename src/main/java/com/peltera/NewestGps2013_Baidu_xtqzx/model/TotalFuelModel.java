package com.peltera.NewestGps2013_Baidu_xtqzx.model;

import java.util.ArrayList;

/**
 * Filled by ResolveData from the platform's reply.
 */
public class TotalFuelModel {
	/**
	 * totalFuelLvDataList stays null, not empty, until it is assigned.
	 */
	public String monthTotalDistanceStr;
	public String dayAvgDistanceStr;
	public String monthFuelCostsStr;
	public ArrayList<String> totalFuelLvDataList;
}
