package com.peltera.NewestGps2013_Baidu_xtqzx.util;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A map marker that also keeps the bitmap of its icon.
 */
public class MyOverlayItem extends OverlayItem {
	private Bitmap bitmap;

	/**
	 * The bitmap is stored by reference and is not applied as the item's marker here.
	 */
	public MyOverlayItem(GeoPoint point, String title, String snippet, Bitmap bitmap) {
		super(point, title, snippet);
		this.bitmap = bitmap;
	}
}
