/*
 * Submits a new account and its device (IMEI, SIM, contact details) to the platform's
 * UserRegistered method in one blocking call, then reports the outcome as an int.
 * getUserRegisteredData stores both the raw reply and the ResolveData instance. returnState reads
 * both, so it must be called afterwards on the same object.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Registers a new account together with its device; the state is read from the stored reply.
 */
public class UserRegisteredDAL
{
	private ResolveData resolveData;
	private String result;

	public void getUserRegisteredData(Context context, String userName, String loginName, String password,
			String imei, String sim, String contact, String phone)
	{
		resolveData = new ResolveData();
		WebService objWebService = new WebService(context, "UserRegistered");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("UserName", userName));
		properties.add(new WebServiceProperty("LoginName", loginName));
		properties.add(new WebServiceProperty("Password", password));
		properties.add(new WebServiceProperty("IMEI", imei));
		properties.add(new WebServiceProperty("SIM", sim));
		properties.add(new WebServiceProperty("Contact", contact));
		properties.add(new WebServiceProperty("Phone", phone));
		objWebService.SetProperty(properties);
		// Get's reply is never null, so returnState's ternary needs no null check. A transport
		// failure arrives here as "Error".
		result = objWebService.Get("UserRegisteredResult");
	}

	/** 2001 registered, 1001 to 1004 refused; "Error" maps to 100. */
	public int returnState()
	{
		return result.equals("Error") ? 100 : resolveData.returnState(result);
	}
}
