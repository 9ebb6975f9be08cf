/*
 * Handles JPush broadcasts by branching on the intent action. Registration, unregistration,
 * custom-message and rich-push callbacks are only logged. A received notification may rebroadcast
 * a voice push and may play the default notification sound. An opened notification stores a parsed
 * ID in the "globalvariable" preferences, starts WarmActivity or RemoteListeningActivity, and
 * reports the open to JPush. The context, the ResolveData parser and the preferences are
 * reassigned at the start of every onReceive.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.peltera.NewestGps2013_Baidu_xtqzx.util.ResolveData;

import java.io.IOException;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	/**
	 * Set from the extra string on each received notification and read only right after, so the
	 * initial -1 is never used.
	 */
	private int PushType = -1;
	private Context mContext;
	private ResolveData resolveData;
	private SharedPreferences globalvariablesp;

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		resolveData = new ResolveData();
		globalvariablesp = context.getSharedPreferences("globalvariable",
				Context.MODE_PRIVATE);
		// Every branch reads this bundle, and the extra string is handed to ResolveData for
		// parsing.
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.i(TAG, "接收Registration Id : " + regId);
					
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.i(TAG, "接收UnRegistration Id : " + regId);
		
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.i(TAG, "自定义消息标题: " + bundle.getString(JPushInterface.EXTRA_TITLE));
			Log.i(TAG, "自定义消息内容: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			Log.i(TAG, "自定义消息自定义内容: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.i(TAG, "自定义消息内容类型: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			Log.i(TAG, "自定义消息富媒体通消息推送下载后的文件路径和文件名: " + bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.i(TAG, "通知标题: " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			Log.i(TAG, "通知内容: " + bundle.getString(JPushInterface.EXTRA_ALERT));
			Log.i(TAG, "通知自定义内容: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.i(TAG, "通知通知栏的Notification ID: "+ bundle.getString(JPushInterface.EXTRA_NOTIFICATION_ID));
			Log.i(TAG, "通知内容类型: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			Log.i(TAG, "通知富媒体通知推送下载的HTML的文件路径: " + bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH));
			Log.i(TAG, "通知富媒体通知推送下载的图片资源的文件名: "	+ bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES));
			
			// The notification id is read as an int so it can travel as an int extra in the voice
			// broadcast.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			PushType = resolveData.returnMessagetype(bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.i("Test",PushType+"");
			// Only type 998 sends the broadcast, with the notification, device and file IDs taken
			// from the extra string. Any other type sends nothing.
			if(PushType == 998){/**语音推送**/
				Intent voiceIntent=new Intent();
				voiceIntent.putExtra("NotifactionID", notifactionId);
				voiceIntent.putExtra("DeviceID", resolveData.returnDeviceID(bundle.getString(JPushInterface.EXTRA_EXTRA)));
				voiceIntent.putExtra("FileID", resolveData.returnFileID(bundle.getString(JPushInterface.EXTRA_EXTRA)));
			    voiceIntent.setAction("com.PelteRa.BeiBeiAn_Baidu.VoicePush_Action");
			    context.sendBroadcast(voiceIntent);
			}
			
			// The sound plays only when returnVoice gives 1, independent of the push type above.
			if(resolveData.returnVoice(bundle.getString(JPushInterface.EXTRA_EXTRA)) == 1){
				/**播放系统提示音**/
				Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
				  
				final MediaPlayer m = new MediaPlayer();  
				  
				//Set the audio stream file that the MediaPlayer object will play songs from  
				try {
					m.setDataSource(mContext, alert);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				  
				AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);  
				// Plays only when the notification stream volume is above zero. At zero the player
				// is released at once rather than left allocated.
				if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0){  
				    m.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);  
				  
				    try {
						m.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}  
				    // The player frees itself once the sound has played.
				    m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
				    });
				    // Once started, the completion listener releases the player when the sound
				    // ends.
				    m.start();  
				  
				} else {
					m.release();
				}
			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.i("JPush", "用户点击打开了通知");
			Log.i("JPush", "OPENED通知标题: " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			Log.i("JPush", "OPENED通知内容: " + bundle.getString(JPushInterface.EXTRA_ALERT));
			Log.i("JPush", "OPENED通知自定义内容: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.i("JPush", "OPENED通知通知栏的Notification ID: "+ bundle.getString(JPushInterface.EXTRA_NOTIFICATION_ID));

			Log.i("Test","接收内容="+bundle.getString(JPushInterface.EXTRA_EXTRA));
			// Type 1 branches on LoginType. The default 0 stores the parsed ID as UserID and opens
			// WarmActivity with Type 0. Any other LoginType stores the same value as DeviceID and
			// opens it with Type 1 and a FromActivity marker.
			if(resolveData.returnMessageType(bundle.getString(JPushInterface.EXTRA_EXTRA)) == 1){//预警信息主界面
			if(globalvariablesp.getInt("LoginType", 0) == 0){//用户登录
				globalvariablesp.edit().putInt("UserID", resolveData.returnUserID(bundle.getString(JPushInterface.EXTRA_EXTRA))).commit();
				Intent warmintent = new Intent (context,WarmActivity.class);
        		warmintent.putExtra("backBtn", 1);
        		warmintent.putExtra("Type", 0);
        		warmintent.putExtras(bundle);
        		// A receiver context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
        		// start an activity from here.
        		warmintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		context.startActivity(warmintent);
			}else{//设备登录
				globalvariablesp.edit().putInt("DeviceID", resolveData.returnUserID(bundle.getString(JPushInterface.EXTRA_EXTRA))).commit();
				Intent warmintent = new Intent (context,WarmActivity.class);
        		warmintent.putExtra("backBtn", 1);
        		warmintent.putExtra("Type", 1);
        		warmintent.putExtra("FromActivity", "MyReceiver");
        		warmintent.putExtras(bundle);
        		warmintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		context.startActivity(warmintent);
			}
			//向极光上报推送通知被打开
			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID)); 
			}else if(resolveData.returnMessageType(bundle.getString(JPushInterface.EXTRA_EXTRA)) == 998){//静听
				// Type 998 opens RemoteListeningActivity, marked with Push 1, for the device ID
				// parsed from the extra string.
				int DeviceID = resolveData.returnDeviceID(bundle.getString(JPushInterface.EXTRA_EXTRA));
				Intent paIntent = new Intent(context,RemoteListeningActivity.class);
				paIntent.putExtra("Push", 1);
				paIntent.putExtra("DeviceId", DeviceID);
				paIntent.putExtras(bundle);
				paIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		context.startActivity(paIntent);
	    		//向极光上报推送通知被打开
				JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID)); 
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.i(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else {
			Log.i(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
	// 打印所有的 intent extra 数据
	
	private static String printBundle(Bundle bundle) {
		// Builds one line per extra, each prefixed with a newline. The notification id key is read
		// as an int and every other key as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
