/*
 * Lets the user place a reported network problem on a map, set when it happened, and queue the
 * report for sending. The chosen point comes from the device location, a long press on the map, or
 * a typed address. Geocoding requests run through AsyncGetJson, and their JSON comes back in
 * onAsyncTaskFinished, which hands it to SelectAddress. SelectAddress moves the marker and updates
 * the shared lat, lon and address field. checkAndSave then checks the date, builds the report
 * JSON, drops a same-day repeat near the last report, and otherwise stores it and offers to send
 * it through ReportProblemService.
 */
package br.com.belvibex.anatelsm.nav;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.nav.asynctasks.AsyncGetJson;
import br.com.belvibex.anatelsm.nav.interfaces.OnAsyncTaskFinished;
import br.com.belvibex.anatelsm.services.ReportProblemService;
import br.com.belvibex.anatelsm.util.LocalPreferences;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySelectAddress extends FragmentActivity implements GoogleMap.OnMapLongClickListener, View.OnClickListener, OnAsyncTaskFinished {

	private GoogleMap map;
	/**
	 * Format templates for the geocoding service; String.format fills %s with the already
	 * URL-encoded address, or with latitude then longitude for the reverse lookup.
	 */
	String VALIDATE_ADDRESS = "https://maps.googleapis.com/maps/api/geocode/json?address=%s&region=br&sensor=true&language=pt&key=YOUR_API_KEY";
	String VALIDATE_LOCATION = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%s,%s&region=br&sensor=true&language=pt&key=YOUR_API_KEY";
	
	/**
	 * Selected point in degrees; checkAndSave treats both being exactly 0 as no place chosen.
	 */
	double lat = 0;
	double lon = 0;
	EditText editTextAddress;
	EditText dateText;
	EditText timeText;
	ProgressBar progress;
	ImageView imageViewSearch;
	
	/**
	 * Moment of the problem; set to now in getWidgetsReference and edited by both pickers, each
	 * keeping the part the other set.
	 */
	Date date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		// pref has to exist before the stored operator and OS-type lists are parsed; a parse
		// failure finishes the activity.
		pref = new LocalPreferences(this);
		try {
			operadoras = new JSONArray(pref.getPreferenceValueR("operadoras"));
			tiposSistema = new JSONArray(pref.getPreferenceValueR("tiposSistemaOperacional"));
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
		}
		// setUpMap runs before getWidgetsReference, and onCreate always precedes onResume, so the
		// progress and search views exist by the time georeverse needs them.
		setUpMap();
		getWidgetsReference();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reverse-geocodes the current point on every resume, so the address field follows the
		// marker after returning to this screen.
		georeverse(lat, lon);
	}

	public void setUpMap () {
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_mapa)).getMap();
		map.setOnMapLongClickListener(this);
		// AnatelApp.DEVICE_LOCATED and its lat/lon are filled elsewhere; when set, they become the
		// starting selection.
		if (AnatelApp.DEVICE_LOCATED) {
			lat = AnatelApp.lat;
			lon = AnatelApp.lon;
			putMarker(AnatelApp.lat,AnatelApp.lon);
		}
		else {
			// With no device fix, only the camera moves to fixed coordinates at zoom 1 and lat/lon
			// stay 0, so nothing counts as selected yet.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-7.662482197484685, -52.24759999662638), 1));
		}
	}

	public void georeverse (double lat, double lon) {
		String request = String.format(VALIDATE_LOCATION, String.valueOf(lat), String.valueOf(lon));
		if (AnatelApp.thereIsConnection(ActivitySelectAddress.this)) {
			imageViewSearch.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.VISIBLE);
			// Last argument 1 marks the reverse lookup; the address search in onClick passes 0
			// instead.
			new AsyncGetJson(ActivitySelectAddress.this, request, -1, 1, 1).execute();
		}
		else {
			Toast.makeText(ActivitySelectAddress.this, R.string.check_your_connection, Toast.LENGTH_LONG).show();
		}
	}
	
	public void putMarker (double lat, double lon) {
		try {
			// Clearing first keeps at most one marker on the map; zoom 15 brings the point to
			// street level.
			map.clear();
			MarkerOptions options = new MarkerOptions().position(new LatLng(lat, lon)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
			map.addMarker(options);
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getWidgetsReference () {
		findViewById(R.id.layoutCancel).setOnClickListener(this);
		findViewById(R.id.layoutContinue).setOnClickListener(this);
		findViewById(R.id.layoutSend).setOnClickListener(this);
		imageViewSearch = ((ImageView)findViewById(R.id.imageViewSearch));
		imageViewSearch.setOnClickListener(this);
		progress = (ProgressBar)findViewById(R.id.progress);
		editTextAddress = ((EditText)findViewById(R.id.editTextAddress));
		
		dateText = ((EditText)findViewById(R.id.problemDataText));
		dateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate();
			}
		});
		
		
		timeText = ((EditText)findViewById(R.id.problemHoraText));
		timeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTime();
			}
		});
		
		// Both fields start at the current time, which passes the date window in checkAndSave.
		date = new Date();
		dateText.setText(DateHelper.formatDate(date, ActivitySelectAddress.this));
		timeText.setText(DateHelper.formatTime(date, ActivitySelectAddress.this));
		
	}
	
	
	/**
	 * Seeds the picker from date and changes only year, month and day, so an hour set earlier
	 * survives; for example, 14:30 on the 5th becomes 14:30 on the 3rd.
	 */
	public void setDate () {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				date = calendar.getTime();
				dateText.setText(DateHelper.formatDate(date, ActivitySelectAddress.this));
			}
		};
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		datePickerDialog.show();
	}

	/**
	 * Changes only hour and minute of date, so the day picked earlier is kept.
	 */
	public void setTime () {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int mHour = calendar.get(Calendar.HOUR_OF_DAY);
		int mMinute = calendar.get(Calendar.MINUTE);
		TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				date = calendar.getTime();
				timeText.setText(DateHelper.formatTime(date, ActivitySelectAddress.this));
			}
		};
		// The picker opens in 12-hour mode (false), while the field always shows 24-hour HH:mm
		// through DateHelper.formatTime.
		TimePickerDialog timePickerDialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
		timePickerDialog.show();
	}

	
	
	@Override
	public void onMapLongClick(LatLng point) {
		lat = point.latitude;
		lon = point.longitude;
		putMarker(point.latitude,point.longitude);
		georeverse(lat, lon);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imageViewSearch:
				String address = editTextAddress.getText().toString();
				if (!TextUtils.isEmpty(address)) {
					String result = "";
					try {
						// UTF-8 is always available in Java, so the fallback to an empty query is
						// not reached in practice; spaces become "+" and accents become percent
						// escapes.
						result = URLEncoder.encode(address, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					String request = String.format(VALIDATE_ADDRESS, result);
					if (AnatelApp.thereIsConnection(ActivitySelectAddress.this)) {
						imageViewSearch.setVisibility(View.INVISIBLE);
						progress.setVisibility(View.VISIBLE);
						new AsyncGetJson(ActivitySelectAddress.this, request, -1, 1, 0).execute();
					}
					else {
						Toast.makeText(ActivitySelectAddress.this, R.string.check_your_connection, Toast.LENGTH_LONG).show();
					}
				}
				else {
					Toast.makeText(ActivitySelectAddress.this, R.string.enter_the_address, Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.layoutCancel:
				finish();
				break;

			case R.id.layoutContinue:
				// Leaves without saving anything and flags the caller to go home without a report.
				AnatelApp.GO_HOME = true;
				AnatelApp.REPORT_PROBLEM = false;
				finish();
				break;

			case R.id.layoutSend:
				checkAndSave();
				break;
			default:
				break;
		}
	}

	/**
	 * Shows one address or lets the user choose. When auto is true, any non-empty result set takes
	 * its first entry. When auto is false, the list dialog appears only for two or more matches.
	 * Any exception, including NumberFormatException from an empty lat/lon string, falls to the
	 * same "no addresses found" toast.
	 */
	public void SelectAddress (final JSONObject jsonObject, boolean auto) {
		try {
			final ArrayList<Address> addresses = getAddresses(jsonObject);
			ArrayList<String> list = new ArrayList<>();
			if (addresses != null && addresses.size() > 0) {
				for (Address a : addresses) {
					list.add(a.getAddress());
				}
				// Example: a search (auto false) returning three matches opens the dialog, while a
				// reverse lookup returning three takes the first at once.
				if (list.size() == 1 || (list.size() > 0 && auto)) {
					lat = Double.parseDouble(addresses.get(0).getLat());
					lon = Double.parseDouble(addresses.get(0).getLon());
					editTextAddress.setText(addresses.get(0).getAddress());
					putMarker(Double.parseDouble(addresses.get(0).getLat()),Double.parseDouble(addresses.get(0).getLon()));
				}
				else {
					//variavel de Array de string para receber o array de endereço
					ArrayAdapter<String> adapter = new ArrayAdapter<>(ActivitySelectAddress.this, R.layout.multiline_spinner_dropdown_item, list);
					AlertDialog.Builder builder = 
						new AlertDialog.Builder(ActivitySelectAddress.this)
							.setTitle(R.string.address)
							.setAdapter(adapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Index i matches addresses because list was filled from addresses
								// in the same order.
								Address a = addresses.get(i);
								lat = Double.parseDouble(a.getLat());
								lon = Double.parseDouble(a.getLon());
								editTextAddress.setText(a.getAddress());
								dialogInterface.dismiss();
								putMarker(Double.parseDouble(a.getLat()),Double.parseDouble(a.getLon()));
							}
						});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
			else {
				Toast.makeText(ActivitySelectAddress.this, R.string.no_addresses_found, Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(ActivitySelectAddress.this, R.string.no_addresses_found, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Turns a geocoding response into Address objects, one per result and in result order. It
	 * returns null, not an empty list, for null input, a status other than OK, an empty results
	 * array, or any JSONException. A single malformed result therefore discards the whole set.
	 */
	public ArrayList<Address> getAddresses (JSONObject jsonObject) {
		String address = "";
		String postalCode = "";
		String lat = "";
		String lon = "";

		//Array para receber mais de um endereço
		ArrayList<Address> addresses = new ArrayList<>();
		if (jsonObject == null) {
			return null;
		}
		try {
			if (jsonObject.getString("status").equalsIgnoreCase("OK")) {
				// Obter address_components
				JSONArray jsonArrayResults = jsonObject.getJSONArray("results");
				if (jsonArrayResults.length() > 0) {
					for (int i = 0; i < jsonArrayResults.length(); i++) {
						JSONObject jsonObjectResult = jsonArrayResults.getJSONObject(i);
						JSONArray addressComponents = jsonObjectResult.getJSONArray("address_components");
						// Reset per result so values from the previous result never leak into the
						// next one.
						address = "";
						postalCode = "";
						lat = "";
						lon = "";
						for (int j = 0; j < addressComponents.length(); j++) {
							JSONObject object = addressComponents.getJSONObject(j);
							JSONArray types = object.getJSONArray("types");
							for (int k = 0; k < types.length(); k++) {
								if (types.getString(k).equalsIgnoreCase("sublocality_level_5") ||
										types.getString(k).equalsIgnoreCase("sublocality") || 
										types.getString(k).equalsIgnoreCase("sublocality")) {
									// Keeps the first sublocality-type component found, so its
									// long_name becomes the short address.
									if (address.length() == 0) {
										address = object.getString("long_name");
									}
								}
								if (types.getString(k).equalsIgnoreCase("postal_code")) {
									// No length guard here, so if several components are tagged
									// postal_code, the last one wins.
									postalCode = object.getString("long_name");
								}
							}
						}

						
						// Tratar o caso se não houver commponentes:
						if (address.length() == 0) {
							// Without a sublocality, the full formatted address is used, after
							// percent-decoding it as ISO-8859-1.
							address = jsonObjectResult.getString("formatted_address");
							try {
								address = URLDecoder.decode (address, "ISO-8859-1");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						
						//Obter informações de latitude e longitude
						JSONObject geometry = jsonObjectResult.getJSONObject("geometry");
						if (geometry != null) {
							JSONObject location = geometry.getJSONObject("location");
							if (location != null) {
								// Coordinates stay as strings and are parsed to double only when a
								// result is chosen in SelectAddress.
								lat = location.getString("lat");
								lon = location.getString("lng");
							}
						}
						addresses.add(new Address(address, postalCode, lat, lon));
					}
				}
				else {
					return null;
				}
			}
			else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return addresses;
	}

	/**
	 * Validates the selection and date, builds one report, suppresses a near-duplicate of the
	 * previous report, and otherwise stores the report and shows the send dialog.
	 */
	@SuppressLint({"NewApi", "MissingPermission"})
	@SuppressWarnings("deprecation")
	public void checkAndSave () {
		if ((lat != 0 || lon != 0)) {
			// getDateDiff truncates toward zero. Example: a date 10 days ago gives secondsDiff
			// 864000 and daysDiff 10 and passes. A date 31 days ago gives daysDiff 31 and fails. A
			// date tomorrow gives a negative secondsDiff and fails.
			long secondsDiff = DateHelper.getDateDiff(date, new Date(), TimeUnit.SECONDS);
			long daysDiff = DateHelper.getDateDiff(date, new Date(), TimeUnit.DAYS);
			if (secondsDiff >= 0 && daysDiff <= 30) {
				JSONObject jsonObject = new JSONObject();
				try {
					TelephonyManager telManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
					PackageManager manager = getPackageManager();
					String version = "";
					try {
						PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
						version = info.versionName;
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}
					
					// The operator, problem and environment ids come from the launching intent's
					// extras; the duplicate check later reads them as ints.
					jsonObject.put("operadora", getIntent().getExtras().getString("idOperator"));
					// Maps the SIM operator name to a stored operator id, or to an empty string
					// when none matches.
					jsonObject.put("operadoraDispositivo", getOperadoraDispositivo(telManager.getSimOperatorName()));
					jsonObject.put("tipoProblema", getIntent().getExtras().getString("idProblem"));
					jsonObject.put("tipoAmbiente", getIntent().getExtras().getString("idEnviroment"));
					// The date part of this "dd/MM/yyyy HH:mm:ss" string, before the space, is
					// what the duplicate check compares.
					jsonObject.put("dataHora", Constants.getInstanceDateformat("dd/MM/yyyy HH:mm:ss").format(date));
					jsonObject.put("latitude", String.valueOf(lat));
					jsonObject.put("longitude", String.valueOf(lon));
					jsonObject.put("versaoApp", version);
					jsonObject.put("symcard", telManager.getSimSerialNumber());

					// -1 stays when the API level is below 17, when the cell list is empty or
					// null, or when the first cell is not GSM (ClassCastException is caught).
					int nivelSinal = -1;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						try {
							List<CellInfo> cellInfoList = telManager.getAllCellInfo();
							CellInfoGsm cellInfoGsm = (CellInfoGsm)cellInfoList.get(0);
							CellSignalStrengthGsm cellSignalStrengthGsm = cellInfoGsm.getCellSignalStrength();
							nivelSinal = cellSignalStrengthGsm.getDbm();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					jsonObject.put("nivelSinal", String.valueOf(nivelSinal));
					
					// Takes the id of the first OS type whose description contains "android"; if
					// none matches, the key is left out of the report.
					for (int i = 0; i < tiposSistema.length(); i++) {
						if (tiposSistema.getJSONObject(i).getString("descricao").toLowerCase().contains("android")) {
							jsonObject.put("tipoSistemaOperacional", tiposSistema.getJSONObject(i).getString("id"));
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				LocalPreferences lastReport = new LocalPreferences(ActivitySelectAddress.this);
				if (lastReport.getPreferenceValueR("LastReport").length() > 0) {
					try {
						JSONObject jsonLastReport = new JSONObject(lastReport.getPreferenceValueR("LastReport"));
						// Splitting on the space leaves the date in index 0, so reports are
						// compared by calendar day only.
						String[] dayMonthYearOld = jsonLastReport.getString("dataHora").split(" ");
						String[] dayMonthYearNow = jsonObject.getString("dataHora").split(" ");
						
						CircleOptions circleOptions = new CircleOptions();
						circleOptions.center(new LatLng(Double.parseDouble(jsonLastReport.getString("latitude")), Double.parseDouble(jsonLastReport.getString("longitude"))));
						circleOptions.radius(50); // em metros
						
						float[] distance = new float[10];
						// distance[0] receives the metres between the new point and the last
						// report's point; the circle options are used only to hold that centre and
						// the 50 m radius.
						Location.distanceBetween(Double.parseDouble(jsonObject.getString("latitude")), Double.parseDouble(jsonObject.getString("longitude")), circleOptions.getCenter().latitude, circleOptions.getCenter().longitude, distance);

						// Reports count as duplicates only when all of these match: same day, same
						// operator, problem and environment, and within 50 m. Example: same
						// problem reported 30 m away on the same day is blocked, 60 m away is
						// saved.
						if (dayMonthYearOld[0].equalsIgnoreCase(dayMonthYearNow[0]) 
							&& jsonLastReport.getInt("operadora") == jsonObject.getInt("operadora")
							&& jsonLastReport.getInt("tipoProblema") == jsonObject.getInt("tipoProblema")
							&& jsonLastReport.getInt("tipoAmbiente") == jsonObject.getInt("tipoAmbiente") && distance[0] <= circleOptions.getRadius()) {
							final Dialog dialog = new Dialog(ActivitySelectAddress.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_same_problem);
							((RelativeLayout)dialog.findViewById(R.id.layoutCancel)).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
									AnatelApp.GO_HOME = true;
									AnatelApp.REPORT_PROBLEM = false;
									finish();
								}
							});
							dialog.show();
							// Returning here means a blocked duplicate is neither saved nor made
							// the new LastReport.
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// LastReport always holds the latest saved report, so each new report is checked
				// only against its immediate predecessor.
				lastReport.setPreferenceValueR("LastReport", jsonObject.toString());
				// The report is queued in preferences before any sending choice, so it stays
				// stored even if the user later declines or waits for Wi-Fi.
				saveJson(jsonObject);
				reportProblem();
			}
			else {
				Toast.makeText(ActivitySelectAddress.this, R.string.invalid_date_time, Toast.LENGTH_LONG).show();
			}
		}
		else {
			Toast.makeText(ActivitySelectAddress.this, R.string.select_event_address, Toast.LENGTH_LONG).show();
		}
		
		
	}

	/**
	 * Matches by case-insensitive substring, so a device name containing an operator's codigo
	 * anywhere counts. Among several matches, the first in operadoras order wins.
	 */
	public String getOperadoraDispositivo (String operatorDevice) {
		for (int i = 0; i < operadoras.length(); i++) {
			try {
				// With no match the empty string is returned.
				JSONObject jsonObject = operadoras.getJSONObject(i);
				if (operatorDevice.toLowerCase().contains(jsonObject.getString("codigo").toLowerCase()))
					return jsonObject.getString("id");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	@Override
	public void onAsyncTaskFinished(String result, int requestCode, int resultCode) {
		// The search icon returns whichever request finished, including a failed one with a null
		// result.
		imageViewSearch.setVisibility(View.VISIBLE);
		progress.setVisibility(View.INVISIBLE);
		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// resultCode 1 comes from georeverse and picks the first result without asking. Address
				// search passes 0 so that several matches open a choice list.
				SelectAddress(jsonObject, resultCode == 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onAsyncTaskFinished(Boolean result, int requestCode, int resultCode) {
	}

	/**
	 * Announces a data sync locally as soon as the dialog is built, before the user chooses either
	 * button.
	 */
	public void reportProblem () {
		final Dialog dialog = new Dialog(ActivitySelectAddress.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_report_problem);
		RelativeLayout layoutCancel = (RelativeLayout)dialog.findViewById(R.id.layoutCancel);
		RelativeLayout layoutContinue = (RelativeLayout)dialog.findViewById(R.id.layoutContinue);

		Intent intent = new Intent("br.com.belvibex.anatelsm.services.DATA_SYNC");
		LocalBroadcastManager.getInstance(ActivitySelectAddress.this).sendBroadcast(intent);
		
		layoutCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(ActivitySelectAddress.this);
				// With the Wi-Fi-only setting on and no Wi-Fi, the service is not started; the
				// report stays in REPORT_PROBLEMS and only the notice and thanks are shown.
				if (mPrefs.getBoolean("onlyWifi", false) && !AnatelApp.thereIsWifiConnection(ActivitySelectAddress.this)) {
					showOnlyOnWifiMessage();
				}
				else {
					startService(new Intent(ActivitySelectAddress.this, ReportProblemService.class));
					showThanksfulMessage();
				}
			}
		});

		layoutContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				startService(new Intent(ActivitySelectAddress.this, ReportProblemService.class));
				AnatelApp.GO_HOME = true;
				// Unlike the other exits, this path sets REPORT_PROBLEM to true.
				AnatelApp.REPORT_PROBLEM = true;
				finish();
			}
		});

		dialog.show();
	}

	public void showOnlyOnWifiMessage () {
		final Dialog dialog = new Dialog(ActivitySelectAddress.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_send_on_wifi);
		((RelativeLayout)dialog.findViewById(R.id.layoutCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				showThanksfulMessage();
			}
		});
		dialog.show();
	}
	
	public void showThanksfulMessage () {
		final Dialog dialog = new Dialog(ActivitySelectAddress.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_thanks);
		((RelativeLayout)dialog.findViewById(R.id.layoutCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				AnatelApp.GO_HOME = true;
				AnatelApp.REPORT_PROBLEM = false;
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Read-append-write of the queued reports array stored as one string. An empty or missing
	 * value starts a new array. If the stored text is not a valid array, the JSONException is
	 * caught and nothing is written, so the new report is not queued.
	 */
	public void saveJson (JSONObject jsonObject) {
		try {
			String value = pref.getPreferenceValueR("REPORT_PROBLEMS");
			JSONArray result = null;
			if (!TextUtils.isEmpty(value)) {
				result = new JSONArray(value);
			}
			else {
				result = new JSONArray();
			}
			result.put(jsonObject);
			pref.setPreferenceValueR("REPORT_PROBLEMS", result.toString());
			Log.d("ActivitySelectAddress", result.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One geocoding result. The strings are kept as received; lat and lon may be empty when a
	 * result lacks a location.
	 */
	public class Address {
		String address;
		String postalCode;
		String lat;
		String lon;
		
		public Address (String address, String postalCode, String lat, String lon) {
			this.address = address;
			this.postalCode = postalCode;
			this.lat = lat;
			this.lon = lon;
		}

		public String getAddress () {
			return this.address;
		}

		public String getLat () {
			return this.lat;
		}

		public String getLon () {
			return this.lon;
		}

		public String getPostalCode () {
			return this.postalCode;
		}
	}

	/**
	 * Filled in onCreate from stored preferences; getOperadoraDispositivo and checkAndSave read
	 * them.
	 */
	JSONArray operadoras;
	JSONArray tiposSistema;
	LocalPreferences pref;

	/**Métodos para tratamento de datas*/
	public static final class DateHelper {
		
		/**
		 * Formats through Android DateUtils with the given context's locale; this variant shows a
		 * numeric day and month with the time, and no year.
		 */
		public static String formatDateTimeNoYear(Date date, Context context) {
			return DateUtils.formatDateTime(context, date.getTime(),
					DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME);
		}

		public static String formatDateTime(Date date, Context context) {
			return DateUtils.formatDateTime(context, date.getTime(),
					DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
		}

		/**
		 * Abbreviated date with year and no time; used for the date field.
		 */
		public static String formatDate(Date date, Context context) {
			return DateUtils.formatDateTime(context, date.getTime(),
					DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_YEAR);
		}
		
		public static String formatDateWithoutDay(Date date, Context context) {
			return DateUtils.formatDateTime(context, date.getTime(),
					DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MONTH_DAY
							| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
		}

		/**
		 * Renders a range between two dates in the same abbreviated style, letting DateUtils merge
		 * shared parts such as the year.
		 */
		public static String formatDate(Date dateIni, Date dateEnd, Context context) {
			return DateUtils.formatDateRange(context, dateIni.getTime(),
					dateEnd.getTime(), DateUtils.FORMAT_ABBREV_ALL
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_SHOW_YEAR);
		}
		
		/**
		 * Always uses a fixed 24-hour "HH:mm" pattern, whatever the locale, and returns "-" for a
		 * null date.
		 */
		public static String formatTime(Date date, Context context) {
			if (date == null) {
				return "-";
			}
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			return sdf.format(date);
		}
		
		/**
		 * Returns date2 minus date1 in whole units, truncated toward zero by integer division.
		 * Example: a 90000 ms gap gives 90 seconds, 1 minute, 0 hours, and a -500 ms gap gives 0
		 * seconds. The result is negative when date1 is later than date2.
		 */
		public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
			long diffInMillisec = date2.getTime() - date1.getTime();
			if (timeUnit.equals(TimeUnit.SECONDS)) {
				return diffInMillisec / 1000L;
			}
			else if (timeUnit.equals(TimeUnit.MINUTES)) {
				return diffInMillisec / 60000L;
			}
			else if (timeUnit.equals(TimeUnit.HOURS)) {
				return diffInMillisec / 3600000L;
			}
			else if (timeUnit.equals(TimeUnit.DAYS)) {
				return diffInMillisec / 86400000L;
			}
			else {
				return TimeUnit.MILLISECONDS.convert(diffInMillisec, timeUnit);
			}
			
		}
	}
}
