/*
 * Lists every operator for the current city in "nomeFantasia" order, each row with 2G/3G/4G icons
 * chosen by whether the operator has a nonzero count for that technology. onActivityCreated
 * fetches the singletons and the list view, onResume reloads and installs a new adapter, and
 * updateLista refreshes in place. A tap opens the map for the operator's display name. The host
 * must implement OnActionPerformed, and carregarLista reads the network flags from it as a
 * MenuGeneral.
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
import br.com.belvibex.anatelsm.adapters.ListaAdapterPrestador;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserDataBase;
import br.com.belvibex.anatelsm.controller.db.entidade.Ranking;
import br.com.belvibex.anatelsm.nav.MenuGeneral;
import br.com.belvibex.anatelsm.nav.interfaces.OnActionPerformed;
import br.com.belvibex.anatelsm.util.ItemPrestador;

import java.util.ArrayList;
import java.util.List;

public class FragmentPrestador extends Fragment implements AdapterView.OnItemClickListener{
	List<ItemPrestador> listItemPrestador;
	UserController userController;
	UserDataBase userDataBase;
	ListView listViewPrestador;
	ListaAdapterPrestador listAdapter;
	private boolean isShow2g = false;
	private boolean isShow3g = false;
	private boolean isShow4g = false;

	OnActionPerformed listener;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Rejects a host without OnActionPerformed at attach time instead of failing later.
		try {
			listener  = (OnActionPerformed) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement Listener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_prestador, container, false);
	}
	

	@Override 
	public void onResume() {
		super.onResume();
		carregarLista();
		// Rebuilt on each resume so flag changes made while this screen was hidden show up.
		listAdapter = new ListaAdapterPrestador(getActivity(), listItemPrestador, getView());
		listViewPrestador.setAdapter(listAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userController = UserController.getInstance();
		userDataBase = UserDataBase.getInstance();
		listViewPrestador = (ListView) getView().findViewById(R.id.menu_item_prestadoras_lista);
		listViewPrestador.setOnItemClickListener(this);
	}
	
	/**
	 * Valid only after the first onResume; listAdapter is null before it.
	 */
	public void updateLista() {
		carregarLista();
		listAdapter.setLista(listItemPrestador);
		listAdapter.notifyDataSetChanged();
	}
 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position must match the list last given to the adapter; updateLista keeps the two
		// aligned.
		ItemPrestador prestador = listItemPrestador.get(position);
		if(getActivity() instanceof MenuGeneral){
			((MenuGeneral) getActivity()).opemTelaMapa(prestador.getNomeFantasia());
		}
	}
	
	
	public void carregarLista() {
		try{
			listItemPrestador = new ArrayList<ItemPrestador>();
			// The flags are read fresh on every load, so the host's current choices apply at the
			// next reload.
			isShow2g = ((MenuGeneral)getActivity()).isShow2g;
			isShow3g = ((MenuGeneral)getActivity()).isShow3g;
			isShow4g = ((MenuGeneral)getActivity()).isShow4g;
			
			// The order string "nomeFantasia" and the value -1 are passed straight to the query.
			List<Ranking> listRanking = userDataBase.listarRankingPrestador(userController.getCidade().getIdCidade(), isShow2g, isShow3g, isShow4g, "nomeFantasia", -1);
			
			for(Ranking r : listRanking){
				ItemPrestador item = new ItemPrestador();
				
				// A count of 0 selects the "trans" icon and any other count the "grey" one. For
				// example, 2G count 0 gives icon_2gtrans and count 5 gives icon_2ggrey.
				item.setIcon2g(getResources().getDrawable(r.getQtdTecnologia2g() == 0?R.drawable.icon_2gtrans:R.drawable.icon_2ggrey));
				item.setIcon3g(getResources().getDrawable(r.getQtdTecnologia3g() == 0?R.drawable.icon_3gtrans:R.drawable.icon_3ggrey));
				item.setIcon4g(getResources().getDrawable(r.getQtdTecnologia4g() == 0?R.drawable.icon_4gtrans:R.drawable.icon_4ggrey));
				item.setPrestadora(r.getPrestadora());
				// The raw counts are also copied next to the icons.
				item.setQtdTecnologia2g(r.getQtdTecnologia2g());
				item.setQtdTecnologia3g(r.getQtdTecnologia3g());
				item.setQtdTecnologia4g(r.getQtdTecnologia4g());
				item.setNomeFantasia(r.getNomeFantasia());
				
				listItemPrestador.add(item);
			}
		}catch(Exception e){
			// Any failure, such as a host that is not MenuGeneral, is printed and leaves the rows
			// built so far.
			e.printStackTrace();
		}
	}

}
