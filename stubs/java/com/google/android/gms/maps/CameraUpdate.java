/*
 * Stand-in for Google Maps Android API v2's CameraUpdate: a new target, a new zoom, or bounds to fit
 * in the view.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {

	private static final float ZOOM_MAXIMO = 21;

	private final LatLng target;
	/**
	 * NaN keeps the current zoom.
	 */
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/**
	 * Camera after this update, for a view of the given size in pixels. Bounds are centred and get
	 * the largest zoom at which they fit inside the view less the padding on each side.
	 */
	CameraPosition aplicar(CameraPosition atual, int largura, int altura) {
		if (bounds == null)
			return new CameraPosition(target != null ? target : atual.target, Float.isNaN(zoom) ? atual.zoom : zoom);
		if (largura == 0 || altura == 0)
			throw new IllegalStateException("Map size can't be 0");
		LatLng sw = bounds.southwest, ne = bounds.northeast;
		double escala = Math.min((largura - 2 * padding) / (ne.longitude - sw.longitude),
				(altura - 2 * padding) / (ne.latitude - sw.latitude));
		float novoZoom = (float) Math.min(ZOOM_MAXIMO, Math.log(escala / Projection.pixelsPorGrau(0)) / Math.log(2));
		return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), novoZoom);
	}
}
