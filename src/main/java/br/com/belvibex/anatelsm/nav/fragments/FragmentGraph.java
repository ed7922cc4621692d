/*
 * Hosts a ViewPager of charts whose adapter is picked by the integer "TYPE" fragment argument,
 * with a CirclePageIndicator bound to the same pager. Setup runs in onActivityCreated, once the
 * inflated layout is available through getView().
 */
package br.com.belvibex.anatelsm.nav.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.PagerAdapterGraphs;

import com.viewpagerindicator.CirclePageIndicator;

@SuppressWarnings("unused")
public class FragmentGraph extends Fragment{
	
	public ViewPager viewPager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_graphs, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getWidgetsReferenceLandscape();
		
	}

	public void getWidgetsReferenceLandscape() {
		try{
			viewPager = (ViewPager)getView().findViewById(R.id.viewPager);
			Bundle args = getArguments();
			// getArguments() is null when the fragment was created without a bundle. The exception
			// that follows is caught below and leaves the pager without an adapter.
			int type = args.getInt("TYPE");
			
			PagerAdapterGraphs adapter = new PagerAdapterGraphs(getActivity(), type);
			viewPager.setAdapter(adapter);
			
			// The adapter is set first because the indicator's setViewPager rejects a pager that
			// has no adapter.
			CirclePageIndicator indicator = (CirclePageIndicator)getView().findViewById(R.id.indicator);
			indicator.setViewPager(viewPager);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
