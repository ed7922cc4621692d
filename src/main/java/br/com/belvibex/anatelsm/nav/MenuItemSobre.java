/*
 * Builds a status view that shows the app's version name, whether mobile data and Wi-Fi are
 * connected or connecting, and whether the GPS provider is on, each shown as "Sim" or "Não". Each
 * lookup has its own try block, so a failure is logged and leaves only that part's labels as the
 * layout set them.
 */
package br.com.belvibex.anatelsm.nav;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;

public class MenuItemSobre extends Fragment {
    
	public MenuItemSobre() {
	    // Empty constructor required for fragment subclasses
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.menu_item_sobre, container, false);
		
		Context context = getActivity();
		TextView lblVersao = (TextView) view.findViewById(R.id.menu_item_sobre_lbl_versao);
		TextView lbl3g = (TextView) view.findViewById(R.id.menu_item_sobre_lbl_3g);
		TextView lblWifi = (TextView) view.findViewById(R.id.menu_item_sobre_lbl_wifi);
		TextView lblLocalizacao = (TextView) view.findViewById(R.id.menu_item_sobre_lbl_localizacao);
		String versao = null;
		// Informações sobre o aplicativo
		try {
			// The version name comes from the package manager's entry for this app's own package.
			versao = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			lblVersao.setText(versao);
		} catch (Exception e) {
			Log.e("Anatel","MenuItemSobre.versao: " + e);
		}
		// Pega informacoes da conectividade 3G e WiFi 
		String connectivity3g = null;
		String connectivityWifi = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Connecting counts as "Sim". Both labels are set only after both lookups finish, so
			// if either network lookup throws, neither label changes.
			boolean is3gAvailable = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			boolean isWifiAvailable = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			connectivity3g = (is3gAvailable) ? "Sim" : "Não";
			connectivityWifi = (isWifiAvailable) ? "Sim" : "Não";
			lbl3g.setText(connectivity3g);
			lblWifi.setText(connectivityWifi);
		} catch (Exception e) {
			Log.e("Anatel","MenuItemSobre.conectividade: " + e);
		}
		// Pega estado do serviço de localizacao por GPS
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// This reports whether the GPS provider is enabled in settings, not whether a location
			// fix exists.
			boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			lblLocalizacao.setText((gpsEnabled) ? "Sim" : "Não");
		} catch (Exception e) {
			Log.e("Anatel","MenuItemSobre.localizacao: " + e);
		}
	    return view;
	}
	
}
