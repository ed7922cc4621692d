package br.com.belvibex.anatelsm.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import br.com.belvibex.anatelsm.controller.UserConnectivityManager;
import br.com.belvibex.anatelsm.controller.UserHttp;
import br.com.belvibex.anatelsm.json.params.JSONParams;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.ManagerToken;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the reports queued under "REPORT_PROBLEMS" to the gateway's relatarProblema, keeps in the
 * queue only those the gateway did not accept, then stops itself. A start while a send is running
 * is ignored; reports queued meanwhile wait for the next start.
 */
public class ReportProblemService extends Service {

	private static final String REPORT_PROBLEMS = "REPORT_PROBLEMS";

	private EnviarRelatos envio;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (envio == null) {
			envio = new EnviarRelatos();
			envio.execute();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// region EnviarRelatos
	/**
	 * Returns the reports of the queue read at its start that were not accepted, or null when the
	 * queue could not be read.
	 */
	private class EnviarRelatos extends AsyncTask<Void, Void, JSONArray> {

		private Context context = getApplicationContext();
		private LocalPreferences preferences = new LocalPreferences(context);
		/**
		 * Number of queued reports read at the start, so that reports queued meanwhile are kept.
		 */
		private int lidos;

		@Override
		protected JSONArray doInBackground(Void... params) {
			JSONArray pendentes = new JSONArray();
			try {
				String fila = preferences.getPreferenceValueR(REPORT_PROBLEMS);
				JSONArray relatos = TextUtils.isEmpty(fila) ? new JSONArray() : new JSONArray(fila);
				lidos = relatos.length();
				boolean conectado = UserConnectivityManager.getInstance(context).isConnected();
				for (int i = 0; i < relatos.length(); i++) {
					JSONObject relato = relatos.getJSONObject(i);
					if (!conectado || !enviar(relato))
						pendentes.put(relato);
				}
			} catch (Exception e) {
				Log.e("Anatel", "ReportProblemService.doInBackground: " + e);
				return null;
			}
			return pendentes;
		}

		/**
		 * Sends one report with the stored token; true when the gateway answered code 0.
		 */
		private boolean enviar(JSONObject relato) {
			try {
				// A second attempt is made after the token has been regenerated
				for (int i = 0; i <= 1; i++) {
					String token = preferences.getPreferenceValue("TOKEN");
					if (token == null || token.isEmpty()) {
						ManagerToken.gerarToken(context);
						token = preferences.getPreferenceValue("TOKEN");
					}

					JSONObject dados = new JSONObject(relato.toString());
					dados.put("token", token);
					JSONObject params = new JSONObject();
					params.put(JSONParams.relatarProblemaRequest, dados);

					String result = UserHttp.getInstance(context).report(params.toString());
					if (result == null || result.startsWith(UserHttp.MSG_ERRO_STARTS))
						return false;

					String erro = new JSONObject(result).getJSONObject(JSONParams.relatarProblemaResponse).getString("erro");
					int cod = Integer.parseInt(erro.split("\\|")[0]);
					if (cod == 6 && ManagerToken.gerarToken(context))
						continue;
					return cod == 0;
				}
			} catch (Exception e) {
				Log.e("Anatel", "ReportProblemService.enviar: " + e);
			}
			return false;
		}

		/**
		 * On the main thread, where reports are queued: the queue becomes the pending reports
		 * followed by those queued after the start.
		 */
		@Override
		protected void onPostExecute(JSONArray pendentes) {
			try {
				if (pendentes != null) {
					String fila = preferences.getPreferenceValueR(REPORT_PROBLEMS);
					JSONArray relatos = TextUtils.isEmpty(fila) ? new JSONArray() : new JSONArray(fila);
					for (int i = lidos; i < relatos.length(); i++)
						pendentes.put(relatos.get(i));
					preferences.setPreferenceValueR(REPORT_PROBLEMS, pendentes.toString());
				}
			} catch (Exception e) {
				Log.e("Anatel", "ReportProblemService.onPostExecute: " + e);
			}
			stopSelf();
		}
	}
	// endregion
}
