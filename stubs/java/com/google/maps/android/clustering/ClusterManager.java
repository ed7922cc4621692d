/*
 * Stand-in for android-maps-utils' ClusterManager, over the GoogleMap stand-in. It groups the items
 * that fall in the same square of the screen grid at the camera's zoom, re-groups them at every
 * camera change, hands the groups to its renderer, and routes taps on their markers to the click
 * listeners.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

	/**
	 * Side of a grid square, in screen pixels.
	 */
	private static final int TAMANHO_CELULA = 100;

	public interface OnClusterClickListener<T extends ClusterItem> {
		boolean onClusterClick(Cluster<T> cluster);
	}

	public interface OnClusterItemClickListener<T extends ClusterItem> {
		boolean onClusterItemClick(T item);
	}

	private final GoogleMap map;
	private final List<T> itens = new ArrayList<T>();
	private DefaultClusterRenderer<T> renderer;
	private OnClusterClickListener<T> onClusterClickListener;
	private OnClusterItemClickListener<T> onClusterItemClickListener;

	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
		renderer = new DefaultClusterRenderer<T>(context, map, this);
	}

	public void setRenderer(DefaultClusterRenderer<T> renderer) {
		this.renderer = renderer;
	}

	public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
		onClusterClickListener = listener;
	}

	public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
		onClusterItemClickListener = listener;
	}

	public void clearItems() {
		itens.clear();
	}

	public void addItems(Collection<T> items) {
		itens.addAll(items);
	}

	/**
	 * Groups the items by grid square (the world is 256 * 2^zoom pixels wide) and renders the
	 * groups.
	 */
	public void cluster() {
		double celulasPorGrau = 256 * Math.pow(2, map.getCameraPosition().zoom) / 360 / TAMANHO_CELULA;
		Map<String, Grupo<T>> grupos = new LinkedHashMap<String, Grupo<T>>();
		for (T item : itens) {
			LatLng p = item.getPosition();
			String celula = (long) Math.floor((p.longitude + 180) * celulasPorGrau) + ":" + (long) Math.floor((90 - p.latitude) * celulasPorGrau);
			Grupo<T> grupo = grupos.get(celula);
			if (grupo == null) {
				grupo = new Grupo<T>();
				grupos.put(celula, grupo);
			}
			grupo.itens.add(item);
		}
		renderer.onClustersChanged(new ArrayList<Cluster<T>>(grupos.values()));
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		cluster();
	}

	/**
	 * A cluster's marker goes to the cluster listener, an item's to the item listener.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Cluster<T> cluster = renderer.getCluster(marker);
		if (cluster != null)
			return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
		T item = renderer.getClusterItem(marker);
		return item != null && onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
	}

	/**
	 * Clusters and items have no info window listener of their own.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	/**
	 * Items of one grid square; its position is their mean.
	 */
	private static class Grupo<T extends ClusterItem> implements Cluster<T> {
		private final List<T> itens = new ArrayList<T>();

		public LatLng getPosition() {
			double lat = 0, lng = 0;
			for (T item : itens) {
				lat += item.getPosition().latitude;
				lng += item.getPosition().longitude;
			}
			return new LatLng(lat / itens.size(), lng / itens.size());
		}

		public Collection<T> getItems() {
			return itens;
		}

		public int getSize() {
			return itens.size();
		}
	}
}
