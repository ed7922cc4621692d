/*
 * Builds the pager's page list once, at construction, from the availability map in the
 * UserDataBase singleton. ERBs always comes first, and the other pages follow in a fixed order
 * when their flag is true; the 2G, 3G and 4G data pages also need the matching AnatelApp
 * connection flag. getItem maps a position to its entry through getView and creates a new fragment
 * on each call. The data pages share one fragment class and are told apart by an int "TYPE"
 * argument. getCount returns the list size, so positions follow the filtered list, not the enum
 * ordinals.
 */
package br.com.belvibex.anatelsm.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.UserDataBase;
import br.com.belvibex.anatelsm.nav.fragments.FragmentDisponibilidade;
import br.com.belvibex.anatelsm.nav.fragments.FragmentPrestador;
import br.com.belvibex.anatelsm.nav.fragments.FragmentPrestadorDados;
import br.com.belvibex.anatelsm.nav.fragments.FragmentPrestadorVoz;

import java.util.ArrayList;

public class PagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Filled only in the constructor, so later changes to the availability map take effect only
	 * when a new adapter is created.
	 */
	ArrayList<View> views = new ArrayList<View>();
	/**
	 * Because this nested enum is named View, View in this class means the enum and not
	 * android.view.View.
	 */
	public enum View {
		ERBs(Constants.TELA_ERBs),
		DISPONIBILIDADE(Constants.GRAPHS_DISP),
		VOZ(Constants.GRAPHS_VOICE),
		DADOS2G(Constants.GRAPHS_DATA2G),
		DADOS3G(Constants.GRAPHS_DATA3G),
		DADOS4G(Constants.GRAPHS_DATA4G),
		DADOS(Constants.GRAPHS_DATA);
		
		/**
		 * The Constants code of the page; getItem passes the constants directly instead of reading
		 * this value.
		 */
		private final int value;
		View(int value) {this.value = value;}
		public int getValue() {return value;}
    }

	public PagerAdapter(FragmentManager fm) {
		super(fm);
		
		UserDataBase userDataBase = UserDataBase.getInstance();
		views.add(View.ERBs);
		// Each availability key must be present: a missing key unboxes null and throws.
		if( userDataBase.getAvailableViews().get("disponibilidade"))
			views.add(View.DISPONIBILIDADE);
		if( userDataBase.getAvailableViews().get("voz"))
			views.add(View.VOZ);
		// Example: disponibilidade false, voz true, dados2g true with CONEXAO2G false, dados3g and
		// dados4g false, and dadosGlobal true give ERBs, VOZ, DADOS, so position 2 is DADOS.
		if( userDataBase.getAvailableViews().get("dados2g") && AnatelApp.CONEXAO2G)
			views.add(View.DADOS2G);
		if( userDataBase.getAvailableViews().get("dados3g") && AnatelApp.CONEXAO3G)
			views.add(View.DADOS3G);
		if( userDataBase.getAvailableViews().get("dados4g") && AnatelApp.CONEXAO4G)
			views.add(View.DADOS4G);
		if( userDataBase.getAvailableViews().get("dadosGlobal"))
			views.add(View.DADOS);
	}
	
	/**
	 * i must lie in 0..getCount()-1, or ArrayList.get throws IndexOutOfBoundsException.
	 */
	public View getView(int i){
		return views.get(i);
	}

	@Override
	public Fragment getItem(int i) {

		Fragment viewFragmentPrestador = null;
		// The bundle is attached only for data pages, so the ERBs, DISPONIBILIDADE and VOZ
		// fragments get no arguments.
		Bundle bundle = new Bundle();
		PagerAdapter.View tipo = getView(i);
		
		switch (tipo) {
		case ERBs:
			viewFragmentPrestador = new FragmentPrestador();
			break;

		case DISPONIBILIDADE:
			viewFragmentPrestador = new FragmentDisponibilidade();
			break;
			
		case VOZ:
			viewFragmentPrestador = new FragmentPrestadorVoz();
			break;

		case DADOS2G:
			viewFragmentPrestador = new FragmentPrestadorDados();
			bundle.putInt("TYPE", Constants.GRAPHS_DATA2G);
			viewFragmentPrestador.setArguments(bundle);
			break;
			
		case DADOS3G:
			viewFragmentPrestador = new FragmentPrestadorDados();
			bundle.putInt("TYPE", Constants.GRAPHS_DATA3G);
			viewFragmentPrestador.setArguments(bundle);
			break;
			
		case DADOS4G:
			viewFragmentPrestador = new FragmentPrestadorDados();
			bundle.putInt("TYPE", Constants.GRAPHS_DATA4G);
			viewFragmentPrestador.setArguments(bundle);
			break;
			
		case DADOS:
			viewFragmentPrestador = new FragmentPrestadorDados();
			bundle.putInt("TYPE", Constants.GRAPHS_DATA);
			viewFragmentPrestador.setArguments(bundle);
			break;
			
		// Each enum constant has its own case, so null is returned only if a constant is added
		// without one.
		default:
			break;
		}

		
		return viewFragmentPrestador;
	}

	@Override
	public int getCount() {
		return views.size();
	}
}
