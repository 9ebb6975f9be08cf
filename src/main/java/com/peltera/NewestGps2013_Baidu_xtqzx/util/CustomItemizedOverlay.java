package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * A plain marker overlay: the items are added and removed by the screens, a tap does nothing.
 */
public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * defaultMarker draws every item that sets no marker of its own. mapView is passed straight
	 * through.
	 */
	public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}
}
