package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * The map screens' marker overlay: every item is drawn with the given marker.
 */
public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	public CustomItemizedOverlay(Drawable marker, MapView mapView) {
		super(marker, mapView);
	}
}
