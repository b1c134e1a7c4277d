/*
 * Stand-in for DriveRouteResult of the AMap search SDK (not served): the paths RouteSearch worked
 * out and the two ends asked for.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult {
	private final List<DrivePath> paths;
	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;

	DriveRouteResult(List<DrivePath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
		this.paths = paths;
		this.startPos = startPos;
		this.targetPos = targetPos;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}
}
