/*
 * Shows voice-service providers ranked for the user's current city, and opens a map for the one
 * tapped. onActivityCreated binds the ListView, onResume rebuilds the list and a new adapter, and
 * updateLista refreshes that adapter in place, so it relies on onResume having run first. The
 * 2G/3G/4G filter flags come from the hosting MenuGeneral activity.
 */
package br.com.belvibex.anatelsm.nav.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.ListaAdapterPrestadorVoz;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserDataBase;
import br.com.belvibex.anatelsm.controller.db.entidade.Ranking;
import br.com.belvibex.anatelsm.nav.MenuGeneral;
import br.com.belvibex.anatelsm.nav.interfaces.OnActionPerformed;
import br.com.belvibex.anatelsm.util.ItemPrestador;

import java.util.ArrayList;
import java.util.List;

public class FragmentPrestadorVoz extends Fragment implements AdapterView.OnItemClickListener {
	
	OnActionPerformed listener;
    List<ItemPrestador> listItemPrestadorVoz;
	ListaAdapterPrestadorVoz listAdapter;
	ListView listViewPrestadorVoz;
	UserController userController;
	UserDataBase userDataBase;
	/**
	 * Local copies of the host activity's network filter flags, refreshed on each carregarLista
	 * call.
	 */
	private boolean isShow2g = false;
	private boolean isShow3g = false;
	private boolean isShow4g = false;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// Fails at attach time if the host activity cannot receive action callbacks, naming
			// the activity in the message.
			listener = (OnActionPerformed) activity;
		}catch(ClassCastException ex){
			throw new ClassCastException(activity.toString() + " must implement Listener");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_prestador_voz, container, false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		carregarLista();
		
		// A new adapter is built on every resume, so the list shown matches the reload just done.
		listAdapter = new ListaAdapterPrestadorVoz(getActivity(), listItemPrestadorVoz, getView());
		listViewPrestadorVoz.setAdapter(listAdapter);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		userController = UserController.getInstance();
		userDataBase = UserDataBase.getInstance();
		// The view exists here because onCreateView has already run, and onResume uses this field
		// later.
		listViewPrestadorVoz = (ListView) getView().findViewById(R.id.menu_item_prestadoras_voz_lista);
		
		listViewPrestadorVoz.setOnItemClickListener(this);
		
	}

	public void updateLista(){
		carregarLista();		
		// Needs the adapter created in onResume; before that, listAdapter is still null.
		listAdapter.setLista(listItemPrestadorVoz);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the fragment's own list, which lines up with the adapter's because
		// updateLista passes each new list to the adapter.
		ItemPrestador itemPrestador = listItemPrestadorVoz.get(position);
		if(getActivity() instanceof MenuGeneral){
			((MenuGeneral) getActivity()).opemTelaMapa(itemPrestador.getNomeFantasia());
		}
		
	}

	public void carregarLista(){
		try{
			// Starts from an empty list, so an exception below leaves only the items added so far,
			// not the previous list.
			listItemPrestadorVoz = new ArrayList<ItemPrestador>();

			isShow2g = ((MenuGeneral)getActivity()).isShow2g;
			isShow3g = ((MenuGeneral)getActivity()).isShow3g;
			isShow4g = ((MenuGeneral)getActivity()).isShow4g;
			// Queries the current city with the three flags, then copies each ranking entity into
			// a display item, field by field.
			List<Ranking> rankingList = userDataBase.listarRankingVoz(userController.getCidade().getIdCidade(), isShow2g, isShow3g, isShow4g, "rankingVoz", 1);
			for (Ranking ranking : rankingList) {
				ItemPrestador itemPrestador = new ItemPrestador();
				itemPrestador.setConexaoVoz(ranking.getConexaoVoz());
				itemPrestador.setDesconexaoVoz(ranking.getDesconexaoVoz());
				itemPrestador.setNomeFantasia(ranking.getNomeFantasia());
				itemPrestador.setMonth(ranking.getMonth());
				listItemPrestadorVoz.add(itemPrestador);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
