/*
 * Robolectric tests of the screens MenuGeneral opens by number from its side menu. These are
 * settings (4), help (5), about (6) and the report disclaimer (2). The @Before method reaches the
 * main screen for São Paulo. abrir then runs an action, checks that the started Intent names the
 * expected activity and opens it. It waits until no progressBar view is visible, so text loaded
 * from the server is in place before assertions read it.
 */
package br.com.belvibex.anatelsm.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import br.com.belvibex.anatelsm.Aparelho;
import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.ServidorTeste;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.UserHttp;

/** The side menu's settings (action 4), help (5) and about (6). */
@RunWith(RobolectricTestRunner.class)
public class MenuLateralTest {

	private MenuGeneral menu;

	@Before
	public void ateATelaPrincipal() throws Exception {
		Aparelho.preparar();
		Aparelho.gps(Aparelho.SAO_PAULO);
		menu = Aparelho.ateATelaPrincipal(null);
	}

	@Test
	public void theWifiOnlySwitchSurvivesReopeningTheSettings() {
		// The Wi-Fi-only box starts unchecked. After one click, the settings are finished and
		// reopened, and the box must still be checked, so its state lives outside the activity.
		ActivityConfigurations configuracoes = abrir(4, ActivityConfigurations.class);
		CheckBox soWifi = (CheckBox) configuracoes.findViewById(R.id.checkBox1);
		assertFalse(soWifi.isChecked());
		soWifi.performClick();
		configuracoes.finish();

		configuracoes = abrir(4, ActivityConfigurations.class);
		assertTrue(((CheckBox) configuracoes.findViewById(R.id.checkBox1)).isChecked());
		configuracoes.findViewById(R.id.layoutDisclaimer).performClick();
		// The disclaimer started from the settings must get "hide" set to true.
		assertTrue(shadowOf(configuracoes).getNextStartedActivity().getBooleanExtra("hide", false));
	}

	@Test
	public void helpShowsTheServersTextOrItsFailureMessage() throws Exception {
		ActivityAyuda ajuda = abrir(5, ActivityAyuda.class);
		assertTrue(pagina(ajuda).contains("Os indicadores mostram a qualidade"));

		String servidor = System.getProperty(UserHttp.SERVIDOR);
		// Points the server property at a local address where the help request is expected to
		// fail. The finally block restores it so later tests reach the normal server.
		System.setProperty(UserHttp.SERVIDOR, "http://127.0.0.1:1");
		try {
			Aparelho.preparar();
			ajuda = abrir(5, ActivityAyuda.class);
			assertTrue(pagina(ajuda).contains(Constants.errorMessageNetworkUnavailable));
		} finally {
			System.setProperty(UserHttp.SERVIDOR, servidor);
		}
	}

	@Test
	public void theReportDisclaimerShowsTheServersTextAsUtf8() {
		ActivityDisclaimer aviso = abrir(2, ActivityDisclaimer.class);
		ShadowWebView.LoadDataWithBaseURL pagina = shadowOf((WebView) aviso.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL();
		// The page is loaded as utf-8 so accented text such as "informações" arrives intact.
		assertEquals("utf-8", pagina.encoding);
		assertTrue(pagina.data.contains("As informações relatadas são usadas"));
	}

	@Test
	public void aboutShowsTheVersionAndTheThreeStates() {
		// With Wi-Fi set, about is expected to report 3G as "Não" and Wi-Fi and location as "Sim".
		ServidorTeste.conectar(ConnectivityManager.TYPE_WIFI);
		ActivitySobre sobre = abrir(6, ActivitySobre.class);
		assertEquals("1.0", texto(sobre, R.id.menu_item_sobre_lbl_versao));
		assertEquals("Não", texto(sobre, R.id.menu_item_sobre_lbl_3g));
		assertEquals("Sim", texto(sobre, R.id.menu_item_sobre_lbl_wifi));
		assertEquals("Sim", texto(sobre, R.id.menu_item_sobre_lbl_localizacao));
	}

	/** Runs the menu action and opens the screen it starts. */
	private <T extends Activity> T abrir(int acao, Class<T> tela) {
		menu.onActionPerformed(acao, null);
		Intent intent = Aparelho.esperarProximaTela(menu, null);
		assertEquals(tela.getName(), intent.getComponent().getClassName());
		T aberta = Aparelho.abrir(tela, intent);
		// Screens without a progressBar pass at once. The others wait until it is gone or hidden.
		Aparelho.esperarProximaTela(aberta, () -> aberta.findViewById(R.id.progressBar) == null
				|| aberta.findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE);
		return aberta;
	}

	private static String pagina(ActivityAyuda ajuda) {
		return shadowOf((WebView) ajuda.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
