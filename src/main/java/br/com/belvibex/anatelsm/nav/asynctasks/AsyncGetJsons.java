package br.com.belvibex.anatelsm.nav.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.belvibex.anatelsm.controller.UserConnectivityManager;
import br.com.belvibex.anatelsm.controller.UserHttp;
import br.com.belvibex.anatelsm.json.params.JSONParams;
import br.com.belvibex.anatelsm.nav.interfaces.OnAsyncTaskFinished;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.ManagerToken;

import org.json.JSONObject;

/**
 * Fetches the gateway's domain lists for a report (operators, environments, problems, services and
 * operating systems) and stores each one as JSON text under its own preference key, the keys the
 * splash screen uses. Shows a ProgressDialog with the given message while it runs and reports
 * true or false to the caller's onAsyncTaskFinished(Boolean, requestCode, resultCode).
 */
public class AsyncGetJsons extends AsyncTask<Void, Void, Boolean> {

	private static final String[] LISTAS = {"operadoras", "tiposAmbiente", "tiposProblema",
			"tiposServico", "tiposSistemaOperacional"};

	private Context context;
	private int mensagem;
	private int requestCode;
	private int resultCode;
	private ProgressDialog pDialog;

	public AsyncGetJsons(Context context, int mensagem, int requestCode, int resultCode) {
		this.context = context;
		this.mensagem = mensagem;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
	}

	@Override
	protected void onPreExecute() {
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(context.getString(mensagem));
		pDialog.setCancelable(false);
		pDialog.show();
	}

	// region Boolean doInBackground(Void... params)
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			if (UserConnectivityManager.getInstance(context).isConnected()) {
				LocalPreferences localPreferences = new LocalPreferences(context);

				// A second attempt is made after the token has been regenerated
				for (int i = 0; i <= 1; i++) {
					String token = localPreferences.getPreferenceValue("TOKEN");
					if (token == null || token.isEmpty()) {
						ManagerToken.gerarToken(context);
						token = localPreferences.getPreferenceValue("TOKEN");
					}

					JSONObject jsonParam = new JSONObject();
					jsonParam.put("token", token);
					JSONObject jsonRequest = new JSONObject();
					jsonRequest.put(JSONParams.consultaDominiosRequest, jsonParam);

					String str = UserHttp.getInstance(context).consultaDataToReport(jsonRequest.toString());
					if (str == null || str.startsWith(UserHttp.MSG_ERRO_STARTS))
						return false;

					JSONObject retorno = new JSONObject(str).getJSONObject(JSONParams.consultaDominiosResponse);
					// "erro" is "code|text": 0 is success, 6 an invalid token.
					int erro = Integer.parseInt(retorno.getString("erro").split("\\|")[0]);

					if (erro == 6) {
						if (ManagerToken.gerarToken(context))
							continue;
						return false;
					}
					if (erro != 0)
						return false;

					for (String lista : LISTAS)
						localPreferences.setPreferenceValueR(lista, retorno.getJSONArray(lista).toString());
					return true;
				}
			}
		} catch (Exception e) {
			Log.e("Anatel", "AsyncGetJsons.doInBackground: " + e);
		}
		return false;
	}
	// endregion

	@Override
	protected void onPostExecute(Boolean result) {
		if (pDialog.isShowing())
			pDialog.dismiss();
		((OnAsyncTaskFinished) context).onAsyncTaskFinished(result, requestCode, resultCode);
	}
}
