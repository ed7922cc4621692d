/*
 * Stand-in for Google Maps Android API v2's BitmapDescriptor: carries the image of a marker as it
 * was given (a drawable id, a bitmap or the hue of the default marker).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	/**
	 * 0 when the image is not a resource.
	 */
	public final int resourceId;
	public final Bitmap bitmap;
	/**
	 * The default marker's hue, NaN for an image.
	 */
	public final float hue;

	BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
		this.hue = hue;
	}
}
