/*
 * Stand-in for Google Maps Android API v2's Marker. The GoogleMap that adds it supplies what
 * removing it and opening its info window do.
 */
package com.google.android.gms.maps.model;

public abstract class Marker {

	private final String id;
	private final LatLng position;
	private final BitmapDescriptor icon;

	protected Marker(String id, MarkerOptions options) {
		this.id = id;
		this.position = options.getPosition();
		this.icon = options.getIcon();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public abstract void remove();

	public abstract void showInfoWindow();

	public abstract void hideInfoWindow();
}
