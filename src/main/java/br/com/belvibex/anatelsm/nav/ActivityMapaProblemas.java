/*
 * Shows reported problems for the user's city as clustered markers on a map, with a floating popup
 * that pages through the problems under a tapped marker. On the first resume, after returning from
 * the report flow, or after the filter screen returns RESULT_OK, QueryProblemsTask fetches
 * problems in the background. It merges them into a per-month, per-city cache in local
 * preferences, filters that cache by the saved operator, problem-type and environment filters, and
 * loads the result into the cluster manager, which ProblemRenderer draws with operator logos. A
 * tap on a cluster or item sets trackedPosition and fills the pager, and a self-reposting runnable
 * moves the popup to stay above that point as the camera moves.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.ProblemAdapter;
import br.com.belvibex.anatelsm.constants.Constants;
import br.com.belvibex.anatelsm.controller.UserConnectivityManager;
import br.com.belvibex.anatelsm.controller.UserController;
import br.com.belvibex.anatelsm.controller.UserHttp;
import br.com.belvibex.anatelsm.controller.db.entidade.Problema;
import br.com.belvibex.anatelsm.json.params.JSONParams;
import br.com.belvibex.anatelsm.util.LocalPreferences;
import br.com.belvibex.anatelsm.util.ManagerToken;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-click, view-click, cluster-click and item-click listener. setUpMap wires
 * these in, and marker taps reach the two cluster callbacks through mClusterManager.
 */
public class ActivityMapaProblemas extends FragmentActivity implements GoogleMap.OnMapClickListener, View.OnClickListener, ClusterManager.OnClusterClickListener<Problema>, ClusterManager.OnClusterItemClickListener<Problema> {

    /**
     * Delay in milliseconds between popup position checks; 16 ms gives roughly 60 checks per
     * second.
     */
    private static final int POPUP_POSITION_REFRESH_INTERVAL = 16;
    private static final int ANIMATION_DURATION = 500;

    /**
     * Set true in onCreate and actionAddReport, and cleared by onResume when it starts a query, so
     * a reload happens once per such request.
     */
    boolean firstLoad;
    private ClusterManager<Problema> mClusterManager;
    private GoogleMap map;
    /**
     * Popup holding the pager and page indicator; it is positioned by absolute x/y, shown by the
     * cluster callbacks and hidden by a map tap.
     */
    private View infoWindowContainer;

    private ViewTreeObserver.OnGlobalLayoutListener infoWindowLayoutListener;

    /**
     * Half the popup width and its full height, refreshed on every layout so the popup's
     * bottom-centre sits over the tracked point.
     */
    private int popupXOffset;
    private int popupYOffset;
    private int markerHeight;

    private Runnable positionUpdaterRunnable;
    private Handler handler;
    /**
     * Map coordinate the popup follows; null until the first marker tap, and while null the
     * position updater does nothing.
     */
    private LatLng trackedPosition;
    /**
     * The popup's own layout params object; its x and y are changed and reapplied on each move.
     */
    private AbsoluteLayout.LayoutParams overlayLayoutParams;

    private ViewPager viewPager;
    private CirclePageIndicator pageControl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_problemas);
        firstLoad = true;
        setUpMap();
        getWidgetsReference();

        // A main-looper handler keeps the position updater on the UI thread, where it may touch
        // views and the map projection.
        handler = new Handler(Looper.getMainLooper());
        positionUpdaterRunnable = new PositionUpdaterRunnable();

        // Starts the update loop, which keeps rescheduling itself until onDestroy removes its
        // callbacks.
        handler.post(positionUpdaterRunnable);
    }

    public void setUpMap() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) (getSupportFragmentManager().findFragmentById(R.id.fragment_mapa));
        map = supportMapFragment.getMap();
        map.setOnMapClickListener(this);

        // Initialize the manager with the context and the map.
        // (Activity extends context, so we can pass 'this' in the constructor.)
        mClusterManager = new ClusterManager<Problema>(this, map);
        // ProblemRenderer's constructor reads map and mClusterManager, so both fields must be
        // assigned before this line.
        mClusterManager.setRenderer(new ProblemRenderer());
        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        map.setOnCameraChangeListener(mClusterManager);
        // Marker and info-window taps go through the cluster manager, which dispatches them to
        // onClusterClick or onClusterItemClick below.
        map.setOnMarkerClickListener(mClusterManager);
        map.setOnInfoWindowClickListener(mClusterManager);
        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);

        infoWindowContainer = findViewById(R.id.container_popup);
        infoWindowLayoutListener = new InfoWindowLayoutListener();
        // Keeps popupXOffset and popupYOffset in step with the popup's measured size; onDestroy
        // removes this listener.
        infoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                infoWindowLayoutListener);

        // The cast needs the popup's parent to be an AbsoluteLayout.
        overlayLayoutParams = (AbsoluteLayout.LayoutParams) infoWindowContainer
                .getLayoutParams();

        viewPager = (ViewPager) infoWindowContainer.findViewById(R.id.viewPager);
        pageControl = (CirclePageIndicator) infoWindowContainer.findViewById(R.id.indicator);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the layout listener and stops the position loop so neither runs against a
        // destroyed activity.
        infoWindowContainer.getViewTreeObserver()
                .removeGlobalOnLayoutListener(infoWindowLayoutListener);
        handler.removeCallbacks(positionUpdaterRunnable);
        handler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume after onCreate or after actionAddReport reloads, so returning from
        // other screens keeps the current markers.
        if(firstLoad){
            firstLoad = false;
            new QueryProblemsTask(this).execute();
        }

    }

    public void getWidgetsReference() {
    }

    public void actionCancel(View view) {
        finish();
    }

    public void actionFilter(View view) {
        // onActivityResult ignores this request code and reloads on any RESULT_OK.
        startActivityForResult(new Intent(this, ActivityProblemsFilters.class), 0);
    }

    public void actionAddReport(View view) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to false, so the disclaimer screen opens until the stored value is
        // true; after that the flow goes straight to operator selection.
        if(!prefs.getBoolean("showDisclaimer", false)) {
            startActivity(new Intent(this, ActivityDisclaimer.class));
        } else {
            startActivity(new Intent(this, ActivitySelectOperator.class));
        }

        // Makes the next onResume query again, so the map refreshes when the user comes back from
        // reporting.
        firstLoad = true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK reloads; other results leave the markers as they are.
        if(resultCode == Activity.RESULT_OK)
            new QueryProblemsTask(this).execute();
    }

    /**
     * Listener para o evento de tocar no botão de cancelar
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutCancel:
                finish();
                break;

        }//switch
    }//onClick

    /**
     * Listener para o evento de tocar no mapa
     */
    @Override
    public void onMapClick(LatLng coord) {
        // trackedPosition is kept, but the position updater skips its work while the popup is not
        // visible.
        infoWindowContainer.setVisibility(View.INVISIBLE);
    }//onMapClick

    @Override
    public boolean onClusterClick(Cluster<Problema> cluster) {
        // Compares each item's "operadora" with the first one read and stops at the first
        // difference; an item whose JSON lacks that key is logged and skipped.
        boolean oneOperatorOnly = true;
        int id_operadora = -1;
        for (Problema problema : cluster.getItems()) {
            try {
                if(id_operadora == -1){
                    id_operadora = problema.getProblema().getInt("operadora");
                } else {
                    if(id_operadora != problema.getProblema().getInt("operadora")){
                        oneOperatorOnly = false;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Large clusters with several operators are not opened.
        if(cluster.getItems().size() <= 5 || oneOperatorOnly) {
            trackedPosition = cluster.getPosition();
            // Copies the cluster's items into a fresh list for the adapter, which lets the pager
            // page through every problem in the cluster.
            List<Problema> problemas = new ArrayList<>();
            problemas.addAll(cluster.getItems());
            ProblemAdapter problemAdapter = new ProblemAdapter(this, problemas);
            viewPager.setAdapter(problemAdapter);
            pageControl.setViewPager(viewPager);
            infoWindowContainer.setVisibility(View.VISIBLE);
        }


        return true;
    }

    @Override
    public boolean onClusterItemClick(Problema problema) {

        // A single item opens the same popup with a one-page pager that follows the item's own
        // position.
        trackedPosition = problema.getPosition();

        List<Problema> problemas = new ArrayList<>();
        problemas.add(problema);
        ProblemAdapter problemAdapter = new ProblemAdapter(this, problemas);
        viewPager.setAdapter(problemAdapter);
        pageControl.setViewPager(viewPager);
        infoWindowContainer.setVisibility(View.VISIBLE);

        return true;
    }


    // ASYNC TASK

    /**
     * Tarefa assíncrona que realiza a consulta dos problemas informados no município
     */
    private class QueryProblemsTask extends AsyncTask<Void, Void, JSONArray> {
        private Context context;
        /**
         * Starts as the network-unavailable text; a server error message replaces it, and
         * onPostExecute shows it whenever the result is null.
         */
        private String msgErro         = Constants.errorMessageNetworkUnavailable;
        ProgressDialog pDialog;

        public QueryProblemsTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute()  {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(getString(R.string.searching));
            pDialog.setIndeterminate(false);
            // No cancel listener is attached, so closing the dialog does not stop the query.
            pDialog.setCancelable(true);
            pDialog.show();
        }//onPreExecute

        @Override
        protected JSONArray doInBackground(Void... params) {


            try {
                // When offline, the code skips to the final return null, which leads to the error
                // toast and finish().
                if (UserConnectivityManager.getInstance(getApplicationContext()).isConnected()) {
                    // At most two passes; the second is reached only through continue after a
                    // token regeneration on error code 6.
                    for (int i = 0; i <= 1; i++) {

                        LocalPreferences localPreferences = new LocalPreferences(context);
                        String token = localPreferences.getPreferenceValue("TOKEN");
                        // A missing or empty token is generated first and read back from
                        // preferences before the request is built.
                        if (token == null  || token.isEmpty()) {
                            ManagerToken.gerarToken(context);
                            token = localPreferences.getPreferenceValue("TOKEN");
                        }

                        JSONObject jsonParam = new JSONObject();
                        jsonParam.put("token", token);

                        Date hoje = new Date();
                        // Month and year digits used only in cacheKey, so each city has a separate
                        // cache for each month.
                        String anoMes = new SimpleDateFormat("MMyyyy").format(hoje);
                        String dataDe = Constants.getInstanceDateformat("dd/MM/yyyy").format(new Date());
                        int cod_municipio = UserController.getInstance().getCidade().getIdCidade();

                        jsonParam.put("anoMes", "");
                        jsonParam.put("dataDe", dataDe);
                        jsonParam.put("codMunicipio", cod_municipio);

                        Log.e("doInbackground", "listarProblemaV1Request | ------------>>> dataDe=" + dataDe + ", codMunicipio=" + cod_municipio);

                        JSONObject requisicao = new JSONObject();
                        // The parameters are wrapped under the request name built from the
                        // JSONParams template and version.
                        requisicao.put(String.format(JSONParams.listarProblemaRequest, JSONParams.V1), jsonParam);

                        String cacheKey = "PROBLEMAS_" + anoMes + "_" + cod_municipio;

                        String sjson = UserHttp.getInstance(context)
                                .queryReportedProblems(requisicao.toString().replace("\\", ""));
                        // A null body or one starting with "Erro" returns null, which shows the
                        // default message and closes the screen.
                        if (sjson != null && !sjson.startsWith("Erro")) {
                            JSONObject jobject = new JSONObject(sjson);
                            jobject = (JSONObject) jobject.get(String.format(JSONParams.listarProblemaResponse, JSONParams.V1));

                            // "erro" holds a code, a "|" and a message. A nonzero code other than
                            // 6 with no "|" makes resultado[1] throw, and the outer catch turns
                            // that into a null result.
                            String[] resultado = jobject.getString("erro").split("\\|");
                            int codigo_erro = Integer.parseInt(resultado[0]);

                            if (codigo_erro == 6) {//TOKEN INVALIDO
                                // After a successful regeneration the request is sent once more;
                                // if that reply is again code 6, the loop ends and the method
                                // returns null.
                                if (ManagerToken.gerarToken(context)) {
                                    continue;
                                } else {
                                    return null;
                                }
                            } else if (codigo_erro == 0) {

                                JSONArray jsonArray = null;

                                try {

                                    Log.e("doInBackground", "------------>>>" + jobject);

                                    // Reads the cached array for this month and city before
                                    // merging; an empty or missing value starts a new array.
                                    String sjsonLocal = localPreferences.getPreferenceValueR(cacheKey);

                                    if (jobject.has("problemas")) {
                                        jsonArray = jobject.getJSONArray("problemas");
                                    }

                                    JSONArray jsonLocal = (sjsonLocal == null || sjsonLocal.length() == 0) ? new JSONArray() : new JSONArray(sjsonLocal);

                                    if (jsonArray != null){
                                        for (int j = 0; j < jsonArray.length(); j++) {

                                            JSONObject problema = jsonArray.getJSONObject(j);
                                            // Each server item gets a synthetic "id" from
                                            // problemHash, computed from its fields before "id" is
                                            // written, and used to find duplicates.
                                            problema.put("id", problemHash(problema));

                                            boolean isNovo = true;
                                            // Linear scan of the cache for each incoming item; an
                                            // item with a hash already cached is not added, and
                                            // nothing is ever removed, so the cache grows over the
                                            // month.
                                            for (int k = 0; k < jsonLocal.length(); k++){
                                                int id_historico = jsonLocal.getJSONObject(k).getInt("id");

                                                if(id_historico == problema.getInt("id")) {
                                                    isNovo = false;
                                                    break;
                                                }

                                            }


                                            if (isNovo) {
                                                jsonLocal.put(problema);
                                            }
                                        }
                                    }
                                    // save in cache
                                    localPreferences.setPreferenceValueR(cacheKey, jsonLocal.toString());

                                    //filter
                                    String[] arrayOperadoras = localPreferences.getPreferenceValueR("filter_operadoras").split(",");
                                    List<String> filterOperadoras = new ArrayList<>();
                                    Collections.addAll(filterOperadoras, arrayOperadoras);

                                    String[] arrayProblemas = localPreferences.getPreferenceValueR("filter_problemas").split(",");
                                    List<String> filterProblemas = new ArrayList<>();
                                    Collections.addAll(filterProblemas, arrayProblemas);

                                    String[] arrayAmbientes = localPreferences.getPreferenceValueR("filter_ambientes").split(",");
                                    List<String> filterAmbientes = new ArrayList<>();
                                    Collections.addAll(filterAmbientes, arrayAmbientes);

                                    // apply filter
                                    JSONArray jsonFiltered = new JSONArray();

                                    // Filters the whole merged cache, not just this response; a
                                    // problem is kept only when its operator, problem type and
                                    // environment codes are all in their lists.
                                    for (int f = 0; f < jsonLocal.length(); f++) {
                                        JSONObject problema = jsonLocal.getJSONObject(f);

                                        String op = String.valueOf(problema.getInt("operadora"));
                                        String pro = String.valueOf(problema.getInt("tipoProblema"));
                                        String amb = String.valueOf(problema.getInt("tipoAmbiente"));

                                        if(filterOperadoras.contains(op) &&
                                                filterProblemas.contains(pro) &&
                                                filterAmbientes.contains(amb)){
                                            jsonFiltered.put(problema);
                                        }
                                    }

                                    return jsonFiltered;
                                } catch (Exception e) {
                                    Log.e("doInBackground - catch", "------------------------------->>>" + e);
                                    return new JSONArray();
                                }
                            } else {
                                // Keeps the server's message for the toast, and break leads to the
                                // final return null.
                                msgErro = resultado[1];
                                break;
                            }
                        } else {
                            return null;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("Anatel", "ConsultaHistorico.doInBackground: " + e);
            }

            return null;

        }

        /**
         * Sorts keys so the hash does not depend on key order, then folds key and value hashes
         * with 31, as List.hashCode does. For example, {"a":"x"} gives 31*1+97=128, then
         * 31*128+120=4088; overflow simply wraps.
         */
        private Integer problemHash(JSONObject problema){

            List<String> keys = new ArrayList<>();
            Iterator<String> iter = problema.keys();
            while (iter.hasNext())
                keys.add(iter.next());

            Collections.sort(keys);

            int HASH_PRIME = 31;
            int result = 1;

            for(String key : keys){
                try {
                    Object value = problema.get(key);
                    result = HASH_PRIME * result + key.hashCode();
                    result = HASH_PRIME * result + value.hashCode();
                } catch (JSONException e) {
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONArray jsonArray) {
            // A failure to dismiss is only logged, so the markers are still updated.
            try { pDialog.dismiss();
            } catch (Exception e) {
                Log.e("Anatel", "ConsultaHistorico.dismissDialog: " + e);
            }
            try { if(jsonArray != null) {
                // Removes all earlier markers before adding the new set, so a reload replaces the
                // map contents.
                mClusterManager.clearItems();
                ArrayList<Problema> items = new ArrayList<>();
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                for (int i=0;i<jsonArray.length();i++) {
                    Problema problema = new Problema(jsonArray.getJSONObject(i));
                    items.add(problema);
                    builder.include(problema.getPosition());
                }

                mClusterManager.addItems(items);

                // Fits the camera to every marker with 100 px padding. With an empty array the
                // builder has no points and build throws, which the catch logs, so the markers
                // stay cleared and the camera does not move.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
                map.animateCamera(cameraUpdate);

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_message)+msgErro, Toast.LENGTH_SHORT).show();
                finish();
            }
            } catch (Exception e) {
                Log.e("Anatel", "ConsultaHistorico.onPostExecute: " + e);
            }
        }//onPostExecute
    }//QueryProblemsTask

    /**
     * Draws the operator logo inside markers (using IconGenerator).
     * Clusters of a single operator show its logo with a count badge; mixed clusters show a circle with the count.
     */
    private class ProblemRenderer extends DefaultClusterRenderer<Problema> {
        /**
         * mIconGenerator draws single items; mClusterIconGenerator draws clusters from the
         * inflated cluster_marker layout.
         */
        private final IconGenerator mIconGenerator = new IconGenerator(getApplicationContext());
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getApplicationContext());
        private final ImageView mClusterImageView;
        private final TextView mClusterBadge;

        public ProblemRenderer() {
            super(getApplicationContext(), map, mClusterManager);

            // One inflated view serves every cluster icon; its image and badge are changed before
            // each makeIcon call.
            View multiProfile = getLayoutInflater().inflate(R.layout.cluster_marker, null);
            mClusterIconGenerator.setContentView(multiProfile);
            mClusterImageView = (ImageView) multiProfile.findViewById(R.id.image);
            mClusterBadge = (TextView) multiProfile.findViewById(R.id.badgeText);
        }

        @Override
        protected void onBeforeClusterItemRendered(Problema item, MarkerOptions markerOptions) {
            super.onBeforeClusterItemRendered(item, markerOptions);
            // The operator logo becomes the generator background, and the icon is scaled to a 40
            // dp square, for example 80 px at a display density of 2.
            mIconGenerator.setBackground(ProblemAdapter.getLogo(getApplicationContext(), ProblemAdapter.getProblemaOperadoraCodigo(getApplicationContext(), item.getProblema())));
            Bitmap icon = mIconGenerator.makeIcon();

            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getApplicationContext().getResources().getDisplayMetrics());
            icon = Bitmap.createScaledBitmap(icon, px, px, false);

            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }//onBeforeClusterItemRendered

        @Override
        protected void onBeforeClusterRendered(Cluster<Problema> cluster, MarkerOptions markerOptions) {

            // The same operator scan as onClusterClick, which also keeps the first item's JSON so
            // its logo can be drawn.
            boolean oneOperatorOnly = true;
            int id_operadora = -1;
            JSONObject problema_operadora = null;
            for (Problema problema : cluster.getItems()) {
                try {
                    if(id_operadora == -1){
                        id_operadora = problema.getProblema().getInt("operadora");
                        problema_operadora = problema.getProblema();
                    } else {
                        if(id_operadora != problema.getProblema().getInt("operadora")){
                            oneOperatorOnly = false;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // With one operator, a 40 dp logo is drawn with the count in the badge. A mixed
            // cluster, say of 12 problems, draws an 80 dp circle with the badge hidden and "12"
            // passed as icon text.
            if(oneOperatorOnly) {

                Bitmap icon = ProblemAdapter.getLogoBitmap(getApplicationContext(), ProblemAdapter.getProblemaOperadoraCodigo(getApplicationContext(), problema_operadora));

                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getApplicationContext().getResources().getDisplayMetrics());
                icon = Bitmap.createScaledBitmap(icon, px, px, false);

                mClusterImageView.setImageBitmap(icon);
                mClusterBadge.setVisibility(View.VISIBLE);
                mClusterBadge.setText(String.valueOf(cluster.getSize()));

                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon("")));
            } else {
                Bitmap icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.circle);

                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getApplicationContext().getResources().getDisplayMetrics());
                icon = Bitmap.createScaledBitmap(icon, px, px, false);

                mClusterImageView.setImageBitmap(icon);

                mClusterBadge.setVisibility(View.GONE);

                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
            }

        }//onBeforeClusterRendered

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Render as a cluster only when it holds more than one item.
            return cluster.getSize() > 1;
        }//shouldRenderAsCluster
    }//ProblemRenderer

    /**
     * An infowindow stays above the trackedPosition of the marker
     */
    private class InfoWindowLayoutListener implements
            ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // For example, a 300×200 px popup gives offsets of 150 and 200.
            popupXOffset = infoWindowContainer.getWidth() / 2;
            popupYOffset = infoWindowContainer.getHeight();
        }
    }

    private class PositionUpdaterRunnable implements Runnable {

        // We remember the last position so that we can track if we really
        // should update the ui
        private int lastXPosition = Integer.MIN_VALUE;
        private int lastYPosition = Integer.MIN_VALUE;

        public void run() {
            // Reposts before any early return, so the loop keeps running while nothing is tracked
            // or the popup is hidden.
            handler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);

            if (trackedPosition == null
                    || infoWindowContainer.getVisibility() != View.VISIBLE)
                return;

            Projection projection = map.getProjection();
            Point targetPoint = projection.toScreenLocation(trackedPosition);

            // Changes the layout only when the marker's screen point moved, which avoids a
            // relayout every 16 ms.
            if (lastXPosition != targetPoint.x || lastYPosition != targetPoint.y) {
                // For example, a marker at (500, 800) with offsets 150 and 200 and markerHeight at
                // 0 puts the popup at x = 350 and y = 800 − 200 − 0 − 30 = 570.
                overlayLayoutParams.x = (targetPoint.x - popupXOffset);
                overlayLayoutParams.y = (targetPoint.y - popupYOffset
                        - markerHeight - 30); // 30 = adjust the selected marker bounds

                infoWindowContainer.setLayoutParams(overlayLayoutParams);

                lastXPosition = targetPoint.x;
                lastYPosition = targetPoint.y;
            }
        }
    }

}
