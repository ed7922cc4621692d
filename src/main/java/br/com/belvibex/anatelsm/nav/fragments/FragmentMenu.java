/*
 * Builds the side menu as a JSONArray of {action, text} entries, and a tap sends the entry's
 * action code to the host through OnActionPerformed with no bundle. The menu is built in
 * onActivityCreated and rebuilt on every DATA_SYNC local broadcast. The receiver registered there
 * is removed in onDestroy.
 */
package br.com.belvibex.anatelsm.nav.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.ListAdapterMenu;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.nav.interfaces.OnActionPerformed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMenu extends Fragment implements AdapterView.OnItemClickListener{
	
	String tag = "FragmentMenu";
	OnActionPerformed listener;
	ExpandableListView expListView;
	ListView list;
	BroadcastReceiver receiver;
	
	/**
	 * Entries in display order; onItemClick relies on the list position matching the index here.
	 */
	JSONArray menu;
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener  = (OnActionPerformed) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement Listener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_menu, container, false);
	}
	
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		list = (ListView)getView().findViewById(R.id.listView1);
		list.setOnItemClickListener(this);
		setUpAdapter();
		
		// Rebuilds the menu whenever a DATA_SYNC broadcast arrives through LocalBroadcastManager.
		// A receiver left from an earlier view of this fragment is unregistered first.
		if (receiver != null)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d(tag, "onReceive");
				setUpAdapter();
			}
		};
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
			      new IntentFilter("br.com.belvibex.anatelsm.services.DATA_SYNC"));
	}
	
	public void setUpAdapter(){
		// A fresh array on every call, so a rebuild after a broadcast never appends duplicates.
		menu = new JSONArray();
		try{
			menu.put(new JSONObject("{\"action\":0, \"text\":\"Prestadoras\"}"));
			menu.put(new JSONObject("{\"action\":1, \"text\":\"Outro município\"}"));
			// With the flag off, actions 2 to 4 are left out and later entries shift up. For
			// example, "Ajuda" (action 5) then sits at position 2, which is why clicks read the
			// action from the entry and not from the position.
			if(Constants.SHOW_MAPA_RELATAR_CONFIG){
				menu.put(new JSONObject("{\"action\":2, \"text\":\"Relatar Experiência\"}"));
				menu.put(new JSONObject("{\"action\":3, \"text\":\"Mapa de Eventos\"}"));
				menu.put(new JSONObject("{\"action\":4, \"text\":\"Configurações\"}"));	
			}
			menu.put(new JSONObject("{\"action\":5, \"text\":\"Ajuda\"}"));
			menu.put(new JSONObject("{\"action\":6, \"text\":\"Sobre\"}"));
		}catch(Exception e){
			e.printStackTrace();
		}
		list.setAdapter(new ListAdapterMenu(menu, getActivity()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		try {
			// A position past the array end makes getJSONObject throw JSONException, which is
			// caught and printed.
			JSONObject o = menu.getJSONObject(position);
			// Menu actions carry no extra data, so the bundle is null.
			listener.onActionPerformed(o.getInt("action"), null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
	}
}
