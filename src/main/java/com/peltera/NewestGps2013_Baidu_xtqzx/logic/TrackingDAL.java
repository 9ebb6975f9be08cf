/*
 * Fetches a device's latest position from the platform's GetTracking method and exposes the reply
 * through ResolveData. getTrackingData must run first: it creates the ResolveData instance and
 * stores the raw reply, which returnState and returnTracking then parse. returnState turns the
 * "Error" reply into 100 before any parsing and sends every other reply to
 * ResolveData.returnState.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 设备实时跟踪业务逻辑类（设备最新位置）
 */
public class TrackingDAL
{
	private Context contextCon;
	private ResolveData resolveData;

	/**
	 * 存储返回的值
	 */
	private String resultStr = "";

	/**
	 * @Description: 获取设备最新位置
	 * @param Context
	 *            context
	 * @param int DeviceID
	 * @param String
	 *            TimeZone
	 */
	public void getTrackingData(Context context, int deviceIDInt, String timeZoneStr)
	{
		contextCon = context;
		// returnState and returnTracking both use this instance, so getTrackingData has to be
		// called before either of them.
		resolveData = new ResolveData();
		resultStr = getTracking(contextCon, deviceIDInt, timeZoneStr);
	}

	/**
	 * @Description: 获取设备最新位置
	 * @return String
	 */
	private String getTracking(Context context, int deviceIDInt, String timeZoneStr)
	{
		WebService ws = new WebService(context, "GetTracking");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", deviceIDInt));
		properties.add(new WebServiceProperty("TimeZone", timeZoneStr));
		properties.add(new WebServiceProperty("MapType", "Baidu")); // 地图类型
		ws.SetProperty(properties);
		String result = ws.Get("GetTrackingResult");
		Log.i("GetTracking", "result=" + result);
		return result;
	}

	/**
	 * @Description: 返回状态，网络失败为100
	 * @return int
	 */
	public int returnState()
	{
		if (resultStr.equals("Error"))
		{
			return 100;
		}
		return resolveData.returnState(resultStr);
	}

	/**
	 * @Description: 返回设备最新位置
	 * @return TrackingModel
	 */
	public TrackingModel returnTracking()
	{
		// Parses the same stored reply again. TrackingTimerService calls this only when
		// returnState gave 0.
		return resolveData.returnTracking(resultStr);
	}
}
