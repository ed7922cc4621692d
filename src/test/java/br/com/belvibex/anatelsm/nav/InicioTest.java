/*
 * Robolectric tests that drive the app from its splash screen to MenuGeneral and check what the
 * main screen shows for a GPS fix or a municipality picked by hand. Each test sets a fix with
 * Aparelho.gps. It then either takes MenuGeneral from Aparelho.ateATelaPrincipal or walks
 * TelaSplash, TelaLocalidade and MenuGeneral itself, opening each screen with the Intent the
 * previous one started. The private helpers read list sizes, find a pager page by its
 * PagerAdapter.View type, pick entries in TelaLocalidade's selection dialogs and read dialog
 * messages. The asserted counts come from the test data, so they change whenever that data
 * changes.
 */
package br.com.belvibex.anatelsm.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.belvibex.anatelsm.Aparelho;
import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.ServidorTeste;
import br.com.belvibex.anatelsm.adapters.ListaAdapterPrestadorVoz;
import br.com.belvibex.anatelsm.adapters.PagerAdapter;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.PopoverView;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Before
	public void preparar() throws Exception {
		// Runs before every test. MenuLateralTest also calls it again in the middle of a test, so
		// the tests depend on it being repeatable.
		Aparelho.preparar();
	}

	@Test
	public void aFixInACapitalReachesItsMainScreen() throws Exception {
		Aparelho.gps(Aparelho.SAO_PAULO);
		MenuGeneral menu = Aparelho.ateATelaPrincipal(null);

		assertEquals("São Paulo - SP", ((TextView) menu.findViewById(R.id.textViewTitle)).getText().toString());
		ViewPager paginas = (ViewPager) menu.findViewById(R.id.viewPager);
		// Seven pages in the pager. pagina() below looks the voice page up by type, so it does not
		// depend on the voice page's position.
		assertEquals(7, paginas.getAdapter().getCount());
		// Counts adapter items rather than visible rows: five operators before any filter, which
		// the 4G filter later cuts to three.
		assertEquals(5, linhas(menu, R.id.menu_item_prestadoras_lista));

		// a voice row's bar opens its popover with the row's text
		paginas.setCurrentItem(pagina(paginas, PagerAdapter.View.VOZ));
		// Runs after each page change so the pager's child views are in place before they are
		// searched or clicked.
		Aparelho.rodar(200);
		ViewGroup raiz = null;
		// The pager holds its pages as children in no fixed order, so every child is checked and
		// the one whose voice list has a ListaAdapterPrestadorVoz is used. If none matches, raiz
		// stays null and the popover lookup below fails with a NullPointerException.
		for (int i = 0; i < paginas.getChildCount(); i++) {
			ListView lista = (ListView) paginas.getChildAt(i).findViewById(R.id.menu_item_prestadoras_voz_lista);
			if (lista != null && lista.getAdapter() instanceof ListaAdapterPrestadorVoz) {
				lista.getChildAt(0).findViewById(R.id.item_prestador_dados_voz_lay_barras_acesso).performClick();
				raiz = (ViewGroup) paginas.getChildAt(i).findViewById(R.id.menu_item_prestadoras_voz_root);
			}
		}
		// Takes the popover as the last child of the voice page's root, so the test relies on the
		// popover being appended after that root's existing views.
		PopoverView popover = (PopoverView) raiz.getChildAt(raiz.getChildCount() - 1);
		assertTrue(((TextView) popover.findViewById(R.id.text)).getText().toString().startsWith("Voz: a "));

		// the 4G filter keeps the operators with 4G ERBs
		paginas.setCurrentItem(0);
		Aparelho.rodar(200);
		// The filter icon opens a popup window, which Robolectric returns through
		// getLatestPopupWindow. Child 2 of its tracks group is the entry clicked as the 4G filter,
		// so reordering the popup's items breaks this step.
		menu.findViewById(R.id.imageViewFilter).performClick();
		ViewGroup itens = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.tracks);
		itens.getChildAt(2).performClick();
		Aparelho.rodar(300);
		// Five operators drop to three once the filter applies.
		assertEquals(3, linhas(menu, R.id.menu_item_prestadoras_lista));

		// the pager hides the header's filter icon, then shows it again
		Bundle pagina = new Bundle();
		pagina.putBoolean("visible", false);
		// Action 7 reads the "visible" flag from the Bundle. The same Bundle is changed and passed
		// again, so the icon must become visible after having been hidden, and only that final
		// state is asserted.
		menu.onActionPerformed(7, pagina);
		pagina.putBoolean("visible", true);
		menu.onActionPerformed(7, pagina);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.imageViewFilter).getVisibility());
	}

	@Test
	public void permissionsGrantedAtTheFirstLaunchLetTheSplashGoOn() throws Exception {
		// All three permissions are denied first so that TelaSplash has to ask for them on launch.
		String[] pedidas = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE};
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(pedidas);
		Aparelho.gps(Aparelho.SAO_PAULO);
		ActivityController<TelaSplash> splash = Robolectric.buildActivity(TelaSplash.class).setup();
		ShadowActivity.PermissionsRequest pedido = shadowOf(splash.get()).getLastRequestedPermission();
		// All three are asked for in a single request, whose code is reused below for the answer.
		assertEquals(3, pedido.requestedPermissions.length);
		// Empties the started-activity queue so that the esperarProximaTela call further down sees
		// what the splash starts after the grant, not anything queued before it.
		while (shadowOf(splash.get()).getNextStartedActivity() != null)
			; // the system's permission dialogs

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(pedidas);
		// The shadow grant makes later permission checks succeed, and the callback is then called
		// by hand with three GRANTED results to match the three permissions asked for.
		splash.get().onRequestPermissionsResult(pedido.requestCode, pedidas, new int[] {PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		Intent principal = Aparelho.esperarProximaTela(splash.get(), null);
		assertEquals(MenuGeneral.class.getName(), principal.getComponent().getClassName());
	}

	@Test
	public void aMirroredMunicipalityIsServedWithItsDestinationsData() throws Exception {
		// the gateway's mirroring table serves Palmas with Goiânia's data
		Aparelho.gps(new double[] {-10.184, -48.3336});
		MenuGeneral menu = Aparelho.ateATelaPrincipal(null);
		assertEquals("Goiânia - GO", ((TextView) menu.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals(4, linhas(menu, R.id.menu_item_prestadoras_lista));
	}

	@Test
	public void aTokenTheGatewayNoLongerKnowsIsRenewed() throws Exception {
		LocalPreferences preferencias = new LocalPreferences(RuntimeEnvironment.getApplication());
		// Stores a token under "TOKEN" before launch. Once the main screen is up, the stored value
		// must be different, which shows a new token was saved while the list still loaded its
		// five rows.
		preferencias.setPreferenceValue("TOKEN", "expirado");
		Aparelho.gps(Aparelho.SAO_PAULO);
		MenuGeneral menu = Aparelho.ateATelaPrincipal(null);
		assertEquals(5, linhas(menu, R.id.menu_item_prestadoras_lista));
		assertTrue(!"expirado".equals(preferencias.getPreferenceValue("TOKEN")));
	}

	@Test
	public void withGpsOffTheMunicipalityIsChosenByHand() throws Exception {
		// A null fix. The splash is then expected to ask, through an AlertDialog, whether to pick
		// the municipality by hand.
		Aparelho.gps(null);
		TelaSplash splash = Aparelho.abrir(TelaSplash.class, null);
		// Here only the condition matters. The returned Intent is ignored and the test continues
		// once an AlertDialog exists.
		Aparelho.esperarProximaTela(splash, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(getString(R.string.GPS_disabled_want_municipality_manually), mensagem(ShadowAlertDialog.getLatestAlertDialog()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent localidade = Aparelho.esperarProximaTela(splash, null);
		assertEquals(TelaLocalidade.class.getName(), localidade.getComponent().getClassName());
		TelaLocalidade tela = Aparelho.abrir(TelaLocalidade.class, localidade);
		// Robolectric does not carry results between activities built on their own. So the calling
		// activity is set, and TelaLocalidade's result code is handed to the splash with
		// receiveResult.
		shadowOf(tela).setCallingActivity(splash.getComponentName());
		escolherRioDeJaneiro(tela);
		shadowOf(splash).receiveResult(localidade, shadowOf(tela).getResultCode(), null);

		Intent principal = Aparelho.esperarProximaTela(splash, null);
		MenuGeneral menu = Aparelho.abrir(MenuGeneral.class, principal);
		assertEquals("Rio de Janeiro - RJ", ((TextView) menu.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals(4, linhas(menu, R.id.menu_item_prestadoras_lista));
	}

	@Test
	public void withoutAConnectionTheSplashOffersItsDialog() throws Exception {
		// Called with -1 where MenuLateralTest passes ConnectivityManager.TYPE_WIFI. For this
		// value the splash is expected to show msg_sem_erro.
		ServidorTeste.conectar(-1);
		Aparelho.gps(Aparelho.SAO_PAULO);
		TelaSplash splash = Aparelho.abrir(TelaSplash.class, null);
		Aparelho.esperarProximaTela(splash, () -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(getString(R.string.msg_sem_erro), mensagem(dialogo));
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the work posted by the negative button's click run before isFinishing is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aFixFarFromAnyMunicipalityOffersTheChoiceByHand() throws Exception {
		// A fix for which no municipality is expected to be found, so the splash asks for a manual
		// choice.
		Aparelho.gps(new double[] {-5.0, -65.0});
		TelaSplash splash = Aparelho.abrir(TelaSplash.class, null);
		Aparelho.esperarProximaTela(splash, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(getString(R.string.unable_to_determine_your_location_choose_the_municipality_manually),
				mensagem(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void anotherMunicipalityFromTheMenuSwitchesTheMainScreen() throws Exception {
		Aparelho.gps(Aparelho.SAO_PAULO);
		MenuGeneral menu = Aparelho.ateATelaPrincipal(null);

		// Action 1 is expected to start TelaLocalidade and finish MenuGeneral.
		menu.onActionPerformed(1, null);
		Intent localidade = Aparelho.esperarProximaTela(menu, null);
		assertTrue(menu.isFinishing());
		TelaLocalidade tela = Aparelho.abrir(TelaLocalidade.class, localidade);
		escolherRioDeJaneiro(tela);

		// After the pick, TelaLocalidade starts TelaSplash, which then leads to a new MenuGeneral
		// for Rio de Janeiro.
		TelaSplash splash = Aparelho.abrir(TelaSplash.class, shadowOf(tela).getNextStartedActivity());
		MenuGeneral outro = Aparelho.abrir(MenuGeneral.class, Aparelho.esperarProximaTela(splash, null));
		assertEquals("Rio de Janeiro - RJ", ((TextView) outro.findViewById(R.id.textViewTitle)).getText().toString());
		assertEquals(4, linhas(outro, R.id.menu_item_prestadoras_lista));
	}

	/**
	 * Picks the state and then the city, each through its own dialog opened by the button clicked
	 * just before.
	 */
	private static void escolherRioDeJaneiro(TelaLocalidade tela) {
		tela.findViewById(R.id.tela_localidade_btn_uf).performClick();
		clicar("Rio de Janeiro - RJ");
		tela.findViewById(R.id.tela_localidade_btn_cidade).performClick();
		clicar("Rio de Janeiro");
	}

	/**
	 * Clicks every item in the latest dialog's list that equals the text, and then idles the main
	 * looper so the click's posted work runs. If nothing matches, nothing is clicked and no error
	 * is raised here.
	 */
	private static void clicar(String texto) {
		ListView lista = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tela_localidade_selecionar_index);
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			if (lista.getAdapter().getItem(i).equals(texto))
				lista.performItemClick(null, i, i);
		ShadowLooper.idleMainLooper();
	}

	private static int linhas(MenuGeneral menu, int lista) {
		// Returns the adapter's count, so rows not laid out on screen are counted as well.
		return ((ListView) menu.findViewById(lista)).getAdapter().getCount();
	}

	/**
	 * Returns the first position whose PagerAdapter.View is the given type, compared by identity.
	 * If the type is absent, it fails the test with an AssertionError.
	 */
	private static int pagina(ViewPager paginas, PagerAdapter.View tipo) {
		PagerAdapter adapter = (PagerAdapter) paginas.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getView(i) == tipo)
				return i;
		throw new AssertionError(tipo + " sem página");
	}

	private static String mensagem(AlertDialog dialogo) {
		// Reads the text the AlertDialog shows in the platform's android.R.id.message view.
		return ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
