/*
 * Stand-in for Google Maps Android API v2's SupportMapFragment: a plain light view whose GoogleMap
 * keeps what is put on the map in memory.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFE8E4DA);
		map = new GoogleMap(view);
		return view;
	}

	/**
	 * Null until the fragment's view exists.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
