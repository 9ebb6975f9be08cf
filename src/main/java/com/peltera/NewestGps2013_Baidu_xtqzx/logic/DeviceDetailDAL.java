/*
 * Fetches one device's details from the GetDeviceDetail web service, passing a time zone to the
 * server, and keeps the raw reply in resultStr. returnState and returnDeviceDetailModel both parse
 * that same stored reply through the resolveData that getDeviceDetailData creates, so one request
 * can be read both ways.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Fetches one device's details; getDeviceDetailData must run before the readers.
 */
public class DeviceDetailDAL
{
	private ResolveData resolveData;
	private String resultStr;

	public void getDeviceDetailData(Context context, int deviceIdInt, String timeZoneStr)
	{
		resolveData = new ResolveData();
		// Stores the reply for both readers; calling a reader before this line finds resolveData
		// still null.
		resultStr = GetDeviceDetail(context, deviceIdInt, timeZoneStr);
	}

	/** 根据编号获取设备详细信息 */
	private String GetDeviceDetail(Context context, int deviceIdInt, String timeZoneStr)
	{
		WebService objWebService = new WebService(context, "GetDeviceDetail");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", deviceIdInt));
		properties.add(new WebServiceProperty("TimeZone", timeZoneStr));
		objWebService.SetProperty(properties);
		String result = objWebService.Get("GetDeviceDetailResult");
		Log.i("GetDeviceDetail", "result=" + result);
		return result;
	}

	/** 返回状态: "Error" gives 100 */
	public int returnState()
	{
		if (resultStr.equals("Error"))
		{
			return 100;
		}
		return resolveData.returnState(resultStr);
	}

	/** 返回设备详细信息 */
	public DeviceDetailModel returnDeviceDetailModel()
	{
		// Has no "Error" check, unlike returnState; the reply goes to ResolveData unchanged, so
		// returnState is the way to tell a failed call apart.
		return resolveData.returnDeviceDetailModel(resultStr);
	}
}
