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

	/** Makes the mobile or Wi-Fi network connected and active, the other down (none with -1). */
	public static void conectar(int tipo) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int rede : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			boolean conectada = rede == tipo;
			NetworkInfo info = ShadowNetworkInfo.newInstance(conectada ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, rede, 0, true, conectada ? NetworkInfo.State.CONNECTED
					: NetworkInfo.State.DISCONNECTED);
			shadowOf(manager).setNetworkInfo(rede, info);
			if (conectada)
				shadowOf(manager).setActiveNetworkInfo(info);
		}
		if (tipo < 0)
			shadowOf(manager).setActiveNetworkInfo(null);
	}
}
