package br.com.belvibex.anatelsm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import br.com.belvibex.anatelsm.controller.UserConnectivityManager;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserHttp;
import br.com.belvibex.anatelsm.nav.MenuGeneral;
import br.com.belvibex.anatelsm.nav.TelaSplash;
import br.com.belvibex.anatelsm.util.TelephonyInfo;

/**
 * The device the app runs on under Robolectric: permissions granted, a network, a GPS fix, and
 * the means to let the app run (its main looper and its AsyncTasks on real threads) until it
 * starts the next screen, as the system would.
 */
public final class Aparelho {

	public static final double[] SAO_PAULO = {-23.5489, -46.6388};
	public static final double[] RIO_DE_JANEIRO = {-22.9035, -43.2096};

	private static final long ESPERA_MAXIMA_MS = 60000;

	/** A fresh device with a SIM: the process's singletons start over, the gateway is up, permissions given. */
	public static Application preparar() throws Exception {
		esquecer(UserController.class, UserConnectivityManager.class, UserHttp.class, TelephonyInfo.class);
		ServidorTeste.iniciar();
		Application app = RuntimeEnvironment.getApplication();
		// a phone with one SIM
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Claro");
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.ACCESS_WIFI_STATE);
		return app;
	}

	/** Drops the instance each of these singletons keeps, so the next getInstance builds it anew. */
	public static void esquecer(Class<?>... singletons) throws Exception {
		for (Class<?> singleton : singletons) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** GPS on with a fix at that point, or off when posicao is null. */
	public static void gps(double[] posicao) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, posicao != null);
		if (posicao != null) {
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(posicao[0]);
			fix.setLongitude(posicao[1]);
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
			shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		}
	}

	/** Creates, starts and shows the activity of that intent. */
	public static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
		return Robolectric.buildActivity(tela, intent).setup().get();
	}

	/**
	 * Runs the app until the activity starts another one, and returns that intent (null if none
	 * came within the time allowed or until parar says so).
	 */
	public static Intent esperarProximaTela(Activity activity, Parada parar) {
		long limite = System.currentTimeMillis() + ESPERA_MAXIMA_MS;
		while (System.currentTimeMillis() < limite) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Intent proxima = shadowOf(activity).getNextStartedActivity();
			if (proxima != null)
				return proxima;
			if (parar != null && parar.agora())
				return null;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Launches the splash as the launcher does and runs it to the main screen, which it opens and
	 * returns; the splash is handed to aoAbrir first, so a caller can take its picture.
	 */
	public static MenuGeneral ateATelaPrincipal(Aberta<TelaSplash> aoAbrir) throws Exception {
		TelaSplash splash = abrir(TelaSplash.class, null);
		if (aoAbrir != null)
			aoAbrir.com(splash);
		Intent menu = esperarProximaTela(splash, null);
		if (menu == null || !menu.getComponent().getClassName().equals(MenuGeneral.class.getName()))
			throw new AssertionError("a abertura não chegou à tela principal: " + menu);
		MenuGeneral tela = abrir(MenuGeneral.class, menu);
		rodar(300);
		return tela;
	}

	/** Runs the main looper and the background tasks for a while. */
	public static void rodar(long ms) {
		long fim = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < fim) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Writes what the view shows as target/telas/&lt;nome&gt;.png (needs GraphicsMode NATIVE). */
	public static File fotografar(View view, String nome) throws Exception {
		if (view.getWidth() == 0)
			view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File arquivo = new File("target/telas/" + nome + ".png");
		arquivo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(arquivo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return arquivo;
	}

	public interface Parada {
		boolean agora();
	}

	public interface Aberta<T> {
		void com(T tela) throws Exception;
	}
}
