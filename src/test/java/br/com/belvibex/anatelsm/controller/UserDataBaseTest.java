/*
 * Runs the local database singleton under Robolectric, opening it on the application before each
 * test and closing it after. One test reads the seeded state and city tables. One saves rankings
 * and reads them back through the filtered and ordered queries. One saves voice and availability
 * histories, reads them back as graph values, and then deletes them by city and type.
 */
package br.com.belvibex.anatelsm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.belvibex.anatelsm.controller.db.entidade.Cidade;
import br.com.belvibex.anatelsm.controller.db.entidade.GraphValues;
import br.com.belvibex.anatelsm.controller.db.entidade.Historico;
import br.com.belvibex.anatelsm.controller.db.entidade.Ranking;
import br.com.belvibex.anatelsm.controller.db.entidade.UF;

@RunWith(RobolectricTestRunner.class)
public class UserDataBaseTest {

	/**
	 * This is the city of every saved row, except the ranking named "Outra cidade", which goes to
	 * 3304557 so that the SAO_PAULO queries have a row they must leave out.
	 */
	private static final int SAO_PAULO = 3550308;
	private UserDataBase db;

	@Before
	public void abrir() {
		// The singleton must be opened before any query, which is why this runs in @Before, paired
		// with close in @After.
		db = UserDataBase.getInstance();
		db.open(RuntimeEnvironment.getApplication());
	}

	@After
	public void fechar() {
		db.close();
	}

	@Test
	public void seedHoldsTheUfsAndTheirCapitals() {
		List<UF> ufs = db.listarUF();
		assertEquals(27, ufs.size());
		// The lookups are given a lowercase sigla and a lowercase name, so these assertions pass
		// only if the queries match regardless of case.
		UF sp = db.getUfBySigla("sp");
		assertEquals(35, sp.getIdUf());
		assertEquals("São Paulo", sp.getNome());

		List<Cidade> cidades = db.listarCidadesByUF(sp.getIdUf());
		// Only one SP city is seeded, the capital.
		assertEquals(1, cidades.size());
		assertEquals(SAO_PAULO, cidades.get(0).getIdCidade());
		assertEquals("Rio Branco", db.getCidadeById(1200401).getNome());
		assertEquals(53, db.getCidadeByNome("brasília").getIdUF());
	}

	@Test
	public void rankingsAreListedPerTechnologyAndInRankingOrder() {
		db.salvarRanking(ranking("Vivo", 2, 1, 1, 1, 1));
		db.salvarRanking(ranking("Claro", 1, 2, 1, 1, 0));
		db.salvarRanking(ranking("Nextel", 3, 3, 0, 1, 0));
		db.salvarRanking(ranking("Outra cidade", 4, 4, 1, 1, 1));
		db.getRankingById(1);

		// Voice order follows rankingVoz: Claro 1, Vivo 2, Nextel 3. The row for 3304557 never
		// appears.
		assertEquals(Arrays.asList("Claro", "Vivo", "Nextel"),
				nomes(db.listarRankingVoz(SAO_PAULO, false, false, false, "rankingVoz", 0)));
		// With the first flag set, Nextel drops out because its qtdTecnologia2g is 0. That leaves
		// Vivo (rankingDados 1) ahead of Claro (2).
		assertEquals(Arrays.asList("Vivo", "Claro"),
				nomes(db.listarRankingDados(SAO_PAULO, true, false, false, "rankingDados", 0)));
		// With the third flag set, only Vivo remains, since it is the only São Paulo row with
		// qtdTecnologia4g 1.
		assertEquals(Arrays.asList("Vivo"),
				nomes(db.listarRankingPrestador(SAO_PAULO, false, false, true, null, 0)));
		// Ordering by rankingDados4g leaves out Claro and Nextel, whose value there is 0, because
		// the helper copies qtd4g into that field.
		assertEquals(Arrays.asList("Vivo"),
				nomes(db.listarRankingDados(SAO_PAULO, false, false, false, "rankingDados4g", 0)));
		// Fantasy names come back distinct and in alphabetical order.
		assertEquals(Arrays.asList("Claro", "Nextel", "Vivo"), db.listarNomeFantasiaByCidade(SAO_PAULO));
		// The uppercase fantasy name still finds the row, and the stored prestadora is returned,
		// which is the lowercased name.
		assertEquals("vivo", db.getPrestadorByNomeFantasia("VIVO"));
	}

	@Test
	public void historiesAreReadBackAsGraphValues() {
		db.salvarHistorico(historico("Vivo", "2024/02", 97.5));
		db.salvarHistorico(historico("Vivo", "2024/01", 98.5));
		db.salvarHistorico(historico("Claro", "2024/02", 96.0));
		Historico disp = historico("Vivo", "2024/01", 0);
		disp.setDisponibilidade(99.9);
		db.salvarHistoricoDisp(disp);

		GraphValues conexao = db.listarHistoricoDoubleConexao(SAO_PAULO, Historico.TIPO_VOZ, "conexao");
		// in month order: the first month's value, then the second's two
		assertEquals(3, conexao.getValues().size());
		assertEquals(98.5, conexao.getValues().get(0), 0);
		assertEquals("2024/01", conexao.getDate());
		assertEquals(Arrays.asList("2024/01", "2024/02"), db.listarHistoricoPeriodo(SAO_PAULO, Historico.TIPO_VOZ));
		assertEquals(Arrays.asList("Claro", "Vivo"), db.listarHistoricoPrestadores(SAO_PAULO));
		// Only the single availability row's value is read back.
		assertEquals(Arrays.asList(99.9), db.listarHistoricoDisp(SAO_PAULO).getValues());

		db.deletarHistoricoByMunicipio(SAO_PAULO, Historico.TIPO_VOZ);
		// Deleting by city and type empties the voice history of São Paulo.
		assertTrue(db.listarHistorico(SAO_PAULO, Historico.TIPO_VOZ).isEmpty());
	}

	/**
	 * rankingDados4g takes qtd4g, so a city without 4G also has no 4G position. The measures stay
	 * at their defaults.
	 */
	private static Ranking ranking(String nome, int rankingVoz, int rankingDados, int qtd2g, int qtd3g, int qtd4g) {
		Ranking ranking = new Ranking();
		ranking.setIdCidade(nome.equals("Outra cidade") ? 3304557 : SAO_PAULO);
		ranking.setNomeFantasia(nome);
		ranking.setPrestadora(nome.toLowerCase());
		ranking.setRankingVoz(rankingVoz);
		ranking.setRankingDados(rankingDados);
		ranking.setRankingDados4g(qtd4g);
		ranking.setQtdTecnologia2g(qtd2g);
		ranking.setQtdTecnologia3g(qtd3g);
		ranking.setQtdTecnologia4g(qtd4g);
		return ranking;
	}

	private static Historico historico(String prestadora, String mesAno, double conexao) {
		Historico historico = new Historico();
		historico.setIdCidade(SAO_PAULO);
		historico.setIdTipo(Historico.TIPO_VOZ);
		historico.setPrestadora(prestadora);
		historico.setMesAno(mesAno);
		historico.setConexao(conexao);
		return historico;
	}

	private static List<String> nomes(List<Ranking> rankings) {
		List<String> nomes = new ArrayList<String>();
		for (Ranking ranking : rankings)
			nomes.add(ranking.getNomeFantasia());
		return nomes;
	}
}
