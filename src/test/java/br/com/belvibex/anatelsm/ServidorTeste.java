package br.com.belvibex.anatelsm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import br.com.belvibex.anatelsm.controller.UserHttp;
import gateway.GatewayServer;

/**
 * Starts the replacement gateway once on 127.0.0.1 and points the app at it, before UserHttp is
 * first built (it keeps its base URL for the life of the process), and gives the device a network.
 */
public final class ServidorTeste {

	private static GatewayServer servidor;

	public static synchronized GatewayServer iniciar() throws Exception {
		if (servidor == null) {
			servidor = new GatewayServer();
			servidor.start(0);
			System.setProperty(UserHttp.SERVIDOR, servidor.url());
		}
		conectar(ConnectivityManager.TYPE_MOBILE);
		return servidor;
	}

	/** Makes a connected network of that type (or none, with -1) the active one. */
	public static void conectar(int tipo) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = tipo < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				tipo, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(manager).setActiveNetworkInfo(info);
	}
}
