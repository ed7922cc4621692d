/*
 * Stand-in for Google Maps Android API v2's MapsInitializer.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	/**
	 * This map needs no Play services, so there is nothing to load.
	 */
	public static void initialize(Context context) {
	}
}
