/*
 * Stand-in for Google Maps Android API v2's BitmapDescriptorFactory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0f;

	/**
	 * Only records the id and loads or checks no drawable, so a test can read the id back from a
	 * public field, which the real BitmapDescriptor does not expose.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, null, Float.NaN);
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(0, image, Float.NaN);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, null, hue);
	}
}
