/*
 * Lets the user tick several entries from a JSON array passed in the "datasource" extra, starting
 * from the comma-separated indexes in the "selection" extra. ListAdapterSelectMultiple holds the
 * list and the ticks. actionCancel encodes the adapter's current selection back into a "selection"
 * string and returns it with RESULT_OK.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.ListAdapterSelectMultiple;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityFilterMultiSelect extends Activity implements AdapterView.OnItemClickListener {
	JSONArray datasource;
	ArrayList<Integer> selectedItems;
	public int lastPosSelected = 0;
	
	ListAdapterSelectMultiple adapter;
	ListView listView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_multi_select);
		try {
			// Needs the extras bundle and a valid JSON array string; a JSON error is only printed
			// and leaves datasource null.
			datasource = new JSONArray(getIntent().getExtras().getString("datasource"));
			String selection = (getIntent().getExtras().getString("selection"));
			// For example, "0,3" becomes [0, 3], and the "" of an empty selection becomes [].
			// Every other token must parse as an integer, otherwise NumberFormatException escapes.
			String[] selectionTokens = selection.split(",");
			selectedItems = new ArrayList<Integer>();
			
			for(String token : selectionTokens){
				if(!token.isEmpty())
					selectedItems.add(Integer.parseInt(token));
			}

			((TextView) findViewById(R.id.textViewTitle)).setText(getIntent().getExtras().getString((getString(R.string.title))));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getWidgtesRefernence();
	}
	public void getWidgtesRefernence(){
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		try {
			
			adapter = new ListAdapterSelectMultiple(datasource , this);
			adapter.setSelectedItems(selectedItems);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Has the View-parameter signature that a layout onClick attribute needs. Despite its name it
	 * returns RESULT_OK with the selection: [0, 3] comes back as "0,3", and no selection as "".
	 */
	public void actionCancel(View view){
		Intent intent  = new Intent();
		String result = "";
		for (Integer i : adapter.getSelectedItems()){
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
		// The adapter gets the index among visible rows, not the absolute position: position 12
		// with row 10 at the top gives 2.
		int wantedPosition = position - parent.getFirstVisiblePosition();
		adapter.toggleAtPosition(wantedPosition);
	}

	

	
}
