package com.peltera.NewestGps2013_Baidu_xtqzx.model;

/**
 * Filled by ResolveData from the platform's reply.
 */
public class UserGroupModel {
	/**
	 * An id and name pair. When unset, id reads 0 and name null.
	 */
	public int id;
	public String name;
}
