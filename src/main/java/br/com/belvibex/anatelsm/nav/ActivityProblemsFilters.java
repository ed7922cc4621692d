/*
 * Lets the user edit three map filters: operators, problem types and environments. Each button
 * opens a picker activity and passes it the stored selection, plus a filtered data source and a
 * title for the multi-select pickers. onActivityResult writes the picker's returned selection into
 * LocalPreferences under the matching filter_* key as soon as each picker closes. Because of that,
 * applyAction and cancelAction only set the result code and close the screen, and cancelling does
 * not roll back choices already saved.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.util.LocalPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProblemsFilters extends Activity {

    /**
     * onActivityResult uses these request codes to pick the preferences key; any code other than
     * PROBLEMAS or AMBIENTES falls through to the operators key.
     */
    private static int REQUEST_OPERADORAS = 0x01;
    private static int REQUEST_PROBLEMAS = 0x02;
    private static int REQUEST_AMBIENTES = 0x03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_filters);

        getWidgetsReference();


    }


    public void getWidgetsReference () {

    }

    public void cancelAction(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void applyAction(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The operator picker gets only the stored selection, with no "datasource" or "title" extra as
     * the multi-select pickers receive.
     */
    public void operatorsAction(View view) {

        Intent callAct = new Intent(this, ActivityFilterSelectOperator.class);

        LocalPreferences preferences = new LocalPreferences(this);
        callAct.putExtra("selection", preferences.getPreferenceValueR("filter_operadoras"));

        startActivityForResult(callAct, REQUEST_OPERADORAS);
    }

    /**
     * Keeps only problem types whose idTipoServico is 1, so [{idTipoServico:1},{idTipoServico:2}]
     * yields just the first entry. If "tiposProblema" is not valid JSON or an entry lacks
     * idTipoServico, the JSONException is logged and the picker never opens.
     */
    public void dadosProblemsAction(View view) {

        try {

            Intent callAct = new Intent(this, ActivityFilterMultiSelect.class);

            LocalPreferences preferences = new LocalPreferences(this);


            JSONArray problemasTmp = new JSONArray(preferences.getPreferenceValueR("tiposProblema"));

            JSONArray problemas = new JSONArray();

            for (int i = 0; i < problemasTmp.length(); i++) {

                JSONObject problema = problemasTmp.getJSONObject(i);

                int idTipoServico = problema.getInt("idTipoServico");

                if (idTipoServico == 1)
                    problemas.put(problema);
            }

            // This screen and voiceProblemsAction share the filter_problemas key and
            // REQUEST_PROBLEMAS, so both pickers start from, and overwrite, the same stored
            // selection.
            callAct.putExtra("selection", preferences.getPreferenceValueR("filter_problemas"));
            callAct.putExtra("datasource", problemas.toString());
            callAct.putExtra("title", getString(R.string.mapa__filter_problems_dados));

            startActivityForResult(callAct, REQUEST_PROBLEMAS);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like dadosProblemsAction, but keeps only entries whose idTipoServico is 2.
     */
    public void voiceProblemsAction(View view) {

        try {

            Intent callAct = new Intent(this, ActivityFilterMultiSelect.class);

            LocalPreferences preferences = new LocalPreferences(this);

            JSONArray problemasTmp = new JSONArray(preferences.getPreferenceValueR("tiposProblema"));
            JSONArray problemas = new JSONArray();

            for (int i = 0; i < problemasTmp.length(); i++) {

                JSONObject problema = problemasTmp.getJSONObject(i);

                int idTipoServico = problema.getInt("idTipoServico");

                if (idTipoServico == 2)
                    problemas.put(problema);
            }


            callAct.putExtra("selection", preferences.getPreferenceValueR("filter_problemas"));
            callAct.putExtra("datasource", problemas.toString());
            callAct.putExtra("title", getString(R.string.mapa__filter_problems_voice));

            startActivityForResult(callAct, REQUEST_PROBLEMAS);


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void environmentsAction(View view) {

        try {

            Intent callAct = new Intent(this, ActivityFilterMultiSelect.class);

            LocalPreferences preferences = new LocalPreferences(this);

            // Environments are passed unfiltered; the value is parsed and re-serialised, so a
            // malformed stored list stops the picker from opening.
            JSONArray ambientes = new JSONArray(preferences.getPreferenceValueR("tiposAmbiente"));

            callAct.putExtra("selection", preferences.getPreferenceValueR("filter_ambientes"));
            callAct.putExtra("datasource", ambientes.toString());
            callAct.putExtra("title", getString(R.string.mapa__filter_environment));

            startActivityForResult(callAct, REQUEST_AMBIENTES);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only a RESULT_OK return saves anything, and the picker must supply a "selection" string
     * extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            LocalPreferences preferences = new LocalPreferences(this);

            String selection = data.getExtras().getString("selection");

            String chave = "filter_operadoras";

            if (requestCode == REQUEST_PROBLEMAS) chave = "filter_problemas";
            else if (requestCode == REQUEST_AMBIENTES) chave = "filter_ambientes";

            // Overwrites whatever selection was stored under that key before.
            preferences.setPreferenceValueR(chave, selection);

        }
    }
}
