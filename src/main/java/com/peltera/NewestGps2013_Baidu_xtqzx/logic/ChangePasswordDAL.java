/*
 * Sends a password change to the ChangePassword web service and turns the stored reply into a
 * status code. getChangePasswordData must run first, because it creates resolveData and stores
 * result, and returnState reads both.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Changes the password of an account (loginType 0) or of a device login (loginType 1).
 */
public class ChangePasswordDAL
{
	private ResolveData resolveData;
	private String result;

	public void getChangePasswordData(Context context, int ID, int loginType, String oldPass, String newPass)
	{
		resolveData = new ResolveData();
		WebService objWebService = new WebService(context, "ChangePassword");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		// ID is read as an account or a device login according to loginType.
		properties.add(new WebServiceProperty("ID", ID));
		properties.add(new WebServiceProperty("loginType", loginType));
		properties.add(new WebServiceProperty("oldPass", oldPass));
		properties.add(new WebServiceProperty("newPass", newPass));
		objWebService.SetProperty(properties);
		result = objWebService.Get("ChangePasswordResult");
	}

	/** 0 changed, 1001 no such user, 1002 old password wrong; "Error" maps to 100. */
	public int returnState()
	{
		// The literal reply "Error" becomes 100 before ResolveData sees it, so it is never parsed
		// as a server code.
		return result.equals("Error") ? 100 : resolveData.returnState(result);
	}
}
