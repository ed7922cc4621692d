package br.com.belvibex.anatelsm.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import br.com.belvibex.anatelsm.constants.Constants;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the device for push messages. The registration id is kept in the
 * REGISTRATION_GCM_CLIENT preferences with the app version it was made for; a new app version
 * registers again.
 */
public class GCMUtils {

	// region Constantes
	/** Project number of the push sender. */
	private static final String SENDER_ID = "000000000000";
	// endregion

	// region void setUpGCM(Activity activity)
	/** Registers in the background when there is no valid stored id; failures are only logged. */
	public static void setUpGCM(Activity activity) {
		Context context = activity.getApplicationContext();
		if (getRegistrationId(context).length() == 0)
			registrarEmBackground(context);
	}
	// endregion

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(Constants.REGISTRATION_GCM_CLIENT, Context.MODE_PRIVATE);
	}

	/** The stored id, or "" when there is none or it was made for another app version. */
	private static String getRegistrationId(Context context) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences.getInt(Constants.PROPERTY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context))
			return "";
		return preferences.getString(Constants.PROPERTY_REG_ID, "");
	}

	private static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Anatel", "GCM: versão do app não encontrada", e);
			return 0;
		}
	}

	private static void registrarEmBackground(final Context context) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
					getPreferences(context).edit()
							.putString(Constants.PROPERTY_REG_ID, regId)
							.putInt(Constants.PROPERTY_APP_VERSION, getAppVersion(context))
							.commit();
				} catch (IOException e) {
					Log.e("Anatel", "GCM: erro ao registrar: " + e.getMessage());
				}
				return null;
			}
		}.execute();
	}
}
