// Stand-in for Google Play services' GCM client (com.google.android.gms.gcm.GoogleCloudMessaging).
// Push is a host service that is not rebuilt here, so this behaves as on a device without it:
// register fails with SERVICE_NOT_AVAILABLE.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging();
		return instance;
	}

	/** Registers the device for the given senders and gives its registration id. */
	public String register(String... senderIds) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
