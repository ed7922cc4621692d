/*
 * Stand-in for Google Maps Android API v2's LatLngBounds: the rectangle between two corners.
 */
package com.google.android.gms.maps.model;

public class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/**
	 * Grows the smallest rectangle that holds every included point.
	 */
	public static final class Builder {
		private double sul = Double.POSITIVE_INFINITY, norte = Double.NEGATIVE_INFINITY;
		private double oeste = Double.POSITIVE_INFINITY, leste = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			sul = Math.min(sul, point.latitude);
			norte = Math.max(norte, point.latitude);
			oeste = Math.min(oeste, point.longitude);
			leste = Math.max(leste, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (sul > norte)
				throw new IllegalStateException("no included points");
			return new LatLngBounds(new LatLng(sul, oeste), new LatLng(norte, leste));
		}
	}
}
