/*
 * Stand-in for BusRouteResult of the AMap search SDK (not served). The app searches driving
 * routes only, so no bus route is ever given.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
