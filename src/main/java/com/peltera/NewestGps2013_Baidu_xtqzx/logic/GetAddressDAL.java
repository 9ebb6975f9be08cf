/*
 * Asks the GetAddressByLatlng web service for the address text of a coordinate pair in the given
 * language and stores the reply. returnAddress then filters out the two replies that carry no
 * address. Latitude and longitude are sent as strings, without parsing.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_xtqzx.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 根据经纬度取得地址文字。getAddressData 必须先于 returnAddress 调用。
 */
public class GetAddressDAL {
	private Context contextCon;
	private String latStr,lngStr,languageStr;
	/**
	 * Starts as "", so calling returnAddress before getAddressData returns "" rather than failing.
	 */
	private String result = "";

	//通过webservice取得网络数据
	public void getAddressData(Context context,String lat,String lng,String language) {
		this.contextCon = context;
		this.latStr = lat;
		this.lngStr = lng;
		this.languageStr = language;
		result = GetAddressByLatlng(contextCon,latStr,lngStr,languageStr);
	}

	private String GetAddressByLatlng(Context context,String lat,String lng,String language){
		WebService ws = new WebService(context,"GetAddressByLatlng");
		List<WebServiceProperty> arg = new LinkedList<WebServiceProperty>();
		arg.add(new WebServiceProperty("Lat", lat));
		arg.add(new WebServiceProperty("Lng", lng));
		arg.add(new WebServiceProperty("Language", language));
		Log.i("GetAddressByLatlng","请求参数：Lat="+lat+",Lng="+lng+",Language="+language);
		ws.SetProperty(arg);
		return ws.Get("GetAddressByLatlngResult");
	}

	/**
	 * 返回地址；"Error"或空回复时返回""
	 */
	public String returnAddress() {
		Log.i("GetAddressByLatlng","请求返回="+result);
		// The trim applies only to the anyType{} test; "Error" must match exactly.
		if (result.equals("Error") || result.trim().equals("anyType{}")) {
			return "";
		}
		return result;
	}
}
