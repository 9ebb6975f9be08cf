/*
 * Turns JSON reply strings into the app's model objects and plain values. Each public method
 * parses its own input with org.json, reads a fixed set of keys in order, and returns a scalar,
 * one model, or an ArrayList of models. A "Type" key can be read either through returnMessageType,
 * which uses a shared field, or through returnMessagetype, which falls back to -1. No
 * JSONException escapes any method; each is printed, and the caller gets a default, a partly
 * filled object, or whatever an earlier call on the same instance left behind. Most methods keep
 * intermediate and result objects in instance fields shared by all methods, so one instance's
 * results depend on what it parsed before.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.model.AvgFuelModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceSettingALLModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceSettingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DistanceModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DrivingDestinationModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.DrivingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.GetParentUserModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.RemoteListeningModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.UserPushDALModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_xtqzx.model.WhiteNameGetModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolveData {
	/**
	 * Scratch holder for the top-level object of the reply being parsed. Most methods overwrite
	 * it, so its value only means something during the call that set it.
	 */
	private JSONObject jsonObject;
	/**
	 * Scratch holder for a nested object: the re-parsed userInfo, deviceInfo or carStatus text, or
	 * the current element inside list loops.
	 */
	private JSONObject jsonObjectTemp;
	/**
	 * Shared result of returnMessageType, returnUserID and returnState. It is never reset, so a
	 * call whose parse fails returns whatever any of those three stored last, or 0 on a fresh
	 * instance.
	 */
	private int state;//回调状态值
	/**
	 * Length of the array read by the most recent list method. Each list method sets it before
	 * looping.
	 */
	private int arrayLength;//json数组长度
	/**
	 * LastLocID, lastDeviceUtcDate and loginType behave like state. If their key cannot be read,
	 * returnLastLocID, returnLastDeviceUtcDate and returnLoginType return the previous value
	 * again, which is 0, null or 0 on a fresh instance.
	 */
	private int LastLocID;
	private String lastDeviceUtcDate;
	private int loginType;
	//登录判断
	private String userInfoStr;
	/**
	 * This and the model and list fields below are what their methods return. A method assigns a
	 * new object only after its input has parsed. Input that is not JSON therefore returns the
	 * object from the previous call, or null if there was none. A missing key found later returns
	 * the new object, with every field after that key left at its default.
	 */
	private UserInfoModel userInfo;
	
	private String deviceInfoStr;
	private DeviceInfoModel deviceInfo;
	//设备列表
	private DeviceDetailModel deviceDetail;
	private DeviceStatusModel deviceStatus;
	/**
	 * A new list is made on each call that reaches the "arr" array. A list already handed to a
	 * caller is not changed by later calls.
	 */
	private ArrayList<DeviceStatusModel> deviceList;
	private DeviceStatusSEModel deviceStatusSE;
	private ArrayList<DeviceStatusSEModel> deviceSEList;
    private GetParentUserModel getParentUserModel;
    private UserPushDALModel userPushDALModel;
	
	private UserGroupModel userGroup;
	private ArrayList<UserGroupModel> groupList;
	
	//轨迹追踪
	private TrackingModel trackingMod;
	
	//轨迹回放
	private DeviceHistoryModel deviceHistory;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	//预警信息
	private WarmListModel warmListMod;
	private ArrayList<WarmListModel> warmList;
	//车况信息
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	//故障信息
	private FaultModel faultModel;
	private ArrayList<FaultModel> faultList;
	//驾驶信息
	private DrivingModel drivingModel;	
	private DrivingDestinationModel drivingDestinationModel;
	private ArrayList<DrivingDestinationModel> drivingDestinationList;
	//月统计
	private MonthStatisModel monthStatisModel;
	//每日油耗
	private AvgFuelModel avgFuelModel;
	private ArrayList<String> fuelLvList;
	//累计油耗
	private TotalFuelModel totalFuelModel;
	private ArrayList<String> totalLvList;
	private DistanceModel distanceModel;
	private ArrayList<String> distanceList;
	//获取MessageType
	public int returnMessageType(String dataStr){
		try {
			// The result goes into the shared state field. Unlike returnMessagetype, a failed
			// parse therefore yields the previous state rather than -1.
			jsonObject=new JSONObject(dataStr);
			state=jsonObject.getInt("Type");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The log line runs even after a failure, so it can show a stale value.
		Log.i("state", "messagetype="+state);
		return state;
	}
	public int returnUserID(String dataStr){
		try {
			jsonObject=new JSONObject(dataStr);
			// This shares the state field with returnMessageType and returnState. If
			// "n_builder_id" cannot be read, the value one of those methods left is returned.
			state=jsonObject.getInt("n_builder_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("state", "studentid="+state);
		return state;		
	}
	public int returnLoginType(String dataStr){
		try {
			jsonObject=new JSONObject(dataStr);
			// loginType is written only here, so a failed read returns this instance's previous
			// login type, or 0.
			loginType=jsonObject.getInt("loginType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return loginType ;
		
	}
	public int returnState(String dataStr){
		try {
			jsonObject=new JSONObject(dataStr);
			// This reads the lower-case "state" key, not the "Type" key, but stores it in the same
			// field that returnMessageType uses.
			state=jsonObject.getInt("state");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return state ;
			
	}
	/*
	 * 返回消息类型
	 */
	public int returnMessagetype(String ResolveString){
		// The local -1 default means a failed parse cannot be mistaken for a real type, and no
		// shared field is touched.
		int getMessagetype=-1;
		try {
			JSONObject mjsonObject=new JSONObject(ResolveString);
			getMessagetype=mjsonObject.getInt("Type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getMessagetype;
	}
	/*
	 * 返回语音信息
	 */
	public int returnVoice(String ResolveString){
		// Same pattern as returnMessagetype. It returns -1 when the reply is not JSON or when
		// "Voice" is missing or not an integer.
		int getvoice=-1;
		try {
			JSONObject mjsonObject=new JSONObject(ResolveString);
			getvoice=mjsonObject.getInt("Voice");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getvoice;
	}
	
	/*
	 * 返回FileID信息
	 */
	public int returnFileID(String ResolveString){
		// As in returnVoice, -1 stands for a reply without a readable integer "FileID".
		int getFileID=-1;
		try {
			JSONObject mjsonObject=new JSONObject(ResolveString);
			getFileID=mjsonObject.getInt("FileID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getFileID;
	}
	
	/*
	 * 返回DeviceID信息
	 */
	public int returnDeviceID(String ResolveString){
		// As in returnVoice, -1 stands for a reply without a readable integer "DeviceID".
		int getDeviceID=-1;
		try {
			JSONObject mjsonObject=new JSONObject(ResolveString);
			getDeviceID=mjsonObject.getInt("DeviceID");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return getDeviceID;
	}
	//设备详情 
	public DeviceDetailModel returnDeviceDetailModel(String dataStr){
		try {
			jsonObject=new JSONObject(dataStr);
			// The model is created only after the string parses. Keys are read in order, so the
			// first missing or mistyped key stops the filling. For example, a reply without
			// "phone" returns a model with id, speedLimit, name, sn and type set, and phone
			// through createTime unset.
			deviceDetail=new DeviceDetailModel();
			deviceDetail.id=jsonObject.getInt("id");
			deviceDetail.speedLimit=jsonObject.getInt("speedLimit");
			deviceDetail.name=jsonObject.getString("name");
			deviceDetail.sn=jsonObject.getString("sn");
			deviceDetail.type=jsonObject.getString("type");
			deviceDetail.phone=jsonObject.getString("phone");
			deviceDetail.carNum=jsonObject.getString("carNum");
			deviceDetail.userName=jsonObject.getString("userName");
			deviceDetail.cellPhone=jsonObject.getString("cellPhone");
			deviceDetail.hireExpireTime=jsonObject.getString("hireExpireTime");
			deviceDetail.createTime=jsonObject.getString("createTime");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceDetail ;
		
	}	
	
	public int returnLastLocID(String dataStr){
		try {
			jsonObject=new JSONObject(dataStr);
			// If the parse fails, the lastLocationID from the previous call, or 0, is returned.
			LastLocID=jsonObject.getInt("lastLocationID");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return LastLocID;
		
	}
	
	public String returnLastDeviceUtcDate(String dataStr){
		try {
			jsonObject=new JSONObject(dataStr);
			// Android's getString turns a number or boolean into text, so any JSON type yields a
			// string here. On failure the previous value, or null, is returned.
			lastDeviceUtcDate=jsonObject.getString("lastDeviceUtcDate");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return lastDeviceUtcDate;
		
	}
	
	public UserInfoModel returnUserModel(String dataStr){
		try {
			jsonObject=new JSONObject(dataStr);
			// userInfo is read as text and then parsed a second time. This works for a nested
			// object as well as a JSON string, because getString turns a nested object into its
			// JSON text.
			userInfoStr=jsonObject.getString("userInfo");
			Log.i("userInfo", userInfoStr);
			jsonObjectTemp=new JSONObject(userInfoStr);			
			userInfo=new UserInfoModel();
			// A missing "userID" leaves the new model with every field unset. A missing "timeZone"
			// leaves only timeZone unset.
			userInfo.userID=jsonObjectTemp.getInt("userID");
			userInfo.userName=jsonObjectTemp.getString("userName");
			userInfo.loginName=jsonObjectTemp.getString("loginName");
			userInfo.timeZone=jsonObjectTemp.getString("timeZone");
			
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo ;
		
	}
	
	public DeviceInfoModel returnDeviceModel(String dataStr){
		try {
			jsonObject=new JSONObject(dataStr);
			// Same two-step read as returnUserModel, applied to the "deviceInfo" member.
			deviceInfoStr=jsonObject.getString("deviceInfo");
			Log.i("deviceInfo", deviceInfoStr);
			jsonObjectTemp=new JSONObject(deviceInfoStr);			
			deviceInfo=new DeviceInfoModel();
			deviceInfo.deviceID=jsonObjectTemp.getInt("deviceID");
			deviceInfo.deviceName=jsonObjectTemp.getString("deviceName");
			deviceInfo.timeZone=jsonObjectTemp.getString("timeZone");
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceInfo ;
		
	}
	
	public ArrayList<DeviceStatusModel> returnDeviceList(String dataStr){
		// The whole raw reply is logged before parsing.
		Log.i("returnDeviceList", dataStr);
		try {
			jsonObject=new JSONObject(dataStr);
			// A missing "arr" throws before the new list is made. The previous deviceList, or
			// null, is then returned.
			JSONArray jsonArray=jsonObject.getJSONArray("arr");
			arrayLength=jsonArray.length();
			deviceList =new ArrayList<DeviceStatusModel>();
			// For an empty array the loop is skipped and an empty list is returned.
			if(arrayLength!=0){
				for(int i=0;i<arrayLength;i++){
					jsonObjectTemp=jsonArray.getJSONObject(i);
					deviceStatus=new DeviceStatusModel();
					// A missing key in any element ends the whole loop. The half-filled model is
					// not added, and the list keeps only the elements before it, so a bad third
					// element gives a list of two.
					deviceStatus.id=jsonObjectTemp.getInt("id");
					deviceStatus.name=jsonObjectTemp.getString("name");
					deviceStatus.car=jsonObjectTemp.getString("car");
					deviceStatus.status=jsonObjectTemp.getInt("status");
					deviceStatus.icon=jsonObjectTemp.getString("icon");
					deviceStatus.groupID=jsonObjectTemp.getInt("groupID");
					deviceStatus.lat=jsonObjectTemp.getString("latitude");
					deviceStatus.lng=jsonObjectTemp.getString("longitude");
					deviceStatus.type=jsonObjectTemp.getString("type");
					// "type" is read a second time only for this log line.
					Log.i("DeviceType", "DAL DeviceType="+jsonObjectTemp.getString("type"));
					deviceStatus.acc=jsonObjectTemp.getInt("acc");
					deviceStatus.isGT08=jsonObjectTemp.getInt("isGT08");		
					deviceStatus.isShowAcc=jsonObjectTemp.getInt("isShowAcc");
					deviceStatus.course=jsonObjectTemp.getInt("course");
					deviceStatus.stopTimeString=jsonObjectTemp.getString("stopTimeString");
					deviceList.add(deviceStatus);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceList;
		
	}
	//电子围栏列表
	public ArrayList<GeofenceModel> returnGeofenceModelList(String dataStr){
		// The list is created before the try. Unlike returnDeviceList, this method therefore never
		// returns null or a list from an earlier call. A bad reply gives an empty list, and a bad
		// element gives the elements before it.
		ArrayList<GeofenceModel> geofenceModelList =new ArrayList<GeofenceModel>();
		try {
			jsonObject=new JSONObject(dataStr);
			JSONArray jsonArray=jsonObject.getJSONArray("arr");
			arrayLength=jsonArray.length();
			if(arrayLength!=0){
				for(int i=0;i<arrayLength;i++){
					jsonObjectTemp=jsonArray.getJSONObject(i);
					GeofenceModel geofenceModel=new GeofenceModel();
					geofenceModel.id=jsonObjectTemp.getInt("id");
					geofenceModel.name=jsonObjectTemp.getString("name");
					geofenceModel.latitude=jsonObjectTemp.getString("latitude");
					geofenceModel.longitude=jsonObjectTemp.getString("longitude");
					geofenceModel.radius=jsonObjectTemp.getInt("radius");
					geofenceModel.AlarmType=jsonObjectTemp.getString("AlarmType");
					geofenceModel.fenceNo=jsonObjectTemp.getInt("fenceNo");
					// The "AlarmModel" key fills FencealarmType, while "AlarmType" fills
					// AlarmType. Both are kept as text.
					geofenceModel.FencealarmType=jsonObjectTemp.getString("AlarmModel");
					geofenceModel.Address=jsonObjectTemp.getString("Address");
					geofenceModelList.add(geofenceModel);
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return geofenceModelList;		
	}	
	
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(String dataStr){
		try {
			jsonObject=new JSONObject(dataStr);
			JSONArray jsonArray=jsonObject.getJSONArray("arr");
			arrayLength=jsonArray.length();
			// Five keys per element are read, a subset of those returnDeviceList reads. A missing
			// "arr" returns the previous deviceSEList or null.
			deviceSEList =new ArrayList<DeviceStatusSEModel>();
			// There is no length check here; a zero-length array just skips the loop.
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
				deviceStatusSE=new DeviceStatusSEModel();
				deviceStatusSE.id=jsonObjectTemp.getInt("id");
				deviceStatusSE.status=jsonObjectTemp.getInt("status");
                deviceStatusSE.lat=jsonObjectTemp.getString("latitude");
				deviceStatusSE.lng=jsonObjectTemp.getString("longitude");
				deviceStatusSE.acc=jsonObjectTemp.getInt("acc");
				deviceSEList.add(deviceStatusSE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceSEList;
		
	}
	
	public ArrayList<UserGroupModel> returnGroupList(String dataStr){
		try {
			jsonObject=new JSONObject(dataStr);
			JSONArray jsonArray=jsonObject.getJSONArray("arr");
			arrayLength=jsonArray.length();
			// Same rules as returnDeviceList. A missing "arr" returns the previous groupList, and
			// a bad element keeps only the groups before it.
			groupList =new ArrayList<UserGroupModel>();
			if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
				userGroup=new UserGroupModel();
				userGroup.id=jsonObjectTemp.getInt("id");
				userGroup.name=jsonObjectTemp.getString("name");				
				groupList.add(userGroup);
			}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return groupList;
		
	}
	
	//轨迹追踪解析
	public TrackingModel returnTracking(String dataStr){
		try {
			Log.v("returnTracking","returnTracking");
			jsonObject=new JSONObject(dataStr);
			// A fresh model is made for each call. A reply that is not JSON returns the previous
			// trackingMod, or null.
			trackingMod=new TrackingModel();
			trackingMod.deviceUtcDate=jsonObject.getString("deviceUtcDate");
			trackingMod.latitude=jsonObject.getString("latitude");
			trackingMod.longitude=jsonObject.getString("longitude");
			trackingMod.speed=jsonObject.getString("speed");
			// course, isStop, acc, status and dataType are read as integers. The other values are
			// kept as text whatever their JSON type.
			trackingMod.course=jsonObject.getInt("course");
            trackingMod.isStop=jsonObject.getInt("isStop");		
            trackingMod.icon=jsonObject.getString("icon");	
            trackingMod.distance=jsonObject.getString("distance");
            trackingMod.acc=jsonObject.getInt("acc");
            trackingMod.status=jsonObject.getInt("status");
            trackingMod.lastCommunication=jsonObject.getString("lastCommunication");
            trackingMod.Olat=jsonObject.getString("Olat");
            trackingMod.Olng=jsonObject.getString("Olng");
            trackingMod.dataType=jsonObject.getInt("dataType");
            // The reply key here is "Battery" with a capital B.
            trackingMod.battery=jsonObject.getString("Battery");
            trackingMod.stopTimeMinute=jsonObject.getString("stopTimeMinute");
            trackingMod.stopTimeString=jsonObject.getString("stopTimeString");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trackingMod;
	}
	
	//轨迹回放解析
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String dataStr){
		JSONArray jsonArray = null;
		// Resetting first means a failed parse leaves the length at 0 instead of a count from an
		// earlier call. A stale count would make the loop index a null jsonArray.
		arrayLength=0;
		try {
			jsonObject=new JSONObject(dataStr);
			// getJSONArray throws a JSONException when "devices" is absent or not an array.
			jsonArray=jsonObject.getJSONArray("devices");
			arrayLength=jsonArray.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// If the parse above failed, arrayLength is 0 and the list comes back empty.
		deviceHistoryList =new ArrayList<DeviceHistoryModel>();
		if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				try {
					// optJSONObject returns null for an element that is not an object. The next
					// opt call then throws a NullPointerException, which the empty catch swallows,
					// and the model already made for this index is added with default fields.
					jsonObjectTemp=jsonArray.optJSONObject(i);
					deviceHistory=new DeviceHistoryModel();
					// The opt getters do not throw on missing keys. A missing string becomes an
					// empty string and a missing id becomes 0, so one incomplete point does not
					// cut the list short.
					deviceHistory.date=jsonObjectTemp.optString("date");
					deviceHistory.lat=jsonObjectTemp.optString("lat");
					deviceHistory.lng=jsonObjectTemp.optString("lng");
					deviceHistory.s=jsonObjectTemp.optString("s");
					deviceHistory.c=jsonObjectTemp.optString("c");
					deviceHistory.stop=jsonObjectTemp.optString("stop");
					deviceHistory.stm=jsonObjectTemp.optString("stm");
					deviceHistory.i=jsonObjectTemp.optString("i");
					deviceHistory.id=jsonObjectTemp.optInt("id");
					deviceHistory.stmString=jsonObjectTemp.optString("stmString");
					deviceHistory.serverTime=jsonObjectTemp.optString("serverTime");
				} catch (Exception e) {
				}
				
				// The add sits outside the try, so every index produces exactly one entry and the
				// list length always equals the array length.
				deviceHistoryList.add(deviceHistory);
			}
		}
		return deviceHistoryList;
	}
	
    //预警信息解析
	public ArrayList<WarmListModel> returnWarmList(String dataStr){
		try {
			jsonObject=new JSONObject(dataStr);
			JSONArray jsonArray=jsonObject.getJSONArray("arr");
			arrayLength=jsonArray.length();
			// Same rules as returnDeviceList. A missing "arr" returns the previous warmList, and a
			// bad element keeps only the entries before it.
			warmList =new ArrayList<WarmListModel>();
			if(arrayLength!=0){
			for(int i=0;i<arrayLength;i++){
				jsonObjectTemp=jsonArray.getJSONObject(i);
				warmListMod=new WarmListModel();
				warmListMod.id=jsonObjectTemp.getInt("id");
				warmListMod.name=jsonObjectTemp.getString("name");
				warmListMod.model=jsonObjectTemp.getString("model");
				warmListMod.notificationType=jsonObjectTemp.getInt("notificationType");
				warmListMod.geoName=jsonObjectTemp.getString("geoName");
				warmListMod.deviceDate=jsonObjectTemp.getString("deviceDate");	
				warmListMod.createDate=jsonObjectTemp.getString("createDate");	
				// The reply key "address" fills the adress field.
				warmListMod.adress=jsonObjectTemp.getString("address");
				warmListMod.fenceNo=jsonObjectTemp.getInt("fenceNo");
				// geoName is logged for each element that read all nine keys.
				Log.i("returnWarmList_geoName", warmListMod.geoName);
				warmList.add(warmListMod);
			}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return warmList;
		
	}	
	//车辆状态
		public VehicleConditionAnalysisModel returnVehicleConditionAnalysis(String dataStr){
			try {
				jsonObject=new JSONObject(dataStr);
				vehicleConditionAnalysisModel=new VehicleConditionAnalysisModel();
				// "FaultCount" is read before "carStatus". If "carStatus" is absent, the new model
				// comes back with faultCountStr set and every sensor value unset.
				vehicleConditionAnalysisModel.faultCountStr=jsonObject.getString("FaultCount");
				//传感数据
				jsonObjectTemp=new JSONObject(jsonObject.getString("carStatus"));
				// All ten sensor values are kept as text. The first one missing leaves it and the
				// rest unset.
				vehicleConditionAnalysisModel.deviceUtcTimeStr=jsonObjectTemp.getString("deviceUtcTime");
				vehicleConditionAnalysisModel.vssStr=jsonObjectTemp.getString("vss");
				vehicleConditionAnalysisModel.rpmStr=jsonObjectTemp.getString("rpm");
				vehicleConditionAnalysisModel.ectStr=jsonObjectTemp.getString("ect");
				vehicleConditionAnalysisModel.vpwrStr=jsonObjectTemp.getString("vpwr");
				vehicleConditionAnalysisModel.loadingStr=jsonObjectTemp.getString("loading");
				vehicleConditionAnalysisModel.fuelLvStr=jsonObjectTemp.getString("fuelLv");
				vehicleConditionAnalysisModel.runTimeStr=jsonObjectTemp.getString("runTime");
				vehicleConditionAnalysisModel.fuelStr=jsonObjectTemp.getString("fuel");
				vehicleConditionAnalysisModel.distanceStr=jsonObjectTemp.getString("distance");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return vehicleConditionAnalysisModel;
			
		}
		//故障分析
		public ArrayList<FaultModel> returnFaultList(String dataStr){
			try {
				jsonObject=new JSONObject(dataStr);
				JSONArray jsonArray=jsonObject.getJSONArray("arr");
				arrayLength=jsonArray.length();
				// A missing "arr" returns the previous faultList. A bad element keeps only the
				// faults before it.
				faultList =new ArrayList<FaultModel>();
				if(arrayLength!=0){
				for(int i=0;i<arrayLength;i++){
					jsonObjectTemp=jsonArray.getJSONObject(i);
					faultModel=new FaultModel();
					faultModel.id=jsonObjectTemp.getInt("id");
					faultModel.deviceUtcTimeStr=jsonObjectTemp.getString("deviceUtcTime");
					faultModel.faultCodeStr=jsonObjectTemp.getString("faultCode");
					faultModel.faultDetailStr=jsonObjectTemp.getString("faultDetail");	
					faultList.add(faultModel);
				}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return faultList;
			
		}	
		//驾驶分析
		public DrivingModel returnDrivingModel(String dataStr){
			try {
				jsonObject=new JSONObject(dataStr);
				drivingModel=new DrivingModel();
				// The three summary strings are read before the array. A reply without "arr" still
				// returns them, with the destination list unassigned.
				drivingModel.dayFuelLvStr=jsonObject.getString("dayFuelLv");
				drivingModel.drivingDistanceStr=jsonObject.getString("drivingDistance");
				drivingModel.avgFuelStr=jsonObject.getString("avgFuel");
				JSONArray jsonArray=jsonObject.getJSONArray("arr");
				arrayLength=jsonArray.length();
				drivingDestinationList =new ArrayList<DrivingDestinationModel>();
				if(arrayLength!=0){
					for(int i=0;i<arrayLength;i++){
						jsonObjectTemp=jsonArray.getJSONObject(i);
						drivingDestinationModel=new DrivingDestinationModel();
						drivingDestinationModel.beginDateStr=jsonObjectTemp.getString("beginDate");
						drivingDestinationModel.endDateStr=jsonObjectTemp.getString("endDate");
						drivingDestinationModel.distanceStr=jsonObjectTemp.getString("distance");
						drivingDestinationModel.formStr=jsonObjectTemp.getString("form");
						// The "form" key fills formStr and "to" fills toStr.
						drivingDestinationModel.toStr=jsonObjectTemp.getString("to");
						drivingDestinationList.add(drivingDestinationModel);
					}
					// The list is attached only when the array has entries. For an empty array, or
					// when an element fails partway, this method leaves drivingDestinationList
					// unassigned on the returned model.
					drivingModel.drivingDestinationList=drivingDestinationList;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return drivingModel;					
		}
		//月统计
		public MonthStatisModel returnMonthStatisModel(String dataStr){
			try {
				jsonObject=new JSONObject(dataStr);
				// These are five flat keys, all kept as text. Input that is not JSON returns the
				// previous monthStatisModel or null.
				monthStatisModel=new MonthStatisModel();
				monthStatisModel.avgSpeedStr=jsonObject.getString("avgSpeed");
				monthStatisModel.totalDistanceStr=jsonObject.getString("totalDistance");
				monthStatisModel.totalTimeStr=jsonObject.getString("totalTime");
				monthStatisModel.monthFuelLvStr=jsonObject.getString("monthFuelLv");		
				monthStatisModel.monthFuelCostsStr=jsonObject.getString("monthFuelCosts");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return monthStatisModel;
			
		}
		//每日统计
		public AvgFuelModel returnAvgFuelModel(String dataStr){			
			try {
				jsonObject=new JSONObject(dataStr);
				avgFuelModel=new AvgFuelModel();
				avgFuelModel.monthAvgFuelStr=jsonObject.getString("monthAvgFuel");
				JSONArray jsonArray=jsonObject.getJSONArray("arr");
				arrayLength=jsonArray.length();
				// Only each element's "fuelLv" is kept, in array order. A day list of three
				// elements gives a list of three strings.
				fuelLvList =new ArrayList<String>();
				if(arrayLength!=0){
				for(int i=0;i<arrayLength;i++){
					jsonObjectTemp=jsonArray.getJSONObject(i);					
					String fuelLvStr=jsonObjectTemp.getString("fuelLv");
					fuelLvList.add(fuelLvStr);
				}
				}
				// The list is assigned even for an empty array, giving an empty list. An element
				// without "fuelLv" skips this line, so the model returns with only monthAvgFuelStr
				// set.
				avgFuelModel.fuelLvDataList=fuelLvList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return avgFuelModel;
			
		}	
	//累计统计
		public TotalFuelModel returnTotalModel(String dataStr){
			try {				
				jsonObject=new JSONObject(dataStr);
				totalFuelModel=new TotalFuelModel();
				// Three summary strings are read before the array. A failure among them leaves the
				// model without totalFuelLvDataList.
				totalFuelModel.monthTotalDistanceStr=jsonObject.getString("monthTotalDistance");
				totalFuelModel.dayAvgDistanceStr=jsonObject.getString("dayAvgDistance");
				totalFuelModel.monthFuelCostsStr=jsonObject.getString("monthFuelCosts");	
				JSONArray jsonArray=jsonObject.getJSONArray("arr");
				arrayLength=jsonArray.length();
				totalLvList =new ArrayList<String>();
				if(arrayLength!=0){
				for(int i=0;i<arrayLength;i++){
					jsonObjectTemp=jsonArray.getJSONObject(i);					
					String fuelLvStr=jsonObjectTemp.getString("fuelLv");
					totalLvList.add(fuelLvStr);
				}
				}
				// This runs only after every element's "fuelLv" was read. An empty array gives an
				// empty list.
				totalFuelModel.totalFuelLvDataList=totalLvList;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return totalFuelModel;
			
		}	
	//每日里程
		public DistanceModel returnDistanceModel(String dataStr){
			
			try {				
				jsonObject=new JSONObject(dataStr);
				distanceModel=new DistanceModel();
				distanceModel.monthTotalDistanceStr=jsonObject.getString("monthTotalDistance");
				distanceModel.dayAvgDistanceStr=jsonObject.getString("dayAvgDistance");
				JSONArray jsonArray=jsonObject.getJSONArray("arr");
				arrayLength=jsonArray.length();
				// Only each element's "distance" is kept, in array order.
				distanceList =new ArrayList<String>();
				if(arrayLength!=0){
				for(int i=0;i<arrayLength;i++){
					jsonObjectTemp=jsonArray.getJSONObject(i);					
					String distanceStr=jsonObjectTemp.getString("distance");
					distanceList.add(distanceStr);
				}
				}
				// As in returnAvgFuelModel, a failing element skips this line and the model keeps
				// just its two summary strings.
				distanceModel.distanceDataList=distanceList;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return distanceModel;
			
		}
		//获取家长信息
		public GetParentUserModel returnGetParentUserModel(String dataStr){
			try {				
				jsonObject=new JSONObject(dataStr);
				// Four flat text keys. Input that is not JSON returns the previous
				// getParentUserModel or null.
				getParentUserModel=new GetParentUserModel();
				getParentUserModel.UserName=jsonObject.getString("UserName");
				getParentUserModel.FirstName=jsonObject.getString("FirstName");
				getParentUserModel.CellPhone=jsonObject.getString("CellPhone");
				getParentUserModel.Address=jsonObject.getString("Address");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return getParentUserModel;
		}
		//获取用户推送表
		public UserPushDALModel returnUserPushDALModel(String dataStr){
			try {				
				jsonObject=new JSONObject(dataStr);
                userPushDALModel=new UserPushDALModel();
				// The four integer flags are read first. If one is missing, it and all later
				// fields, including the two times, stay unset.
				userPushDALModel.IsPush=jsonObject.getInt("IsPush");
				userPushDALModel.Sound=jsonObject.getInt("Sound");
				userPushDALModel.Shock=jsonObject.getInt("Shock");
				userPushDALModel.AllDayPush=jsonObject.getInt("AllDayPush");
				// The reply key "StartTime" fills the StarTime field.
				userPushDALModel.StarTime=jsonObject.getString("StartTime");
				userPushDALModel.EndTime=jsonObject.getString("EndTime");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return userPushDALModel;
		}
		
		//远程监听
        public ArrayList<RemoteListeningModel> returnRemoteModelList(String result){
    		// This list is local. A reply that is not JSON, or has no "arr", gives an empty list
    		// rather than an earlier result.
    		ArrayList<RemoteListeningModel> remoteModelList =new ArrayList<RemoteListeningModel>();
    		// This is declared outside the loop but replaced with a fresh model for each element.
    		RemoteListeningModel  remoteListeningModel=null;
    		try {
    			JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArrayJSON = jsonObject.getJSONArray("arr");
				
				for(int i=0;i<jsonArrayJSON.length();i++){
					JSONObject jsonObjectTemp=jsonArrayJSON.getJSONObject(i);
					remoteListeningModel=new RemoteListeningModel();
					// Each key has its own try block. A missing or mistyped key leaves just that
					// field at its default, and the element is still added.
					try {
						//编号	
						remoteListeningModel.ID=jsonObjectTemp.getString("ID");
					} catch (Exception e) {
					}
					try {
						//设备编号
						remoteListeningModel.IdentityID=jsonObjectTemp.getInt("IdentityID");
					} catch (Exception e) {
					}
					try {
						//文件路径
						remoteListeningModel.FilePath=jsonObjectTemp.getString("FilePath");
					} catch (Exception e) {
					}
					try {
						//是否已读
						remoteListeningModel.IsRead=jsonObjectTemp.getInt("IsRead");
					} catch (Exception e) {
					}
					try {
						//时间
						String utcTime=jsonObjectTemp.getString("VoiceTime");
						// VoiceTime is converted by ToolClass.getStringToCal. Anything thrown
						// there is swallowed and leaves VoiceTime unset.
						remoteListeningModel.VoiceTime=new ToolClass().getStringToCal(utcTime);					
					} catch (Exception e) {
					}
					try {
						//时长
						remoteListeningModel.Long=jsonObjectTemp.getString("Long");
					} catch (Exception e) {
					}
					try {
						//来源类型
						remoteListeningModel.VoidFrom=jsonObjectTemp.getInt("VoidFrom");
					} catch (Exception e) {
					}
					try {
						//纬度
						remoteListeningModel.Latitude=jsonObjectTemp.getString("Latitude");
					} catch (Exception e) {
					}
					try {
						//经度
						remoteListeningModel.Longitude=jsonObjectTemp.getString("Longitude");
					} catch (Exception e) {
					}
					try {
						//百度纬度
						remoteListeningModel.BaiduLat=jsonObjectTemp.getString("BaiduLat");
					} catch (Exception e) {
					}
					try {
						//百度经度
						remoteListeningModel.BaiduLng=jsonObjectTemp.getString("BaiduLng");
					} catch (Exception e) {
					}
					try {
						//地址
						remoteListeningModel.Address=jsonObjectTemp.getString("Address");
					} catch (Exception e) {
					}
					// isCheck does not come from the reply; every element starts unchecked.
					remoteListeningModel.isCheck=false;
					
					remoteModelList.add(remoteListeningModel);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	return remoteModelList;
	   	
    	}
        //设置报警参数
        public DeviceSettingModel returnDeviceSettingModel(String dataStr){
        	// The model is created before the try, so it is never null. Its fourteen integer keys
        	// are read in order, and the first missing one leaves itself and all later fields at
        	// default values.
        	DeviceSettingModel deviceSettingModel=new DeviceSettingModel();
			try {
				jsonObject=new JSONObject(dataStr);			
				deviceSettingModel.deviceID=jsonObject.getInt("deviceID");
				deviceSettingModel.ChangeCard=jsonObject.getInt("ChangeCard");
				deviceSettingModel.LowPower=jsonObject.getInt("LowPower");
				deviceSettingModel.BlindZone=jsonObject.getInt("BlindZone");
				deviceSettingModel.PowerOn=jsonObject.getInt("PowerOn");
				deviceSettingModel.PowerOff=jsonObject.getInt("PowerOff");
				deviceSettingModel.GPSTimer=jsonObject.getInt("GPSTimer");
				deviceSettingModel.LBSTimer=jsonObject.getInt("LBSTimer");
				deviceSettingModel.TimingSet=jsonObject.getInt("TimingSet");
				deviceSettingModel.ShutdownSet=jsonObject.getInt("ShutdownSet");
				deviceSettingModel.TinkleSet=jsonObject.getInt("TinkleSet");
				deviceSettingModel.SelectTinkle=jsonObject.getInt("SelectTinkle");
				deviceSettingModel.SOSAlarm=jsonObject.getInt("SOSAlarm");
				deviceSettingModel.SOSAlarmMode=jsonObject.getInt("SOSAlarmMode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return deviceSettingModel;

        }	
        //查白名單  
        public WhiteNameGetModel returnWhiteNameGetModel(String dataStr){
        	WhiteNameGetModel whiteNameGetModel=new WhiteNameGetModel();
			try {
				jsonObject=new JSONObject(dataStr);			
				
				// The fifteen name keys are read before the fifteen number keys. A reply missing
				// "name9" therefore returns name1 to name8 filled, and every number unset.
				whiteNameGetModel.name1=jsonObject.getString("name1");
				whiteNameGetModel.name2=jsonObject.getString("name2");
				whiteNameGetModel.name3=jsonObject.getString("name3");
				whiteNameGetModel.name4=jsonObject.getString("name4");
				whiteNameGetModel.name5=jsonObject.getString("name5");
				whiteNameGetModel.name6=jsonObject.getString("name6");
				whiteNameGetModel.name7=jsonObject.getString("name7");
				whiteNameGetModel.name8=jsonObject.getString("name8");
				whiteNameGetModel.name9=jsonObject.getString("name9");
				whiteNameGetModel.name10=jsonObject.getString("name10");
				whiteNameGetModel.name11=jsonObject.getString("name11");
				whiteNameGetModel.name12=jsonObject.getString("name12");
				whiteNameGetModel.name13=jsonObject.getString("name13");
				whiteNameGetModel.name14=jsonObject.getString("name14");
				whiteNameGetModel.name15=jsonObject.getString("name15");
				
				whiteNameGetModel.number1=jsonObject.getString("number1");
				whiteNameGetModel.number2=jsonObject.getString("number2");
				whiteNameGetModel.number3=jsonObject.getString("number3");
				whiteNameGetModel.number4=jsonObject.getString("number4");
				whiteNameGetModel.number5=jsonObject.getString("number5");
				whiteNameGetModel.number6=jsonObject.getString("number6");
				whiteNameGetModel.number7=jsonObject.getString("number7");
				whiteNameGetModel.number8=jsonObject.getString("number8");
				whiteNameGetModel.number9=jsonObject.getString("number9");
				whiteNameGetModel.number10=jsonObject.getString("number10");
				whiteNameGetModel.number11=jsonObject.getString("number11");
				whiteNameGetModel.number12=jsonObject.getString("number12");
				whiteNameGetModel.number13=jsonObject.getString("number13");
				whiteNameGetModel.number14=jsonObject.getString("number14");
				whiteNameGetModel.number15=jsonObject.getString("number15");				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return whiteNameGetModel;

        }

        public String returnValue(String resultStr){
        	// The initial empty string is returned if the reply is not JSON or has no "value" key.
        	String valueStr="";
			try {
				jsonObject=new JSONObject(resultStr);
				valueStr=jsonObject.getString("value");
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	return valueStr;
        }
        
        public DeviceSettingALLModel returnDeviceSettingALLModel(String dataStr){
        	// Unlike returnDeviceSettingModel, these five settings are read as text. The model is
        	// never null, and keys after the first missing one stay unset.
        	DeviceSettingALLModel deviceSettingALLModel=new DeviceSettingALLModel();
			try {
				jsonObject=new JSONObject(dataStr);			
				deviceSettingALLModel.ChangeCard=jsonObject.getString("ChangeCard");
				deviceSettingALLModel.LowPower=jsonObject.getString("LowPower");
				deviceSettingALLModel.PowerOn=jsonObject.getString("PowerOn");
				deviceSettingALLModel.PowerOff=jsonObject.getString("PowerOff");
				deviceSettingALLModel.BlindZone=jsonObject.getString("BlindZone");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return deviceSettingALLModel;

        }
}
