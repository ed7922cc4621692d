/*
 * Shows the problem types for one service type at a time. Two tab-like layouts switch between the
 * first two service types read from the "tiposServico" preference. onCreate loads both preferences
 * into parallel description and id arrays before calling getWidgtesRefernence, which reads those
 * arrays. setListAdapter filters the problems and fills ids, and onItemClick uses ids to pass the
 * chosen problem id, with the incoming "idOperator", to ActivitySelectEnviroment. Continue sets
 * AnatelApp.GO_HOME and finishes, and earlier screens check that flag when they resume.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.ListAdapterSelectEnviroment;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.util.LocalPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySelectProblem extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //UI References
    ListView listView;
    RelativeLayout layout1, layout2;
    LocalPreferences pref;
    JSONArray problemas;
    JSONArray servicios;
    // Empty until the stored service types are read, so a missing or unreadable list leaves
    // the screen without tabs and problems.
    String[] description = new String[0];
    String[] id = new String[0];

    String idTipoServicio;
    /**
     * Holds the problem ids in the same order as the rows of the current list, so a row position
     * indexes straight into it. It is null until setListAdapter first runs.
     */
    List<String> ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_problem);
        pref = new LocalPreferences(this);

        try {
            problemas = new JSONArray(pref.getPreferenceValueR("tiposProblema"));
            servicios = new JSONArray(pref.getPreferenceValueR("tiposServico"));
            // description[i] and id[i] come from the same service entry, so each tab's label and
            // its filter id stay paired.
            description = new String[servicios.length()];
            id = new String[servicios.length()];
            for (int i = 0; i < servicios.length(); i++) {
                JSONObject obj = servicios.getJSONObject(i);
                description[i] = obj.getString("descricao");
                id[i] = obj.getString("id");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWidgtesRefernence();
    }

    @Override
    protected void onResume() {
        if (AnatelApp.GO_HOME) {
            finish();
        }
        super.onResume();
    }

    public void getWidgtesRefernence() {
        findViewById(R.id.layoutContinue).setOnClickListener(this);
        findViewById(R.id.layoutCancel).setOnClickListener(this);
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout1.setOnClickListener(this);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout2.setOnClickListener(this);

        // Both tab labels are replaced only when there are at least two service types; otherwise
        // the layout's own text remains.
        if (description.length > 1) {
            TextView text = (TextView) findViewById(R.id.textView1);
            text.setText(description[0]);
            text = (TextView) findViewById(R.id.textView2);
            text.setText(description[1]);

        }

        listView = (ListView) findViewById(R.id.listView1);
        listView.setOnItemClickListener(this);
        // The first service type is listed by default, while the tab colours change only when a
        // tab is tapped.
        if (id.length > 0)
            setListAdapter(id[0]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layoutCancel:
                finish();
                break;

            case R.id.layoutContinue:
                AnatelApp.GO_HOME = true;
                finish();
                break;
            case R.id.layout1:
                // These length checks stop a tap on a tab that has no matching service type from
                // indexing past the array.
                if (id.length > 0) {
                    setListAdapter(id[0]);
                    layout1.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                    layout2.setBackgroundColor(getResources().getColor(R.color.BRANCO));
                }
                break;
            case R.id.layout2:
                if (id.length > 1) {
                    setListAdapter(id[1]);
                    layout1.setBackgroundColor(getResources().getColor(R.color.BRANCO));
                    layout2.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

        Intent i;
        try {
            i = new Intent(this, ActivitySelectEnviroment.class);
            i.putExtra("idOperator", getIntent().getExtras().getString("idOperator"));
            // If the list was never filled, ids is null and the exception is caught, so nothing
            // opens.
            i.putExtra("idProblem", ids.get(position));
            startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setListAdapter(String idTipoServico) {
        idTipoServicio = idTipoServico;
        try {
            JSONArray arrayFiltrado = new JSONArray();
            ids = new ArrayList<>();
            // For example, problems (id 1, type A), (id 2, type B) and (id 3, type A) filtered by
            // "A" give ids ["1","3"] and a two-row list, so tapping row 1 sends "3". The match is
            // exact and case-sensitive.
            for (int i = 0; i < problemas.length(); i++) {
                JSONObject obj = problemas.getJSONObject(i);
                String idServico = obj.getString("idTipoServico");
                if (idServico.equals(idTipoServico)) {
                    ids.add(obj.getString("id"));
                    arrayFiltrado.put(obj);
                }
            }
            // ListAdapterSelectEnviroment is reused here to show the filtered problem objects.
            listView.setAdapter(new ListAdapterSelectEnviroment(arrayFiltrado, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
