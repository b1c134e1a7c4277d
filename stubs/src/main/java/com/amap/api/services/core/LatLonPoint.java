/*
 * Stand-in for LatLonPoint of the AMap search SDK (com.amap.api.services), which no registry
 * serves: a latitude/longitude pair, latitude first.
 */
package com.amap.api.services.core;

public class LatLonPoint {
	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
