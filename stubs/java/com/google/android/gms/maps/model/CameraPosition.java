/*
 * Stand-in for Google Maps Android API v2's CameraPosition: the point at the centre of the map and
 * the zoom level.
 */
package com.google.android.gms.maps.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
