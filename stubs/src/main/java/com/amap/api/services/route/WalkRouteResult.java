/*
 * Stand-in for WalkRouteResult of the AMap search SDK (not served). The app searches driving
 * routes only, so no walking route is ever given.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
