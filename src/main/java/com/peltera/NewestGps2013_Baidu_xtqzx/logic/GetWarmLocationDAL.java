/*
 * Asks the GetWarmLocation web service where one alarm happened, keyed by the alarm's ExceptionID,
 * and returns the reply text untouched.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 报警位置业务逻辑类；getWarmLocationData 必须先于 returnWarmLocationStr 调用。
 */
public class GetWarmLocationDAL
{
	private Context contextCon;
	/**
	 * Stays "" until getWarmLocationData runs.
	 */
	private String result = "";

	/** @Description: 按报警ID获取报警位置 */
	public void getWarmLocationData(Context context, int exceptionId)
	{
		this.contextCon = context;
		result = GetWarmLocation(contextCon, exceptionId);
	}

	/** web接口 */
	private String GetWarmLocation(Context context, int exceptionId)
	{
		WebService ws = new WebService(context, "GetWarmLocation");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("ExceptionID", exceptionId));
		ws.SetProperty(properties);
		String result = ws.Get("GetWarmLocationResult");
		Log.i("WebServiceObject", "GetWarmLocation result=" + result);
		return result;
	}

	/** 返回 "纬度,经度"；"0,0" 或 "-1,-1" 表示没有位置 */
	public String returnWarmLocationStr()
	{
		// There is no mapping here: a failed call comes back as the literal "Error", next to the
		// no-position values.
		return result;
	}
}
