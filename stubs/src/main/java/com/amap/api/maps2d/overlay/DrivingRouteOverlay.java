/*
 * Stand-in for com.amap.api.maps2d.overlay.DrivingRouteOverlay, which the served map2d jar does not
 * hold: draws a DrivePath on the AMap of the served map2d as a line with a marker at each end, and
 * zooms the map onto it.
 */
package com.amap.api.maps2d.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {
	private final AMap map;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private final LatLng start;
	private final LatLng end;
	private Polyline line;
	private Marker startMarker;
	private Marker endMarker;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start,
			LatLonPoint end) {
		this.map = map;
		for (LatLonPoint p : path.getPolyline()) {
			points.add(new LatLng(p.getLatitude(), p.getLongitude()));
		}
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	public void addToMap() {
		line = map.addPolyline(new PolylineOptions().addAll(points).width(8).color(Color.BLUE));
		startMarker = map.addMarker(new MarkerOptions().position(start).title("起点"));
		endMarker = map.addMarker(new MarkerOptions().position(end).title("终点"));
	}

	public void removeFromMap() {
		if (line != null) {
			line.remove();
			startMarker.remove();
			endMarker.remove();
			line = null;
		}
	}

	public void zoomToSpan() {
		LatLngBounds.Builder bounds = LatLngBounds.builder();
		for (LatLng p : points) {
			bounds.include(p);
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
	}
}
