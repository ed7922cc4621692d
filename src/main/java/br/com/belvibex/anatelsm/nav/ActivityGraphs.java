/*
 * Landscape screen that pages through charts for the current location, with circle indicators
 * linked to the pager. In portrait, onCreate closes the screen at once unless
 * AnatelApp.disableSensor is set, and that flag is cleared after one use. onResume hands
 * orientation control back to the sensor after a delay.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.adapters.PagerAdapterGraphs;
import br.com.belvibex.anatelsm.application.AnatelApp;
import br.com.belvibex.anatelsm.controller.UserController;

import com.viewpagerindicator.CirclePageIndicator;

public class ActivityGraphs extends Activity{
	public ViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graphs);
		if((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)&&(!AnatelApp.disableSensor)){
			finish();
		}else{
			getWidgetsReferenceLandscape();
			// Clearing the flag limits the portrait exemption to a single launch.
			AnatelApp.disableSensor = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Handler handler = new Handler();	
		// Runs 4000 ms after every resume on a Handler bound to the main thread, so each resume
		// queues another request.
		handler.postDelayed(new Runnable() {
			public void run() {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); 
			}
		}, 4000);		
	}
	public void getWidgetsReferenceLandscape(){
		try{
			((TextView) findViewById(R.id.textViewTitle)).setText(UserController.getInstance().getNomeLocalizacao());
	        viewPager = (ViewPager) findViewById(R.id.viewPager);
	        // TYPE defaults to 0 when absent and is passed unchanged to PagerAdapterGraphs.
	        int typeLocal = getIntent().getExtras().getInt("TYPE", 0);
	        PagerAdapterGraphs pagerAdapter = new PagerAdapterGraphs(this, typeLocal);
	        viewPager.setAdapter(pagerAdapter);
	        CirclePageIndicator titleIndicator = 
	        		(CirclePageIndicator)findViewById(R.id.indicator);
	        // Bound after setAdapter, because setViewPager needs a pager that already has an
	        // adapter.
	        titleIndicator.setViewPager(viewPager);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
