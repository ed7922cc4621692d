/*
 * Stand-in for Google Maps Android API v2's CircleOptions: keeps the centre and the radius (metres).
 */
package com.google.android.gms.maps.model;

public class CircleOptions {

	private LatLng center;
	private double radius;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
}
