/*
 * Sends up to four SOS phone numbers for one device to the platform's SOSNumberAdd method and
 * converts the reply to display text. sosNumberAdd copies its arguments into fields, makes the
 * blocking WebService call and keeps the raw reply. returnStateStr then maps 1001, 1002 and 2001
 * to localized strings and returns any other reply unchanged.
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
 * SOS号码设置：把最多四个SOS号码发给设备。每个实例保存一次调用的结果，
 * sosNumberAdd 必须先于 returnStateStr 调用。
 */
public class SOSNumberAddDAL {
	private Context contextCon;
	private String numberStr1,numberStr2,numberStr3,numberStr4;
	private int deviceIDInt;
	private String result,resultStr;
	private Resources res;
	//通过webservice取得网络数据
	public void sosNumberAdd(Context context,int deviceID,String number1,
			String number2,String number3,String number4) {
		this.deviceIDInt = deviceID;
		this.numberStr1 = number1;
		this.numberStr2 = number2;
		this.numberStr3 = number3;
		this.numberStr4 = number4;
		this.contextCon = context;
		result = SOSNumberAdd(contextCon,deviceIDInt,numberStr1,numberStr2,numberStr3,numberStr4);
	}

	private String SOSNumberAdd(Context context,int deviceID,String number1,
			String number2,String number3,String number4){
		WebService ws = new WebService(context,"SOSNumberAdd");
		List<WebServiceProperty> arg = new LinkedList<WebServiceProperty>();
		arg.add(new WebServiceProperty("deviceID", deviceID));
		// A null number is sent as an empty element, because WebService's escape turns null into
		// "". The element is still written, so the request always carries all four Number slots.
		arg.add(new WebServiceProperty("Number1", number1));
		arg.add(new WebServiceProperty("Number2", number2));
		arg.add(new WebServiceProperty("Number3", number3));
		arg.add(new WebServiceProperty("Number4", number4));
		Log.i("SOSNumberAdd","请求参数：deviceID="+deviceID+",Number1="+number1
				+",Number2="+number2+",Number3="+number3+",Number4="+number4);
		ws.SetProperty(arg);
		// Any network, HTTP or parse failure comes back as "Error", which returnStateStr hands
		// back verbatim.
		return ws.Get("SOSNumberAddResult");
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
		Log.i("SOSNumberAdd","请求返回="+result+resultStr);
		return resultStr;
	}
}
