package br.com.belvibex.anatelsm;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import br.com.belvibex.anatelsm.nav.MenuGeneral;

/**
 * The start command (README): the replacement gateway on 127.0.0.1, then the app from its launcher
 * activity under Robolectric, with the permissions granted and a GPS fix (-Dlatitude, -Dlongitude;
 * São Paulo by default), run to the main screen. A picture of each screen goes to target/telas/:
 * the main screen's first page, its opened 2G/3G/4G filter and its second page.
 * Not a test: surefire runs it only when named with -Dtest=Iniciar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

	@Test
	public void iniciar() throws Exception {
		Aparelho.preparar();
		Aparelho.gps(new double[] {
				Double.parseDouble(System.getProperty("latitude", String.valueOf(Aparelho.SAO_PAULO[0]))),
				Double.parseDouble(System.getProperty("longitude", String.valueOf(Aparelho.SAO_PAULO[1])))});
		MenuGeneral menu = Aparelho.ateATelaPrincipal(splash ->
				System.out.println("Tela: " + Aparelho.fotografar(splash.getWindow().getDecorView(), "1-abertura")));
		System.out.println("Tela: " + Aparelho.fotografar(menu.getWindow().getDecorView(), "2-principal"));
		// the 2G/3G/4G filter opened from the header, then the next page
		menu.findViewById(R.id.imageViewFilter).performClick();
		Aparelho.rodar(200);
		PopupWindow filtro = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("Tela: " + Aparelho.fotografar(filtro.getContentView(), "3-filtro"));
		filtro.dismiss();
		((ViewPager) menu.findViewById(R.id.viewPager)).setCurrentItem(1);
		Aparelho.rodar(300);
		System.out.println("Tela: " + Aparelho.fotografar(menu.getWindow().getDecorView(), "4-pagina2"));
	}
}
