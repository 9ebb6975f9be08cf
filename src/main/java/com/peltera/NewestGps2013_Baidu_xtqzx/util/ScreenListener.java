/*
 * Delivers screen on, screen off and unlock events to a single ScreenStateListener through a
 * receiver held for the object's lifetime. unregisterListener must follow a begin call on the same
 * instance, because unregistering a receiver that was never registered throws
 * IllegalArgumentException.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 屏幕状态监听：开屏、锁屏、解锁。begin 注册广播并立即报告当前屏幕状态，
 * unregisterListener 注销广播。
 */
public class ScreenListener {
	private Context mContext;
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;

	public ScreenListener(Context context) {
		mContext = context;
		mScreenReceiver = new ScreenBroadcastReceiver();
	}

	/**
	 * 屏幕状态广播接收者
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
				mScreenStateListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				mScreenStateListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
				mScreenStateListener.onUserPresent();
			}
		}
	}

	/**
	 * 开始监听屏幕状态
	 */
	public void begin(ScreenStateListener listener) {
		// Set before registering, because both the receiver's first broadcast and getScreenState,
		// which runs right after, call mScreenStateListener.
		mScreenStateListener = listener;
		registerListener();
		getScreenState();
	}

	/**
	 * 获取当前屏幕状态并报告
	 */
	private void getScreenState() {
		PowerManager manager = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		// isScreenOn only tells on from off, so this initial report never calls onUserPresent.
		if (manager.isScreenOn()) {
			mScreenStateListener.onScreenOn();
		} else {
			mScreenStateListener.onScreenOff();
		}
	}

	/**
	 * 注销屏幕状态广播
	 */
	public void unregisterListener() {
		mContext.unregisterReceiver(mScreenReceiver);
	}

	/**
	 * 注册屏幕状态广播
	 */
	private void registerListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	/**
	 * 屏幕状态回调
	 */
	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}
