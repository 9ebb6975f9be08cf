package com.peltera.NewestGps2013_Baidu_xtqzx.model;

import java.util.ArrayList;

/**
 * Filled by ResolveData from the platform's reply.
 */
public class DrivingModel {
	/**
	 * drivingDestinationList is null, not empty, until it is assigned.
	 */
	public String dayFuelLvStr;
	public String drivingDistanceStr;
	public String avgFuelStr;
	public ArrayList<DrivingDestinationModel> drivingDestinationList;
}
