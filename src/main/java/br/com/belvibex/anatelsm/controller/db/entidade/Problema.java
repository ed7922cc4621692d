package br.com.belvibex.anatelsm.controller.db.entidade;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import org.json.JSONObject;

/**
 * One reported problem as the gateway lists it, placed on the map at its latitude and longitude.
 */
public class Problema implements ClusterItem {

	private JSONObject problema;
	private LatLng position;

	/**
	 * Latitude and longitude may come as text or as numbers; a missing one gives 0.
	 */
	public Problema(JSONObject problema) {
		this.problema = problema;
		this.position = new LatLng(problema.optDouble("latitude", 0), problema.optDouble("longitude", 0));
	}

	public JSONObject getProblema() {
		return problema;
	}

	@Override
	public LatLng getPosition() {
		return position;
	}
}
