/*
 * Shows the operators for the user's current city from a voice ranking query ordered by
 * "disponibilidade DESC", filtered by the 2G/3G/4G flags held on the host MenuGeneral activity.
 * onActivityCreated fetches the singletons and the list view. onResume reloads the rows and
 * installs a fresh adapter, and updateLista refills the existing adapter in place. Tapping a row
 * opens the map screen for that operator's display name.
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
import br.com.belvibex.anatelsm.adapters.ListAdapterDisp;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserDataBase;
import br.com.belvibex.anatelsm.controller.db.entidade.Ranking;
import br.com.belvibex.anatelsm.nav.MenuGeneral;
import br.com.belvibex.anatelsm.util.ItemPrestador;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("static-access")
public class FragmentDisponibilidade extends Fragment implements AdapterView.OnItemClickListener{
	List<ItemPrestador> listItemPrestadorVoz;
	UserController userController;
	UserDataBase userDataBase;
	ListView listViewPrestadorVoz;
	ListAdapterDisp listAdapter;
	private boolean isShow2g = false;
	private boolean isShow3g = false;
	private boolean isShow4g = false;

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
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
		// A new adapter is built on every resume, so the list always reflects the flags and rows
		// that carregarLista read just before.
		listAdapter = new ListAdapterDisp(getActivity(), listItemPrestadorVoz, getView());
		listViewPrestadorVoz.setAdapter(listAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userController = UserController.getInstance();
		userDataBase = UserDataBase.getInstance();
		listViewPrestadorVoz = (ListView) getView().findViewById(R.id.menu_item_prestadoras_voz_lista);
		listViewPrestadorVoz.setOnItemClickListener(this);
	}
	
	/**
	 * Needs onResume to have run at least once; listAdapter stays null until then.
	 */
	public void updateLista() {
		carregarLista();
		listAdapter.setLista(listItemPrestadorVoz);
		listAdapter.notifyDataSetChanged();
	}
 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes the list last handed to the adapter, so the field and the adapter's
		// list must stay in step.
		ItemPrestador prestador = listItemPrestadorVoz.get(position);
		if(getActivity() instanceof MenuGeneral){
			((MenuGeneral) getActivity()).opemTelaMapa(prestador.getNomeFantasia());
		}
	}
	
	
	public void carregarLista() {
		try{
			// A host that is not MenuGeneral or a missing city throws inside this block. The
			// exception is only printed, leaving whatever rows were added so far, often none.
			listItemPrestadorVoz = new ArrayList<ItemPrestador>();
			isShow2g = ((MenuGeneral)getActivity()).isShow2g;
			isShow3g = ((MenuGeneral)getActivity()).isShow3g;
			isShow4g = ((MenuGeneral)getActivity()).isShow4g;
			
			// The three flags go to the query unchanged, along with the order string and the value
			// 3.
			List<Ranking> listRanking = userDataBase.listarRankingVoz(userController.getCidade().getIdCidade(), isShow2g, isShow3g, isShow4g, "disponibilidade DESC", 3);
			
			
			for(Ranking r : listRanking){
				// Only availability, display name and month are copied into each row.
				ItemPrestador item = new ItemPrestador();
				item.setDisponibilidade(r.getDisponibilidade());
				item.setNomeFantasia(r.getNomeFantasia());
				item.setMonth(r.getMonth());
				listItemPrestadorVoz.add(item);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
