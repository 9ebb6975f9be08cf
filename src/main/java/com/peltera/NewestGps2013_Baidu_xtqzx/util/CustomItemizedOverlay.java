package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * 地图上的标记图层：每个 OverlayItem 用自己的图标，没有时用默认图标。
 */
public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}
}
