package br.com.belvibex.anatelsm.application;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

import br.com.belvibex.anatelsm.controller.UserConnectivityManager;
import br.com.belvibex.anatelsm.controller.db.entidade.Ranking;

/**
 * The application, and the flags the screens share while the process lives.
 */
public class AnatelApp extends Application {

	// region Conexões disponíveis no município (rankings recebidos)
	public static boolean CONEXAO;
	public static boolean CONEXAO2G;
	public static boolean CONEXAO3G;
	public static boolean CONEXAO4G;

	/** Marks the generations whose data a received ranking carries; the data pages need them. */
	public static void registrarConexoes(Ranking ranking) {
		CONEXAO = true;
		CONEXAO2G |= ranking.getConexaoDados2g() > 0;
		CONEXAO3G |= ranking.getConexaoDados3g() > 0;
		CONEXAO4G |= ranking.getConexaoDados4g() > 0;
	}
	// endregion

	/** True when the municipality came from the device's position. */
	public static boolean DEVICE_LOCATED;
	public static int ID_CIDADE;
	public static int ID_UF;
	/** Position of the last fix the splash used. */
	public static double lat;
	public static double lon;

	/** Keys "<prestadora><geração>", e.g. "vivo4", of operators without ERBs in that generation. */
	public static HashMap<String, Boolean> hashNoERBs = new HashMap<String, Boolean>();

	/** Set when the report wizard ends: the screens behind it close as they resume. */
	public static boolean GO_HOME;
	/** Set with GO_HOME when the user asked to report another problem. */
	public static boolean REPORT_PROBLEM;
	/** Lets ActivityGraphs open in portrait once, from the rotate icon. */
	public static boolean disableSensor;

	public static boolean thereIsConnection(Context context) {
		return UserConnectivityManager.getInstance(context).isConnected();
	}

	public static boolean thereIsWifiConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
