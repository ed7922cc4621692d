/*
 * Starts ReportProblemService when a received broadcast finds a Wi-Fi connection, as judged by
 * AnatelApp. Broadcasts without Wi-Fi do nothing.
 */
package br.com.belvibex.anatelsm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.services.ReportProblemService;

public class ConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AnatelApp.thereIsWifiConnection(context)) {
			Intent intentService = new Intent(context, ReportProblemService.class);
			context.startService(intentService);
		}
	}

}
