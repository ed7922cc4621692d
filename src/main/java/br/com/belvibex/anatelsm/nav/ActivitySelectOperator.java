/*
 * Lets the user pick the operator a report concerns, and checks once on creation that the device's
 * coordinates lie in Brazil. The operator list comes from the "operadoras" preference and may be
 * narrowed to the active SIM's operator. A check mark follows the tapped row, and lastPosSelected
 * tracks that row so Continue can send its "id" to ActivitySelectProblem. The location check sends
 * a reverse-geocoding request through AsyncGetJson, whose reply arrives in onAsyncTaskFinished. A
 * reply whose status is not OK, or that has no Brazilian country component, ends in an error
 * dialog whose OK button closes this screen.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.ListAdapterSelectOperator;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.nav.asynctasks.AsyncGetJson;
import br.com.belvibex.anatelsm.nav.interfaces.OnAsyncTaskFinished;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.TelephonyInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySelectOperator extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnAsyncTaskFinished {
    //UI References
    ListView listView;
    JSONArray operadoras;
    /**
     * Starts at 0, so pressing Continue without tapping a row sends the first operator's id.
     */
    public int lastPosSelected = 0;
    ProgressDialog pDialog;

    /**
     * Template filled with the latitude and then the longitude by georeverse.
     */
    String VALIDATE_LOCATION = "http://maps.googleapis.com/maps/api/geocode/json?latlng=%s,%s&region=br&sensor=true&language=pt";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_prestadora);
        getWidgtesRefernence();
        // A report is made where the device is: its position must lie in Brazil.
        if (AnatelApp.DEVICE_LOCATED)
            georeverse(AnatelApp.lat, AnatelApp.lon);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a later screen sets GO_HOME, this screen closes unless AnatelApp.REPORT_PROBLEM is
        // also set. In that case the flag is cleared here, so the unwinding stops and this screen
        // stays open.
        if (AnatelApp.GO_HOME && !AnatelApp.REPORT_PROBLEM) {
            finish();
        } else if (AnatelApp.GO_HOME) {
            AnatelApp.GO_HOME = false;
        }
    }

    public void georeverse(double lati, double lng) {

        // String.valueOf gives plain decimal text here; for example, -23.5 and -46.6 fill the
        // query as latlng=-23.5,-46.6.
        String url = String.format(VALIDATE_LOCATION, String.valueOf(lati), String.valueOf(lng));

        // Without a connection only a toast appears. No check runs and no error dialog follows, so
        // the operator list stays usable.
        if (AnatelApp.thereIsConnection(this)) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.checking_GPS_three_dots));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();

            // onAsyncTaskFinished here does not read the request or result codes passed in, so the
            // numbers given to AsyncGetJson do not affect the handling below.
            new AsyncGetJson(this, url, -1, 1, 1).execute();

        } else {
            Toast.makeText(this, R.string.check_your_connection, Toast.LENGTH_LONG).show();
        }
    }

    private void showLocationError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySelectOperator.this);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.error);
        builder.setMessage(R.string.msg_out_erro);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActivitySelectOperator.this.finish();
            }
        });

        builder.show();
    }

    @Override
    public void onAsyncTaskFinished(String result, int requestCode, int resultCode) {
        // pDialog is set at this point because georeverse shows it before it starts the task.
        pDialog.dismiss();
        // A null result only dismisses the progress dialog, with no error shown.
        if (result != null) {
            try {
                JSONObject resultJson = new JSONObject(result);
                String status = resultJson.getString(getString(R.string.status));
                if (!status.equalsIgnoreCase("OK")) {
                    showLocationError();
                } else {
                    JSONArray arrayResults = resultJson.getJSONArray("results");
                    // A reply with status "OK" but no results still counts as a failed location.
                    if (arrayResults.length() <= 0) {
                        showLocationError();
                    } else {
                        // Every result and every address component is scanned. The first "country"
                        // component whose short_name is "BR" ends the check successfully with no
                        // dialog.
                        for (int i = 0; i < arrayResults.length(); i++) {
                            JSONObject objResults = arrayResults.getJSONObject(i);
                            JSONArray addressComponentArray = objResults.getJSONArray("address_components");
                            for (int j = 0; j < addressComponentArray.length(); j++) {
                                JSONObject objAddressComponent = addressComponentArray.getJSONObject(j);
                                JSONArray typesArray = objAddressComponent.getJSONArray("types");
                                for (int k = 0; k < typesArray.length(); k++) {
                                    String type = typesArray.getString(k);
                                    if (type.equalsIgnoreCase("country")) {
                                        String shortName = objAddressComponent.getString("short_name");
                                        if (shortName.equalsIgnoreCase("BR")) {
                                            return;
                                        } else {
                                            // A country other than BR only stops scanning this
                                            // component's types. Later components and results are
                                            // still searched, and the error appears only after
                                            // none of them gave BR.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        showLocationError();
                    }
                }
            } catch (JSONException e) {
                // A malformed reply is only printed; the screen stays open without an error
                // dialog.
                e.printStackTrace();
            }
        }
    }

    public void getWidgtesRefernence() {
        listView = (ListView) findViewById(R.id.listView1);
        listView.setOnItemClickListener(this);
        findViewById(R.id.layoutContinue).setOnClickListener(this);
        findViewById(R.id.layoutCancel).setOnClickListener(this);

        LocalPreferences p = new LocalPreferences(this);

        try {
            TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
            TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

            // If this preference cannot be parsed, the outer catch skips the rest. The list then
            // gets no adapter and operadoras stays null.
            operadoras = new JSONArray(p.getPreferenceValueR("operadoras"));

            boolean isOldVersion = (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP);
            boolean isDualSIM = telephonyInfo.isDualSIM();
            boolean isWithBothSIMs = telephonyInfo.isWithBothSIMs();

            // On API 21 and later, a dual-SIM phone with a single SIM inserted narrows the list to
            // that SIM's operator. The match is the first entry whose lowercased "codigo" appears
            // inside the lowercased SIM operator name; for example, code "abc" matches the name
            // "ABC Movel". With no match, the full list stays.
            if (!isOldVersion) {
                if (isDualSIM && !isWithBothSIMs) {
                    String operatorName = tm.getSimOperatorName();
                    for (int i = 0; i < operadoras.length(); i++) {
                        try {
                            JSONObject obj = operadoras.getJSONObject(i);
                            if (operatorName.toLowerCase().contains(obj.getString("codigo").toLowerCase())) {
                                // The list becomes a one-element array, so row 0 and the default
                                // lastPosSelected of 0 both point at the matched operator.
                                operadoras = new JSONArray();
                                operadoras.put(obj);
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The title asking the user to select their operator is set only when the phone is
            // neither dual-SIM nor holding both SIMs.
            if (!isDualSIM && !isWithBothSIMs) {
                ((TextView) findViewById(R.id.textViewTitle)).setText(R.string.select_your_operator);
            }

            listView.setAdapter(new ListAdapterSelectOperator(operadoras, this));

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layoutCancel:
                finish();
                break;
            case R.id.layoutContinue:
                try {
                    Intent i = new Intent(this, ActivitySelectProblem.class);
                    // The id is sent under the "idOperator" key, which ActivitySelectProblem reads
                    // and passes on.
                    i.putExtra("idOperator", operadoras.getJSONObject(lastPosSelected).getString("id"));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

        try {
            //seleciona
            View v1 = parent.getChildAt(position - parent.getFirstVisiblePosition());
            ImageView imvCheck = (ImageView) v1.findViewById(R.id.imageView2);
            imvCheck.setBackgroundResource(R.drawable.check_box);

            //desmarca
            if (lastPosSelected != -1) {
                // The previously checked row is cleared only while it is on screen, since
                // getChildAt cannot reach rows that have scrolled away.
                if (lastPosSelected >= parent.getFirstVisiblePosition() && lastPosSelected <= parent.getLastVisiblePosition()) {
                    View v2 = parent.getChildAt(lastPosSelected - parent.getFirstVisiblePosition());
                    ImageView imvCheck2 = (ImageView) v2.findViewById(R.id.imageView2);
                    imvCheck2.setBackgroundResource(0);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        //salva o last encontrado
        lastPosSelected = position;

    }

    /**
     * Left empty; only the String-result callback is acted on here.
     */
    @Override
    public void onAsyncTaskFinished(Boolean result, int requestCode, int resultCode) {
    }
}
