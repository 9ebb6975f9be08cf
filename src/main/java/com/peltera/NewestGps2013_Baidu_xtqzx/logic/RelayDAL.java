/*
 * Sends a relay command for one device to the platform's Relay method and turns the stored reply
 * into text to show. relay makes a blocking WebService call and keeps its raw reply in result.
 * returnStateStr later reads that field: it maps 1001, 1002 and 2001 to localized strings and
 * passes any other reply through. Each instance holds only the reply of its latest relay call.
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
 * 断油电/恢复油电：value 1 断开，0 恢复。
 * relay 必须先于 returnStateStr 调用。
 */
public class RelayDAL {
	private Context contextCon;
	private int deviceIDInt;
	private int valueInt;
	private String result,resultStr;
	private Resources res;
	//通过webservice取得网络数据
	public void relay(Context context,int deviceID,int value) {
		this.deviceIDInt = deviceID;
		this.valueInt = value;
		this.contextCon = context;
		// WebService.Get never returns null (it gives the element text, "anyType{}", "" or
		// "Error"), so once this line runs, result.equals in returnStateStr has a string to
		// compare.
		result = Relay(contextCon,deviceIDInt,valueInt);
	}

	private String Relay(Context context,int deviceID,int value){
		WebService ws = new WebService(context,"Relay");
		List<WebServiceProperty> arg = new LinkedList<WebServiceProperty>();
		arg.add(new WebServiceProperty("deviceID", deviceID));
		arg.add(new WebServiceProperty("value", value));
		Log.i("Relay","请求参数：deviceID="+deviceID+",value="+value);
		ws.SetProperty(arg);
		return ws.Get("RelayResult");
	}

	/**
	 * 通知状态说明，并返回字符串信息
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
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
		Log.i("Relay","请求返回="+result+resultStr);
		return resultStr;
	}
}
