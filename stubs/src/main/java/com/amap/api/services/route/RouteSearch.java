/*
 * Stand-in for RouteSearch of the AMap search SDK (com.amap.api.services), which no registry
 * serves. The real one asks AMap's servers, which route over their road network; no road network
 * exists here, so the driving path is worked out plainly: the car drives along the parallel of the
 * start to the meridian of the end, then along that meridian to the end, as on a grid of roads.
 * Its distance is the sum of the two legs' lengths on the earth (AMapUtils.calculateLineDistance of
 * the served map2d). Waypoints, avoided areas and roads and the driving mode are not taken into
 * account. The answer comes back on the main thread with rCode 0, the old SDK's success code.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
	private OnRouteSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		LatLonPoint from = query.fromAndTo.from;
		LatLonPoint to = query.fromAndTo.to;
		List<LatLonPoint> points = Arrays.asList(from,
				new LatLonPoint(from.getLatitude(), to.getLongitude()), to);
		float distance = 0;
		for (int i = 1; i < points.size(); i++) {
			distance += AMapUtils.calculateLineDistance(
					new LatLng(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude()),
					new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude()));
		}
		List<DrivePath> paths = new ArrayList<DrivePath>();
		paths.add(new DrivePath(distance, points));
		final DriveRouteResult result = new DriveRouteResult(paths, from, to);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(result, 0);
				}
			}
		});
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
