/*
 * Sends a device's edited name, phone, user name, cell phone and plate number to the
 * ModifyDeviceDetail web service and maps the reply to a status code. All six properties go in
 * every request, whether or not the caller changed them. getModifyDeviceDetailData stores the
 * reply and creates the parser that returnState uses, so returnState must come after it.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Saves the editable details of a device; getModifyDeviceDetailData must run before returnState.
 */
public class ModifyDeviceDetailDAL
{
	private ResolveData resolveData;
	private String resultStr;

	public void getModifyDeviceDetailData(Context context, int deviceIdInt, String name, String phone,
			String userName, String cellPhone, String carNum)
	{
		// Created here, so returnState has no parser until this method has run.
		resolveData = new ResolveData();
		resultStr = ModifyDeviceDetail(context, deviceIdInt, name, phone, userName, cellPhone, carNum);
	}

	/** 修改设备信息 */
	private String ModifyDeviceDetail(Context context, int deviceIdInt, String name, String phone,
			String userName, String cellPhone, String carNum)
	{
		WebService objWebService = new WebService(context, "ModifyDeviceDetail");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", deviceIdInt));
		properties.add(new WebServiceProperty("Name", name));
		properties.add(new WebServiceProperty("Phone", phone));
		properties.add(new WebServiceProperty("UserName", userName));
		properties.add(new WebServiceProperty("CellPhone", cellPhone));
		properties.add(new WebServiceProperty("CarNum", carNum));
		objWebService.SetProperty(properties);
		String result = objWebService.Get("ModifyDeviceDetailResult");
		// Logs the raw reply, including "Error", before any mapping.
		Log.i("ModifyDeviceDetail", "result=" + result);
		return result;
	}

	/** 返回状态: 3001 saved, 2001 not saved, 2002 no such device; "Error" gives 100 */
	public int returnState()
	{
		// The literal "Error" is caught as 100 before the reply is parsed.
		if (resultStr.equals("Error"))
		{
			return 100;
		}
		return resolveData.returnState(resultStr);
	}
}
