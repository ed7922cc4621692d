/*
 * Robolectric tests of TelaPrestadorasMapa, opened from the map button of the first row in
 * MenuGeneral's operator list for São Paulo. The @Before method reaches the main screen, checks
 * that the Intent names Claro, opens the map and waits for six markers. It leaves menu, tela and
 * mapa in fields for the tests and helpers. The tests work the map through getMarcadores,
 * clicarMarcador, getInfoWindow and clicarMinhaLocalizacao. They also click the screen's
 * technology labels and its filter popup. Because loads finish asynchronously, marker counts are
 * checked through esperar, which keeps running Aparelho.rodar until a condition holds.
 */
package br.com.belvibex.anatelsm.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import br.com.belvibex.anatelsm.Aparelho;
import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.ServidorTeste;
import br.com.belvibex.anatelsm.controller.UserHttp;

/** São Paulo's data: six cell sites per operator; Claro's carry 2G/3G/4G as 5/6/4 of them. */
@RunWith(RobolectricTestRunner.class)
public class MapaPrestadorasTest {

	private MenuGeneral menu;
	private TelaPrestadorasMapa tela;
	private GoogleMap mapa;

	@Before
	public void abrirOMapaDaClaro() throws Exception {
		Aparelho.preparar();
		Aparelho.gps(Aparelho.SAO_PAULO);
		menu = Aparelho.ateATelaPrincipal(null);
		ListView lista = (ListView) menu.findViewById(R.id.menu_item_prestadoras_lista);
		// Row 0 is taken to be Claro, and the extra asserted below confirms it.
		lista.getChildAt(0).findViewById(R.id.item_prestador_btn_mapa).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals("Claro", intent.getStringExtra("nomeFantasia"));

		tela = Aparelho.abrir(TelaPrestadorasMapa.class, intent);
		mapa = mapa(tela, R.id.tela_prestadores_mapa_tela_mapa);
		esperarMarcadores(6);
	}

	@Test
	public void theMapShowsTheOperatorsCellSitesAndFollowsMyLocation() throws Exception {
		// Every marker must use Claro's drawable, since only Claro is shown at first.
		for (Marker marcador : mapa.getMarcadores())
			assertEquals(R.drawable.marker_claro, marcador.getIcon().resourceId);

		// the info window shows the technologies of the site tapped
		int com4g = 0;
		for (Marker marcador : mapa.getMarcadores()) {
			mapa.clicarMarcador(marcador);
			View janela = mapa.getInfoWindow();
			assertEquals(View.VISIBLE, janela.findViewById(R.id.info_windows_img_icon3g).getVisibility());
			if (janela.findViewById(R.id.info_windows_img_icon4g).getVisibility() == View.VISIBLE)
				com4g++;
			mapa.clicarMarcador(marcador);
		}
		// All six sites show 3G and four of them show 4G, matching the 6 and 4 in the class note.
		assertEquals(4, com4g);

		// after 15 s untouched the help shows once; a tap closes it
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		Dialog ajuda = ShadowDialog.getLatestDialog();
		assertNotNull(ajuda.findViewById(R.id.help3_over_layout));
		ajuda.findViewById(R.id.help3_over_layout).performClick();
		assertFalse(ajuda.isShowing());

		// "my location" in Rio de Janeiro reloads the map and the main screen for it
		Aparelho.gps(Aparelho.RIO_DE_JANEIRO);
		// Passes the screen the last "gps" location known to LocationManager after the fix was
		// moved to Rio de Janeiro.
		tela.onLocationChanged(((android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE)).getLastKnownLocation("gps"));
		mapa.clicarMinhaLocalizacao();
		// The reload is asynchronous, so the test waits for the menu's title before checking the
		// map's own title and the menu's four rows.
		esperar(() -> "Rio de Janeiro - RJ".equals(titulo(menu, R.id.textViewTitle)));
		assertEquals("Rio de Janeiro - RJ", titulo(tela, R.id.tela_prestadores_mapa_lbl_titulo));
		assertEquals(4, ((ListView) menu.findViewById(R.id.menu_item_prestadoras_lista)).getAdapter().getCount());
	}

	@Test
	public void theTechnologyLabelsAndTheOperatorFilterChangeTheMarkers() throws Exception {
		// Four sites carry 4G. Adding 2G leaves three markers, and clicking both labels again
		// restores all six.
		tela.findViewById(R.id.tela_prestadores_mapa_lbl_4g).performClick();
		assertEquals(4, mapa.getMarcadores().size());
		tela.findViewById(R.id.tela_prestadores_mapa_lbl_2g).performClick();
		assertEquals(3, mapa.getMarcadores().size());
		tela.findViewById(R.id.tela_prestadores_mapa_lbl_2g).performClick();
		tela.findViewById(R.id.tela_prestadores_mapa_lbl_4g).performClick();
		assertEquals(6, mapa.getMarcadores().size());

		// "Todos" fetches and shows every operator's sites; Claro again leaves the others
		tela.findViewById(R.id.tela_prestadores_mapa_img_filtro).performClick();
		ViewGroup itens = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		itens.getChildAt(itens.getChildCount() - 1).performClick();
		esperarMarcadores(30);
		// Item 0 brings back Claro alone, so the count returns to six.
		itens.getChildAt(0).performClick();
		assertEquals(6, mapa.getMarcadores().size());
	}

	@Test
	public void anOperatorWhoseSitesTheGatewayRefusedIsAskedForAgain() throws Exception {
		tela.findViewById(R.id.tela_prestadores_mapa_img_filtro).performClick();
		ViewGroup itens = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		// Saves the server property so the finally block can point ServidorTeste back to it, and
		// the later picks reach the normal gateway again.
		String gateway = System.getProperty(UserHttp.SERVIDOR);
		try {
			// An erro value of "1|Indisponível" is expected to show only "Indisponível" in the
			// toast, while the map keeps Claro's six markers.
			ServidorTeste.apontar(ServidorTeste.respondendo("{\"consultaErbsResponse\": {\"erro\": \"1|Indisponível\"}}", false));
			itens.getChildAt(1).performClick();
			esperar(() -> "Indisponível".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(6, mapa.getMarcadores().size());
		} finally {
			ServidorTeste.apontar(gateway);
		}
		// picked again, the operator is asked for anew and its sites join Claro's
		itens.getChildAt(1).performClick();
		itens.getChildAt(1).performClick();
		// The same item is clicked twice. The test expects the operator to be asked for again,
		// with its six sites added to Claro's six for 12 markers.
		esperarMarcadores(12);
	}

	private void esperarMarcadores(int quantos) {
		// If the wait runs out, the assertion reports the actual marker count.
		esperar(() -> mapa.getMarcadores().size() == quantos);
		assertEquals(quantos, mapa.getMarcadores().size());
	}

	/**
	 * Polls the condition up to 200 times with Aparelho.rodar(50) between checks and stops early
	 * once it holds. It never fails by itself, so callers must assert afterwards.
	 */
	private static void esperar(Aparelho.Parada pronto) {
		for (int i = 0; i < 200 && !pronto.agora(); i++)
			Aparelho.rodar(50);
	}

	/**
	 * Package-visible so MapaProblemasTest and RelatarTest use it to reach the GoogleMap of any
	 * SupportMapFragment by its id.
	 */
	static GoogleMap mapa(FragmentActivity tela, int id) {
		return ((SupportMapFragment) tela.getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	private static String titulo(android.app.Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}
}
