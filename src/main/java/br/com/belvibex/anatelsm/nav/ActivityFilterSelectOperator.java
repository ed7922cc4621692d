/*
 * Lets the user tick several operators from the JSON array stored under "operadoras" in
 * LocalPreferences, starting from the comma-separated indexes in the "selection" extra.
 * ListAdapterSelectMultipleOperator keeps the ticks, and actionCancel returns them as a new
 * "selection" string with RESULT_OK.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.ListAdapterSelectMultipleOperator;
import br.com.belvibex.anatelsm.util.LocalPreferences;

import java.util.ArrayList;

import org.json.JSONArray;

public class ActivityFilterSelectOperator extends Activity implements AdapterView.OnItemClickListener {
	JSONArray operadoras;
	ArrayList<Integer> selectedItems;
	public int lastPosSelected = 0;
	
	ListAdapterSelectMultipleOperator adapter;
	ListView listView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_select_prestadoras);
		// Requires a "selection" extra of integers. For example, "1,4" becomes [1, 4], and the ""
		// of an empty selection becomes []. A non-numeric token throws NumberFormatException.
		String selection = (getIntent().getExtras().getString("selection"));
		String[] selectionTokens = selection.split(",");
		selectedItems = new ArrayList<Integer>();
		
		for(String token : selectionTokens){
			if(!token.isEmpty())
				selectedItems.add(Integer.parseInt(token));
		}

		getWidgtesRefernence();
	}
	public void getWidgtesRefernence(){
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		LocalPreferences preferences = new LocalPreferences(this);
		try {
			// A missing or malformed stored list lands in the catch, which leaves adapter null and
			// the ListView without an adapter.
			operadoras = new JSONArray(preferences.getPreferenceValueR("operadoras"));
			adapter = new ListAdapterSelectMultipleOperator(operadoras , this);
			adapter.setSelectedOperators(selectedItems);
			listView.setAdapter(adapter);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Joins the adapter's selection in its own order: [1, 4] becomes "1,4", and no selection
	 * becomes "".
	 */
	public void actionCancel(View view){
		Intent intent  = new Intent();
		String result = "";
		for (Integer i : adapter.getSelectedOperators()){
			if (result.length() == 0) {
				result += i;
			} else {
				result += "," +i;
			}
		}
		intent.putExtra("selection", result);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the index relative to the first visible row: position 7 with row 5 at the top
		// gives 2.
		int wantedPosition = position - parent.getFirstVisiblePosition();
		adapter.toggleAtPosition(wantedPosition);
	}

	

	
}
