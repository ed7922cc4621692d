/*
 * Drives TelaLocalidade under Robolectric through its two selection dialogs, state then city, and
 * checks how the choice is handed on. With TelaSplash as caller the screen is expected to return a
 * result and finish; with no caller, to start TelaSplash. Both tests read the choice back from the
 * UserController singleton.
 */
package br.com.belvibex.anatelsm.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserDataBase;

@RunWith(RobolectricTestRunner.class)
public class TelaLocalidadeTest {

	@Before
	public void abrirBanco() {
		// Opened before each test so the state and city lists can be read; dadosAtivos is forced
		// true so the first test can see the choice clear it.
		UserDataBase.getInstance().open(RuntimeEnvironment.getApplication());
		UserController.getInstance().setDadosAtivos(true);
	}

	@Test
	public void choosingAUfAndItsCapitalAnswersTheSplash() {
		TelaLocalidade tela = Robolectric.buildActivity(TelaLocalidade.class).create().start().resume().get();
		// Makes the screen look started for a result by TelaSplash; the second test leaves this
		// out, so there it takes the menu path.
		shadowOf(tela).setCallingActivity(new ComponentName(tela, TelaSplash.class));

		tela.findViewById(R.id.tela_localidade_btn_uf).performClick();
		escolher("Rio de Janeiro - RJ");
		tela.findViewById(R.id.tela_localidade_btn_cidade).performClick();
		escolher("Rio de Janeiro");

		assertEquals(TelaLocalidade.RESULT_LOCALIDADE_DEFINIDA, shadowOf(tela).getResultCode());
		assertTrue(tela.isFinishing());
		UserController userController = UserController.getInstance();
		assertEquals(3304557, userController.getCidade().getIdCidade());
		assertEquals("RJ", userController.getUf().getSigla());
		assertEquals(false, userController.isDadosAtivos());
	}

	@Test
	public void fromTheMenuTheSearchNarrowsAndTheSplashLoadsTheChoice() {
		TelaLocalidade tela = Robolectric.buildActivity(TelaLocalidade.class).create().start().resume().get();

		tela.findViewById(R.id.tela_localidade_btn_uf).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.tela_localidade_selecionar_edt_campo)).setText("PARA");
		ListView lista = (ListView) dialog.findViewById(R.id.tela_localidade_selecionar_index);
		// Typing PARA leaves three states, so the filter is expected to ignore case and accents.
		assertEquals(3, lista.getAdapter().getCount()); // Pará, Paraíba, Paraná
		escolher("Paraná - PR");
		tela.findViewById(R.id.tela_localidade_btn_cidade).performClick();
		escolher("Curitiba");

		// With no calling activity, the choice is expected to open TelaSplash instead of returning
		// a result.
		Intent splash = shadowOf(tela).getNextStartedActivity();
		assertEquals(TelaSplash.class.getName(), splash.getComponent().getClassName());
		assertTrue(splash.getBooleanExtra(TelaLocalidade.EXTRA_LOCALIDADE_ESCOLHIDA, false));
		assertEquals("Curitiba - PR", UserController.getInstance().getNomeLocalizacao());
	}

	/** Taps the row with that text in the selection dialog now showing. */
	private static void escolher(String texto) {
		// Reads the latest dialog shown, so it must run after the button that opens that dialog is
		// clicked.
		ListView lista = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tela_localidade_selecionar_index);
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			if (lista.getAdapter().getItem(i).equals(texto)) {
				lista.performItemClick(null, i, i);
				// Runs what the click posted to the main looper before the test looks for the next
				// dialog or checks results.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError(texto + " não está na lista");
	}
}
