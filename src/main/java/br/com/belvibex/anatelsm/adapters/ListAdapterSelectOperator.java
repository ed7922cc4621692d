/*
 * Shows operators from a JSON array with name and logo and marks at most one row: the one at the
 * activity's lastPosSelected. The mark appears only on dual-SIM devices running Lollipop or later;
 * on other devices no row is marked. Selection state lives in ActivitySelectOperator rather than
 * in this adapter, so the mark moves only when the activity changes lastPosSelected and the list
 * is redrawn.
 */
package br.com.belvibex.anatelsm.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;
import br.com.belvibex.anatelsm.nav.ActivitySelectOperator;
import br.com.belvibex.anatelsm.util.TelephonyInfo;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListAdapterSelectOperator extends BaseAdapter {
	
	JSONArray array;
	Context context;
	
	public ListAdapterSelectOperator(JSONArray array, Context context){
		this.array = array;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return array.length();
	}

	/**
	 * getItem returns null and all item ids are 0; rows are identified only by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
	    // Recycled rows reuse the ViewHolder from their tag, so the name, logo and check are set
	    // again for every position.
	    if (convertView == null) {
	        convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.list_item_select_operator, viewGroup, false);
	
	        holder = new ViewHolder();
	        holder.imageViewPrestador = (ImageView) convertView.findViewById(R.id.imageView1);
	        holder.imageViewCheckBox = (ImageView) convertView.findViewById(R.id.imageView2);
	        holder.textViewPrestador = (TextView) convertView.findViewById(R.id.textView1);
	        
	        convertView.setTag(holder);
	    } else  {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    
	    try {
			JSONObject operadora = array.getJSONObject(position);
			
			holder.textViewPrestador.setText(operadora.optString("nome", ""));
			// An unknown or missing "codigo" makes getLogo return null, which clears the image.
			holder.imageViewPrestador.setImageDrawable(this.getLogo(operadora.optString("codigo")));
			
			// Dual-SIM support is queried through TelephonyInfo for every row drawn.
			boolean hasDualSIM = TelephonyInfo.getInstance(context).isDualSIM();
			
			int sdkVersion = Build.VERSION.SDK_INT;
	        boolean lollipopAndHigher = sdkVersion >= Build.VERSION_CODES.LOLLIPOP;
			
			// The cast requires the context to be an ActivitySelectOperator. With lastPosSelected
			// at 2, only row 2 gets the check, and only when both other conditions also hold.
			if(position == ((ActivitySelectOperator) context).lastPosSelected && hasDualSIM && lollipopAndHigher){
				holder.imageViewCheckBox.setBackgroundResource(R.drawable.check_box);
			}else{
				holder.imageViewCheckBox.setBackgroundResource(0);
			}
		} catch (Exception e) {
			// Any failure here, such as a missing entry or a context of another type, is only
			// logged.
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageViewPrestador;
		ImageView imageViewCheckBox;
		TextView textViewPrestador;
	}
	
	@SuppressWarnings("deprecation")
	public Drawable getLogo(String operadora) {
		if (operadora != null) {
			if (operadora.toLowerCase(Locale.getDefault()).equals("claro")) {
				return context.getResources().getDrawable(R.drawable.logo_claro);
			} else if (operadora.toLowerCase(Locale.getDefault()).equals("oi")) {
				return context.getResources().getDrawable(R.drawable.logo_oi);
			} else if (operadora.toLowerCase(Locale.getDefault()).equals("tim")) {
				return context.getResources().getDrawable(R.drawable.logo_tim);
			} else if (operadora.toLowerCase(Locale.getDefault()).equals("vivo")) {
				return context.getResources().getDrawable(R.drawable.logo_vivo);
			} else if (operadora.toLowerCase(Locale.getDefault()).equals("nextel")) {
				return context.getResources().getDrawable(R.drawable.logo_nextel);
			} else if (operadora.toLowerCase(Locale.getDefault()).equals("sercomtel")) {
				return context.getResources().getDrawable(R.drawable.logo_sercomtel);
			} else if (operadora.toLowerCase(Locale.getDefault()).equals("algar")) {
				return context.getResources().getDrawable(R.drawable.logo_algar);
			}
		}
		return null;
	}
}
