/*
 * Settings screen with one checkbox that keeps the "onlyWifi" flag in the default
 * SharedPreferences, plus buttons that close the screen or open the disclaimer in read-only mode.
 * The checkbox starts from the stored value, false when unset, and writes back on every change.
 */
package br.com.belvibex.anatelsm.nav;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.belvibex.anatelsm.R;

public class ActivityConfigurations extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configurations);
		getWidgetsReference();
	}

	public void getWidgetsReference(){
		findViewById(R.id.layoutCancel).setOnClickListener(this);
		findViewById(R.id.layoutDisclaimer).setOnClickListener(this);
		CheckBox cb = (CheckBox) findViewById(R.id.checkBox1);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean onlyWifiConfig = settings.getBoolean("onlyWifi", false);
		cb.setChecked(onlyWifiConfig);        
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ActivityConfigurations.this);
				SharedPreferences.Editor edit = settings.edit();
				if(isChecked){
					edit.putBoolean("onlyWifi", true);
				}else{
					edit.putBoolean("onlyWifi", false);
				}
				// commit writes synchronously, so the value is stored before the listener returns.
				edit.commit();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutCancel:
			finish();
			break;

		case R.id.layoutDisclaimer:
			Intent intent = new Intent(this, ActivityDisclaimer.class);
			// ActivityDisclaimer only checks that the "hide" key exists; it then relabels Cancel
			// as OK and hides Next.
			intent.putExtra("hide", true);
			startActivity(intent);
			break;


		default:
			break;
		}

	}

}
