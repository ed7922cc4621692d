/*
 * Before each test, runs the app from the splash to the main screen with a GPS fix at São Paulo.
 * One test goes through each pager page and clicks the header icon, which must start
 * ActivityGraphs with the page's TYPE extra. It then checks the first graph there: its series, its
 * legend and pixels of the Vivo colour. A second test relaunches the main screen in landscape and
 * expects the graph pages of the last page seen inside content_frame.
 */
package br.com.belvibex.anatelsm.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import br.com.belvibex.anatelsm.Aparelho;
import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.PagerAdapter;
import br.com.belvibex.anatelsm.constants.Constants;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraficosTest {

	private MenuGeneral menu;
	private ViewPager paginas;

	@Before
	public void ateATelaPrincipal() throws Exception {
		// preparar resets the singletons, starts the gateway and grants permissions, so it must
		// come before the app is launched.
		Aparelho.preparar();
		Aparelho.gps(Aparelho.SAO_PAULO);
		menu = Aparelho.ateATelaPrincipal(null);
		paginas = (ViewPager) menu.findViewById(R.id.viewPager);
	}

	@Test
	public void theRotateIconOpensTheHistoryOfEachPage() throws Exception {
		// São Paulo: five operators with voice and data histories, one line each, plus the 95% mark
		mostrarGraficos(PagerAdapter.View.VOZ, Constants.GRAPHS_VOICE, R.string.voz_conexao, 6, 5);
		mostrarGraficos(PagerAdapter.View.DADOS, Constants.GRAPHS_DATA, R.string.dados_conexao, 6, 5);
		// -1 skips the series count for availability. The legend is still expected to hold the
		// five operators.
		mostrarGraficos(PagerAdapter.View.DISPONIBILIDADE, Constants.GRAPHS_DISP, R.string.disponibilidade, -1, 5);
	}

	@Test
	public void landscapeShowsTheGraphsOfThePageLastSeen() throws Exception {
		paginas.setCurrentItem(pagina(PagerAdapter.View.VOZ));
		Aparelho.rodar(200);
		// The new qualifiers apply to activities built after this call, so only the relaunch below
		// gets the landscape layout.
		RuntimeEnvironment.setQualifiers("+land");

		MenuGeneral deitada = Aparelho.abrir(MenuGeneral.class, menu.getIntent());
		ViewPager graficos = (ViewPager) deitada.findViewById(R.id.content_frame).findViewById(R.id.viewPager);
		// Two graph pages are expected, and the first is titled voz_conexao because VOZ was the
		// page last shown.
		assertEquals(2, graficos.getAdapter().getCount());
		assertEquals(menu.getString(R.string.voz_conexao), titulo(graficos.getChildAt(0)));
	}

	/**
	 * Opens the graphs from the rotate icon of that page and checks its first graph: the series
	 * drawn (-1 to skip), the legend's entries, and lines in the picture.
	 */
	private void mostrarGraficos(PagerAdapter.View pagina, int tipo, int titulo, int series, int legendas) throws Exception {
		paginas.setCurrentItem(pagina(pagina));
		Aparelho.rodar(200);
		menu.findViewById(R.id.imageViewFilter).performClick();
		// On these pages the header icon starts an activity instead of opening a popup. If no
		// activity were started, intent would be null and the next line would throw.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		// -9 makes a missing extra fail as a plain mismatch.
		assertEquals(tipo, intent.getIntExtra("TYPE", -9));

		ActivityGraphs tela = Aparelho.abrir(ActivityGraphs.class, intent);
		View primeira = tela.viewPager.getChildAt(0);
		assertEquals(tela.getString(titulo), titulo(primeira));
		GraphView grafico = (GraphView) ((ViewGroup) primeira.findViewById(R.id.tela_graficos_lay_grafico1)).getChildAt(0);
		if (series >= 0)
			assertEquals(series, grafico.getSeries().size());
		assertEquals(legendas, ((LinearLayout) primeira.findViewById(R.id.tela_graficos_lay_legenda1)).getChildCount());

		Aparelho.fotografar(tela.getWindow().getDecorView(), "grafico-" + pagina.name().toLowerCase());
		// Counts only exact matches of COR_VIVO, so more than 100 such pixels means Vivo's line
		// was really drawn. NATIVE graphics mode is what makes the pixels real.
		assertTrue(pintados(grafico, tela.getResources().getColor(R.color.COR_VIVO)) > 100);
	}

	private int pagina(PagerAdapter.View tipo) {
		PagerAdapter adapter = (PagerAdapter) paginas.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getView(i) == tipo)
				return i;
		// A page type the adapter does not hold fails the test here rather than setting a wrong
		// index.
		throw new AssertionError(tipo + " sem página");
	}

	private static String titulo(View pagina) {
		return ((TextView) pagina.findViewById(R.id.textViewGraphTitle)).getText().toString();
	}

	/** Pixels of that colour in the view's picture. */
	private static int pintados(View view, int cor) {
		// The graph must already be laid out, since Bitmap.createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int conta = 0;
		// Scans every pixel, width times height, comparing each whole ARGB value.
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (bitmap.getPixel(x, y) == cor)
					conta++;
		return conta;
	}
}
