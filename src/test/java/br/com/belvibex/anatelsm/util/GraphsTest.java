/*
 * Stores one voice history and one data history for a single city and operator. It then draws the
 * four graphs into one shared legend layout and checks the top of each disconnection axis. The
 * test expects a drop of 4.3 to give an axis top of 5, and 6.2 to give 7.
 */
package br.com.belvibex.anatelsm.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserDataBase;
import br.com.belvibex.anatelsm.controller.db.entidade.Historico;

/** The axis of the drop graphs, from São Paulo's stored histories. */
@RunWith(RobolectricTestRunner.class)
public class GraphsTest {

	@Test
	public void aDropWithAFractionAboveTheTopRaisesTheAxisPastIt() {
		Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
		UserDataBase db = UserDataBase.getInstance();
		db.open(tela);
		// Set to the same city id that both histories are saved under.
		UserController.getInstance().setCidade(db.getCidadeById(3550308));
		db.salvarHistorico(historico(Historico.TIPO_VOZ, 4.3));
		db.salvarHistorico(historico(Historico.TIPO_DADOS, 6.2));

		Graphs graphs = new Graphs(tela);
		LinearLayout legenda = new LinearLayout(tela);
		graphs.graphViewConexaoVoz(legenda, "conexao");
		graphs.graphViewDesconexaoVoz(legenda, "desconexao");
		// A delta of 0 makes this an exact comparison of the axis top.
		assertEquals(5, graphs.valorMaxVozDesconexao, 0);
		graphs.graphViewConexaoDados(legenda, "conexao", Constants.GRAPHS_DATA);
		graphs.graphViewDesconexaoDados(legenda, "desconexao", Constants.GRAPHS_DATA);
		assertEquals(7, graphs.valorMaxDadosDesconexao, 0);
		db.close();
	}

	private static Historico historico(int tipo, double desconexao) {
		Historico historico = new Historico();
		historico.setIdCidade(3550308);
		historico.setIdTipo(tipo);
		historico.setPrestadora("vivo");
		historico.setMesAno("2024/01");
		historico.setConexao(97.0);
		historico.setDesconexao(desconexao);
		return historico;
	}
}
