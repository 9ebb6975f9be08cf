/*
 * Fetches one page of alarm records, for a user or a device, from the GetWarmList web service and
 * parses it on demand. getWarmListData creates resolveData and stores the raw reply.
 * returnWarmList then passes that reply to ResolveData, which builds the list.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 预警信息列表业务逻辑类；getWarmListData 必须先于 returnWarmList 调用。
 */
public class GetWarmListDAL
{
	private Context contextCon;
	private ResolveData resolveData;
	/**
	 * Starts as "", but resolveData stays null until getWarmListData runs.
	 */
	private String result = "";

	/**
	 * @Description: 获取一页预警信息
	 * @param int id 用户ID（typeId 0）或设备ID（typeId 1）
	 */
	public void getWarmListData(Context context, int id, int pageNo,
			int pageCount, int typeId, String timeZone)
	{
		this.contextCon = context;
		resolveData = new ResolveData();
		result = GetWarmList(contextCon, id, pageNo, pageCount, typeId, timeZone);
	}

	/** web接口 */
	private String GetWarmList(Context context, int id, int pageNo,
			int pageCount, int typeId, String timeZone)
	{
		WebService ws = new WebService(context, "GetWarmList");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		// ID is read as a user ID or a device ID according to TypeID; PageNo and PageCount are
		// passed through unchanged.
		properties.add(new WebServiceProperty("ID", id));
		properties.add(new WebServiceProperty("PageNo", pageNo));
		properties.add(new WebServiceProperty("PageCount", pageCount));
		properties.add(new WebServiceProperty("TypeID", typeId));
		properties.add(new WebServiceProperty("TimeZone", timeZone));
		ws.SetProperty(properties);
		String result = ws.Get("GetWarmListResult");
		Log.i("WebServiceObject", "GetWarmList result=" + result);
		return result;
	}

	/** 返回预警信息列表；回复无法解析时为 null */
	public ArrayList<WarmListModel> returnWarmList()
	{
		// The reply is passed to ResolveData without any filtering, so "Error" goes in as well.
		return resolveData.returnWarmList(result);
	}
}
