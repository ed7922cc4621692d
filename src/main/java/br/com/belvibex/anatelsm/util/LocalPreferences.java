package br.com.belvibex.anatelsm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, in one SharedPreferences file. getPreferenceValue gives null for a key
 * never written; getPreferenceValueR gives "" instead, for the report data and filters whose callers
 * read the text directly.
 */
public class LocalPreferences {

	private static final String NOME_PREFERENCIAS = "AnatelSM";

	private SharedPreferences preferences;

	public LocalPreferences(Context context) {
		preferences = getPreferences(context);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NOME_PREFERENCIAS, Context.MODE_PRIVATE);
	}

	public String getPreferenceValue(String chave) {
		return preferences.getString(chave, null);
	}

	public void setPreferenceValue(String chave, String valor) {
		preferences.edit().putString(chave, valor).commit();
	}

	public String getPreferenceValueR(String chave) {
		return preferences.getString(chave, "");
	}

	public void setPreferenceValueR(String chave, String valor) {
		setPreferenceValue(chave, valor);
	}

	public static int getPreferenceValueInt(Context context, String chave) {
		return getPreferences(context).getInt(chave, 0);
	}

	public static void setPreferenceValue(Context context, String chave, int valor) {
		getPreferences(context).edit().putInt(chave, valor).commit();
	}
}
