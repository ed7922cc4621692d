package br.com.belvibex.anatelsm.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.UserHttp;
import br.com.belvibex.anatelsm.json.params.JSONParams;

/**
 * Asks the gateway for a new access token and keeps it under "TOKEN", where every request reads it.
 * Called off the main thread: it waits for the server's reply.
 */
public class ManagerToken {

	/**
	 * Returns true only when the gateway answered code 0 with a token, which is then stored. On any
	 * other answer the stored token stays as it was.
	 */
	public static boolean gerarToken(Context context) {
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put(Constants.TIPO_SISTEMA_OPERACIONAL, Constants.ANDROID);
			JSONObject jsonRequest = new JSONObject();
			jsonRequest.put(JSONParams.gerarTokenRequest, jsonParam);

			String str = UserHttp.getInstance(context).gerarToken(jsonRequest.toString());
			if (str == null || str.startsWith(UserHttp.MSG_ERRO_STARTS))
				return false;

			JSONObject retorno = new JSONObject(str).getJSONObject(JSONParams.gerarTokenResponse);
			int erro = Integer.parseInt(retorno.getString(Constants.ERRO).split("\\|")[0]);
			String token = retorno.optString(Constants.TOKEN);
			if (erro != 0 || token.isEmpty())
				return false;

			new LocalPreferences(context).setPreferenceValue("TOKEN", token);
			return true;
		} catch (Exception e) {
			Log.e("Anatel", "ManagerToken.gerarToken: " + e);
		}
		return false;
	}
}
