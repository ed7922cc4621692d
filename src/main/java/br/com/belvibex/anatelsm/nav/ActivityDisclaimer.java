/*
 * Shows a disclaimer fetched from a web service in a WebView, along with a checkbox that stores
 * "showDisclaimer" in the default SharedPreferences and Cancel/Next buttons. getWidgetsReference
 * wires the views, picks the button mode from the "hide" extra and starts LoadDisclaimerText. The
 * task's result string is then loaded as HTML by contentHtml on the UI thread. With "hide" present
 * the screen only informs; without it, Next opens ActivitySelectOperator.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.UserConnectivityManager;
import br.com.belvibex.anatelsm.controller.UserHttp;
import br.com.belvibex.anatelsm.json.params.JSONParams;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.ManagerToken;

import org.json.JSONObject;

public class ActivityDisclaimer extends Activity implements View.OnClickListener{

	WebView webView1;
	ProgressBar progressBar1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		getWidgetsReference();
	}
	
	@Override
	protected void onResume() {
		
		// finish runs before super.onResume, so when GO_HOME is set the activity closes as soon as
		// it comes back to the foreground.
		if (AnatelApp.GO_HOME) { // A Home solicitou que a Activity feche.
			finish();
		}
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	public void getWidgetsReference(){
		findViewById(R.id.layoutCancel).setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		// Only the presence of the key matters; its boolean value is never read.
		if (extras != null && extras.containsKey("hide")){
			((TextView) findViewById(R.id.textViewCancel)).setText(R.string.ok);
			findViewById(R.id.layoutNext).setVisibility(View.GONE);
		}else{
			((TextView) findViewById(R.id.textViewCancel)).setText(R.string.cancel);
			// Next gets a listener only in this branch, so in read-only mode it is both hidden and
			// inert.
			findViewById(R.id.layoutNext).setOnClickListener(this);

		}
		webView1 = (WebView) findViewById(R.id.webView1);
		webView1.setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			webView1.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar);
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// An unset value defaults to false, so the box starts unchecked.
		boolean showAgaingConfig = settings.getBoolean("showDisclaimer", false);
		((CheckBox) findViewById(R.id.checkBox1)).setChecked(showAgaingConfig);
		((CheckBox) findViewById(R.id.checkBox1)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ActivityDisclaimer.this);
				SharedPreferences.Editor edit = settings.edit();
				if(isChecked){
					edit.putBoolean("showDisclaimer", true);
				}else{
					edit.putBoolean("showDisclaimer", false);
				}
				edit.commit();

			}
		});
		
		// Started last so that webView1 and progressBar1 are assigned before onPostExecute uses
		// them.
		new LoadDisclaimerText().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutCancel:
			finish();
			break;

		case R.id.layoutNext:
			startActivity(new Intent(ActivityDisclaimer.this, ActivitySelectOperator.class));
			break;

		default:
			break;
		}

	}
	
	/**
	 * Unlike the help screen, the reply is loaded as a whole document, with no wrapper and no base
	 * URL.
	 */
	public void contentHtml(String tempTextoAux) {
		progressBar1.setVisibility(View.GONE);
		webView1.loadDataWithBaseURL(null, tempTextoAux, "text/html", "utf-8", null);
		
	}
	
	private class LoadDisclaimerText extends AsyncTask<Integer, Integer, Boolean> {
		/**
		 * Keeps this initial empty value when the device is offline or an exception occurs.
		 */
		String msgErro = "";
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			
			try {

				if (UserConnectivityManager.getInstance(getApplicationContext()).isConnected()) {
					
					LocalPreferences prefs = new LocalPreferences(getApplicationContext());
					String token = prefs.getPreferenceValue("TOKEN");
					if (token == null || token.isEmpty()) {
						ManagerToken.gerarToken(getApplicationContext());
						token = prefs.getPreferenceValue("TOKEN");
					}

					JSONObject tokenJSON = new JSONObject();
					tokenJSON.put("token", token);
					JSONObject jConsulta = new JSONObject();
					// The request body has the shape {requestKey: {"token": token}}, with the
					// token generated first if it is missing.
					jConsulta.put(JSONParams.textoAvisoRelatarProblemaRequest, tokenJSON);
					
					String response = UserHttp.getInstance(getApplicationContext()).consultaDisclaimerText(jConsulta.toString());
					if (response == null || response.startsWith("Erro")) {
						msgErro = Constants.errorMessageNetworkUnavailable;
						return false;
					}
					
					JSONObject jResponsePrint = new JSONObject(response);
					JSONObject jsonObjResponse = (JSONObject) jResponsePrint.get(JSONParams.textoAvisoRelatarProblemaResponse);
					String erro=jsonObjResponse.getString("erro");
					String[] valorErro = erro.split("\\|");

					
					// The "erro" value is split on "|". Code 0 takes "texto" as the page; any
					// other code shows the part after "|", so "1|msg" shows "msg".
					if (Integer.parseInt(valorErro[0])==0){
						msgErro =jsonObjResponse.getString("texto");	
					}else{
						msgErro = valorErro[1];
						return false;
					}
					
				}

			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.doInBackground: " + e);
			}
			
			// The Boolean is never used; onPostExecute always renders msgErro.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			contentHtml(msgErro);
		}
	}

}
