/*
 * Turns raw values into display data: it measures the span between two "yyyy-MM-dd HH:mm:ss"
 * timestamps, looks up localized texts for numeric codes, and picks drawable resource ids for
 * icons from a status code and an image key. Each lookup method takes its Resources from the
 * Context passed on that call, so the instance needs no setup and calls may come in any order.
 * Lookup results are stored in instance fields and returned from them. A code or key that no
 * branch matches returns what an earlier call left there, so a result can depend on earlier calls
 * on the same instance.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2014_Baidu_xza.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CaseData {

	/**
	 * Last text chosen for each lookup category, all starting empty. toastStr is shared by the
	 * "acc" and "state" categories, so an unmatched code in either one returns whichever of the
	 * two was set last.
	 */
	private String toastStr="",statusStr="",warmStatusStr="";
    /**
     * Set from the caller's Context at the start of each lookup method, before any text is read,
     * so no call relies on a Resources object from an earlier call.
     */
    private Resources res;
    /**
     * Result of the four icon methods, shared by all of them. Each method assigns it only when its
     * inputs reach a branch and returns it either way. An unmatched status or image key therefore
     * returns the id chosen by the previous icon call, or 0 before any match.
     */
    private int ID;
    /**
     * Value returned by returnStr. It is replaced only when str names one of the four categories,
     * so any other category string returns the previous result.
     */
    private String returnStr ="";

    //两个时间相隔多少分钟
    public int returnDate(String strTime ,String endTime){
    	// Returns the whole minutes from strTime to endTime, truncated toward zero and negative
    	// when endTime is earlier. An end 1 h 30 min 59 s after the start differs by 5,459,000 ms,
    	// which gives 90. Any exception while parsing, including a null or malformed string, is
    	// caught and leaves 0, the same value two equal times give.
    	Log.i("returnDate", "strTime="+strTime+",endTime="+endTime);
		// A new formatter on each call, with the device's default time zone, so both strings are
		// read in the same zone. SimpleDateFormat keeps parse state in the instance, so one shared
		// across threads would need locking.
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int TIME =0;
		try {

			Date strDate = inputFormat.parse(strTime);
			Date endDate = inputFormat.parse(endTime);
			// getTime gives epoch milliseconds, so end minus start is a span in ms. Dividing by
			// 1000*60 turns it into minutes, and the int cast stays exact for spans below about
			// 4,000 years.
			long str = strDate.getTime();
			long end = endDate.getTime();
			//计算时间相距分钟数并返回
			TIME = (int) ((end-str)/(1000*60));
		} catch (Exception e) {
			// After a failure the stack trace is printed and TIME keeps its initial 0.
			e.printStackTrace();
		}
		
    	return TIME;
    }
    
    /**
     * Returns the hour part, 0 to 23, of the span from strTime to endTime once whole days are
     * taken out. A span of 1 day 5 h 20 min gives days 1 and hours 5. A negative span gives parts
     * from 0 down to -23, because Java division truncates toward zero. A parse failure returns 0.
     */
    public long returnHours(String strTime ,String endTime){
    	SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long hours = 0;
		try {

			Date strDate = inputFormat.parse(strTime);
			Date endDate = inputFormat.parse(endTime);
			long str = strDate.getTime();
			long end = endDate.getTime();
			
			// 1000*60*60*24 is 86,400,000, which still fits in an int. The long difference makes
			// the division itself long.
			long days = (end-str)/(1000*60*60*24);
			// Removing the whole days first leaves less than one day of milliseconds, so the
			// division yields only the hours within the last day.
			hours = (end-str-days*(1000*60*60*24))/(1000* 60 * 60);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	return hours;
    }
    
    /**
     * Returns the minute part, 0 to 59, left after whole days and hours are removed. For 1 day 5 h
     * 20 min 45 s, that is 105,645,000 ms; minus 86,400,000 and 18,000,000 it leaves 1,245,000 ms,
     * which is 20 minutes. Together with returnHours and returnSeconds this gives the pieces of
     * one span, and each call parses both strings again.
     */
    public long returnMinutes(String strTime ,String endTime){
    	SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long minutes = 0;
		try {

			Date strDate = inputFormat.parse(strTime);
			Date endDate = inputFormat.parse(endTime);
			long str = strDate.getTime();
			long end = endDate.getTime();
			
			long days = (end-str)/(1000*60*60*24);
			long hours = (end-str-days*(1000*60*60*24))/(1000* 60 * 60);
			// Days and hours are truncated the same way as in returnHours, so the three methods
			// split one span consistently. Without both subtractions the result would still
			// include whole hours.
			minutes = (end-str-days*(1000*60*60*24)-hours*(1000* 60 * 60))/(1000* 60);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	return minutes;
    }
    
    /**
     * Returns the second part of the span from strTime to endTime, 0 to 59 when endTime is not
     * earlier. A parse failure returns 0.
     */
    public long returnSeconds(String strTime ,String endTime){
    	SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long seconds = 0;
		try {

			Date strDate = inputFormat.parse(strTime);
			Date endDate = inputFormat.parse(endTime);
			long str = strDate.getTime();
			long end = endDate.getTime();
			
			long days = (int) (end-str)/(1000*60*60*24);
			long hours = (end-str-days*(1000*60*60*24))/(1000* 60 * 60);
			long minutes = (end-str-days*(1000*60*60*24)-hours*(1000* 60 * 60))/(1000* 60);
			// Total whole seconds modulo 60 equals the seconds left after days, hours and minutes
			// are removed. The same 105,645,000 ms span gives 105,645 s, and 105,645 % 60 = 45. A
			// negative span gives a remainder from 0 down to -59, because % keeps the sign of the
			// dividend.
			seconds = (end-str)/1000 %60;

		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	return seconds;
    }
    
    /**
     * Looks up the localized text for a numeric code within the category named by str. "acc" takes
     * 0 to 2, "state" takes 1001, 1002, 2001 and 2002, "status" takes 0 to 4, and
     * "notificationType" takes 1 to 26. str is compared with equals, so a null str throws
     * NullPointerException. Each getText result is cast to String, which works only while these
     * resources are plain text; a styled text comes back as a Spanned and the cast would throw.
     */
    public String returnStr(Context content,String str,int data){
        // A null Context throws here, before any lookup.
        res =content.getResources();
        // For "acc", a code other than 0, 1 or 2 leaves toastStr unchanged, so it still holds the
        // text of the last "acc" or "state" call.
        if(str.equals("acc")){
            switch (data){
                case 0:
                    toastStr = (String) res.getText(R.string.acc_0);
                    break;
                case 1:
                    toastStr = (String) res.getText(R.string.acc_1);
                    break;
                case 2:
                    toastStr = (String) res.getText(R.string.acc_2);
                    break;
            }
            // Copied after the switch whether or not a case matched, so a missed code still
            // overwrites returnStr, with the unchanged toastStr.
            returnStr=toastStr;
        }
        
        // The "state" codes share toastStr with "acc". After returnStr(ctx, "acc", 1), a "state"
        // call with code 1003 returns the acc_1 text.
        if(str.equals("state")){
            switch (data){
                case 1001:
                    toastStr = (String) res.getText(R.string.state_1001);
                    break;
                case 1002:
                    toastStr = (String) res.getText(R.string.state_1002);
                    break;
                case 2001:
                    toastStr = (String) res.getText(R.string.state_2001);
                    break;
                case 2002:
                    toastStr = (String) res.getText(R.string.state_2002);
                    break;
            }
            returnStr=toastStr;
        }
        
        // "status" has its own field, so a missed code here repeats the last status text and never
        // an acc or state text.
        if(str.equals("status")){
            switch (data){
                case 0:
                    statusStr = (String) res.getText(R.string.status_0);
                    break;
                case 1:
                    statusStr = (String) res.getText(R.string.status_1);
                    break;
                case 2:
                    statusStr = (String) res.getText(R.string.status_2);
                    break;
                case 3:
                    statusStr = (String) res.getText(R.string.status_3);
                    break;
                case 4:
                    statusStr = (String) res.getText(R.string.status_4);
                    break;
            }
            returnStr=statusStr;
        }
        
        // Only this category has a default branch. Each code from 1 to 26 maps to the warm_status
        // resource with the same number.
        if (str.equals("notificationType")) {
            switch (data) {
                case 1:
                    warmStatusStr = (String) res.getText(R.string.warm_status_1);
                    break;
                case 2:
                    warmStatusStr = (String) res.getText(R.string.warm_status_2);
                    break;
                case 3:
                    warmStatusStr = (String) res.getText(R.string.warm_status_3);
                    break;
                case 4:
                    warmStatusStr = (String) res.getText(R.string.warm_status_4);
                    break;
                case 5:
                    warmStatusStr = (String) res.getText(R.string.warm_status_5);
                    break;
                case 6:
                    warmStatusStr = (String) res.getText(R.string.warm_status_6);
                    break;
                case 7:
                    warmStatusStr = (String) res.getText(R.string.warm_status_7);
                    break;
                case 8:
                    warmStatusStr = (String) res.getText(R.string.warm_status_8);
                    break;
                case 9:
                    warmStatusStr = (String) res.getText(R.string.warm_status_9);
                    break;
                case 10:
                    warmStatusStr = (String) res.getText(R.string.warm_status_10);
                    break;
                case 11:
                    warmStatusStr = (String) res.getText(R.string.warm_status_11);
                    break;
                case 12:
                    warmStatusStr = (String) res.getText(R.string.warm_status_12);
                    break;
                case 13:
                    warmStatusStr = (String) res.getText(R.string.warm_status_13);
                    break;
                case 14:
                    warmStatusStr = (String) res.getText(R.string.warm_status_14);
                    break;
                case 15:
                    warmStatusStr = (String) res.getText(R.string.warm_status_15);
                    break;
                case 16:
                    warmStatusStr = (String) res.getText(R.string.warm_status_16);
                    break;
                case 17:
                    warmStatusStr = (String) res.getText(R.string.warm_status_17);
                    break;
                case 18:
                    warmStatusStr = (String) res.getText(R.string.warm_status_18);
                    break;
                case 19:
                    warmStatusStr = (String) res.getText(R.string.warm_status_19);
                    break;
                case 20:
                    warmStatusStr = (String) res.getText(R.string.warm_status_20);
                    break;
                case 21:
                    warmStatusStr = (String) res.getText(R.string.warm_status_21);
                    break;
                case 22:
                    warmStatusStr = (String) res.getText(R.string.warm_status_22);
                    break;
                case 23:
                    warmStatusStr = (String) res.getText(R.string.warm_status_23);
                    break;
                case 24:
                    warmStatusStr = (String) res.getText(R.string.warm_status_24);
                    break;
                case 25:
                    warmStatusStr = (String) res.getText(R.string.warm_status_25);
                    break;
                case 26:
                    warmStatusStr = (String) res.getText(R.string.warm_status_26);
                    break;

                default:
                    // An unknown code gives "", not the text an earlier call stored.
                    warmStatusStr = "";
                    break;
            }
            returnStr = warmStatusStr;
        }
        
		// The four if blocks are separate rather than else-if, but str can equal at most one
		// category, so only one of them runs on a call.
		return returnStr;
    }

    //车辆列表车标图片
    public int returnDeviceListIconInt(Context content,String str,String status,String image,int statusInt){
        // Chooses the device-list icon. Status codes 0, 3 and 4 select the offline drawables, 1
        // the moving ones and 2 the static ones. Image "23" picks the motorcycle variant and any
        // other image the car variant. A statusInt outside 0 to 4, or a str other than "icon",
        // assigns nothing, so the id from the previous icon call comes back.
        res =content.getResources();
        if(str.equals("icon")){
            // image is read only inside a matched status branch, so a null image throws only for
            // status codes 0 to 4.
            if (statusInt == 3 || statusInt == 0 || statusInt == 4) {
                //离线车标
                if (image.equals("23")) {
                    ID = R.drawable.motorcycleofflineimage;
                } else {
                    ID = R.drawable.carofflineimage;
                }
            } else if (statusInt == 1) {
                //行驶车标
                if (image.equals("23")) {
                    ID = R.drawable.motorcyclemovingimage;
                } else {
                    ID = R.drawable.carmovingimage;
                }

            } else if (statusInt == 2) {
                //静止车标
                if (image.equals("23")) {
                    ID = R.drawable.motorcyclestaticimage;
                } else {
                    ID = R.drawable.carstaticimage;
                }

            }
        }
        return ID;
    }

    //车辆列表车标图片
    public int returnManyCarIconInt(Context content,String str,String status,String image,int statusInt,int course){
        // Two-way split. statusInt 1 or 2 gives the online drawables, and every other value, even
        // one outside 0 to 4, gives the offline ones. Unlike returnDeviceListIconInt, a non-null
        // image therefore always assigns an id when str is "icon". For example, statusInt 7 with
        // image "23" returns offlinemotorcycle.
        res =content.getResources();
        if(str.equals("icon")){
            if (statusInt == 1 || statusInt == 2) {
                //在线 
                if (image.equals("23")) {
                    ID = R.drawable.onlinemotorcycle;
                } else {
                	ID =R.drawable.car1;
                }
            } else{
            	//离线 
                if (image.equals("23")) {
                    ID = R.drawable.offlinemotorcycle;
                } else {
                	ID =R.drawable.car0;
                }
            }
        }
        return ID;
    }

	/**
	 * Maps image keys of the form "NN" or "NN_S" to a drawable with the same key. NN is 22 to 27
	 * when offline and 21 to 27 when online, and S is 0, 45, 90, 135, 180, 225, 270 or 315.
	 * Offline keys use offline_ drawables and online keys use car_ drawables. Offline means
	 * statusInt 0, 3 or 4; every other value, negatives included, takes the online set. The ifs
	 * are not chained, but each tests image for equality with a fixed key, so at most one distinct
	 * id is assigned.
	 */
	public int returnIconInt(Context content, String str, String status,
			String image, int statusInt) {

		res = content.getResources();
		if (str.equals("icon")) {
			// 车辆图标
			if (statusInt == 3 || statusInt == 0 || statusInt == 4) {
				// 离线
				if (image.equals("27")) {
					ID = R.drawable.offline_27;
				}
				if (image.equals("27_0")) {
					ID = R.drawable.offline_27_0;
				}
				if (image.equals("27_45")) {
					ID = R.drawable.offline_27_45;
				}
				if (image.equals("27_90")) {
					ID = R.drawable.offline_27_90;
				}
				if (image.equals("27_135")) {
					ID = R.drawable.offline_27_135;
				}
				if (image.equals("27_180")) {
					ID = R.drawable.offline_27_180;
				}
				if (image.equals("27_225")) {
					ID = R.drawable.offline_27_225;
				}
				if (image.equals("27_270")) {
					ID = R.drawable.offline_27_270;
				}
				if (image.equals("27_315")) {
					ID = R.drawable.offline_27_315;
				}

				if (image.equals("26")) {
					ID = R.drawable.offline_26;
				}
				if (image.equals("26_0")) {
					ID = R.drawable.offline_26_0;
				}
				if (image.equals("26_45")) {
					ID = R.drawable.offline_26_45;
				}
				if (image.equals("26_90")) {
					ID = R.drawable.offline_26_90;
				}
				if (image.equals("26_135")) {
					ID = R.drawable.offline_26_135;
				}
				if (image.equals("26_180")) {
					ID = R.drawable.offline_26_180;
				}
				if (image.equals("26_225")) {
					ID = R.drawable.offline_26_225;
				}
				if (image.equals("26_270")) {
					ID = R.drawable.offline_26_270;
				}
				if (image.equals("26_315")) {
					ID = R.drawable.offline_26_315;
				}

				if (image.equals("25")) {
					ID = R.drawable.offline_25;
				}
				if (image.equals("25_0")) {
					ID = R.drawable.offline_25_0;
				}
				if (image.equals("25_45")) {
					ID = R.drawable.offline_25_45;
				}
				if (image.equals("25_90")) {
					ID = R.drawable.offline_25_90;
				}
				if (image.equals("25_135")) {
					ID = R.drawable.offline_25_135;
				}
				if (image.equals("25_180")) {
					ID = R.drawable.offline_25_180;
				}
				if (image.equals("25_225")) {
					ID = R.drawable.offline_25_225;
				}
				if (image.equals("25_270")) {
					ID = R.drawable.offline_25_270;
				}
				if (image.equals("25_315")) {
					ID = R.drawable.offline_25_315;
				}

				if (image.equals("24")) {
					ID = R.drawable.offline_24;
				}
				if (image.equals("24_0")) {
					ID = R.drawable.offline_24_0;
				}
				if (image.equals("24_45")) {
					ID = R.drawable.offline_24_45;
				}
				if (image.equals("24_90")) {
					ID = R.drawable.offline_24_90;
				}
				if (image.equals("24_135")) {
					ID = R.drawable.offline_24_135;
				}
				if (image.equals("24_180")) {
					ID = R.drawable.offline_24_180;
				}
				if (image.equals("24_225")) {
					ID = R.drawable.offline_24_225;
				}
				if (image.equals("24_270")) {
					ID = R.drawable.offline_24_270;
				}
				if (image.equals("24_315")) {
					ID = R.drawable.offline_24_315;
				}

				// An offline key with prefix 21, such as "21_90", matches none of these tests and
				// leaves ID as the previous icon call set it. The same key online maps to
				// car_21_90.
				if (image.equals("23")) {
					ID = R.drawable.offline_23;
				}
				if (image.equals("23_0")) {
					ID = R.drawable.offline_23_0;
				}
				if (image.equals("23_45")) {
					ID = R.drawable.offline_23_45;
				}
				if (image.equals("23_90")) {
					ID = R.drawable.offline_23_90;
				}
				if (image.equals("23_135")) {
					ID = R.drawable.offline_23_135;
				}
				if (image.equals("23_180")) {
					ID = R.drawable.offline_23_180;
				}
				if (image.equals("23_225")) {
					ID = R.drawable.offline_23_225;
				}
				if (image.equals("23_270")) {
					ID = R.drawable.offline_23_270;
				}
				if (image.equals("23_315")) {
					ID = R.drawable.offline_23_315;
				}

				if (image.equals("22")) {
					ID = R.drawable.offline_22;
				}
				if (image.equals("22_0")) {
					ID = R.drawable.offline_22_0;
				}
				if (image.equals("22_45")) {
					ID = R.drawable.offline_22_45;
				}
				if (image.equals("22_90")) {
					ID = R.drawable.offline_22_90;
				}
				if (image.equals("22_135")) {
					ID = R.drawable.offline_22_135;
				}
				if (image.equals("22_180")) {
					ID = R.drawable.offline_22_180;
				}
				if (image.equals("22_225")) {
					ID = R.drawable.offline_22_225;
				}
				if (image.equals("22_270")) {
					ID = R.drawable.offline_22_270;
				}
				if (image.equals("22_315")) {
					ID = R.drawable.offline_22_315;
				}

			} else {
				// 在线图标
				if (image.equals("27")) {
					// The online keys mirror the offline ones with car_ in place of offline_.
					ID = R.drawable.car_27;
				}
				if (image.equals("27_0")) {
					ID = R.drawable.car_27_0;
				}
				if (image.equals("27_45")) {
					ID = R.drawable.car_27_45;
				}
				if (image.equals("27_90")) {
					ID = R.drawable.car_27_90;
				}
				if (image.equals("27_135")) {
					ID = R.drawable.car_27_135;
				}
				if (image.equals("27_180")) {
					ID = R.drawable.car_27_180;
				}
				if (image.equals("27_225")) {
					ID = R.drawable.car_27_225;
				}
				if (image.equals("27_270")) {
					ID = R.drawable.car_27_270;
				}
				if (image.equals("27_315")) {
					ID = R.drawable.car_27_315;
				}

				if (image.equals("26")) {
					ID = R.drawable.car_26;
				}
				if (image.equals("26_0")) {
					ID = R.drawable.car_26_0;
				}
				if (image.equals("26_45")) {
					ID = R.drawable.car_26_45;
				}
				if (image.equals("26_90")) {
					ID = R.drawable.car_26_90;
				}
				if (image.equals("26_135")) {
					ID = R.drawable.car_26_135;
				}
				if (image.equals("26_180")) {
					ID = R.drawable.car_26_180;
				}
				if (image.equals("26_225")) {
					ID = R.drawable.car_26_225;
				}
				if (image.equals("26_270")) {
					ID = R.drawable.car_26_270;
				}
				if (image.equals("26_315")) {
					ID = R.drawable.car_26_315;
				}

				if (image.equals("25")) {
					ID = R.drawable.car_25;
				}
				if (image.equals("25")) {
					ID = R.drawable.car_25;
				}
				if (image.equals("25_0")) {
					ID = R.drawable.car_25_0;
				}
				if (image.equals("25_45")) {
					ID = R.drawable.car_25_45;
				}
				if (image.equals("25_90")) {
					ID = R.drawable.car_25_90;
				}
				if (image.equals("25_135")) {
					ID = R.drawable.car_25_135;
				}
				if (image.equals("25_180")) {
					ID = R.drawable.car_25_180;
				}
				if (image.equals("25_225")) {
					ID = R.drawable.car_25_225;
				}
				if (image.equals("25_270")) {
					ID = R.drawable.car_25_270;
				}
				if (image.equals("25_315")) {
					ID = R.drawable.car_25_315;
				}

				if (image.equals("24")) {
					ID = R.drawable.car_24;
				}
				if (image.equals("24_0")) {
					ID = R.drawable.car_24_0;
				}
				if (image.equals("24_45")) {
					ID = R.drawable.car_24_45;
				}
				if (image.equals("24_90")) {
					ID = R.drawable.car_24_90;
				}
				if (image.equals("24_135")) {
					ID = R.drawable.car_24_135;
				}
				if (image.equals("24_180")) {
					ID = R.drawable.car_24_180;
				}
				if (image.equals("24_225")) {
					ID = R.drawable.car_24_225;
				}
				if (image.equals("24_270")) {
					ID = R.drawable.car_24_270;
				}
				if (image.equals("24_315")) {
					ID = R.drawable.car_24_315;
				}

				if (image.equals("23")) {
					ID = R.drawable.car_23;
				}
				if (image.equals("23_0")) {
					ID = R.drawable.car_23_0;
				}
				if (image.equals("23_45")) {
					ID = R.drawable.car_23_45;
				}
				if (image.equals("23_90")) {
					ID = R.drawable.car_23_90;
				}
				if (image.equals("23_135")) {
					ID = R.drawable.car_23_135;
				}
				if (image.equals("23_180")) {
					ID = R.drawable.car_23_180;
				}
				if (image.equals("23_225")) {
					ID = R.drawable.car_23_225;
				}
				if (image.equals("23_270")) {
					ID = R.drawable.car_23_270;
				}
				if (image.equals("23_315")) {
					ID = R.drawable.car_23_315;
				}

				if (image.equals("22")) {
					ID = R.drawable.car_22;
				}
				if (image.equals("22_0")) {
					ID = R.drawable.car_22_0;
				}
				if (image.equals("22_45")) {
					ID = R.drawable.car_22_45;
				}
				if (image.equals("22_90")) {
					ID = R.drawable.car_22_90;
				}
				if (image.equals("22_135")) {
					ID = R.drawable.car_22_135;
				}
				if (image.equals("22_180")) {
					ID = R.drawable.car_22_180;
				}
				if (image.equals("22_225")) {
					ID = R.drawable.car_22_225;
				}
				if (image.equals("22_270")) {
					ID = R.drawable.car_22_270;
				}
				if (image.equals("22_315")) {
					ID = R.drawable.car_22_315;
				}

				// Prefix 21 has drawables in the online set only.
				if (image.equals("21")) {
					ID = R.drawable.car_21;
				}
				if (image.equals("21_0")) {
					ID = R.drawable.car_21_0;
				}
				if (image.equals("21_45")) {
					ID = R.drawable.car_21_45;
				}
				if (image.equals("21_90")) {
					ID = R.drawable.car_21_90;
				}
				if (image.equals("21_135")) {
					ID = R.drawable.car_21_135;
				}
				if (image.equals("21_180")) {
					ID = R.drawable.car_21_180;
				}
				if (image.equals("21_225")) {
					ID = R.drawable.car_21_225;
				}
				if (image.equals("21_270")) {
					ID = R.drawable.car_21_270;
				}
				if (image.equals("21_315")) {
					ID = R.drawable.car_21_315;
				}

			}
		}

		return ID;
	}

	// 跟踪页面使用
	public int returnTrackingIconInt(Context content, String str,
			String status, String image, int statusInt) {
		// Same status split and key format as returnIconInt, with a smaller set of drawables.
		// Offline bare keys "22" to "27" keep their own offline_NN drawable, but every offline
		// "NN_S" key uses offline_27_S_xx whatever NN is. Every online key from 21 to 27 uses
		// item_27_blue_S, and a bare key counts as suffix 0. For example, "24_135" gives
		// offline_27_135_xx when statusInt is 3 and item_27_blue_135 when it is 1, and "26" gives
		// offline_26 or item_27_blue_0.
		res = content.getResources();
		if (str.equals("icon")) {
			// 车辆图标
			if (statusInt == 3 || statusInt == 0 || statusInt == 4) {
				// 离线
				if (image.equals("27")) {
					// Bare keys are the only offline keys with a drawable for each prefix, and
					// they use the same offline_NN images as returnIconInt.
					ID = R.drawable.offline_27;
				}
				if (image.equals("27_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (image.equals("27_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (image.equals("27_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (image.equals("27_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (image.equals("27_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (image.equals("27_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (image.equals("27_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (image.equals("27_315")) {
					ID = R.drawable.offline_27_315_xx;
				}

				if (image.equals("26")) {
					ID = R.drawable.offline_26;
				}
				// From here on the prefix is ignored for suffixed offline keys: "26_0" and "22_0"
				// both resolve to offline_27_0_xx.
				if (image.equals("26_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (image.equals("26_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (image.equals("26_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (image.equals("26_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (image.equals("26_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (image.equals("26_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (image.equals("26_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (image.equals("26_315")) {
					ID = R.drawable.offline_27_315_xx;
				}

				if (image.equals("25")) {
					ID = R.drawable.offline_25;
				}
				if (image.equals("25_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (image.equals("25_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (image.equals("25_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (image.equals("25_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (image.equals("25_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (image.equals("25_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (image.equals("25_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (image.equals("25_315")) {
					ID = R.drawable.offline_27_315_xx;
				}

				if (image.equals("24")) {
					ID = R.drawable.offline_24;
				}
				if (image.equals("24_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (image.equals("24_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (image.equals("24_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (image.equals("24_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (image.equals("24_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (image.equals("24_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (image.equals("24_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (image.equals("24_315")) {
					ID = R.drawable.offline_27_315_xx;
				}

				if (image.equals("23")) {
					ID = R.drawable.offline_23;
				}
				if (image.equals("23_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (image.equals("23_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (image.equals("23_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (image.equals("23_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (image.equals("23_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (image.equals("23_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (image.equals("23_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (image.equals("23_315")) {
					ID = R.drawable.offline_27_315_xx;
				}

				if (image.equals("22")) {
					ID = R.drawable.offline_22;
				}
				if (image.equals("22_0")) {
					ID = R.drawable.offline_27_0_xx;
				}
				if (image.equals("22_45")) {
					ID = R.drawable.offline_27_45_xx;
				}
				if (image.equals("22_90")) {
					ID = R.drawable.offline_27_90_xx;
				}
				if (image.equals("22_135")) {
					ID = R.drawable.offline_27_135_xx;
				}
				if (image.equals("22_180")) {
					ID = R.drawable.offline_27_180_xx;
				}
				if (image.equals("22_225")) {
					ID = R.drawable.offline_27_225_xx;
				}
				if (image.equals("22_270")) {
					ID = R.drawable.offline_27_270_xx;
				}
				if (image.equals("22_315")) {
					ID = R.drawable.offline_27_315_xx;
				}
			} else {
				// 在线图标
				if (image.equals("27")) {
					// Online, a bare key and its "_0" key resolve to the same item_27_blue_0
					// drawable, and the same holds for every prefix below.
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("27_0")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("27_45")) {
					ID = R.drawable.item_27_blue_45;
				}
				if (image.equals("27_90")) {
					ID = R.drawable.item_27_blue_90;
				}
				if (image.equals("27_135")) {
					ID = R.drawable.item_27_blue_135;
				}
				if (image.equals("27_180")) {
					ID = R.drawable.item_27_blue_180;
				}
				if (image.equals("27_225")) {
					ID = R.drawable.item_27_blue_225;
				}
				if (image.equals("27_270")) {
					ID = R.drawable.item_27_blue_270;
				}
				if (image.equals("27_315")) {
					ID = R.drawable.item_27_blue_315;
				}

				if (image.equals("26")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("26_0")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("26_45")) {
					ID = R.drawable.item_27_blue_45;
				}
				if (image.equals("26_90")) {
					ID = R.drawable.item_27_blue_90;
				}
				if (image.equals("26_135")) {
					ID = R.drawable.item_27_blue_135;
				}
				if (image.equals("26_180")) {
					ID = R.drawable.item_27_blue_180;
				}
				if (image.equals("26_225")) {
					ID = R.drawable.item_27_blue_225;
				}
				if (image.equals("26_270")) {
					ID = R.drawable.item_27_blue_270;
				}
				if (image.equals("26_315")) {
					ID = R.drawable.item_27_blue_315;
				}

				if (image.equals("25")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("25_0")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("25_45")) {
					ID = R.drawable.item_27_blue_45;
				}
				if (image.equals("25_90")) {
					ID = R.drawable.item_27_blue_90;
				}
				if (image.equals("25_135")) {
					ID = R.drawable.item_27_blue_135;
				}
				if (image.equals("25_180")) {
					ID = R.drawable.item_27_blue_180;
				}
				if (image.equals("25_225")) {
					ID = R.drawable.item_27_blue_225;
				}
				if (image.equals("25_270")) {
					ID = R.drawable.item_27_blue_270;
				}
				if (image.equals("25_315")) {
					ID = R.drawable.item_27_blue_315;
				}

				if (image.equals("24")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("24_0")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("24_45")) {
					ID = R.drawable.item_27_blue_45;
				}
				if (image.equals("24_90")) {
					ID = R.drawable.item_27_blue_90;
				}
				if (image.equals("24_135")) {
					ID = R.drawable.item_27_blue_135;
				}
				if (image.equals("24_180")) {
					ID = R.drawable.item_27_blue_180;
				}
				if (image.equals("24_225")) {
					ID = R.drawable.item_27_blue_225;
				}
				if (image.equals("24_270")) {
					ID = R.drawable.item_27_blue_270;
				}
				if (image.equals("24_315")) {
					ID = R.drawable.item_27_blue_315;
				}

				if (image.equals("23")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("23_0")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("23_45")) {
					ID = R.drawable.item_27_blue_45;
				}
				if (image.equals("23_90")) {
					ID = R.drawable.item_27_blue_90;
				}
				if (image.equals("23_135")) {
					ID = R.drawable.item_27_blue_135;
				}
				if (image.equals("23_180")) {
					ID = R.drawable.item_27_blue_180;
				}
				if (image.equals("23_225")) {
					ID = R.drawable.item_27_blue_225;
				}
				if (image.equals("23_270")) {
					ID = R.drawable.item_27_blue_270;
				}
				if (image.equals("23_315")) {
					ID = R.drawable.item_27_blue_315;
				}

				if (image.equals("22")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("22_0")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("22_45")) {
					ID = R.drawable.item_27_blue_45;
				}
				if (image.equals("22_90")) {
					ID = R.drawable.item_27_blue_90;
				}
				if (image.equals("22_135")) {
					ID = R.drawable.item_27_blue_135;
				}
				if (image.equals("22_180")) {
					ID = R.drawable.item_27_blue_180;
				}
				if (image.equals("22_225")) {
					ID = R.drawable.item_27_blue_225;
				}
				if (image.equals("22_270")) {
					ID = R.drawable.item_27_blue_270;
				}
				if (image.equals("22_315")) {
					ID = R.drawable.item_27_blue_315;
				}

				// Prefix 21 again appears only online, so an offline "21_S" key leaves ID
				// unchanged.
				if (image.equals("21")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("21_0")) {
					ID = R.drawable.item_27_blue_0;
				}
				if (image.equals("21_45")) {
					ID = R.drawable.item_27_blue_45;
				}
				if (image.equals("21_90")) {
					ID = R.drawable.item_27_blue_90;
				}
				if (image.equals("21_135")) {
					ID = R.drawable.item_27_blue_135;
				}
				if (image.equals("21_180")) {
					ID = R.drawable.item_27_blue_180;
				}
				if (image.equals("21_225")) {
					ID = R.drawable.item_27_blue_225;
				}
				if (image.equals("21_270")) {
					ID = R.drawable.item_27_blue_270;
				}
				if (image.equals("21_315")) {
					ID = R.drawable.item_27_blue_315;
				}
			}
		}
		return ID;
	}

}
