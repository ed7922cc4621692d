/*
 * Lists the environment types stored under the "tiposAmbiente" preference. Tapping one starts
 * ActivitySelectAddress with the operator and problem ids received from the previous screen plus
 * the chosen environment's "id". Continue raises the shared AnatelApp.GO_HOME flag and finishes,
 * while Cancel just finishes. onResume finishes whenever that flag is set, so a Continue on a
 * later screen also closes this one when it comes back to the front.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.ListAdapterSelectEnviroment;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.util.LocalPreferences;

import org.json.JSONArray;

public class ActivitySelectEnviroment extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener  {

	private static final String ID_ENVIROMENT = "idEnviroment";
	private static final String ID_PROBLEM = "idProblem";
	private static final String ID_OPERATOR = "idOperator";
	//UI References
	ListView listView;
	JSONArray ambientes;
	public int lastPosSelected = 0;


	
	private static final String ID ="id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_enviroment);
		getWidgtesRefernence();
	}

	@Override
	protected void onResume() {
		// Finishing while GO_HOME is set lets the stack unwind through this screen without showing
		// it again.
		if (AnatelApp.GO_HOME){
			finish();
		}
		super.onResume();
	}
	
	public void getWidgtesRefernence() {
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		findViewById(R.id.layoutContinue).setOnClickListener(this);
		findViewById(R.id.layoutCancel).setOnClickListener(this);

		LocalPreferences p = new LocalPreferences(this);
		try {
			// If the stored value is missing or is not a JSON array, the exception is only
			// printed. The list then stays without an adapter and ambientes stays null.
			ambientes = new JSONArray(p.getPreferenceValueR("tiposAmbiente"));
			listView.setAdapter(new ListAdapterSelectEnviroment(ambientes, this)); 

		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.layoutContinue:
			AnatelApp.GO_HOME = true;
			finish();
			break;
		case R.id.layoutCancel:
			finish();
			break;





		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		Intent i;
		try {
			i = new Intent(this, ActivitySelectAddress.class);
			// If the incoming extras are absent or the position cannot be read from ambientes, the
			// catch below swallows the error and no screen opens.
			i.putExtra(ID_OPERATOR, getIntent().getExtras().getString(ID_OPERATOR));
			i.putExtra(ID_PROBLEM, getIntent().getExtras().getString(ID_PROBLEM));
			i.putExtra(ID_ENVIROMENT, ambientes.getJSONObject(position).getString(ID));
			startActivity(i);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	}
