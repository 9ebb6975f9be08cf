/*
 * Pairs a parameter name with its text value. The int and boolean constructors convert with
 * String.valueOf, so 5 becomes "5" and true becomes "true".
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.model;

/**
 * One named parameter of a platform web-service call.
 */
public class WebServiceProperty {
	public String name;
	public String value;

	public WebServiceProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public WebServiceProperty(String name, int value) {
		this(name, String.valueOf(value));
	}

	public WebServiceProperty(String name, boolean value) {
		this(name, String.valueOf(value));
	}
}
