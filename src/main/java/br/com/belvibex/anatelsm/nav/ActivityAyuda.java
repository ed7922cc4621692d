/*
 * Shows a help text fetched from a web service in a WebView, with a spinner until the text
 * arrives. onCreate prepares the views and starts LoadHelpText. Its background step sets msgErro
 * to either the help text or an error message, and onPostExecute passes msgErro to contentHtml,
 * which wraps it in HTML, hides the spinner and loads the page. msgErro is the only state the task
 * and the activity share.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.UserConnectivityManager;
import br.com.belvibex.anatelsm.controller.UserHttp;
import br.com.belvibex.anatelsm.json.params.JSONParams;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.ManagerToken;

import org.json.JSONObject;

public class ActivityAyuda extends Activity{
	

	WebView webView1;
	ProgressBar progressBar1;
	LocalPreferences localPref; 
	/**
	 * Starts as the network-unavailable message, so that message is what gets shown when the
	 * device is offline.
	 */
	private String msgErro=Constants.errorMessageNetworkUnavailable ;
	

	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_item_ajuda);
		
		localPref =  new LocalPreferences(getApplicationContext());
		webView1 = (WebView) findViewById(R.id.webView1);
		webView1.setBackgroundColor(Color.TRANSPARENT);
		// setLayerType exists only from Honeycomb on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar);
		new LoadHelpText().execute();
		
		
		findViewById(R.id.layoutCancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		

	}
	
	/**
	 * Opens html, head, body and div; closeHtml must follow the content to close them.
	 */
	public void setUpHtml(StringBuilder pageHtml) {
		pageHtml.append("<html><head><style>").append("</style></head>");
		pageHtml.append("<body style=\"display: flex; background-color:transparent\">");
		pageHtml.append("<div" + " align=\"justified\">");
	}
	
	/**
	 * The text is inserted as markup, not escaped, so tags in it are rendered; the asset base URL
	 * resolves relative references against the app's assets.
	 */
	public void contentHtml(String tempTextoAux) {

		StringBuilder pageHtml = new StringBuilder();
		setUpHtml(pageHtml);
		pageHtml
				.append("<p>"
						+  "<font face=\"arial\" size=\"3\" color=\"#000000\">"
						+ tempTextoAux  + "</font></p>");
		closeHtml(pageHtml);
		progressBar1.setVisibility(View.GONE);
		webView1.loadDataWithBaseURL("file:///android_asset/", pageHtml.toString(), "text/html", "utf-8", null);
	}
	
	public void closeHtml(StringBuilder pageHtml) {
		pageHtml.append("</div></body></html>");

	}
	
	private class LoadHelpText extends AsyncTask<Integer, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Integer... params) {
			
			try {

				if (UserConnectivityManager.getInstance(getApplicationContext()).isConnected()) {
					
					LocalPreferences prefs = new LocalPreferences(getApplicationContext());
					String token = prefs.getPreferenceValue("TOKEN");
					// A missing or empty token is generated once and read back from preferences;
					// nothing checks it again afterwards.
					if (token == null || token.isEmpty()) {
						ManagerToken.gerarToken(getApplicationContext());
						token = prefs.getPreferenceValue("TOKEN");
					}

					JSONObject tokenJSON = new JSONObject();
					tokenJSON.put("token", token);
					JSONObject jConsulta = new JSONObject();
					jConsulta.put(JSONParams.textoAjudaServicoMovelRequest, tokenJSON);
					
					String response = UserHttp.getInstance(getApplicationContext()).consultaHelpText(jConsulta.toString());
					// A null reply or one starting with "Erro" is treated as a transport failure.
					if (response == null || response.startsWith("Erro")) {
						msgErro=Constants.errorMessageNetworkUnavailable;
						return false;
					}
					
					JSONObject jResponsePrint = new JSONObject(response);
					JSONObject jsonObjResponse = (JSONObject) jResponsePrint.get(JSONParams.textoAjudaServicoMovelResponse);
					String erro=jsonObjResponse.getString("erro");
					// "erro" holds a code and a message separated by "|": "0|..." means success,
					// while "1|msg" makes msgErro "msg". A nonzero code without "|" throws, the
					// catch below logs it, and msgErro keeps its previous value.
					String[] valorErro = erro.split("\\|");

					
					if (Integer.parseInt(valorErro[0])==0){
					msgErro =jsonObjResponse.getString("texto");	
					prefs.setPreferenceValue("HELP_TEXT", msgErro);	
					}
					else{
						msgErro=valorErro[1];
						return false;
					}
					
				}

			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.doInBackground: " + e);
			}
			
			// Every path returns false and onPostExecute ignores the result, so what is shown
			// depends only on msgErro.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			contentHtml(msgErro);
		}
	}	
	

}
