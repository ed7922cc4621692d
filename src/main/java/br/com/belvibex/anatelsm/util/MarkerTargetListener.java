/*
 * Maps a map marker to the list of Problema objects it stands for.
 */
package br.com.belvibex.anatelsm.util;

import br.com.belvibex.anatelsm.controller.db.entidade.Problema;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public interface MarkerTargetListener {

	ArrayList<Problema> positionableObjectForMarker(Marker m);
}
