package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Adds a device, by its IMEI, to a user's account; the state is read from the stored reply.
 */
public class AddDeviceToUserDAL
{
	private ResolveData resolveData;
	private String result;

	/**
	 * This must run before returnState, since result is null until then. Each call replaces the
	 * previous reply.
	 */
	public void getAddDeviceToUserData(Context context, int userID, String imei)
	{
		resolveData = new ResolveData();
		WebService objWebService = new WebService(context, "AddDeviceToUser");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("UserID", userID));
		properties.add(new WebServiceProperty("IMEI", imei));
		objWebService.SetProperty(properties);
		result = objWebService.Get("AddDeviceToUserResult");
	}

	/** 3001 added, 2001 bad IMEI, 2002 unknown IMEI; "Error" maps to 100. */
	public int returnState()
	{
		// "Error" is checked first so it never reaches ResolveData; 100 stands apart from the
		// server codes.
		return result.equals("Error") ? 100 : resolveData.returnState(result);
	}
}
