/*
 * Asks the MoneyQuery web service to send a SIM balance query to a device and keeps the raw reply.
 * returnStateStr turns codes 1001, 1002 and 2001 into localized status texts and passes anything
 * else through. A command ID therefore stays intact for polling with
 * SetSOSNumberActivity.getResponse.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;
import com.peltera.NewestGps2014_Baidu_xza.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 余额查询：向设备发送查询SIM卡余额的指令（type "1" 中国移动，"2" 中国联通）。
 * moneyQuery 必须先于 returnStateStr 调用。
 */
public class MoneyQueryDAL {
	private Context contextCon;
	private int deviceIDInt;
	private String typeStr;
	/**
	 * result holds the raw reply and stays null until moneyQuery runs; resultStr only keeps the
	 * last value returnStateStr produced.
	 */
	private String result,resultStr;
	private Resources res;
	//通过webservice取得网络数据
	public void moneyQuery(Context context,int deviceID,String type) {
		this.deviceIDInt = deviceID;
		this.typeStr = type;
		this.contextCon = context;
		result = MoneyQuery(contextCon,deviceIDInt,typeStr);
	}

	private String MoneyQuery(Context context,int deviceID,String type){
		WebService ws = new WebService(context,"MoneyQuery");
		List<WebServiceProperty> arg = new LinkedList<WebServiceProperty>();
		arg.add(new WebServiceProperty("deviceID", deviceID));
		arg.add(new WebServiceProperty("type", type));
		Log.i("MoneyQuery","请求参数：deviceID="+deviceID+",type="+type);
		ws.SetProperty(arg);
		return ws.Get("MoneyQueryResult");
	}

	/**
	 * 通知状态说明，并返回字符串信息
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// For example, "2001" gives the text of geoFence_status_2001, while a command ID is
		// returned unchanged.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")){
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")){
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			// 其他返回值（指令ID、"Error"、"1999"）原样返回
			resultStr = result;
		}
		// The log line joins the raw and mapped values with no separator.
		Log.i("MoneyQuery","请求返回="+result+resultStr);
		return resultStr;
	}
}
