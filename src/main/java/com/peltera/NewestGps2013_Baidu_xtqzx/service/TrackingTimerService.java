package com.peltera.NewestGps2013_Baidu_xtqzx.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_xtqzx.logic.TrackingDAL;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the platform for the chosen device's latest position (gv DeviceID) on a repeating timer
 * while the service runs, and sends each answer as the Tracking broadcast: int "state" (0 ok,
 * 100 timeout, else the platform's state) and, for state 0, the Serializable "TrackingMod".
 */
public class TrackingTimerService extends Service {

	/** The action the service is started with and broadcasts. */
	public static final String ACTION = "com.peltera.NewestGps2014_Baidu_xza.service.action.Tracking";

	/** Milliseconds between two polls; the first poll runs at once. */
	private static final int PERIOD = 10 * 1000;

	private Timer timer;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TrackingTimerService", "In");
		timer = new Timer();
		// A delay of 0 runs the first poll at once. Polls run on the Timer's own thread, so the
		// blocking web call stays off the main thread. Each poll waits for the previous one to
		// finish.
		timer.schedule(new TimerTask() {
			public void run() {
				sendTrackingBroadcast();
			}
		}, 0, PERIOD);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service runs only when started.
		return null;
	}

	private void sendTrackingBroadcast() {
		// Read on every poll, so a newly chosen device takes effect on the next tick. A missing
		// DeviceID is sent as -1, and a missing TimeZone as "".
		SharedPreferences globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		TrackingDAL trackingDAL = new TrackingDAL();
		trackingDAL.getTrackingData(this, globalvariablesp.getInt("DeviceID", -1),
				globalvariablesp.getString("TimeZone", ""));
		Intent intent = new Intent(ACTION);
		int state = trackingDAL.returnState();
		intent.putExtra("state", state);
		// The model is attached only for state 0. Receivers must check state before reading
		// TrackingMod.
		if (state == 0) {
			intent.putExtra("TrackingMod", trackingDAL.returnTracking());
		}
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer stops its thread, so no broadcast follows the service's end.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		Log.i("onDestroy", "TrackingTimerService->onDestroy");
	}
}
