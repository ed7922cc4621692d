/*
 * Builds Ranking, Historico and Erb entities from single JSONObject rows, with one static method
 * for each entity. Each public method runs all its reads inside one try block, logs any exception
 * under the "Anatel" tag, and returns null rather than throwing. The two Historico builders share
 * jsonObjectToHistoricoBase for the city, operator, month and tracking id, then set the type and
 * fill only the measures of that type. Identifying keys are read with get*, which throws when the
 * key is absent, while measures are read with opt*.
 */
package br.com.belvibex.anatelsm.util;

import android.util.Log;

import org.json.JSONObject;

import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.db.entidade.Erb;
import br.com.belvibex.anatelsm.controller.db.entidade.Historico;
import br.com.belvibex.anatelsm.controller.db.entidade.Ranking;

/**
 * Turns the gateway's JSON rows into entities. The fields carry the names of the table columns,
 * the municipality comes as codMunicipio, and a measure that is absent reads as 0. A row that
 * cannot be read gives null.
 */
public class UtilJson {

	/**
	 * Only codMunicipio, prestadora and nomeFantasia are required. Rates fall back to 0.0 through
	 * optDouble, and counts and ranking positions fall back to 0 through optInt, so an absent
	 * position reads as 0 as well.
	 */
	public static Ranking jsonObjectToRanking(JSONObject json) {
		try {
			Ranking ranking = new Ranking();
			ranking.setIdCidade(json.getInt(Constants.COD_MUNICIPIO));
			ranking.setPrestadora(json.getString("prestadora"));
			ranking.setNomeFantasia(json.getString("nomeFantasia"));
			ranking.setConexaoDados(json.optDouble("conexaoDados", 0));
			ranking.setConexaoDados2g(json.optDouble("conexaoDados2g", 0));
			ranking.setConexaoDados3g(json.optDouble("conexaoDados3g", 0));
			ranking.setConexaoDados4g(json.optDouble("conexaoDados4g", 0));
			ranking.setConexaoVoz(json.optDouble("conexaoVoz", 0));
			ranking.setDisponibilidade(json.optDouble(Constants.DISPONIBILIDADE, 0));
			ranking.setDesconexaoDados(json.optDouble("desconexaoDados", 0));
			ranking.setDesconexaoDados2g(json.optDouble("desconexaoDados2g", 0));
			ranking.setDesconexaoDados3g(json.optDouble("desconexaoDados3g", 0));
			ranking.setDesconexaoDados4g(json.optDouble("desconexaoDados4g", 0));
			ranking.setDesconexaoVoz(json.optDouble("desconexaoVoz", 0));
			ranking.setQtdTecnologia2g(json.optInt("qtdTecnologia2g"));
			ranking.setQtdTecnologia3g(json.optInt("qtdTecnologia3g"));
			ranking.setQtdTecnologia4g(json.optInt("qtdTecnologia4g"));
			ranking.setRankingDados(json.optInt("rankingDados"));
			ranking.setRankingDados2g(json.optInt("rankingDados2g"));
			ranking.setRankingDados3g(json.optInt("rankingDados3g"));
			ranking.setRankingDados4g(json.optInt("rankingDados4g"));
			ranking.setRankingVoz(json.optInt("rankingVoz"));
			return ranking;
		} catch (Exception e) {
			Log.e("Anatel", "UtilJson.jsonObjectToRanking: " + e);
		}
		return null;
	}

	/**
	 * tipoHistorico is Historico.TIPO_VOZ or TIPO_DADOS, the history this row came from.
	 */
	public static Historico jsonObjectToHistorico(JSONObject json, int tipoHistorico) {
		// If the base read fails on a missing codMunicipio or mesAno, the whole row becomes null.
		// tipoHistorico is stored as given, with no check. Disponibilidade is not touched here.
		try {
			Historico historico = jsonObjectToHistoricoBase(json);
			historico.setIdTipo(tipoHistorico);
			historico.setConexao(json.optDouble("conexao", 0));
			historico.setConexao2g(json.optDouble("conexao2g", 0));
			historico.setConexao3g(json.optDouble("conexao3g", 0));
			historico.setConexao4g(json.optDouble("conexao4g", 0));
			historico.setDesconexao(json.optDouble("desconexao", 0));
			historico.setDesconexao2g(json.optDouble("desconexao2g", 0));
			historico.setDesconexao3g(json.optDouble("desconexao3g", 0));
			historico.setDesconexao4g(json.optDouble("desconexao4g", 0));
			return historico;
		} catch (Exception e) {
			Log.e("Anatel", "UtilJson.jsonObjectToHistorico: " + e);
		}
		return null;
	}

	public static Historico jsonObjectToHistoricoDisp(JSONObject json) {
		try {
			// The type is fixed to TIPO_DISP whatever the row holds. The voice and data measures
			// keep the values of a new Historico.
			Historico historico = jsonObjectToHistoricoBase(json);
			historico.setIdTipo(Historico.TIPO_DISP);
			historico.setDisponibilidade(json.optDouble(Constants.DISPONIBILIDADE, 0));
			return historico;
		} catch (Exception e) {
			Log.e("Anatel", "UtilJson.jsonObjectToHistoricoDisp: " + e);
		}
		return null;
	}

	/**
	 * This method lets exceptions escape so that the calling public method's catch decides the
	 * null return. An absent prestadora becomes null rather than an empty string, and an absent
	 * idRastreamento becomes 0.
	 */
	private static Historico jsonObjectToHistoricoBase(JSONObject json) throws Exception {
		Historico historico = new Historico();
		historico.setIdCidade(json.getInt(Constants.COD_MUNICIPIO));
		historico.setPrestadora(json.optString("prestadora", null));
		historico.setMesAno(json.getString("mesAno"));
		historico.setIdRastreamento(json.optInt("idRastreamento"));
		return historico;
	}

	public static Erb jsonObjectToErb(JSONObject json) {
		// Coordinates are required, so a row without latitude or longitude yields null. The
		// operator is read from the Constants.OPERADORA key, and each technology flag defaults to
		// false through optBoolean.
		try {
			Erb erb = new Erb();
			erb.setIdCidade(json.getInt(Constants.COD_MUNICIPIO));
			erb.setLatitudeStel(json.getDouble(Constants.LATITUDE));
			erb.setLongitudeStel(json.getDouble(Constants.LONGITUDE));
			erb.setNomeFantasia(json.getString("nomeFantasia"));
			erb.setPrestadora(json.getString(Constants.OPERADORA));
			erb.setTecnologia2g(json.optBoolean("tecnologia2g"));
			erb.setTecnologia3g(json.optBoolean("tecnologia3g"));
			erb.setTecnologia4g(json.optBoolean("tecnologia4g"));
			return erb;
		} catch (Exception e) {
			Log.e("Anatel", "UtilJson.jsonObjectToErb: " + e);
		}
		return null;
	}
}
