/*
 * Reports a coverage problem. Operator, problem type and environment come from spinners filled
 * with JSON lists stored in LocalPreferences. The location comes from the app's device fix, a long
 * press on the map, or an address search; the search runs AsyncGetJson against a geocoding URL,
 * and onAsyncTaskFinished hands the reply to getAddresses, which builds the choices shown by
 * SelectAddress. On send, checkAndSave validates the spinner positions and lat/lon, fills the
 * shared jDados object, and starts SaveReport, which adds a token and posts the report in the
 * background. The spinner positions and lat/lon fields are shared state written by the listeners
 * and read only at send time.
 */
package br.com.belvibex.anatelsm.nav;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.CellInfoGsm;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.UserConnectivityManager;
import br.com.belvibex.anatelsm.controller.UserHttp;
import br.com.belvibex.anatelsm.json.params.JSONParams;
import br.com.belvibex.anatelsm.nav.asynctasks.AsyncGetJson;
import br.com.belvibex.anatelsm.nav.interfaces.OnAsyncTaskFinished;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.ManagerToken;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityReportar extends FragmentActivity implements OnAsyncTaskFinished, View.OnClickListener, AdapterView.OnItemSelectedListener, GoogleMap.OnMapLongClickListener {

    private GoogleMap map;

    EditText editTextAddress;
    ImageView imageViewSearch;
    Spinner spinnerOperadora, spinnerProblema, spinnerAmbiente;
    ProgressBar progress;

    /**
     * (0, 0) means no location has been chosen; checkAndSave rejects exactly that pair.
     */
    double lat = 0, lon = 0;

    /**
     * Parsed in onCreate; spinner position p refers to element p-1 of the matching array, because
     * position 0 is the prompt item.
     */
    JSONArray operadoras, problemas, ambientes, tiposSistema;

    /**
     * Stays -1 until a spinner reports a selection; values below 1 mean the prompt or nothing is
     * selected.
     */
    int posSpinnerOperadora = -1, posSpinnerProblema = -1, posSpinnerAmbiente = -1;
    /**
     * %s is replaced with the URL-encoded address text; getAddresses parses the reply.
     */
    String VALIDATE_ADDRESS = "http://maps.googleapis.com/maps/api/geocode/json?address=%s&region=br&sensor=true&language=pt";

    /**
     * One object per activity: checkAndSave and SaveReport put keys into it, so each send replaces
     * the same keys from an earlier attempt.
     */
    JSONObject jDados = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        LocalPreferences preferences = new LocalPreferences(this);
        // If any list fails to parse, finish() is called but onCreate goes on; arrays after the
        // failed one stay null, and their spinner blocks in getWidgetsReference throw and are
        // caught.
        try {
            operadoras = new JSONArray(preferences.getPreferenceValueR("operadoras"));
            problemas = new JSONArray(preferences.getPreferenceValueR("tiposProblema"));
            ambientes = new JSONArray(preferences.getPreferenceValueR("tiposAmbiente"));
            tiposSistema = new JSONArray(preferences.getPreferenceValueR("tiposSistemaOperacional"));
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }

        setUpMap();
        getWidgetsReference();
    }

    public void setUpMap() {

        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_mapa)).getMap();
        map.setOnMapLongClickListener(this);

        // With a device fix already known, the form starts at that position with a marker;
        // otherwise lat/lon stay 0 until the user picks a place.
        if (AnatelApp.DEVICE_LOCATED) {
            lat = AnatelApp.lat;
            lon = AnatelApp.lon;
            putMarker(lat, lon);
        }
    }

    /**
     * Each spinner gets a prompt string as item 0, then one entry per JSON element ("nome" for
     * operators, "descricao" for the others). Each block has its own try, so a failure leaves only
     * that spinner without adapter and listener.
     */
    public void getWidgetsReference() {

        findViewById(R.id.layout_send).setOnClickListener(this);

        imageViewSearch = (ImageView) findViewById(R.id.imageViewSearch);
        imageViewSearch.setOnClickListener(this);

        progress = (ProgressBar) findViewById(R.id.progress);
        findViewById(R.id.layoutCancel).setOnClickListener(this);

        editTextAddress = (EditText) findViewById(R.id.editTextAddress);

        spinnerOperadora = (Spinner) findViewById(R.id.spinnerOperadora);
        spinnerProblema = (Spinner) findViewById(R.id.spinnerProblema);
        spinnerAmbiente = (Spinner) findViewById(R.id.spinnerAmbiente);

        try {

            ArrayList<String> operadorasString = new ArrayList<String>();
            operadorasString.add(getResources().getString(R.string.operadora));

            for (int i = 0; i < operadoras.length(); i++) {
                operadorasString.add(operadoras.getJSONObject(i).getString("nome"));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, operadorasString);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            spinnerOperadora.setPromptId(R.string.operadora);
            spinnerOperadora.setAdapter(adapter);
            spinnerOperadora.setOnItemSelectedListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            ArrayList<String> problemasString = new ArrayList<String>();
            problemasString.add(getResources().getString(R.string.seleccione_problema));

            for (int i = 0; i < problemas.length(); i++) {
                problemasString.add(problemas.getJSONObject(i).getString("descricao"));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, problemasString);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            spinnerProblema.setPromptId(R.string.seleccione_problema);
            spinnerProblema.setAdapter(adapter);
            spinnerProblema.setOnItemSelectedListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            ArrayList<String> ambientesString = new ArrayList<String>();
            ambientesString.add(getResources().getString(R.string.ambiente));

            for (int i = 0; i < ambientes.length(); i++) {
                ambientesString.add(ambientes.getJSONObject(i).getString("descricao"));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, ambientesString);
            adapter.setDropDownViewResource(R.layout.spinner_item);
            spinnerAmbiente.setPromptId(R.string.ambiente);
            spinnerAmbiente.setAdapter(adapter);
            spinnerAmbiente.setOnItemSelectedListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layoutCancel:
                finish();
                break;

            case R.id.layout_send:
                checkAndSave();
                break;

            // An empty field only shows a toast. If encoding fails, the query stays empty. The
            // search icon is swapped for the progress bar until onAsyncTaskFinished swaps them
            // back; with no connection the UI is left unchanged.
            case R.id.imageViewSearch:
                String address = editTextAddress.getText().toString();
                String user_query = "";
                if (!TextUtils.isEmpty(address)) {

                    try {
                        user_query = URLEncoder.encode(address, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String URL = String.format(VALIDATE_ADDRESS, user_query);
                    if (AnatelApp.thereIsConnection(this)) {

                        imageViewSearch.setVisibility(View.INVISIBLE);
                        progress.setVisibility(View.VISIBLE);
                        AsyncGetJson processing = new AsyncGetJson(this, URL, -1, 1, 0);
                        processing.execute();

                    } else {
                        Toast.makeText(ActivityReportar.this, R.string.check_your_connection, Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(ActivityReportar.this, R.string.enter_the_address, Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Only records positions; checkAndSave reads them later and subtracts one to index the JSON
     * arrays.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        switch (parent.getId()) {
            case R.id.spinnerOperadora:
                posSpinnerOperadora = pos;
                break;
            case R.id.spinnerProblema:
                posSpinnerProblema = pos;
                break;
            case R.id.spinnerAmbiente:
                posSpinnerAmbiente = pos;
                break;

            default:
                break;
        }

    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Replaces the chosen location; putMarker clears any previous marker.
     */
    public void onMapLongClick(LatLng latlng) {
        lat = latlng.latitude;
        lon = latlng.longitude;
        putMarker(latlng.latitude, latlng.longitude);
    }

    /**
     * Checks operator, problem, environment, then location, in that order, and shows a toast for
     * the first one missing. For example, operator position 2 maps to operadoras index 1.
     */
    @SuppressLint("NewApi")
    public void checkAndSave() {

        if (posSpinnerOperadora < 1) {
            Toast.makeText(ActivityReportar.this, R.string.select_carrier, Toast.LENGTH_LONG).show();
        } else if (posSpinnerProblema < 1) {
            Toast.makeText(ActivityReportar.this, R.string.select_experience, Toast.LENGTH_LONG).show();
        } else if (posSpinnerAmbiente < 1) {
            Toast.makeText(ActivityReportar.this, R.string.select_location_type, Toast.LENGTH_LONG).show();
        } else if (lat == 0 && lon == 0) {
            Toast.makeText(ActivityReportar.this, R.string.select_event_address, Toast.LENGTH_LONG).show();
        } else {

            try {

                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                PackageManager manager = this.getPackageManager();
                PackageInfo info;
                String versaoApp = "";
                try {
                    info = manager.getPackageInfo(this.getPackageName(), 0);
                    versaoApp = info.versionName;

                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }

                // Becomes "" when no operator "codigo" matches the SIM operator name.
                jDados.put("operadoraDispositivo", getOperadoraDispositivo(tm.getSimOperatorName()));
                // Spinner positions are offset by one because of the prompt item
                jDados.put("tipoProblema", problemas.getJSONObject(posSpinnerProblema - 1).getString("id"));
                jDados.put("operadora", operadoras.getJSONObject(posSpinnerOperadora - 1).getString("id"));
                jDados.put("tipoAmbiente", ambientes.getJSONObject(posSpinnerAmbiente - 1).getString("id"));
                jDados.put("latitude", String.valueOf(lat));
                jDados.put("longitude", String.valueOf(lon));
                jDados.put("versaoApp", versaoApp);
                jDados.put("symcard", tm.getSimSerialNumber());

                //Versão 17 do Android.
                int strength = -1;
                // On API 17+, the first entry of getAllCellInfo is cast to CellInfoGsm. An empty
                // or null list, or a non-GSM cell, throws and is caught, leaving strength at -1,
                // so "nivelSinal" is sent as "-1".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    try {
                        CellInfoGsm gsm = (CellInfoGsm) tm.getAllCellInfo().get(0);
                        strength = gsm.getCellSignalStrength().getDbm();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                jDados.put("nivelSinal", String.valueOf(strength));

                // The first system type whose description contains "android", ignoring case,
                // supplies the id; with no match the key is not set by this loop.
                for (int i = 0; i < tiposSistema.length(); i++) {
                    if (tiposSistema.getJSONObject(i).getString("descricao").toLowerCase().contains("android")) {
                        jDados.put("tipoSistemaOperacional", tiposSistema.getJSONObject(i).getString("id"));
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            SaveReport report = new SaveReport();
            report.execute();
        }
    }

    /**
     * Compares each operator's "codigo" with the SIM operator name, ignoring case, and returns
     * that operator's id. With no match, or an empty list, "" is returned.
     */
    public String getOperadoraDispositivo(String opDispositivo) {

        for (int i = 0; i < operadoras.length(); i++) {
            try {
                JSONObject operadora = operadoras.getJSONObject(i);
                // A malformed entry is logged and skipped, and the loop goes on with the next
                // operator.
                if (operadora.getString("codigo").toLowerCase().equals(opDispositivo.toLowerCase()))
                    return operadora.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";

    }

    /**
     * A null or empty list from getAddresses, or any exception while building the dialog, shows
     * the "no addresses" toast. Picking an entry sets lat/lon, the text field and the marker
     * together.
     */
    public void SelectAddress(JSONObject jAddress) {

        try {

            final ArrayList<Address> addresses = getAddresses(jAddress);

            ArrayList<String> addressesString = new ArrayList<String>();
            if (addresses != null && addresses.size() > 0) {

                for (Address item : addresses) {
                    addressesString.add(item.getAddress());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.multiline_spinner_dropdown_item, addressesString);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(R.string.address)
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                Address address = addresses.get(which);
                                lat = Double.parseDouble(address.getLat());
                                lon = Double.parseDouble(address.getLon());
                                editTextAddress.setText(address.getAddress());
                                dialog.dismiss();
                                putMarker(Double.parseDouble(address.getLat()), Double.parseDouble(address.getLon()));
                            }
                        });

                AlertDialog dialog = builder.create();

                dialog.show();

            } else {
                Toast.makeText(ActivityReportar.this, R.string.no_addresses_found, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ActivityReportar.this, R.string.no_addresses_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One geocoding result; coordinates stay strings as read from the JSON and are parsed only
     * when the user picks the entry.
     */
    public class Address {

        String address, postalCode;
        String lat, lon;


        public Address(String address, String postalCode, String lat, String lon) {
            this.address = address;
            this.postalCode = postalCode;
            this.lat = lat;
            this.lon = lon;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getPostalCode() {
            return postalCode;
        }


    }

    /**
     * Returns null for null input, a status other than OK, an empty "results" array, or any
     * JSONException, which discards entries already collected. Otherwise it returns one Address
     * per result that has a postal_code component. For example, three results where one lacks a
     * postal code give a list of two, and the list can be empty.
     */
    public ArrayList<Address> getAddresses(JSONObject json) {

        ArrayList<Address> addresses = new ArrayList<ActivityReportar.Address>();

        if (json == null)
            return null;

        try {

            String status = json.getString("status");
            if (status.equalsIgnoreCase("OK")) {

                JSONArray results = json.getJSONArray("results");

                if (results.length() > 0) {

                    for (int i = 0; i < results.length(); i++) {

                        boolean isValid = false;
                        String address = "";
                        String lat = "";
                        String lng = "";
                        String postalCode = "";
                        JSONObject result = results.getJSONObject(i);
                        JSONArray addressComponents = result.getJSONArray("address_components");
                        // Only results that carry a postal code are accepted
                        for (int j = 0; j < addressComponents.length(); j++) {
                            JSONObject tempObj = addressComponents.getJSONObject(j);
                            JSONArray types = tempObj.getJSONArray("types");
                            for (int k = 0; k < types.length(); k++) {
                                // If several components are typed postal_code, the last one read
                                // wins.
                                if (types.getString(k).equalsIgnoreCase("postal_code")) {
                                    postalCode = tempObj.getString("long_name");
                                    isValid = true;
                                }
                            }
                        }

                        if (isValid) {
                            address = result.getString("formatted_address");

                            try {
                                // URLDecoder turns '+' into spaces and decodes %xx sequences as
                                // ISO-8859-1 bytes.
                                address = URLDecoder.decode(address, "ISO-8859-1");

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            JSONObject geometry = result.getJSONObject("geometry");

                            // org.json's getJSONObject throws on a missing key instead of
                            // returning null, so an absent geometry or location ends in the catch,
                            // which returns null.
                            if (geometry != null) {

                                JSONObject location = geometry.getJSONObject("location");
                                if (location != null) {
                                    lat = location.getString("lat");
                                    lng = location.getString("lng");
                                }
                            }
                            addresses.add(new Address(address, postalCode, lat, lng));
                        }
                    }

                } else {
                    return null;
                }

            } else {
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }


        return addresses;
    }

    /**
     * map.clear() removes every overlay, so only one marker exists at a time; the camera zooms to
     * level 15. Any exception is logged and ignored.
     */
    public void putMarker(double latitude, double longitude) {

        try {
            map.clear();
            MarkerOptions options = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            map.addMarker(options);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the search icon before parsing, so the UI recovers even on failure. A null result
     * shows nothing, and non-JSON text is logged only.
     */
    public void onAsyncTaskFinished(String result, int requestCode, int resultCode) {

        imageViewSearch.setVisibility(View.VISIBLE);
        progress.setVisibility(View.INVISIBLE);

        if (result != null) {
            try {
                SelectAddress(new JSONObject(result));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts jDados off the UI thread behind a non-cancelable progress dialog; msgErro holds the
     * text shown if the post fails.
     */
    private class SaveReport extends AsyncTask<Integer, Integer, Boolean> {

        ProgressDialog pDialog;
        private String msgErro = Constants.errorMessageNetworkUnavailable;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(ActivityReportar.this);
            pDialog.setMessage(getString(R.string.searching));
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            try {
                // With no connection, the method skips to the final return false, keeping the
                // default network message.
                if (UserConnectivityManager.getInstance(getApplicationContext()).isConnected()) {

                    // A second attempt is made after the token has been regenerated
                    for (int i = 0; i <= 1; i++) {

                        LocalPreferences preferences = new LocalPreferences(getApplicationContext());

                        String token = preferences.getPreferenceValue("TOKEN");
                        // A missing token is generated first and then read back from preferences.
                        if (token == null || token.isEmpty()) {
                            ManagerToken.gerarToken(getApplicationContext());
                            token = preferences.getPreferenceValue("TOKEN");
                        }

                        jDados.put("token", token);

                        JSONObject params_ = new JSONObject();
                        params_.put(JSONParams.relatarProblemaRequest, jDados);

                        String result = UserHttp.getInstance(getApplicationContext()).report(params_.toString());


                        if (result == null || result.startsWith("Erro")) {
                            msgErro = Constants.errorMessageNetworkUnavailable;
                            return false;
                        }

                        JSONObject response = new JSONObject(result);
                        JSONObject relatarProblemaResponse = (JSONObject) response.get(JSONParams.relatarProblemaResponse);

                        String erro = relatarProblemaResponse.getString("erro");

                        // "erro" is expected as "code|message". For example, "3|Texto" gives cod 3
                        // and shows "Texto". A non-numeric code, or a non-zero code with no '|',
                        // throws into the catch and returns false with msgErro unchanged.
                        String[] codigoErro = erro.split("\\|");
                        int cod = Integer.parseInt(codigoErro[0]);

                        if (cod == 6) {
                            if (ManagerToken.gerarToken(getApplicationContext())) {
                                continue;
                            } else {
                                return false;
                            }
                        }

                        if (cod == 0) {
                            return true;
                        }

                        msgErro = codigoErro[1];
                        return false;
                    }
                }

            } catch (Exception e) {
                Log.e("Anatel", "ConsultaRanking.doInBackground: " + e);
            }
            return false;

        }

        /**
         * On success it confirms and closes the screen; on failure it shows msgErro and keeps the
         * form open so the user can send again.
         */
        protected void onPostExecute(Boolean result) {
            if (pDialog.isShowing()) pDialog.dismiss();

            if (result) {
                Toast.makeText(ActivityReportar.this, R.string.saved_successfully, Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(ActivityReportar.this, msgErro, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The Boolean-result callback has an empty body, so such completions are ignored.
     */
    public void onAsyncTaskFinished(Boolean result, int requestCode, int resultCode) {

    }
}
