/*
 * Builds the tab screen shown after a login, with four tabs: map, device list, alarms and more.
 * Each tab is an activity started from an intent, with an inflated icon-and-text indicator.
 * onCreate also registers push messages for this login, using the stored IMEI for a device login
 * and the user id otherwise.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_xtqzx.util.AppData;
import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * The tabs of a login: the screens for all of the user's devices.
 */
public class MainTabhostActivity extends TabActivity {
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabhost);
		tabHost = getTabHost();
		addTab("map", R.string.app_carsmonitorTittle, R.drawable.tab_map, new Intent(this, MapLocationActivity.class));
		addTab("devicelist", R.string.app_devicelistTittle, R.drawable.tab_devicelist, new Intent(this, SearchActivity.class));
		// The alarm tab gets the stored LoginType as Type, Where set to 1 and FromActivity naming
		// this screen.
		addTab("warm", R.string.app_warmlist, R.drawable.tab_warm, new Intent(this, WarmActivity.class).putExtra("Type", getSharedPreferences("globalvariable", MODE_PRIVATE).getInt("LoginType", 0)).putExtra("Where", 1).putExtra("FromActivity", "MainTablehost"));
		addTab("more", R.string.app_more, R.drawable.tab_more, new Intent(this, MoreActivity.class));
		// Every login comes here: push is registered under the IMEI or the user id, as the push settings do.
		SharedPreferences globalvariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);
		// The default here is -1, so only an explicit LoginType of 1 uses the IMEI. Any other
		// value, including a missing one, registers by UserID (0 when missing).
		if (globalvariablesp.getInt("LoginType", -1) == 1) {
			((AppData) getApplication()).initJPushStr(globalvariablesp.getString("Imei", ""));
		} else {
			((AppData) getApplication()).initJPush(globalvariablesp.getInt("UserID", 0));
		}
	}

	private void addTab(String tag, int textId, int imageId, Intent intent) {
		// The indicator is inflated with no parent; the tab host lays it out.
		View indicator = LayoutInflater.from(this).inflate(R.layout.maintabhost_tab, null);
		((ImageView) indicator.findViewById(R.id.tabImage)).setImageResource(imageId);
		((TextView) indicator.findViewById(R.id.tabText)).setText(textId);
		// The tag names the tab, and the intent's activity becomes its content.
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(intent));
	}
}
