package com.peltera.NewestGps2013_Baidu_xtqzx.model;

import java.util.ArrayList;

/**
 * Filled by ResolveData from the platform's reply.
 */
public class AvgFuelModel {
	/**
	 * Plain public fields. The list stays null, not empty, until it is assigned.
	 */
	public String monthAvgFuelStr;
	public ArrayList<String> fuelLvDataList;
}
