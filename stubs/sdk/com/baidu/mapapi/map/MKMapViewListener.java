// Stand-in for the Baidu Map SDK 2.x map-view listener: map loaded, moved, animation finished, POI clicked, snapshot.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onClickMapPoi(MapPoi poi);
	void onGetCurrentMap(Bitmap bitmap);
	void onMapAnimationFinish();
	void onMapLoadFinish();
	void onMapMoveFinish();
}
