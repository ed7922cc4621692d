/*
 * Fills an about screen with the installed app's version name, whether mobile data and Wi-Fi are
 * connected or connecting, and whether the GPS location provider is enabled, each shown as "Sim"
 * or "Não". Each value is read in its own try block. A failure in one block only logs under the
 * "Anatel" tag and leaves that label as laid out, while the others are still filled. The cancel
 * layout just finishes the activity.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;

public class ActivitySobre extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menu_item_sobre);

        // listeners cancelar/fechar
        View layoutCancel = findViewById(R.id.layoutCancel);

        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // refs labels
        TextView lblVersao = (TextView) findViewById(R.id.menu_item_sobre_lbl_versao);
        TextView lbl3g = (TextView) findViewById(R.id.menu_item_sobre_lbl_3g);
        TextView lblWifi = (TextView) findViewById(R.id.menu_item_sobre_lbl_wifi);
        TextView lblLocalizacao = (TextView) findViewById(R.id.menu_item_sobre_lbl_localizacao);

        // versao
        try {
            // Flag 0 asks PackageManager for basic package info, which already includes
            // versionName.
            lblVersao.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) {
            Log.e("Anatel", "MenuItemSobre.versao: " + e);
        }

        // conectividade
        try {
            // refs
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null NetworkInfo, as for a network type the device lacks, is treated as "Não"
            // below instead of throwing.
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // tem 3g
            String tem3G = "Não";
            if (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) {
                tem3G = "Sim";
            }

            // tem wifi
            String temWifi = "Não";
            if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                temWifi = "Sim";
            }

            // sets
            lbl3g.setText(tem3G);
            lblWifi.setText(temWifi);
        } catch (Exception e) {
            Log.e("Anatel", "MenuItemSobre.conectividade: " + e);
        }

        // localizacao
        try {
            // refs
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // checks
            boolean isPosicionamentoAtivo = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // sets
            String posicionamentoAtivo = (isPosicionamentoAtivo) ? "Sim" : "Não";
            lblLocalizacao.setText(posicionamentoAtivo);
        } catch (Exception e) {
            Log.e("Anatel", "MenuItemSobre.localizacao: " + e);
        }
    }

}
