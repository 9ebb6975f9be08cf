/*
 * Builds one device's screen as a tab host with four tabs (tracking, history, geofence and order),
 * each running its own activity from an Intent inside the tab. addTab inflates the shared
 * tabhost_tab indicator, sets its icon and label, and registers the spec under a fixed tag. The
 * tabs appear in the order of the addTab calls. tabHost must be fetched before the first addTab.
 */
package com.peltera.NewestGps2013_Baidu_xtqzx.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_xza.R;

/**
 * The tabs of one device, chosen before by writing its gv keys (DeviceID, DeviceName, DeviceType, ...).
 */
public class TrackingTabhostActivity extends TabActivity {
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trackingtabhost);
		tabHost = getTabHost();
		addTab("tracking", R.string.app_tracking, R.drawable.tab_tracking, new Intent(this, TrackingActivity.class));
		// The tab labelled history runs GetPhotoPickerActivity.
		addTab("history", R.string.trackingtab_history, R.drawable.trackingtab_history, new Intent(this, GetPhotoPickerActivity.class));
		addTab("geofence", R.string.app_geofence, R.drawable.geofence_tab, new Intent(this, NewGeofenceListActivity.class));
		addTab("order", R.string.tracking_tab_order, R.drawable.tab_order, new Intent(this, OrderSetActivity.class));
	}

	private void addTab(String tag, int textId, int imageId, Intent intent) {
		// Each call inflates a fresh indicator view, because a view that already has a parent
		// can't be added to a second tab.
		View indicator = LayoutInflater.from(this).inflate(R.layout.tabhost_tab, null);
		((ImageView) indicator.findViewById(R.id.tabImage)).setImageResource(imageId);
		((TextView) indicator.findViewById(R.id.tabText)).setText(textId);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(intent));
	}
}
