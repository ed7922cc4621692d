/*
 * Calls the real gateway client against the replacement gateway that ServidorTeste starts. A token
 * is issued through ManagerToken, read back from LocalPreferences under "TOKEN", and sent in a
 * versioned ranking request. The reply's erro field starts with a status code before a "|". Two
 * further checks cover a token the server never issued and a reply cut short, read through
 * HttpHelper.loadString.
 */
package br.com.belvibex.anatelsm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.belvibex.anatelsm.ServidorTeste;
import br.com.belvibex.anatelsm.controller.db.entidade.Ranking;
import br.com.belvibex.anatelsm.json.params.JSONParams;
import br.com.belvibex.anatelsm.util.HttpHelper;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.ManagerToken;
import br.com.belvibex.anatelsm.util.UtilJson;

@RunWith(RobolectricTestRunner.class)
public class UserHttpTest {

	private Context context;

	@Before
	public void iniciar() throws Exception {
		ServidorTeste.iniciar();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void rankingOfACapitalWithTheIssuedToken() throws Exception {
		assertTrue(ManagerToken.gerarToken(context));
		String token = new LocalPreferences(context).getPreferenceValue("TOKEN");

		JSONObject retorno = consultaRanking(token, 3550308);
		// "0" before the bar is the success code. The token is accepted.
		assertEquals("0", retorno.getString("erro").split("\\|")[0]);
		JSONArray rankings = retorno.getJSONArray("rankings");
		assertEquals(5, rankings.length());
		Ranking ranking = UtilJson.jsonObjectToRanking(rankings.getJSONObject(0));
		assertEquals(3550308, ranking.getIdCidade());
		assertEquals("vivo", ranking.getPrestadora());

		// A municipality the gateway holds no rankings for still gets an empty array rather than
		// an error.
		assertEquals(0, consultaRanking(token, 1100205).getJSONArray("rankings").length());

		// Issuing again replaces the stored token with a different one.
		assertTrue(ManagerToken.gerarToken(context));
		assertNotEquals(token, new LocalPreferences(context).getPreferenceValue("TOKEN"));
	}

	@Test
	public void aTokenTheServerNeverIssuedGetsCode6() throws Exception {
		assertEquals("6", consultaRanking("inventado", 3550308).getString("erro").split("\\|")[0]);
	}

	@Test
	public void aGeocodingReplyCutShortIsNoReply() throws Exception {
		// The stub writes part of a JSON document, then drops the connection. The assertion
		// requires null rather than the partial text.
		assertNull(HttpHelper.loadString(context, ServidorTeste.respondendo("{\"results\": [{\"formatted_address\": ", true)));
	}

	/**
	 * Builds {"<request key>": {uf, municipio, token}} with the V2 key, then unwraps the reply
	 * under the V2 response key. uf is always "SP", even for 1100205.
	 */
	private JSONObject consultaRanking(String token, int municipio) throws Exception {
		JSONObject param = new JSONObject();
		param.put("uf", "SP");
		param.put("municipio", municipio);
		param.put("token", token);
		JSONObject request = new JSONObject();
		request.put(String.format(JSONParams.consultaRankingRequest, JSONParams.V2), param);
		String resposta = UserHttp.getInstance(context).consultaRankingPorMunicipio(request.toString());
		return new JSONObject(resposta).getJSONObject(String.format(JSONParams.consultaRankingResponse, JSONParams.V2));
	}
}
