/*
 * Stand-in for Google Maps Android API v2's GoogleMap: keeps the markers, the camera, the map type
 * and the listeners in memory. A test reads them back with the getters and fires the listeners with
 * the methods of the "toques" region, as a touch on the map would.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	// region interfaces
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface CancelableCallback {
		void onFinish();
	}
	// endregion

	/**
	 * The view the map is shown in; its size is the size of the projection.
	 */
	private final View view;
	private final List<Marker> marcadores = new ArrayList<Marker>();
	private int proximoId;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private Marker marcadorInfoWindow;
	private View infoWindow;

	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMyLocationButtonClickListener onMyLocationButtonClickListener;

	GoogleMap(View view) {
		this.view = view;
	}

	// region marcadores
	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + proximoId++, options) {
			public void remove() {
				hideInfoWindow();
				marcadores.remove(this);
			}

			/**
			 * Only one info window is open at a time. The adapter's getInfoWindow is asked first
			 * and, when it returns null, its getInfoContents.
			 */
			public void showInfoWindow() {
				infoWindow = null;
				if (infoWindowAdapter != null) {
					infoWindow = infoWindowAdapter.getInfoWindow(this);
					if (infoWindow == null)
						infoWindow = infoWindowAdapter.getInfoContents(this);
				}
				marcadorInfoWindow = this;
			}

			public void hideInfoWindow() {
				if (marcadorInfoWindow == this) {
					marcadorInfoWindow = null;
					infoWindow = null;
				}
			}
		};
		marcadores.add(marker);
		return marker;
	}

	public void clear() {
		marcadores.clear();
		marcadorInfoWindow = null;
		infoWindow = null;
	}

	/**
	 * Markers currently on the map, in the order they were added.
	 */
	public List<Marker> getMarcadores() {
		return new ArrayList<Marker>(marcadores);
	}

	/**
	 * View the info window adapter gave for the open info window; null when none is open.
	 */
	public View getInfoWindow() {
		return infoWindow;
	}
	// endregion

	// region câmera
	/**
	 * Applies the update at once and tells the camera change listener.
	 */
	public void moveCamera(CameraUpdate update) {
		camera = update.aplicar(camera, view.getWidth(), view.getHeight());
		if (onCameraChangeListener != null)
			onCameraChangeListener.onCameraChange(camera);
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			callback.onFinish();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight());
	}
	// endregion

	// region configuração
	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		onMyLocationButtonClickListener = listener;
	}
	// endregion

	// region toques
	/**
	 * A tap on the marker: the listener first; unless it returns true, the marker's info window
	 * opens.
	 */
	public void clicarMarcador(Marker marker) {
		if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker))
			marker.showInfoWindow();
	}

	public void clicarInfoWindow(Marker marker) {
		if (onInfoWindowClickListener != null)
			onInfoWindowClickListener.onInfoWindowClick(marker);
	}

	/**
	 * A tap on the map away from markers closes the open info window.
	 */
	public void clicarMapa(LatLng point) {
		if (marcadorInfoWindow != null)
			marcadorInfoWindow.hideInfoWindow();
		if (onMapClickListener != null)
			onMapClickListener.onMapClick(point);
	}

	public void pressionarMapa(LatLng point) {
		if (onMapLongClickListener != null)
			onMapLongClickListener.onMapLongClick(point);
	}

	/**
	 * The my-location button is there only while my location is enabled.
	 */
	public void clicarMinhaLocalizacao() {
		if (myLocationEnabled && onMyLocationButtonClickListener != null)
			onMyLocationButtonClickListener.onMyLocationButtonClick();
	}
	// endregion
}
