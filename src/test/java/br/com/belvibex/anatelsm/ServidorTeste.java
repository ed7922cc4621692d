package br.com.belvibex.anatelsm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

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

	/** Points the app's gateway client at that base URL from its next request on. */
	public static void apontar(String base) throws Exception {
		System.setProperty(UserHttp.SERVIDOR, base);
		Aparelho.esquecer(UserHttp.class);
	}

	/**
	 * A server on 127.0.0.1 that answers every request with that body; when cortar, the connection
	 * drops before the body's end. Returns its base URL.
	 */
	public static String respondendo(String corpo, boolean cortar) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", troca -> {
			troca.getRequestBody().readAllBytes();
			byte[] bytes = corpo.getBytes("UTF-8");
			troca.sendResponseHeaders(200, cortar ? 0 : bytes.length);
			troca.getResponseBody().write(bytes);
			troca.getResponseBody().flush();
			if (cortar)
				throw new IOException("conexão interrompida");
			troca.close();
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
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
