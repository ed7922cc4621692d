/*
 * Supplies the contents of a Google Maps marker info window that shows a swipeable pager of
 * problem pages with a dot indicator. getInfoWindow returns null, so the map keeps its default
 * window frame and calls getInfoContents for the inner view. That view is inflated once, its child
 * views are looked up into a holder kept in the view's tag, and every later call reuses them. On
 * each call a fresh list of three Problema objects, built from empty JSON objects, is wrapped in a
 * ProblemAdapter and bound to the pager and its indicator.
 */
package br.com.belvibex.anatelsm.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.controller.db.entidade.Problema;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProblemasInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Created on the first getInfoContents call and reused after that, so every marker's info
     * window shows this same view instance.
     */
    View agentInfoWindow;
    private Context context;

    public ProblemasInfoWindowAdapter(Context context){
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null keeps the map's default window frame, so the map goes on to call
        // getInfoContents for the inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        if (agentInfoWindow == null) {

            agentInfoWindow =
                    LayoutInflater.from(this.context)
                            .inflate(R.layout.infowindow_for_problem, null);

            ProblemaViewHolder holder = new ProblemaViewHolder();
            holder.viewPager = (ViewPager) agentInfoWindow.findViewById(R.id.viewPager);
            holder.pageControl = (CirclePageIndicator) agentInfoWindow.findViewById(R.id.indicator);
            // Kept in the tag so later calls can reach the pager and indicator without looking
            // them up again.
            agentInfoWindow.setTag(holder);
        }

        ProblemaViewHolder holder = (ProblemaViewHolder) agentInfoWindow.getTag();

        List<Problema> lista = new ArrayList<>();
        lista.add(new Problema(new JSONObject()));
        lista.add(new Problema(new JSONObject()));
        lista.add(new Problema(new JSONObject()));

        // A new adapter is made on each call and replaces the one set the previous time.
        ProblemAdapter adapter = new ProblemAdapter(this.context, lista);
        holder.viewPager.setAdapter(adapter);
        // The indicator takes its page count from the pager's adapter, so it is linked after the
        // adapter is set; with three items it draws three dots.
        holder.pageControl.setViewPager(holder.viewPager);

        return agentInfoWindow;
    }

    class ProblemaViewHolder {
        public ViewPager viewPager;
        public RelativeLayout layout;
        public CirclePageIndicator pageControl;
    }

}
