/*
 * Robolectric tests of ActivityMapaProblemas, the events map opened by MenuGeneral action 3.
 * iniciar reaches the main screen at a given fix and writes the reports as a JSON array under
 * REPORT_PROBLEMS in LocalPreferences. It then starts ReportProblemService and waits until that
 * queue reads "[]", so the reports are on the gateway before the map asks for them. abrirOMapa
 * opens the map and waits for the expected marker count. The first test reads each marker's popup
 * pages. The second walks the filter screens and hands each result back with receiveResult, since
 * Robolectric does not route results between activities.
 */
package br.com.belvibex.anatelsm.nav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import br.com.belvibex.anatelsm.Aparelho;
import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.services.ReportProblemService;
import br.com.belvibex.anatelsm.util.LocalPreferences;

/** The events map ("Mapa de Eventos", menu action 3) over problems reported today. */
@RunWith(RobolectricTestRunner.class)
public class MapaProblemasTest {

	/**
	 * Both are set by iniciar, so each test has to call it before anything else.
	 */
	private Application app;
	private MenuGeneral menu;

	@Test
	public void reportedProblemsShowAsMarkersAndCloseOnesAsACluster() throws Exception {
		// Brasília: two reports at the Esplanada, one at the Praça dos Três Poderes, 1.5 km off
		iniciar(new double[] {-15.7939, -47.8828},
				relato(1, 3, 1, -15.7968, -47.8735), relato(1, 4, 2, -15.7968, -47.8735), relato(2, 1, 1, -15.8016, -47.8608));
		// Three reports give two markers, because two share the same coordinates and are grouped
		// into one marker.
		ActivityMapaProblemas mapa = abrirOMapa(2);
		GoogleMap googleMap = MapaPrestadorasTest.mapa(mapa, R.id.fragment_mapa);

		// The order of the markers is not fixed, so both are recorded and the cluster is found
		// afterwards by its page count.
		int[] paginas = new int[2];
		String[] primeiras = new String[2];
		for (int i = 0; i < 2; i++) {
			Marker marcador = googleMap.getMarcadores().get(i);
			googleMap.clicarMarcador(marcador);
			View popup = mapa.findViewById(R.id.container_popup);
			assertEquals(View.VISIBLE, popup.getVisibility());
			ViewPager detalhes = (ViewPager) popup.findViewById(R.id.viewPager);
			paginas[i] = detalhes.getAdapter().getCount();
			primeiras[i] = ((TextView) detalhes.getChildAt(0).findViewById(R.id.textView1)).getText().toString();
			// A tap on the map at the marker's position must hide the popup again.
			googleMap.clicarMapa(marcador.getPosition());
			assertEquals(View.INVISIBLE, popup.getVisibility());
		}
		// For example, pages {2, 1} give cluster 0 and pages {1, 2} give cluster 1. The other
		// index, 1 - cluster, is the lone report.
		int cluster = paginas[0] == 2 ? 0 : 1;
		assertEquals(2, paginas[cluster]);
		assertEquals("Sem sinal", primeiras[cluster]);
		assertEquals(1, paginas[1 - cluster]);
		assertEquals("Sem conexão de dados", primeiras[1 - cluster]);

		// Adding a report from the map starts ActivityDisclaimer, the first screen of the report
		// wizard.
		mapa.actionAddReport(null);
		assertEquals(ActivityDisclaimer.class.getName(), shadowOf(mapa).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theOperatorFilterNarrowsTheMap() throws Exception {
		// Goiânia: Vivo at the Avenida Goiás, Claro at the Avenida T-63
		iniciar(new double[] {-16.6869, -49.2648}, relato(1, 5, 3, -16.679, -49.2555), relato(2, 5, 3, -16.706, -49.281));
		ActivityMapaProblemas mapa = abrirOMapa(2);

		mapa.actionFilter(null);
		Intent pedidoFiltros = shadowOf(mapa).getNextStartedActivityForResult().intent;
		ActivityProblemsFilters filtros = Aparelho.abrir(ActivityProblemsFilters.class, pedidoFiltros);
		filtros.operatorsAction(null);
		Intent pedidoOperadoras = shadowOf(filtros).getNextStartedActivityForResult().intent;
		ActivityFilterSelectOperator operadoras = Aparelho.abrir(ActivityFilterSelectOperator.class, pedidoOperadoras);
		ListView lista = (ListView) operadoras.findViewById(R.id.listView1);
		// One click on row 1 leaves the stored list as 1,3,4,5,6,7, with code 2 alone left out.
		// Only operator 1's report should then remain on the map.
		lista.performItemClick(lista.getChildAt(1), 1, 1);
		// Cancelling still leaves a result intent, which receiveResult passes on to filtros.
		operadoras.actionCancel(null);
		shadowOf(filtros).receiveResult(pedidoOperadoras, shadowOf(operadoras).getResultCode(), shadowOf(operadoras).getResultIntent());
		assertEquals("1,3,4,5,6,7", new LocalPreferences(app).getPreferenceValueR("filter_operadoras"));

		filtros.applyAction(null);
		// The filters' result code goes back to the map, which reloads and is expected to show one
		// marker.
		shadowOf(mapa).receiveResult(pedidoFiltros, shadowOf(filtros).getResultCode(), null);
		GoogleMap googleMap = MapaPrestadorasTest.mapa(mapa, R.id.fragment_mapa);
		Aparelho.esperarProximaTela(mapa, () -> googleMap.getMarcadores().size() == 1);
		assertEquals(1, googleMap.getMarcadores().size());

		// a selection left empty earlier reopens with nothing picked
		new LocalPreferences(app).setPreferenceValueR("filter_operadoras", "");
		new LocalPreferences(app).setPreferenceValueR("filter_ambientes", "");
		filtros.operatorsAction(null);
		ActivityFilterSelectOperator nenhuma = Aparelho.abrir(ActivityFilterSelectOperator.class, shadowOf(filtros).getNextStartedActivityForResult().intent);
		nenhuma.actionCancel(null);
		assertEquals("", shadowOf(nenhuma).getResultIntent().getStringExtra("selection"));
		filtros.environmentsAction(null);
		ActivityFilterMultiSelect nenhum = Aparelho.abrir(ActivityFilterMultiSelect.class, shadowOf(filtros).getNextStartedActivityForResult().intent);
		nenhum.actionCancel(null);
		assertEquals("", shadowOf(nenhum).getResultIntent().getStringExtra("selection"));
	}

	/** The main screen at that fix, with the reports sent to the gateway by the app's service. */
	private void iniciar(double[] posicao, JSONObject... relatos) throws Exception {
		// Sets app, moves the fix, reaches the main screen and queues the reports, as the class
		// overview describes.
		app = Aparelho.preparar();
		Aparelho.gps(posicao);
		menu = Aparelho.ateATelaPrincipal(null);
		JSONArray fila = new JSONArray();
		for (JSONObject relato : relatos)
			fila.put(relato);
		LocalPreferences preferencias = new LocalPreferences(app);
		preferencias.setPreferenceValueR("REPORT_PROBLEMS", fila.toString());
		// Starts the service once, with flags 0 and start id 1, and then waits on the menu until
		// the queue is the empty array "[]".
		Robolectric.buildService(ReportProblemService.class).create().startCommand(0, 1);
		Aparelho.esperarProximaTela(menu, () -> preferencias.getPreferenceValueR("REPORT_PROBLEMS").equals("[]"));
	}

	private ActivityMapaProblemas abrirOMapa(int marcadores) {
		// Action 3 opens the events map. The wait on the marker count covers the map's
		// asynchronous load.
		menu.onActionPerformed(3, null);
		ActivityMapaProblemas mapa = Aparelho.abrir(ActivityMapaProblemas.class, Aparelho.esperarProximaTela(menu, null));
		GoogleMap googleMap = MapaPrestadorasTest.mapa(mapa, R.id.fragment_mapa);
		Aparelho.esperarProximaTela(mapa, () -> googleMap.getMarcadores().size() == marcadores);
		assertEquals(marcadores, googleMap.getMarcadores().size());
		return mapa;
	}

	/** A report as the wizard queues it. */
	private static JSONObject relato(int operadora, int problema, int ambiente, double latitude, double longitude) throws Exception {
		// Every field is stored as a string. dataHora is the current time in dd/MM/yyyy HH:mm:ss,
		// so the reports count as today's.
		JSONObject relato = new JSONObject();
		relato.put("operadora", String.valueOf(operadora));
		relato.put("tipoProblema", String.valueOf(problema));
		relato.put("tipoAmbiente", String.valueOf(ambiente));
		relato.put("dataHora", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
		relato.put("latitude", String.valueOf(latitude));
		relato.put("longitude", String.valueOf(longitude));
		return relato;
	}
}
