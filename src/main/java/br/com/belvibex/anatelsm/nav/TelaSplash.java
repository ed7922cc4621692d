/*
 * Runs the app's start-up screen. It asks for runtime permissions, starts location updates, and
 * one second later begins a chain of AsyncTasks, each started from the previous task's
 * onPostExecute. The chain checks connectivity and syncs the municipality mirror table beside it,
 * then checks GPS and geocodes the fix, or hands off to TelaLocalidade for a manual choice. It
 * then downloads rankings, histories and lookup lists and opens MenuGeneral. The tasks share the
 * location, size and isShowDialog fields, the UserController and UserDataBase singletons, and the
 * TOKEN preference, which is regenerated whenever the server answers with code 6.
 */
package br.com.belvibex.anatelsm.nav;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.UserConnectivityManager;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserDataBase;
import br.com.belvibex.anatelsm.controller.UserHttp;
import br.com.belvibex.anatelsm.controller.db.entidade.Cidade;
import br.com.belvibex.anatelsm.controller.db.entidade.Historico;
import br.com.belvibex.anatelsm.controller.db.entidade.Ranking;
import br.com.belvibex.anatelsm.controller.db.entidade.UF;
import br.com.belvibex.anatelsm.gcm.GCMUtils;
import br.com.belvibex.anatelsm.json.params.JSONParams;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.ManagerToken;
import br.com.belvibex.anatelsm.util.UtilJson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runnable is the callback the Handler posts once from onCreate, and LocationListener keeps the
 * location field current while the splash is up.
 */
public class TelaSplash extends Activity implements Runnable
		, LocationListener {

	/**
	 * JSON key of the record array that jsonArrayToEspelhamento reads from the mirror-table reply.
	 */
	public final static String REGISTROS = "registros";
	/**
	 * Loaded into the WebView so the animated GIF plays; in onCreate the same drawable's bitmap
	 * size sets the view's width and height.
	 */
	public final static String PATH_FILE_ANIME_GIF_LOADER = "file:///android_res/drawable/anim_loader.gif";

	// region Variáveis constantes
	private static final int ACTIVITY_DENIFIR_LOCALIDADE = 1;
	/**
	 * Milliseconds slept per pass: VerificarGPS and CarredarDados wait once, and DeterminarLocal
	 * waits once before each location attempt.
	 */
	private static final long TIME_TEMP = 1000;
	/**
	 * Request code given to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
	// endregion

	// region Variáveis
	private UserController userController;

	/**
	 * Latest fix, written by onLocationChanged on the main thread and read by DeterminarLocal from
	 * its worker thread; null until a fix arrives or a cached one is found.
	 */
	private Location location;
	/**
	 * Created only when checkPermissions succeeds in onCreate; otherwise it stays null.
	 */
	private LocationManager locationManager;
	private WebView telaGifLoader;
	private TextView txtLabel;
	/**
	 * Used for one post of run, one second after onCreate.
	 */
	private Handler timerTela;
	/**
	 * Gate read by run: onStart sets it when permissions are already held, and onDestroy clears
	 * it.
	 */
	private boolean timerTelaBool;
	/**
	 * Set when the user chooses to go on after the no-connection dialog; onDeterminarLocal then
	 * skips geocoding and opens the manual municipality screen.
	 */
	private boolean isSemConexao = false;
	/**
	 * Rankings count from the last ConsultaRanking: the array length, or 1 for a single saved
	 * object. ConsultaRanking's onPostExecute treats 0 as not found.
	 */
	int size = 0;
	// endregion
	String provider;
	/**
	 * Dialog id shared by showDialog, dismissDialog and onCreateDialog.
	 */
	private final int PROGRESS_BAR = 1;
	/**
	 * Database singleton; VerificarConectividade opens it before any later task reads cities or
	 * writes rankings and histories through it.
	 */
	UserDataBase userDataBase;
	/**
	 * Every assignment in this class sets it to true, so each task that tests it shows or
	 * dismisses the progress dialog.
	 */
	private boolean isShowDialog = true;

	// region Override

	// region void onCreate(Bundle savedInstanceState)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_splash);

		// The AnatelApp connection and location flags restart as false each time this screen is
		// created; DeterminarLocal sets DEVICE_LOCATED once geocoding succeeds.
		AnatelApp.CONEXAO = false;
		AnatelApp.CONEXAO2G = false;
		AnatelApp.CONEXAO3G = false;
		AnatelApp.CONEXAO4G = false;
		AnatelApp.DEVICE_LOCATED = false;

		// A fresh map replaces any left in the application object from an earlier run.
		AnatelApp.hashNoERBs = new HashMap<>();
		GCMUtils.setUpGCM(this);
		userDataBase = UserDataBase.getInstance();

		// Both saved pager positions go back to the first page, so the menu opens at its start in
		// either orientation.
		LocalPreferences
				.setPreferenceValue(this, "VIEWPAGER_POS_PORTRAIT", 0);
		LocalPreferences.setPreferenceValue(this, "VIEWPAGER_POS_LANDSCAPE", 0);

		txtLabel = (TextView) findViewById(R.id.frm_splash_label);
		telaGifLoader = (WebView) findViewById(R.id.frm_splash_view_gif);
		userController = UserController.getInstance();
		// Marks the ranking data as not loaded, which is the condition openMenuGeral needs before
		// it starts ConsultaRanking.
		userController.setDadosAtivos(false);

		// When permissions are missing they are requested here, and location setup waits for the
		// recreate that onRequestPermissionsResult triggers once they are all granted.
		if(checkPermissions()) {

			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			// With enabledOnly set to false, getBestProvider may name a provider that is switched
			// off; it returns null only when no provider fits the empty Criteria.
			provider = locationManager.getBestProvider(criteria, false);
			if (provider == null || provider.equals("")) {

				// Fallback when no provider is named: updates come from GPS with zero minimum time
				// and distance.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, this);
			} else {
				// The cached fix is fed through onLocationChanged right away, so DeterminarLocal
				// can use it before the first live update arrives.
				location = locationManager.getLastKnownLocation(provider);
				locationManager.requestLocationUpdates(provider, 0, 0, this);
				if (location != null)
					onLocationChanged(location);
			}
		}

		// Sizing the loader is cosmetic. Any failure here, such as the drawable not being a
		// BitmapDrawable, is only logged and start-up continues.
		try {
			telaGifLoader.loadUrl(PATH_FILE_ANIME_GIF_LOADER);
			BitmapDrawable bitmap = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.anim_loader);
			ViewGroup.LayoutParams layoutParams = telaGifLoader
					.getLayoutParams();
			// The WebView takes the GIF bitmap's pixel dimensions, so the view matches the image
			// it shows.
			layoutParams.height = bitmap.getBitmap().getHeight();
			layoutParams.width = bitmap.getBitmap().getWidth();
			telaGifLoader.setBackgroundColor(Color.parseColor("#00a0c6"));
			telaGifLoader.setLayoutParams(layoutParams);
		} catch (Exception e) {
			Log.e("Anatel", getTitle() + ".gif.erro: " + e);
		}

		timerTela = new Handler();
		// Runs run on the main thread after 1000 ms; by then onStart has already set timerTelaBool
		// if the permissions were granted.
		timerTela.postDelayed(this, 1000);
	}
	// endregion

	// region boolean checkPermissions()
	private boolean checkPermissions() {

		// Before Android 6 permissions are granted at install, so the method returns true without
		// asking.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// INTERNET, ACCESS_WIFI_STATE and ACCESS_NETWORK_STATE are normal permissions granted
			// at install, so these three checks normally pass and only the location and
			// phone-state checks decide the request.
			int permissionINTERNET = checkSelfPermission(Manifest.permission.INTERNET);
			int permissionACCESS_WIFI_STATE = checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
			int permissionACCESS_NETWORK_STATE = checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);


			int permissionACCESS_FINE_LOCATION = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
			int permissionACCESS_COARSE_LOCATION = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
			int permissionREAD_PHONE_STATE = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			List<String> listPermissionsNeeded = new ArrayList<>();

			if(permissionINTERNET != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.INTERNET);
			}
			if(permissionACCESS_WIFI_STATE != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.ACCESS_WIFI_STATE);
			}
			if(permissionACCESS_NETWORK_STATE != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
			}
			if(permissionACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if(permissionACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}

			if(permissionREAD_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
			}

			// All missing permissions go out in one request. The method returns false because the
			// user's answer arrives later, in onRequestPermissionsResult, not here.
			if(!listPermissionsNeeded.isEmpty()) {
				requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
				return false;
			}

			return true;

		}

		return true;

	}
	// endregion

	// region void onActivityResult(int requestCode, int resultCode, Intent data)
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Answer from the manual municipality screen. resultCode 1 equals
		// Activity.RESULT_FIRST_USER, not RESULT_OK (-1), and loads the chosen municipality's
		// data. Any other code ends the splash, including RESULT_CANCELED from a back press.
		if (requestCode == ACTIVITY_DENIFIR_LOCALIDADE) {
			if (resultCode == 1) {
				openMenuGeral();
			} else {
				finish();
			}
		}

	}
	// endregion

	// region void setTextLabelInfor(String text)
	private void setTextLabelInfor(String text) {
		txtLabel.setText(text);
	}
	// endregion

	// region void showGifLoader()
	private void showGifLoader() {
		telaGifLoader.setVisibility(View.VISIBLE);

	}
	// endregion

	// region void onStart()
	protected void onStart() {
		super.onStart();
		// timerTelaBool is set only when all permissions are already granted. run is posted once
		// from onCreate, so if the flag is false when that post fires, the connectivity check does
		// not start until the user grants them (onRequestPermissionsResult).
		if(checkPermissions()) {
			timerTelaBool = true;
		}
	}
	// endregion

	// region void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Once every permission asked for is granted, the splash starts over: onCreate then sets
		// up the location updates and onStart the flag that the posted run reads.
		boolean concedidas = requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS && grantResults.length > 0;
		// An empty grantResults array, which Android sends when the request is interrupted, keeps
		// concedidas false. A single denial among several answers also keeps it false, so no
		// recreate happens and the screen stays as it is.
		for (int resultado : grantResults)
			concedidas &= resultado == PackageManager.PERMISSION_GRANTED;
		if (concedidas)
			recreate();
	}
	// endregion

	// region void run()
	public void run() {
		// The Handler calls this on the main thread, so onVerificarConectividade may touch views
		// and start AsyncTasks. When the flag is false nothing happens, and nothing in this class
		// posts run again.
		try {
			if (timerTelaBool)
				onVerificarConectividade();

		} catch (Exception e) {
			Log.e("Anatel", "FromPontos.run: " + e);
		}

	}
	// endregion

	// region void onDestroy()
	@Override
	protected void onDestroy() {
		timerTelaBool = false;
		// locationManager is only created once the permissions were granted
		if (locationManager != null)
			locationManager.removeUpdates(this);
		super.onDestroy();
	}
	// endregion

	// endregion

	// region void onVerificarConectividade()
	private void onVerificarConectividade() {
		showGifLoader();
		setTextLabelInfor(getString(R.string.verify_connectivity));
		// Starts the chain; from here on, each task's onPostExecute chooses the next step.
		new VerificarConectividade().execute(0);

	}
	// endregion

	// region void erroSemConexao()
	private void erroSemConexao() {
		// Yes continues without a connection: isSemConexao makes onDeterminarLocal skip geocoding,
		// so after the GPS check the user goes to the manual screen. No, or cancelling the dialog,
		// closes the splash.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(R.string.error);
			builder.setMessage(R.string.msg_sem_erro);
			builder.setPositiveButton(R.string.SIM,
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							isSemConexao = true;
							onVerificarGPS();
						}
					});

			builder.setNegativeButton(R.string.NAO,
					new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			builder.show();
		} catch (Exception e) {
			Log.e("Anatel", getTitle() + ".erroSemConexao: " + e);
		}

	}
	// endregion

	// region void onVerificarGPS()
	private void onVerificarGPS() {
		// A municipality chosen by hand from the menu needs no position: its data is loaded now.
		if (getIntent().getBooleanExtra(TelaLocalidade.EXTRA_LOCALIDADE_ESCOLHIDA, false)) {
			openMenuGeral();
			return;
		}
		// Otherwise the GPS check decides between geocoding and the GPS-disabled prompt.
		setTextLabelInfor(getString(R.string.checking_GPS));
		new VerificarGPS().execute(0);
	}
	// endregion

	// region void alertaGpsDesativado()
	private void alertaGpsDesativado() {
		// With GPS off, Yes passes through CarredarDados' one-second pause to onDeterminarLocal,
		// which opens the manual municipality screen while GPS is still off. No or cancel closes
		// the splash.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.alert);
		builder.setMessage(R.string.GPS_disabled_want_municipality_manually);
		builder.setPositiveButton(R.string.SIM,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onCarredarDados();
					}
				});

		builder.setNegativeButton(R.string.NAO,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}
	// endregion

	// region void onCarredarDados()
	private void onCarredarDados() {
		// CarredarDados only waits TIME_TEMP and then calls onDeterminarLocal.
		setTextLabelInfor(getString(R.string.loading_data_three_dots));
		new CarredarDados().execute(0);
	}
	// endregion

	// region void onDeterminarLocal()
	private void onDeterminarLocal() {
		// Geocoding runs only with GPS on and without the no-connection waiver. For example, GPS
		// on with isSemConexao true goes straight to TelaLocalidade.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !isSemConexao) {
			setTextLabelInfor(getString(R.string.determining_your_municipality));
			// 15 is the number of one-second passes DeterminarLocal makes, so it gives up after
			// about 15 s.
			new DeterminarLocal().execute(15);
		} else {
			openTelaLocalidade();
		}

	}
	// endregion

	// region void erroConexaoServidor()
	private void erroConexaoServidor() {
		// Shown when geocoding failed and no token is stored. OK and cancel both lead to the
		// manual-choice prompt instead of closing the screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.alert);
		builder.setMessage(R.string.not_possible_access_Anatel_server);
		builder.setPositiveButton(R.string.ok,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						erroDeterminarLocal();
					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				erroDeterminarLocal();
			}
		});
		builder.show();

	}
	// endregion

	// region void erroDeterminarLocal()
	private void erroDeterminarLocal() {
		// Yes opens TelaLocalidade, whose answer onActivityResult handles; No or cancel closes the
		// splash.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.alert);
		builder.setMessage(R.string.unable_to_determine_your_location_choose_the_municipality_manually);
		builder.setPositiveButton(R.string.SIM,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openTelaLocalidade();
					}
				});

		builder.setNegativeButton(R.string.NAO,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();

	}
	// endregion

	// region void openMenuGeral()
	private void openMenuGeral() {
		// ConsultaRanking starts only when the ranking data is not yet active and the device
		// reports a connection. In any other case the method returns without starting anything,
		// and the splash stays as it is.
		if (!userController.isDadosAtivos()
				&& UserConnectivityManager.getInstance(getApplicationContext())
						.isConnected()) {
			// Makes ConsultaRanking's onPreExecute show the progress dialog that the later tasks
			// in the chain dismiss.
			isShowDialog = true;
			new ConsultaRanking().execute(0);
		}
	}
	// endregion

	// region void openTelaLocalidade()
	private void openTelaLocalidade() {
		// The request code lets onActivityResult recognise this screen's answer and route it.
		startActivityForResult(new Intent(this, TelaLocalidade.class),
				ACTIVITY_DENIFIR_LOCALIDADE);
	}
	// endregion

	// region void onLocationChanged(Location location)
	public void onLocationChanged(Location location) {
		// Only records the fix; DeterminarLocal reads this field once per pass instead of reacting
		// here.
		this.location = location;

	}
	// endregion

	// region void onProviderDisabled(String provider)
	public void onProviderDisabled(String provider) {

	}
	// endregion

	// region void onProviderEnabled(String provider)
	public void onProviderEnabled(String provider) {

	}
	// endregion

	// region void onStatusChanged(String provider, int status, Bundle extras)
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	// endregion

	// region Dialog onCreateDialog(int id)
	@Override
	protected Dialog onCreateDialog(int id) {

		// Managed-dialog callback: the first showDialog(PROGRESS_BAR) builds the dialog here, and
		// later showDialog and dismissDialog calls reuse that instance.
		Dialog dialog = null;

		switch (id) {
		case PROGRESS_BAR:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getString(R.string.searching));
			((ProgressDialog) dialog).setIndeterminate(false);
			// Not cancelable, so only a dismissDialog call in one of the tasks removes it.
			dialog.setCancelable(false);
			break;
		}
		// Any id other than PROGRESS_BAR gets null.
		return dialog;
	}
	// endregion

	// endregion

	// region UTILS

	// region boolean jsonArrayToRankings(JSONObject json)
	private boolean jsonArrayToRankings(JSONObject json) {

		try {
			// Throws, and so returns false, when "rankings" is missing or holds an object;
			// ConsultaRanking then tries jsonObjectToRanking on the same reply.
			JSONArray jsonArray = json.getJSONArray("rankings");
			// size is the array length even when some entries fail to convert. Three entries with
			// one unconvertible give size 3 and two saved rows. An empty array gives size 0 and
			// true, which onPostExecute reports as not found.
			size = jsonArray.length();
			// Salvar em banco de dados
			for (int i = 0; i < jsonArray.length(); i++) {
				Ranking ranking = UtilJson.jsonObjectToRanking(jsonArray
						.getJSONObject(i));
				// Entries that UtilJson cannot convert are skipped without failing the loop.
				if (ranking != null)
					userDataBase.salvarRanking(ranking);
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	// endregion

	private boolean jsonObjectToRanking(JSONObject json) {

		try {
			// Handles a "rankings" value that is a single object; size becomes 1 only when that
			// object converts and is saved.
			JSONObject objec = json.getJSONObject("rankings");
			// Salvar em banco de dados
			Ranking ranking = UtilJson.jsonObjectToRanking(objec);
			if (ranking != null) {
				userDataBase.salvarRanking(ranking);
				size = 1;
				return true;
			} else
				return false;

		} catch (Exception e) {
			Log.e("Anatel", getTitle() + ".jsonObjectToRanking: " + e);
			return false;
		}
	}

	// endregion

	// region boolean jsonArrayToHistoricos(JSONObject json, int tipoHistorico)
	private boolean jsonArrayToHistoricos(JSONObject json, int tipoHistorico) {

		try {
			// tipoHistorico is passed through to UtilJson for each entry, so voice and data
			// histories share this parser.
			JSONArray jsonArray = json.getJSONArray("historicos");
			// Salvar em banco de dados
			for (int i = 0; i < jsonArray.length(); i++) {
				Historico historico = UtilJson.jsonObjectToHistorico(
						jsonArray.getJSONObject(i), tipoHistorico);
				// Entries need an operator name of at least two non-blank characters: " X " trims
				// to "X", length 1, and is not saved. The method still returns true when nothing
				// is saved.
				if (historico != null && historico.getPrestadora() != null
						&& historico.getPrestadora().trim().length() > 1)
					userDataBase.salvarHistorico(historico);
			}
			return true;
		} catch (Exception e) {
			Log.e("Anatel", getTitle() + ".jsonArrayToHistoricos: " + e);
			return false;
		}
	}
	// endregion

	private boolean jsonObjectToHistorico(JSONObject json, int tipoHistorico) {

		try {
			// Fallback for a single "historicos" object. Unlike the array version, it returns
			// false when that one entry is filtered out.
			JSONObject objec = json.getJSONObject("historicos");
			// Salvar em banco de dados

			Historico historico = UtilJson.jsonObjectToHistorico(objec,
					tipoHistorico);
			if (historico != null && historico.getPrestadora() != null
					&& historico.getPrestadora().trim().length() > 1)
				userDataBase.salvarHistorico(historico);
			else
				return false;
			return true;

		} catch (Exception e) {
			Log.e("Anatel", getTitle() + ".jsonObjectToHistorico: " + e);
			return false;
		}
	}

	// region boolean jsonArrayToHistoricosDisp(JSONObject json)
	private boolean jsonArrayToHistoricosDisp(JSONObject json) {

		try {
			// Applies the same operator-name filter as jsonArrayToHistoricos, but entries go
			// through the availability converter and are saved to the availability store.
			JSONArray jsonArray = json.getJSONArray("historicos");
			// Salvar em banco de dados
			for (int i = 0; i < jsonArray.length(); i++) {
				Historico historico = UtilJson.jsonObjectToHistoricoDisp(jsonArray
						.getJSONObject(i));
				if (historico != null && historico.getPrestadora() != null
						&& historico.getPrestadora().trim().length() > 1)
					userDataBase.salvarHistoricoDisp(historico);
			}
			return true;
		} catch (Exception e) {
			Log.e("Anatel", getTitle() + ".jsonArrayToHistoricos: " + e);
			return false;
		}
	}
	// endregion

	private boolean jsonObjectToHistoricoDisp(JSONObject json) {

		try {
			// Single-object fallback for availability history; it returns false when the key is
			// missing or the entry is filtered out.
			JSONObject objec = json.getJSONObject("historicos");
			// Salvar em banco de dados

			Historico historico = UtilJson.jsonObjectToHistoricoDisp(objec);
			if (historico != null && historico.getPrestadora() != null
					&& historico.getPrestadora().trim().length() > 1)
				userDataBase.salvarHistoricoDisp(historico);
			else
				return false;
			return true;

		} catch (Exception e) {
			Log.e("Anatel", getTitle() + ".jsonObjectToHistorico: " + e);
			return false;
		}
	}
	// endregion

	// region boolean jsonArrayToEspelhamento(JSONObject json)
	private boolean jsonArrayToEspelhamento(JSONObject json) {

		try {
			JSONObject retornoFonte;
			// Each record must carry all four fields. The first missing or mistyped field throws,
			// the method returns false, and rows saved by earlier passes stay in the table.
			JSONArray jsonArray = json.getJSONArray(REGISTROS);
			// Salvar em banco de dados
			for (int i = 0; i < jsonArray.length(); i++) {
				retornoFonte = jsonArray.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("codigoDestino",
						retornoFonte.getLong("codigoDestino"));
				values.put("codigoOrigem",
						retornoFonte.getLong("codigoOrigem"));
				values.put("municDestino",
						retornoFonte.getString("municDestino"));
				values.put("ufDestino",
						retornoFonte.getString("ufDestino"));
				userDataBase.salvarEspelhamento(values);

			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// endregion

	// endregion

	// region ASYTASKS

	// region VerificarConectividade
	/**
	 * Classe privada para verificar a conectividade.
	 */
	private class VerificarConectividade extends
			AsyncTask<Integer, Integer, Boolean> {

		// region void onPreExecute()
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		// endregion

		// region Boolean doInBackground(Integer... arg0)
		@Override
		protected Boolean doInBackground(Integer... arg0) {
			// The database is opened here, before any later task reads cities or writes rows, so
			// this task must run first in the chain.
			try {
				/** [ ] Inicio do Banco de Dados */
				UserDataBase.getInstance().open(getApplicationContext());

				UserConnectivityManager
						.getInstance(getApplicationContext())
						.requisitConexaoMobile();
				boolean network = UserConnectivityManager.getInstance(
						getApplicationContext()).isConnected();
				// A token is generated up front so later requests normally find TOKEN stored. Its
				// result is not checked, and the return value reflects only connectivity.
				ManagerToken.gerarToken(getApplicationContext());

				return network;
			} catch (Exception e) {
				Log.e("Anatel", "VerificarConectividade.doInBackground: " + e);
				// Any failure, including opening the database, counts as offline and leads to the
				// no-connection dialog.
				return false;
			}
		}
		// endregion

		// region void onPostExecute(Boolean result)
		@Override
		protected void onPostExecute(Boolean result) {

			try {
				// When connected, the mirror-table sync and the GPS check start together and run
				// independently. The sync's onPostExecute can still close the splash if the sync
				// fails.
				if (result) {
					new ConsultaEspelhamento ()
							.execute();
					onVerificarGPS();
				} else
					erroSemConexao();
			} catch (Exception e) {
				Log.e("Anatel", "VerificarConectividade.onPostExecute: " + e);
			}

		}
		// endregion
	}

	// endregion

	// region VerificarGPS
	/**
	 * Classe privada para verificar o GPS.
	 */
	private class VerificarGPS extends AsyncTask<Integer, Integer, Boolean> {

		// region void onPreExecute()
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		// endregion

		// region Boolean doInBackground(Integer... arg0)
		@Override
		protected Boolean doInBackground(Integer... arg0) {
			try {
				// The one-second pause comes before the check. An exception, such as a null
				// locationManager, is logged and treated the same as GPS disabled.
				Thread.sleep(TIME_TEMP);
				return locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
				Log.e("Anatel", "VerificarGPS.doInBackground: " + e);
			}
			return false;
		}
		// endregion

		// region void onPostExecute(Boolean result)
		@Override
		protected void onPostExecute(Boolean result) {

			try {
				if (result) {
					onDeterminarLocal();
				} else
					alertaGpsDesativado();
			} catch (Exception e) {
				Log.e("Anatel", "VerificarGPS.onPostExecute: " + e);
			}
		}
		// endregion
	}

	// endregion

	// region CarredarDados
	/**
	 * Classe privada para Carregar Dados.
	 */
	private class CarredarDados extends AsyncTask<Integer, Integer, Boolean> {

		// region void onPreExecute()
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		// endregion

		// region Boolean doInBackground(Integer... arg0)
		@Override
		protected Boolean doInBackground(Integer... arg0) {
			try {
				Thread.sleep(TIME_TEMP);
			} catch (Exception e) {
				Log.e("Anatel", "CarredarDados.doInBackground: " + e);
			}
			// Returns null; onPostExecute ignores its argument and only continues the chain after
			// the pause.
			return null;
		}
		// endregion

		// region void onPostExecute(Boolean result)
		@Override
		protected void onPostExecute(Boolean result) {

			try {

				onDeterminarLocal();
			} catch (Exception e) {
				Log.e("Anatel", "CarredarDados.onPostExecute: " + e);
			}
		}
		// endregion
	}

	// endregion

	// region DeterminarLocal
	/**
	 * Classe privada para Determinando localidade.
	 */
	private class DeterminarLocal extends AsyncTask<Integer, Integer, Boolean> {

		// region void onPreExecute()
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		// endregion

		// region Boolean doInBackground(Integer... arg0)
		@SuppressLint("MissingPermission")
		@Override
		protected Boolean doInBackground(Integer... arg0) {
			try {
				// Makes up to arg0[0] passes, each after a TIME_TEMP sleep. A pass with no fix, or
				// with a reply that is null or starts with "Erro", moves on to the next pass. With
				// 15 passes the task returns false after about 15 s.
				for (int i = 0; i < arg0[0]; i++) {
					Thread.sleep(TIME_TEMP);

					// A local copy, so a listener update on the main thread cannot change the fix
					// in the middle of a pass.
					Location localAtual = location;
					if (localAtual == null) {
						// Falls back to the network provider's cached fix only when permissions
						// are held.
						if(checkPermissions()) {
							localAtual = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
					}

					if (localAtual != null) {

						LocalPreferences localPreferences = new LocalPreferences(
								getApplicationContext());
						String token = localPreferences
								.getPreferenceValue("TOKEN");
						// An empty token is regenerated once and read again; the request is sent
						// even if the token is still empty.
						if (token == null || token.isEmpty()) {
							ManagerToken
									.gerarToken(getApplicationContext());
							token = localPreferences
									.getPreferenceValue("TOKEN");
						}
						JSONObject jsonParam = new JSONObject();
						jsonParam.put("latitude",
								localAtual.getLatitude());
						jsonParam.put("longitude",
								localAtual.getLongitude());
						// Coordinates are published to AnatelApp before the request, so they are
						// set even when geocoding fails.
						AnatelApp.lat = localAtual.getLatitude();

						AnatelApp.lon = localAtual.getLongitude();

						jsonParam.put("token", token);

						JSONObject jsonParamsRequest = new JSONObject();
						jsonParamsRequest.put(JSONParams.geocodeRequest,
								jsonParam);

						String str = UserHttp.getInstance(
								getApplicationContext()).geocode(
								jsonParamsRequest.toString());

						if (str != null && !str.startsWith("Erro")) {
							JSONObject jsonResponse = new JSONObject(str);
							JSONObject retornoFonte = (JSONObject) jsonResponse
									.get(JSONParams.geocodeResponse);
							// "erro" holds a code and a message joined by "|", so "0|..." gives
							// code 0. Code 6 regenerates the token and retries on the next pass; a
							// failed regeneration returns false.
							int erro = Integer.parseInt(retornoFonte
									.getString("erro")
									.split("\\|")[0]);
							if (erro == 6) {
								if (!ManagerToken
										.gerarToken(getApplicationContext()))
									return false;
							} else if (erro == 0) {
								// Code 0 carries the IBGE municipality code, which must exist in
								// the local city table. A code missing there returns false at
								// once, without further passes.
								int codCidade = retornoFonte
										.getInt("codMunicipioIbge");
								Cidade cidade = UserDataBase.getInstance()
										.getCidadeById(codCidade);
								if (cidade != null) {
									UF uf = UserDataBase.getInstance()
											.getUfById(cidade.getIdUF());
									// The city and its state go into UserController and their ids
									// into AnatelApp before the ranking and history tasks read
									// them.
									userController.setUf(uf);
									userController.setCidade(cidade);
									AnatelApp.ID_CIDADE = cidade
											.getIdCidade();
									AnatelApp.ID_UF = uf.getIdUf();
									userController
											.atualizarCidadeSelecionado();
									userController.setCidadeLocal(cidade);
									AnatelApp.DEVICE_LOCATED = true;

									return true;
								}
								return false;
							} else {

								// Any code other than 0 or 6 stops the attempts immediately.
								return false;
							}
						}

					}
				}
			} catch (Exception e) {
				Log.e("Anatel", "DeterminarLocal.doInBackground: " + e);
			}
			return false;
		}
		// endregion

		// region void onPostExecute(Boolean result)
		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (result) {
					openMenuGeral();
				} else {

					// On failure the stored token picks the dialog: with no token, the
					// server-access dialog shows first. Either way the user ends at the
					// manual-choice prompt.
					String token = new LocalPreferences(
							getApplicationContext())
							.getPreferenceValue("TOKEN");
					if (token == null || token.isEmpty()) {

						erroConexaoServidor();
					} else {

						erroDeterminarLocal();
					}
				}
			} catch (Exception e) {
				Log.e("Anatel", "DeterminarLocal.onPostExecute: " + e);
			}
		}
		// endregion
	}

	// endregion

	// region ConsultaEspelhamento
	/**
	 * Classe privada para consulta espelhamento de municípios.
	 */

	private class ConsultaEspelhamento  extends
			AsyncTask<Integer, Integer, Boolean> {

		/**
		 * Message shown by onPostExecute when none is set, for example when the device is offline.
		 */
		private String msgErro = Constants.errorMessageNetworkUnavailable;

		// region Boolean doInBackground(Integer... ls_valores)
		@Override
		protected Boolean doInBackground(Integer... ls_valores) {

			try {

				// When offline the loop is skipped and false is returned, which finishes the
				// splash.
				if (UserConnectivityManager.getInstance(
						getApplicationContext()).isConnected()) {

					// region Consulta espelhamento

					for (int i = 0; i <= 1; i++) {

						// At most two passes. The second runs only after a code 6 reply with a
						// successful token regeneration; a second code 6 leaves the loop and
						// returns false with the default message.
						LocalPreferences localPreferences = new LocalPreferences(
								getApplicationContext());
						String token = localPreferences
								.getPreferenceValue("TOKEN");
						if (token == null || token.isEmpty()) {
							ManagerToken.gerarToken(getApplicationContext());
							token = localPreferences
									.getPreferenceValue("TOKEN");
						}
						JSONObject jsonParam = new JSONObject();

						jsonParam.put("token", token);

						JSONObject jsonParamsRequest = new JSONObject();

						jsonParamsRequest.put(
								JSONParams.listarEspelhamentoMunicipioRequest,
								jsonParam);

						String str = UserHttp.getInstance(
								getApplicationContext())
								.listarEspelhamentoMunicipio(
										jsonParamsRequest.toString());

						if (str != null && !str.startsWith("Erro")) {

							// The table is emptied as soon as a reply that does not start with
							// "Erro" arrives, before its code is checked. A code 6 or other error
							// reply therefore also leaves the table empty unless a later pass
							// succeeds.
							userDataBase.delete("espelhamento", null, null);

							JSONObject jsonResponse = new JSONObject(str);
							JSONObject retornoFonte = (JSONObject) jsonResponse
									.get(JSONParams.listarEspelhamentoMunicipioResponse);

							String[] dados = retornoFonte
									.getString("erro").split("\\|");
							int erro = Integer.parseInt(dados[0]);

							if (erro == 6) {
								if (!ManagerToken
										.gerarToken(getApplicationContext())) {
									return false;
								}
							} else if (erro == 0) {
								if (jsonArrayToEspelhamento(retornoFonte)) {
									return true;

								} else
									return false;
							} else {
								// For a reply such as "3|text", the part after the pipe becomes
								// the toast text.
								msgErro = dados[1];

								return false;
							}
						} else {
							msgErro = Constants.errorMessageNetworkUnavailable;
							return false;
						}
					}

					// endregion

				}

			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.doInBackground: " + e);
			}
			return false;
		}
		// endregion

		// region void onPostExecute(Boolean result)
		@Override
		protected void onPostExecute(Boolean result) {

			try {
				if (result) {
					// VerificarConectividade started the GPS check beside this query.
				} else {
					// This failure finishes the activity even while the GPS and geocoding chain
					// started beside it is still running.
					Toast.makeText(getApplicationContext(), msgErro,
							Toast.LENGTH_SHORT).show();
					finish();
				}

			} catch (Exception e) {
				Log.e("Anatel", "ConsultaEspelhamento.onPostExecute: " + e);
			}

		}
		// endregion
	}

	// endregion

	// region QueryAvailableViewsTask
	/**
	 * Classe privada para consulta dominios e telas disponíveis.
	 */
	private class QueryAvailableViewsTask extends
			AsyncTask<Integer, Integer, Boolean> {

		private String msgErro = Constants.errorMessageNetworkUnavailable;

		// region Boolean doInBackground(Integer... ls_valores)
		@Override
		protected Boolean doInBackground(Integer... ls_valores) {

			try {

				// Two phases, each with the same two-pass token retry: first the domain lists,
				// then the map of available screens.
				if (UserConnectivityManager.getInstance(
						getApplicationContext()).isConnected()) {

					// region Consulta dominios

					for (int i = 0; i <= 1; i++) {

						LocalPreferences localPreferences = new LocalPreferences(
								getApplicationContext());
						String token = localPreferences
								.getPreferenceValue("TOKEN");
						if (token == null || token.isEmpty()) {
							ManagerToken.gerarToken(getApplicationContext());
							token = localPreferences
									.getPreferenceValue("TOKEN");
						}
						JSONObject jsonParam = new JSONObject();

						jsonParam.put("token", token);

						JSONObject jsonParamsRequest = new JSONObject();

						jsonParamsRequest.put(
								JSONParams.consultaDominiosRequest, jsonParam);

						String str = UserHttp.getInstance(
								getApplicationContext()).consultaDataToReport(
								jsonParamsRequest.toString());

						JSONObject jsonResponse;
						JSONObject retornoFonte;
						String[] data;
						Log.d("GetJson", str);

						// A null or "Erro" reply fails the whole task here, unlike the screens
						// phase below, which accepts it.
						if (str != null && !str.startsWith("Erro")) {

							jsonResponse = new JSONObject(str);
							retornoFonte = (JSONObject) jsonResponse
									.get(JSONParams.consultaDominiosResponse);

							data = retornoFonte.getString("erro")
									.split("\\|");
							int erro = Integer.parseInt(data[0]);

							if (erro == 6) {
								if (!ManagerToken.gerarToken(getApplicationContext())) {
									return false;
								}
							} else if (erro == 0) {
								{
									// Code 0 stores the lists without leaving the loop, so when
									// both passes get code 0 the domain request is sent twice
									// before the screens phase. Each list is stored as its raw
									// JSON array text under its own key.
									JSONArray operarorasJsonArray = retornoFonte
											.getJSONArray("operadoras");
									localPreferences
											.setPreferenceValueR(
													"operadoras",
													operarorasJsonArray.toString());

									JSONArray ambientesJsonArray = retornoFonte
											.getJSONArray("tiposAmbiente");
									localPreferences
											.setPreferenceValueR(
													"tiposAmbiente",
													ambientesJsonArray
															.toString());

									JSONArray problemasJsonArray = retornoFonte
											.getJSONArray("tiposProblema");
									localPreferences
											.setPreferenceValueR(
													"tiposProblema",
													problemasJsonArray
															.toString());

									JSONArray tiposServicoJsonArray = retornoFonte
											.getJSONArray("tiposServico");
									localPreferences
											.setPreferenceValueR(
													"tiposServico",
													tiposServicoJsonArray
															.toString());

									JSONArray tiposSistemaJsonArray = retornoFonte
											.getJSONArray("tiposSistemaOperacional");
									localPreferences
											.setPreferenceValueR(
													"tiposSistemaOperacional",
													tiposSistemaJsonArray
															.toString());

									String aux;
									String values = "";
									// Default filters are written only when no operator filter is
									// stored yet, so choices the user already saved are kept.
									if (localPreferences.getPreferenceValueR(
											"filter_operadoras")
											.length() == 0) {
										// Builds a comma-joined id list: operators with ids 1, 3
										// and 7 give "1,3,7", and an empty array gives "". The
										// environment and problem filters below are built the same
										// way.
										for (int a = 0; a < operarorasJsonArray
												.length(); a++)
											if (values.length() == 0)
												values += operarorasJsonArray
														.getJSONObject(a).getInt(
																"id");
											else
												values += ","
														+ operarorasJsonArray
																.getJSONObject(a)
																.getInt("id");
										localPreferences
												.setPreferenceValueR(
														"filter_operadoras",
														values.toString());
										aux = "";
										for (int a = 0; a < ambientesJsonArray
												.length(); a++)
											if (aux.length() == 0)
												aux += ambientesJsonArray
														.getJSONObject(a).getInt(
																"id");
											else
												aux += ","
														+ ambientesJsonArray
																.getJSONObject(a)
																.getInt("id");
										localPreferences
												.setPreferenceValueR(
														"filter_ambientes",
														aux.toString());
										aux = "";
										for (int a = 0; a < problemasJsonArray
												.length(); a++)
											if (aux.length() == 0)
												aux += problemasJsonArray
														.getJSONObject(a).getInt(
																"id");
											else
												aux += ","
														+ problemasJsonArray
																.getJSONObject(a)
																.getInt("id");
										localPreferences
												.setPreferenceValueR(
														"filter_problemas",
														aux.toString());
									}

								}
							} else {

								// Any code other than 0 or 6 ends the task with the default
								// message.
								return false;
							}
						} else {

							return false;
						}
					}

					// endregion

					for (int i = 0; i <= 1; i++) {

						// Screens phase. It runs once the domain loop has made its two passes,
						// whether those passes got code 0 or code 6 with successful token
						// regenerations.
						LocalPreferences localPreferences = new LocalPreferences(
								getApplicationContext());
						String token = localPreferences
								.getPreferenceValue("TOKEN");
						if (token == null || token.isEmpty()) {
							ManagerToken.gerarToken(getApplicationContext());
							token = localPreferences
									.getPreferenceValue("TOKEN");
						}

						JSONObject jsonParam = new JSONObject();

						jsonParam.put("token", token);

						JSONObject jsonParamsRequest = new JSONObject();
						jsonParamsRequest.put(JSONParams.consultaTelasRequest,
								jsonParam);
						String str = UserHttp.getInstance(
								getApplicationContext()).queryAvailableViews(
								jsonParamsRequest.toString());

						if (str != null && !str.startsWith("Erro")) {
							JSONObject jsonResponse = new JSONObject(str);
							JSONObject retornoFonte = (JSONObject) jsonResponse
									.get(JSONParams.consultaTelasResponse);
							String[] data = retornoFonte
									.getString("erro").split("\\|");
							int erro = Integer.parseInt(data[0]);

							if (erro == 6) {
								if (!ManagerToken
										.gerarToken(getApplicationContext())) {
									return false;
								}
							} else if (erro == 0) {
								try {

									// Every key except "erro" and "description" is taken as a
									// screen name mapped to its boolean. A non-boolean value
									// throws and fails the task.
									Iterator<String> it = retornoFonte.keys();
									HashMap<String, Boolean> views = new HashMap<String, Boolean>();

									String obj;
									while (it.hasNext()) {
										obj = it.next();
										if (!obj.equals("erro"))
											if (!obj.equals("description"))
												views.put(obj,
														retornoFonte
																.getBoolean(obj));
									}

									userDataBase.setAvailableViews(views);

									return true;
								} catch (Exception e) {
									Log.e("Anatel",
											getTitle()
													+ ".jsonArrayToHistoricos: "
													+ e);
									return false;
								}
							} else {
								// The text after the pipe becomes part of the toast shown by
								// onPostExecute.
								msgErro = data[1];

								return false;
							}
						} else {
							// Without a usable reply an empty map is stored and the task still
							// succeeds, so the menu opens anyway.
							HashMap<String, Boolean> views = new HashMap<String, Boolean>();
							userDataBase.setAvailableViews(views);

							return true;
						}
					}

				}

			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.doInBackground: " + e);
			}
			return false;
		}
		// endregion

		// region void onPostExecute(Boolean result)
		@Override
		protected void onPostExecute(Boolean result) {

			try {
				// dismissDialog errors are only logged, so the navigation below still runs.
				if (isShowDialog)
					dismissDialog(PROGRESS_BAR);

				isShowDialog = true;
			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.dismissDialog: " + e);
			}

			try {
				if (result) {

					Intent it = new Intent(TelaSplash.this, MenuGeneral.class);
					// REORDER_TO_FRONT brings an existing MenuGeneral forward instead of stacking
					// a new one; the splash then finishes and is removed from the back stack.
					it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(it);
					finish();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.voice_history_query) + msgErro,
							Toast.LENGTH_SHORT).show();
					finish();
				}

			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.onPostExecute: " + e);
			}

		}
		// endregion
	}

	// endregion

	// region ConsultaHistoricoVoz
	/**
	 * Classe privada para consulta historico por município.
	 */
	private class ConsultaHistoricoVoz extends
			AsyncTask<Integer, Integer, Boolean> {

		private String msgErro = Constants.errorMessageNetworkUnavailable;

		// region Boolean doInBackground(Integer... ls_valores)
		@Override
		protected Boolean doInBackground(Integer... ls_valores) {

			try {

				if (UserConnectivityManager.getInstance(
						getApplicationContext()).isConnected()) {

					// region Consulta historicos Voz

					for (int i = 0; i <= 1; i++) {

						LocalPreferences localPreferences = new LocalPreferences(
								getApplicationContext());
						String token = localPreferences
								.getPreferenceValue("TOKEN");
						if (token == null || token.isEmpty()) {
							ManagerToken.gerarToken(getApplicationContext());
							token = localPreferences
									.getPreferenceValue("TOKEN");
						}
						JSONObject jsonParam = new JSONObject();
						// Reads the state and city set earlier in UserController; if either is
						// unset the call throws and the task returns false.
						jsonParam.put("uf", userController.getUf()
								.getSigla());
						jsonParam.put("municipio", userController
								.getCidade().getIdCidade());
						jsonParam.put("token", token);

						JSONObject jsonConsultaHistVoztaParam = new JSONObject();

						jsonConsultaHistVoztaParam.put(
								JSONParams.consultaHistVozRequest, jsonParam);

						String str = UserHttp.getInstance(
								getApplicationContext())
								.consultaHistVozPorMunicipio(
										jsonConsultaHistVoztaParam.toString());

						if (str != null && !str.startsWith("Erro")) {

							// Stored voice history for the city is deleted as soon as a reply
							// arrives, before its code is read.
							userDataBase.deletarHistoricoByMunicipio(
									userController.getCidade().getIdCidade(),
									Historico.TIPO_VOZ);

							JSONObject jsonResponse = new JSONObject(str);
							JSONObject retornoFonte = (JSONObject) jsonResponse
									.get(JSONParams.consultaHistVozResponse);

							String[] dados = retornoFonte
									.getString("erro").split("\\|");
							int erro = Integer.parseInt(dados[0]);

							if (erro == 6) {
								if (!ManagerToken
										.gerarToken(getApplicationContext())) {
									return false;
								}
							} else if (erro == 0) {
								// Tries the array form first, then a single object; if both return
								// false, the task fails.
								if (jsonArrayToHistoricos(retornoFonte, Historico.TIPO_VOZ)) {
									return true;

								} else if (jsonObjectToHistorico(retornoFonte,
										Historico.TIPO_VOZ)) {
									return true;
								} else
									return false;
							} else {
								msgErro = dados[1];

								return false;
							}
						} else {
							msgErro = Constants.errorMessageNetworkUnavailable;
							return false;
						}
					}

				}

			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.doInBackground: " + e);
			}
			return false;
		}
		// endregion

		// region void onPostExecute(Boolean result)
		@Override
		protected void onPostExecute(Boolean result) {

			try {
				// Unlike the data and availability tasks, this one dismisses the progress dialog
				// on success as well, before the domain and screens query starts.
				if (isShowDialog)
					dismissDialog(PROGRESS_BAR);

				isShowDialog = true;
			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.dismissDialog: " + e);
			}

			try {
				if (result) {
					// The last query before the menu opens.
					new QueryAvailableViewsTask().execute(0);
				} else {
					Toast.makeText(getApplicationContext(),
							"ConsultaHistoricoVoz " + msgErro,
							Toast.LENGTH_SHORT).show();
					finish();
				}

			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.onPostExecute: " + e);
			}

		}
		// endregion
	}

	// endregion

	// region ConsultaHistoricoDisp
	/**
	 * Classe privada para consulta historico por município.
	 */
	private class ConsultaHistoricoDisp extends
			AsyncTask<Integer, Integer, Boolean> {

		private String msgErro = Constants.errorMessageNetworkUnavailable;

		// region Boolean doInBackground(Integer... ls_valores)
		@Override
		protected Boolean doInBackground(Integer... ls_valores) {

			try {

				if (UserConnectivityManager.getInstance(
						getApplicationContext()).isConnected()) {

					// region Consulta historicos Disp

					for (int i = 0; i <= 1; i++) {

						LocalPreferences localPreferences = new LocalPreferences(
								getApplicationContext());
						String token = localPreferences
								.getPreferenceValue("TOKEN");
						if (token == null || token.isEmpty()) {
							ManagerToken.gerarToken(getApplicationContext());
							token = localPreferences
									.getPreferenceValue("TOKEN");
						}
						JSONObject jsonParam = new JSONObject();
						jsonParam.put("uf", userController.getUf()
								.getSigla());
						jsonParam.put("municipio", userController
								.getCidade().getIdCidade());
						jsonParam.put("token", token);

						JSONObject jsonConsultaHistDisoParam = new JSONObject();

						jsonConsultaHistDisoParam
								.put(JSONParams.consultaHistDisponibilidadeRequest,
										jsonParam);

						String str = UserHttp.getInstance(
								getApplicationContext()).consultaHistDisp(
								jsonConsultaHistDisoParam.toString());

						if (str != null && !str.startsWith("Erro")) {
							// Availability rows for the city are cleared as soon as a reply
							// arrives, before its code is read.
							userDataBase.deletarHistoricoDisp(userController
									.getCidade().getIdCidade());
							JSONObject jsonResponse = new JSONObject(str);
							JSONObject retornoFonte = (JSONObject) jsonResponse
									.get(JSONParams.consultaHistDisponibilidadeResponse);

							String[] dados = retornoFonte
									.getString("erro").split("\\|");
							int erro = Integer.parseInt(dados[0]);

							if (erro == 6) {
								if (!ManagerToken
										.gerarToken(getApplicationContext())) {
									return false;
								}
							} else if (erro == 0) {
								if (jsonArrayToHistoricosDisp(retornoFonte)) {
									return true;

								} else if (jsonObjectToHistoricoDisp(
										retornoFonte)) {
									return true;
								} else
									return false;
							} else {
								msgErro = dados[1];

								return false;
							}
						} else {
							msgErro = Constants.errorMessageNetworkUnavailable;
							return false;
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		// endregion

		// region void onPostExecute(Boolean result)
		@Override
		protected void onPostExecute(Boolean result) {

			try {
				// The dialog is left up on success so it stays visible through the next query.
				if (!result)
					if (isShowDialog)
						dismissDialog(PROGRESS_BAR);
			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.dismissDialog: " + e);
			}

			try {
				if (result) {
					// Chain order: ranking, data history, availability history, voice history,
					// then domains and screens.
					new ConsultaHistoricoVoz().execute(0);
				} else {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.historical_data_query) + msgErro,
							Toast.LENGTH_SHORT).show();
					finish();
				}

			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.onPostExecute: " + e);
			}

		}
		// endregion
	}

	// endregion

	// region ConsultaHistoricoDados
	/**
	 * Classe privada para consulta historico por município.
	 */
	private class ConsultaHistoricoDados extends
			AsyncTask<Integer, Integer, Boolean> {

		private String msgErro = Constants.errorMessageNetworkUnavailable;

		// region Boolean doInBackground(Integer... ls_valores)
		@Override
		protected Boolean doInBackground(Integer... ls_valores) {

			try {

				if (UserConnectivityManager.getInstance(
						getApplicationContext()).isConnected()) {

					// region Consulta historicos Dados

					for (int i = 0; i <= 1; i++) {

						LocalPreferences localPreferences = new LocalPreferences(
								getApplicationContext());
						String token = localPreferences
								.getPreferenceValue("TOKEN");
						if (token == null || token.isEmpty()) {
							ManagerToken.gerarToken(getApplicationContext());
							token = localPreferences
									.getPreferenceValue("TOKEN");
						}
						JSONObject jsonParam = new JSONObject();
						jsonParam.put("uf", userController.getUf()
								.getSigla());
						jsonParam.put("municipio", userController
								.getCidade().getIdCidade());
						jsonParam.put("token", token);

						JSONObject jsonConsultaHistDadosParam = new JSONObject();

						// The request and response keys are format strings filled with
						// JSONParams.V1. Both must use the same version, or the response lookup
						// below throws and the task fails.
						jsonConsultaHistDadosParam.put(String.format(
								JSONParams.consultaHistDadosRequest,
								JSONParams.V1), jsonParam);

						String str = UserHttp.getInstance(
								getApplicationContext())
								.consultaHistDadosPorMunicipio(
										jsonConsultaHistDadosParam.toString());

						if (str != null && !str.startsWith("Erro")) {
							// Data history for the city is cleared before the reply's code is
							// checked.
							userDataBase.deletarHistoricoByMunicipio(
									userController.getCidade().getIdCidade(),
									Historico.TIPO_DADOS);
							JSONObject jsonResponse = new JSONObject(str);
							JSONObject retornoFonte = (JSONObject) jsonResponse
									.get(String.format(
											JSONParams.consultaHistDadosResponse,
											JSONParams.V1));

							String[] dados = retornoFonte
									.getString("erro").split("\\|");
							int erro = Integer.parseInt(dados[0]);

							if (erro == 6) {
								if (!ManagerToken
										.gerarToken(getApplicationContext())) {
									return false;
								}
							} else if (erro == 0) {
								if (jsonArrayToHistoricos(retornoFonte, Historico.TIPO_DADOS)) {
									return true;

								} else if (jsonObjectToHistorico(retornoFonte,
										Historico.TIPO_DADOS)) {
									return true;
								} else
									return false;
							} else {
								msgErro = dados[1];

								return false;
							}
						} else {
							msgErro = Constants.errorMessageNetworkUnavailable;
							return false;
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		// endregion

		// region void onPostExecute(Boolean result)
		@Override
		protected void onPostExecute(Boolean result) {

			try {
				if (!result)
					if (isShowDialog)
						dismissDialog(PROGRESS_BAR);
			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.dismissDialog: " + e);
			}

			try {
				if (result) {
					new ConsultaHistoricoDisp().execute(0);
				} else {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.historical_data_query) + msgErro,
							Toast.LENGTH_SHORT).show();
					finish();
				}

			} catch (Exception e) {
				Log.e("Anatel", "ConsultaHistorico.onPostExecute: " + e);
			}

		}
		// endregion
	}

	// endregion

	// region ConsultaRanking
	/**
	 * Classe privada para consulta ranking por município.
	 */
	private class ConsultaRanking extends
			AsyncTask<Integer, Integer, Boolean> {

		private String msgErro = Constants.errorMessageNetworkUnavailable;

		// region void onPreExecute()
		@Override
		protected void onPreExecute() {
			// Shows the non-cancelable dialog built by onCreateDialog; it stays up until a later
			// task in the chain dismisses it.
			try {
				if (isShowDialog)
					showDialog(PROGRESS_BAR);
			} catch (Exception e) {
				Log.e("Anatel", "ConsultaRanking.showDialog: " + e);
			}
			super.onPreExecute();

		}
		// endregion

		// region Boolean doInBackground(Integer... ls_valores)
		@Override
		protected Boolean doInBackground(Integer... ls_valores) {

			try {

				if (UserConnectivityManager.getInstance(
						getApplicationContext()).isConnected()) {

					// region Consulta ranking
					for (int i = 0; i <= 1; i++) {
						LocalPreferences localPreferences = new LocalPreferences(
								getApplicationContext());
						String token = localPreferences
								.getPreferenceValue("TOKEN");
						if (token == null || token.isEmpty()) {
							ManagerToken.gerarToken(getApplicationContext());
							token = localPreferences
									.getPreferenceValue("TOKEN");
						}
						JSONObject jsonParam = new JSONObject();
						jsonParam.put("uf", userController.getUf()
								.getSigla());
						jsonParam.put("municipio", userController
								.getCidade().getIdCidade());
						jsonParam.put("token", token);

						JSONObject jsonParamsRequest = new JSONObject();
						// Ranking fills the key format with JSONParams.V2, while the data history
						// uses V1.
						jsonParamsRequest
								.put(String.format(
										JSONParams.consultaRankingRequest,
										JSONParams.V2), jsonParam);
						String str = UserHttp.getInstance(
								getApplicationContext())
								.consultaRankingPorMunicipio(
										jsonParamsRequest.toString());

						if (str != null && !str.startsWith("Erro")) {

							JSONObject jsonResponse = new JSONObject(str);
							JSONObject retornoFonte = (JSONObject) jsonResponse
									.get(String.format(
											JSONParams.consultaRankingResponse,
											JSONParams.V2));
							// "0|..." gives code 0; with a non-zero code other than 6, the part
							// after the pipe becomes the toast text.
							String[] data = retornoFonte
									.getString("erro").split("\\|");
							int erro = Integer.parseInt(data[0]);

							if (erro == 6) {
								if (!ManagerToken
										.gerarToken(getApplicationContext())) {
									return false;
								}
							} else if (erro == 0) {

								// Existing rankings for the city are deleted, the data date is
								// saved and the data is marked active only for a reply with code
								// 0. Once dadosAtivos is true, openMenuGeral no longer starts this
								// query.
								userDataBase.deletarRankingByMunicipio(userController.getCidade().getIdCidade());

								// Salvar data
								new LocalPreferences(getApplicationContext())
										.setPreferenceValue(
												"DATA_DADOS",
												Constants.getInstanceDateformat("dd/MM/yyyy HH:mm")
														.format(new Date()));

								userController.setDadosAtivos(true);

								// size is set by whichever parser succeeds. If both fail, the
								// city's rankings are already deleted and dadosAtivos is already
								// true.
								if (jsonArrayToRankings(retornoFonte)) {
									return true;
								} else if (jsonObjectToRanking(retornoFonte)) {
									return true;
								} else
									return false;

							} else {
								msgErro = data[1];

								return false;
							}
						} else {
							msgErro = Constants.errorMessageNetworkUnavailable;

							return false;
						}
					}

					// endregion

				}

			} catch (Exception e) {
				Log.e("Anatel", "ConsultaRanking.doInBackground: " + e);
			}
			return false;
		}

		// endregion

		// region void onPostExecute(Boolean result)
		@Override
		protected void onPostExecute(Boolean result) {

			try {
				// On success the dialog stays up for the history tasks that follow.
				if (!result)
					if (isShowDialog)
						dismissDialog(PROGRESS_BAR);
			} catch (Exception e) {
				Log.e("Anatel", "ConsultaRanking.dismissDialog: " + e);
			}

			try {
				// With size 0 the server sent an empty list: the user sees not found and is sent
				// to TelaLocalidade to pick a municipality.
				if (result)
					if (size > 0) // Atualizado
						new ConsultaHistoricoDados().execute(0);
					else {
						Toast.makeText(getApplicationContext(),
								R.string.not_found, Toast.LENGTH_SHORT).show();
						openTelaLocalidade();

					}
				else {
					// Any other failure shows the search error with msgErro and closes the splash.
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.search_ranking) + msgErro,
							Toast.LENGTH_SHORT).show();
					finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// endregion
	}

	// endregion

	// endregion

}
