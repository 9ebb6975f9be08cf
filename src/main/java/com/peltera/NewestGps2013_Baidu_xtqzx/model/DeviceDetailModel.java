/*
 * Plain data holder for one device's details: id and speedLimit are ints, and every other field is
 * text from the platform.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

/**
 * Filled by ResolveData from the platform's reply.
 */
public class DeviceDetailModel {
	public int id;
	public int speedLimit;
	public String name;
	public String sn;
	public String type;
	public String phone;
	public String carNum;
	public String userName;
	public String cellPhone;
	public String hireExpireTime;
	public String createTime;
}
