package br.com.belvibex.anatelsm.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.util.Log;

/**
 * Singleton over the system's ConnectivityManager, bound to the application context of the first
 * call.
 */
public class UserConnectivityManager {

	private static UserConnectivityManager instance;
	private ConnectivityManager connectivityManager;

	public static UserConnectivityManager getInstance(Context ctx) {
		if (instance == null)
			instance = new UserConnectivityManager(ctx.getApplicationContext());
		return instance;
	}

	protected UserConnectivityManager(Context ctx) {
		connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * True while the active network, of any kind, is connected.
	 */
	public boolean isConnected() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * With no connection up, asks the system to bring up the mobile data network.
	 */
	public void requisitConexaoMobile() {
		try {
			if (!isConnected()) {
				NetworkRequest request = new NetworkRequest.Builder()
						.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
						.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
				connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback());
			}
		} catch (Exception e) {
			Log.e("Anatel", "UserConnectivityManager.requisitConexaoMobile: " + e);
		}
	}
}
