/*
 * Stand-in for android-maps-utils' DefaultClusterRenderer, over the GoogleMap stand-in: puts one
 * marker per cluster, or one per item of a group that is not shown as a cluster, and remembers what
 * each marker stands for.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DefaultClusterRenderer<T extends ClusterItem> {

	private final GoogleMap map;
	private final Map<Marker, Cluster<T>> clusterPorMarcador = new HashMap<Marker, Cluster<T>>();
	private final Map<Marker, T> itemPorMarcador = new HashMap<Marker, T>();

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		this.map = map;
	}

	/**
	 * Replaces the markers of the previous clustering with those of the new clusters.
	 */
	public void onClustersChanged(Collection<Cluster<T>> clusters) {
		for (Marker marker : new ArrayList<Marker>(clusterPorMarcador.keySet()))
			marker.remove();
		for (Marker marker : new ArrayList<Marker>(itemPorMarcador.keySet()))
			marker.remove();
		clusterPorMarcador.clear();
		itemPorMarcador.clear();
		for (Cluster<T> cluster : clusters) {
			if (shouldRenderAsCluster(cluster)) {
				MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
				onBeforeClusterRendered(cluster, options);
				clusterPorMarcador.put(map.addMarker(options), cluster);
			} else {
				for (T item : cluster.getItems()) {
					MarkerOptions options = new MarkerOptions().position(item.getPosition());
					onBeforeClusterItemRendered(item, options);
					itemPorMarcador.put(map.addMarker(options), item);
				}
			}
		}
	}

	protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
		return cluster.getSize() > 1;
	}

	/**
	 * Subclasses set the item's icon here; otherwise the default marker is kept.
	 */
	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	/**
	 * Subclasses set the cluster's icon here; otherwise the default marker is kept.
	 */
	protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
	}

	/**
	 * The cluster a marker stands for; null for an item's marker or another marker.
	 */
	public Cluster<T> getCluster(Marker marker) {
		return clusterPorMarcador.get(marker);
	}

	/**
	 * The item a marker stands for; null for a cluster's marker or another marker.
	 */
	public T getClusterItem(Marker marker) {
		return itemPorMarcador.get(marker);
	}
}
