// Stand-in for the Baidu Map SDK 2.x MKSearch (Baidu's route server, which can't be had here): a driving search
// answers on the main Looper with one plan holding a straight route between the two given points.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;
import com.baidu.mapapi.BMapManager;

public class MKSearch {
	/** Error code given when a node has no point: no route found. */
	private static final int NO_RESULT = 4;
	private final Handler main = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) { this.listener = listener; return true; }

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		if (listener == null) return -1;
		MKSearchListener l = listener;
		if (start == null || end == null || start.pt == null || end.pt == null) {
			main.post(() -> l.onGetDrivingRouteResult(null, NO_RESULT));
		} else {
			MKDrivingRouteResult result = new MKDrivingRouteResult(start, end, new MKRoutePlan(new MKRoute(start.pt, end.pt)));
			main.post(() -> l.onGetDrivingRouteResult(result, 0));
		}
		return 0;
	}
}
