/*
 * Top-level paged screen: a ViewPager fed by PagerAdapter, a circle indicator, and a title
 * TextView whose text follows the selected page through the viewsText map. Each page change saves
 * the page's view value in LocalPreferences, switches between a portrait lock and sensor
 * orientation, and reports to the host as action 7 with a bundle. onCreate must fill the map
 * before onActivityCreated reads it, and the host must implement OnActionPerformed.
 */
package br.com.belvibex.anatelsm.nav.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.PagerAdapter;
import br.com.belvibex.anatelsm.nav.interfaces.OnActionPerformed;
import br.com.belvibex.anatelsm.util.LocalPreferences;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

@SuppressWarnings("static-access")
public class FragmentMain extends Fragment{
	
	String tag = "FragmentMain";
	
	OnActionPerformed listener;
	ExpandableListView expListView;
	public ViewPager viewPager;

	PagerAdapter adapter;
	
	TextView textView1;
	HashMap<PagerAdapter.View, String> viewsText;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time with a clearer message when the host does not implement the
			// interface.
			listener  = (OnActionPerformed) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement Listener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Maps each PagerAdapter.View to its title. setText gives a null title to any view missing
		// from this map.
		viewsText = new HashMap<PagerAdapter.View, String>();
		viewsText.put(PagerAdapter.View.ERBs, 		getString(R.string.quantidade_erbs));
		viewsText.put(PagerAdapter.View.DISPONIBILIDADE, getString(R.string.disponibilidade));
		viewsText.put(PagerAdapter.View.VOZ, 		 	getString(R.string.ranking_voz));
		viewsText.put(PagerAdapter.View.DADOS2G, 	    getString(R.string.ranking_dados2g));
		viewsText.put(PagerAdapter.View.DADOS3G, 		getString(R.string.ranking_dados3g));
		viewsText.put(PagerAdapter.View.DADOS4G, 		getString(R.string.ranking_dados4g));
		viewsText.put(PagerAdapter.View.DADOS, 		    getString(R.string.ranking_dados));
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main,container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		textView1 = (TextView)getView().findViewById(R.id.textView1);
		// The title is set here because ViewPager does not fire onPageSelected for the page it
		// shows first.
		textView1.setText(viewsText.get(PagerAdapter.View.ERBs));
		
		// The portrait lock matches the rule for position 0 below, the page shown on creation.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
		adapter = new PagerAdapter(getActivity().getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		
		CirclePageIndicator indicator = (CirclePageIndicator)getView().findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		// The listener is attached to the indicator because setViewPager makes the indicator the
		// pager's own listener, and it forwards the events.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				Bundle b = new Bundle();
				
				b.putInt("pos", position);
				// "view" holds the same numeric value that is saved under VIEWPAGER_POS_PORTRAIT a
				// few lines below.
				b.putInt("view", adapter.getView(position).getValue());
				setText(position);
				b.putBoolean("visible", true);
				
				LocalPreferences.setPreferenceValue(getActivity(), "VIEWPAGER_POS_PORTRAIT", adapter.getView(position).getValue() );
				
				// only the first page is locked to portrait; the others follow the sensor
				if(position==0){
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else{
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);	
				}
				// The bundle carries "pos", "view" and "visible" (always true) to the host.
				listener.onActionPerformed(7, b);
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	
	public void setText(int pos){
		PagerAdapter.View v = adapter.getView(pos);
		String t = viewsText.get(v);
		textView1.setText(t);
	}
	
	public void updateAdapter(){
		// The index is read first because setting a new adapter moves the pager back to its first
		// page. The fresh adapter makes the pager build its pages again.
		int pos = viewPager.getCurrentItem();
		viewPager.setAdapter(new PagerAdapter(getActivity().getSupportFragmentManager()));
		viewPager.setCurrentItem(pos);
	}

}
