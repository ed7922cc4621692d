/*
 * Ranks operators for the current city by data connection figures. The ranking column comes from
 * the "TYPE" argument: 2, 3 and 4 pick a per-generation column, any other value the overall one.
 * onActivityCreated reads TYPE and sets up the list. onResume loads the rows and gives TYPE to the
 * adapter, and updateLista refreshes in place. A tap opens the map for the operator's display
 * name, and the 2G/3G/4G filters come from the MenuGeneral host.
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
import br.com.belvibex.anatelsm.adapters.ListaAdapterPrestadorDados;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserDataBase;
import br.com.belvibex.anatelsm.controller.db.entidade.Ranking;
import br.com.belvibex.anatelsm.nav.MenuGeneral;
import br.com.belvibex.anatelsm.nav.interfaces.OnActionPerformed;
import br.com.belvibex.anatelsm.util.ItemPrestador;

import java.util.ArrayList;
import java.util.List;

public class FragmentPrestadorDados extends Fragment implements AdapterView.OnItemClickListener {
	List<ItemPrestador> listItemPrestadorDados;
	String orderby;
	/**
	 * Set from the arguments in onActivityCreated, before the first onResume uses it; 0 when the
	 * key is absent.
	 */
	int TYPE;
	UserController userController;
	UserDataBase userDataBase;
	ListView listViewPrestadorDados;
	ListaAdapterPrestadorDados listAdapter;
	private boolean isShow2g = false;
	private boolean isShow3g = false;
	private boolean isShow4g = false;

	OnActionPerformed listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnActionPerformed) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement Listener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_prestador_dados, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();
		carregarLista();
		// TYPE also goes to the adapter, while orderby only affects the query.
		listAdapter = new ListaAdapterPrestadorDados(getActivity(),
				listItemPrestadorDados, getView(), TYPE);
		listViewPrestadorDados.setAdapter(listAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Arguments must be set before the fragment is attached; only a missing "TYPE" key falls
		// back to 0.
		Bundle b = getArguments();
		TYPE = b.getInt("TYPE", 0);

		// Example: TYPE 3 gives "rankingDados3g", while TYPE 0 or 5 falls to the default
		// "rankingDados".
		switch (TYPE) {
		case 2:
			orderby = "rankingDados2g";
			break;
		case 3:
			orderby = "rankingDados3g";
			break;
		case 4:
			orderby = "rankingDados4g";
			break;
		default:
			orderby = "rankingDados";
			break;
		}

		userController = UserController.getInstance();
		userDataBase = UserDataBase.getInstance();
		listViewPrestadorDados = (ListView) getView().findViewById(
				R.id.menu_item_prestadoras_dados_lista);
		listViewPrestadorDados.setOnItemClickListener(this);
	}

	/**
	 * Needs onResume to have created listAdapter first.
	 */
	public void updateLista() {
		carregarLista();
		listAdapter.setLista(listItemPrestadorDados);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ItemPrestador prestador = listItemPrestadorDados
				.get(position);
		if(getActivity() instanceof MenuGeneral){
			((MenuGeneral) getActivity()).opemTelaMapa(prestador.getNomeFantasia());
		}
	}

	public void carregarLista() {
		try {
			listItemPrestadorDados = new ArrayList<ItemPrestador>();
			// The flags are read from the host on every load, so new filter choices apply at the
			// next reload.
			isShow2g = ((MenuGeneral)getActivity()).isShow2g;
			isShow3g = ((MenuGeneral)getActivity()).isShow3g;
			isShow4g = ((MenuGeneral)getActivity()).isShow4g;

			// The chosen column name and the value 2 are passed unchanged to the data ranking
			// query.
			List<Ranking> listRanking = userDataBase.listarRankingDados(
					userController.getCidade().getIdCidade(), isShow2g, isShow3g, isShow4g,
					orderby, 2);
			for (Ranking r : listRanking) {
				ItemPrestador item = new ItemPrestador();
				// Every connection and disconnection figure for all generations is copied whatever
				// TYPE is, together with name, operator and month.
				item.setConexaoDados(r.getConexaoDados());
				item.setConexaoDados2g(r.getConexaoDados2g());
				item.setConexaoDados3g(r.getConexaoDados3g());
				item.setConexaoDados4g(r.getConexaoDados4g());
				item.setDesconexaoDados(r.getDesconexaoDados());
				item.setDesconexaoDados2g(r.getDesconexaoDados2g());
				item.setDesconexaoDados3g(r.getDesconexaoDados3g());
				item.setDesconexaoDados4g(r.getDesconexaoDados4g());
				item.setNomeFantasia(r.getNomeFantasia());
				item.setPrestadora(r.getPrestadora());
				item.setMonth(r.getMonth());
				listItemPrestadorDados.add(item);
			}

		} catch (Exception e) {
			// Errors are only printed, leaving the rows built before the failure, possibly none.
			e.printStackTrace();
		}
	}

}
