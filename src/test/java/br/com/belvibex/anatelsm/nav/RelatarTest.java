/*
 * Robolectric tests of the report wizard and the one-screen form. A report goes from the choice of
 * operator, problem, environment and address into the queue under REPORT_PROBLEMS in
 * LocalPreferences, and ReportProblemService then sends it to the gateway. Each test starts at São
 * Paulo's main screen. ateOEndereco walks action 2 through the wizard's screens, picking row 1 and
 * then row 0 twice. enviar searches "Avenida Paulista" and sends. concluir taps the dialog's
 * layoutCancel. rodarOServico runs the service on the Intent that was started and waits until the
 * service stops itself. problemasNoServidor asks the gateway for today's problems, so the tests
 * compare counts before and after.
 */
package br.com.belvibex.anatelsm.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import br.com.belvibex.anatelsm.Aparelho;
import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.ServidorTeste;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.controller.UserHttp;
import br.com.belvibex.anatelsm.json.params.JSONParams;
import br.com.belvibex.anatelsm.services.ReportProblemService;
import br.com.belvibex.anatelsm.util.LocalPreferences;

/**
 * The report wizard from the side menu, in São Paulo: Claro, the first problem, the first
 * environment, at the address found for "Avenida Paulista".
 */
@RunWith(RobolectricTestRunner.class)
public class RelatarTest {

	/**
	 * Passed as codMunicipio when the gateway is asked for São Paulo's problems. The form test
	 * passes 3304557 for Rio de Janeiro instead.
	 */
	private static final int SAO_PAULO = 3550308;
	private Application app;
	private MenuGeneral menu;

	@Before
	public void ateATelaPrincipal() throws Exception {
		app = Aparelho.preparar();
		Aparelho.gps(Aparelho.SAO_PAULO);
		menu = Aparelho.ateATelaPrincipal(null);
	}

	@Test
	public void aReportMadeThroughTheWizardReachesTheServer() throws Exception {
		// a SIM of an operator the gateway does not list
		TelephonyManager telefone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// With a SIM operator name the gateway does not know, the sent report must carry an empty
		// operadoraDispositivo.
		shadowOf(telefone).setSimOperatorName("Operadora X");
		int antes = problemasNoServidor().length();
		ActivitySelectAddress endereco = ateOEndereco();
		enviar(endereco);

		concluir();
		// After concluir, one report is queued, and the service must empty the queue.
		assertEquals(1, fila().length());
		rodarOServico();
		assertEquals(0, fila().length());
		JSONArray problemas = problemasNoServidor();
		assertEquals(antes + 1, problemas.length());
		// Operator code 2 comes from row 1 picked in ateOEndereco.
		assertEquals(2, problemas.getJSONObject(problemas.length() - 1).getInt("operadora"));
		assertEquals("", problemas.getJSONObject(problemas.length() - 1).getString("operadoraDispositivo"));
	}

	@Test
	public void withWifiOnlyTheReportWaitsForAWifiConnection() throws Exception {
		// commit() writes synchronously, so the flag is stored before the wizard reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onlyWifi", true).commit();
		int antes = problemasNoServidor().length();
		enviar(ateOEndereco());

		concluir();
		// With Wi-Fi only, the dialog still offers layoutCancel, but no service is started and the
		// report stays queued.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.layoutCancel));
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(1, fila().length());

		ServidorTeste.conectar(ConnectivityManager.TYPE_WIFI);
		// Broadcasting CONNECTIVITY_ACTION once Wi-Fi is set is expected to start the service,
		// which rodarOServico then takes and runs.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Aparelho.rodar(100);
		rodarOServico();
		assertEquals(0, fila().length());
		assertEquals(antes + 1, problemasNoServidor().length());
	}

	@Test
	public void theServiceKeepsQueuedOnlyTheReportsTheGatewayRefused() throws Exception {
		enviar(ateOEndereco());
		JSONArray fila = fila();
		// Copies the queued report through its JSON text so the original entry stays unchanged.
		// The copy is moved to the point that another test uses as being outside Brazil.
		JSONObject longe = new JSONObject(fila.getJSONObject(0).toString());
		longe.put("latitude", "-34.6037");
		longe.put("longitude", "-58.3816");
		fila.put(longe);
		new LocalPreferences(app).setPreferenceValueR("REPORT_PROBLEMS", fila.toString());

		concluir();
		rodarOServico();
		// Only the copy the gateway refused stays queued, and the report it accepted is removed.
		assertEquals(1, fila().length());
		assertEquals("-34.6037", fila().getJSONObject(0).getString("latitude"));
	}

	@Test
	public void theSameReportAgainThatDayAtThatPlaceIsRefused() throws Exception {
		enviar(ateOEndereco());
		concluir();
		rodarOServico();
		AnatelApp.GO_HOME = false;

		enviar(ateOEndereco());
		// A second identical report the same day at the same place gets a dialog with layoutCancel
		// but no layoutContinue, and nothing is queued.
		Dialog repetido = ShadowDialog.getLatestDialog();
		assertNotNull(repetido.findViewById(R.id.layoutCancel));
		assertNull(repetido.findViewById(R.id.layoutContinue));
		assertEquals(0, fila().length());
	}

	@Test
	public void anEmptyAddressOrAPointOutsideBrazilGetsItsMessage() throws Exception {
		ActivitySelectAddress endereco = ateOEndereco();
		((EditText) endereco.findViewById(R.id.editTextAddress)).setText("");
		endereco.findViewById(R.id.imageViewSearch).performClick();
		assertEquals(app.getString(R.string.enter_the_address), ShadowToast.getTextOfLatestToast());

		// Sets the static position directly. ActivitySelectOperator, opened without an Intent,
		// must then show msg_out_erro.
		AnatelApp.lat = -34.6037;
		AnatelApp.lon = -58.3816;
		ActivitySelectOperator operadora = Aparelho.abrir(ActivitySelectOperator.class, null);
		Aparelho.esperarProximaTela(operadora, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog erro = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.msg_out_erro), ((TextView) erro.findViewById(android.R.id.message)).getText().toString());

		// without stored service types the problem screen opens with nothing to pick
		new LocalPreferences(app).setPreferenceValueR("tiposServico", "");
		ActivitySelectProblem problema = Aparelho.abrir(ActivitySelectProblem.class, new Intent(app, ActivitySelectProblem.class));
		assertEquals(0, ((ListView) problema.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void aDualSimPhoneWithOneSimOffersOnlyThatSimsOperator() throws Exception {
		TelephonyManager telefone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Two modems, with slot 0 ready and slot 1 absent, leave a single operator row, and it
		// must be Claro.
		shadowOf(telefone).setActiveModemCount(2);
		shadowOf(telefone).setSimState(0, TelephonyManager.SIM_STATE_READY);
		shadowOf(telefone).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
		ActivitySelectOperator operadora = Aparelho.abrir(ActivitySelectOperator.class, null);
		ListView lista = (ListView) operadora.findViewById(R.id.listView1);
		assertEquals(1, lista.getAdapter().getCount());
		// Builds row 0 through the adapter with no recycled view, so it can be read without
		// waiting for layout.
		View linha = lista.getAdapter().getView(0, null, lista);
		assertEquals("Claro", ((TextView) linha.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void theOneScreenFormSendsAReport() throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Operadora X");
		int antes = problemasNoServidor().length();
		// Spinner positions 1, 5 and 3 are chosen, and a long press at a point in Rio de Janeiro
		// sets the place. The report must then appear among Rio's problems with tipoProblema 5,
		// while São Paulo's count stays the same.
		ActivityReportar form = Aparelho.abrir(ActivityReportar.class, new Intent(app, ActivityReportar.class));
		((Spinner) form.findViewById(R.id.spinnerOperadora)).setSelection(1);
		((Spinner) form.findViewById(R.id.spinnerProblema)).setSelection(5);
		((Spinner) form.findViewById(R.id.spinnerAmbiente)).setSelection(3);
		Aparelho.rodar(100);
		MapaPrestadorasTest.mapa(form, R.id.fragment_mapa).pressionarMapa(new LatLng(-22.9711, -43.1822));
		form.findViewById(R.id.layout_send).performClick();
		// Waits until the form is finishing, after which the success toast is checked.
		Aparelho.esperarProximaTela(form, form::isFinishing);

		assertEquals(app.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(antes, problemasNoServidor().length());
		JSONArray rio = problemasNoServidor(3304557);
		assertEquals(5, rio.getJSONObject(rio.length() - 1).getInt("tipoProblema"));
		assertEquals("", rio.getJSONObject(rio.length() - 1).getString("operadoraDispositivo"));
	}

	// region the wizard

	/** Menu "Relatar Experiência": the domain lists are fetched and the disclaimer opens. */
	private ActivityDisclaimer abrirOAssistente() {
		// Action 2 is expected to start ActivityDisclaimer.
		menu.onActionPerformed(2, null);
		return Aparelho.abrir(ActivityDisclaimer.class, proxima(menu));
	}

	private ActivitySelectAddress ateOEndereco() {
		ActivityDisclaimer aviso = abrirOAssistente();
		aviso.findViewById(R.id.layoutNext).performClick();
		ActivitySelectOperator operadora = Aparelho.abrir(ActivitySelectOperator.class, proxima(aviso));
		// clicar uses getChildAt, which only returns rows already laid out, so the loaded operator
		// list gets time to appear before row 1 is clicked.
		Aparelho.rodar(300);
		clicar(operadora, 1);
		operadora.findViewById(R.id.layoutContinue).performClick();
		ActivitySelectProblem problema = Aparelho.abrir(ActivitySelectProblem.class, proxima(operadora));
		clicar(problema, 0);
		ActivitySelectEnviroment ambiente = Aparelho.abrir(ActivitySelectEnviroment.class, proxima(problema));
		clicar(ambiente, 0);
		ActivitySelectAddress endereco = Aparelho.abrir(ActivitySelectAddress.class, proxima(ambiente));
		esperarABusca(endereco);
		return endereco;
	}

	/** Searches the address and sends; the report is queued and its dialog shows. */
	private static void enviar(ActivitySelectAddress endereco) {
		((EditText) endereco.findViewById(R.id.editTextAddress)).setText("Avenida Paulista");
		endereco.findViewById(R.id.imageViewSearch).performClick();
		esperarABusca(endereco);
		endereco.findViewById(R.id.layoutSend).performClick();
	}

	/** Waits for the geocoding answer, which hides the progress again. */
	private static void esperarABusca(ActivitySelectAddress endereco) {
		// The progress view is shown while geocoding runs, so its being hidden marks the end of
		// the search.
		Aparelho.esperarProximaTela(endereco, () -> endereco.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
	}

	/** "Concluir" in the report dialog. */
	private static void concluir() {
		ShadowDialog.getLatestDialog().findViewById(R.id.layoutCancel).performClick();
	}

	private void rodarOServico() throws Exception {
		// The next started service must be ReportProblemService. It is then built with that same
		// Intent and started with start id 1.
		Intent servico = shadowOf(app).getNextStartedService();
		assertEquals(ReportProblemService.class.getName(), servico.getComponent().getClassName());
		ReportProblemService envio = Robolectric.buildService(ReportProblemService.class, servico).create().startCommand(0, 1).get();
		// Waits until the service calls stopSelf, which is when its sending is expected to have
		// finished.
		Aparelho.esperarProximaTela(menu, () -> shadowOf(envio).isStoppedBySelf());
	}

	private static void clicar(Activity tela, int linha) {
		ListView lista = (ListView) tela.findViewById(R.id.listView1);
		// Passes the row's laid-out view, which is null if that row is not on screen yet.
		lista.performItemClick(lista.getChildAt(linha), linha, linha);
	}

	private static Intent proxima(Activity tela) {
		return Aparelho.esperarProximaTela(tela, null);
	}

	// endregion

	private JSONArray fila() throws Exception {
		String fila = new LocalPreferences(app).getPreferenceValueR("REPORT_PROBLEMS");
		// An empty stored value is read as an empty array, because new JSONArray("") would throw.
		return fila.isEmpty() ? new JSONArray() : new JSONArray(fila);
	}

	private JSONArray problemasNoServidor() throws Exception {
		return problemasNoServidor(SAO_PAULO);
	}

	/** Today's problems that the gateway holds for the municipality, asked as the events map does. */
	private JSONArray problemasNoServidor(int municipio) throws Exception {
		// Builds the same request the events map sends, keyed by listarProblemaRequest formatted
		// with V1. It carries the stored token, an empty anoMes, today's date as dataDe and the
		// municipality code.
		JSONObject param = new JSONObject();
		param.put("token", new LocalPreferences(app).getPreferenceValue("TOKEN"));
		param.put("anoMes", "");
		param.put("dataDe", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		param.put("codMunicipio", municipio);
		JSONObject pedido = new JSONObject();
		pedido.put(String.format(JSONParams.listarProblemaRequest, JSONParams.V1), param);
		// Every backslash is removed from the serialized request before sending. The "problemas"
		// array is then read from inside the listarProblemaResponse object.
		String resposta = UserHttp.getInstance(app).queryReportedProblems(pedido.toString().replace("\\", ""));
		return new JSONObject(resposta).getJSONObject(String.format(JSONParams.listarProblemaResponse, JSONParams.V1))
				.getJSONArray("problemas");
	}
}
