/*
 * Stand-in for Google Maps Android API v2's Projection: a linear projection of the camera at the
 * time it was taken. At zoom z the whole world is 256 * 2^z pixels wide, i.e. 360 degrees.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {

	private final CameraPosition camera;
	private final int largura, altura;

	Projection(CameraPosition camera, int largura, int altura) {
		this.camera = camera;
		this.largura = largura;
		this.altura = altura;
	}

	static double pixelsPorGrau(float zoom) {
		return 256 * Math.pow(2, zoom) / 360;
	}

	/**
	 * The camera target is at the centre of the view; north is up.
	 */
	public Point toScreenLocation(LatLng location) {
		double escala = pixelsPorGrau(camera.zoom);
		return new Point((int) Math.round(largura / 2.0 + (location.longitude - camera.target.longitude) * escala),
				(int) Math.round(altura / 2.0 - (location.latitude - camera.target.latitude) * escala));
	}
}
