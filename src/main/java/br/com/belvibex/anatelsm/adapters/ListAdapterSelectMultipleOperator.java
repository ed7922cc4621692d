/*
 * Shows operators from a JSON array, each with a name, a logo and a check mark, and keeps the
 * checked ones as a list of integer "id" values. All ids start out checked. toggleAtPosition adds
 * or removes the id at a position and calls notifyDataSetChanged, after which getView redraws the
 * checks from that list. getSelectedOperators returns the live list the adapter itself uses, not a
 * copy.
 */
package br.com.belvibex.anatelsm.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListAdapterSelectMultipleOperator extends BaseAdapter {
	
	JSONArray array;
	Context context;
	ArrayList<Integer> selectedOperators;
	
	public ListAdapterSelectMultipleOperator(JSONArray array, Context context){
		this.array = array;
		this.context = context;
		selectedOperators = new ArrayList<>();
		
		// Ids are gathered in array order. An entry without a numeric "id" throws and quietly
		// stops the loop, so only the ids before it start out checked.
		try {
			for(int i = 0; i < array.length(); i++){
				Integer id = array.getJSONObject(i).getInt("id");
				selectedOperators.add(id);
			}
		} catch (Exception ex1){
			
		}
	}
	
	@Override
	public int getCount() {
		return array.length();
	}

	/**
	 * getItem always returns null and every item id is 0, so callers identify rows by position.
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
	    // The ViewHolder is kept in the row's tag so a recycled row skips the findViewById
	    // lookups. Every widget is therefore reset below for the current position.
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
			JSONObject operator = array.getJSONObject(position);
			
			holder.textViewPrestador.setText(operator.optString("nome", ""));
			// A missing "codigo" gives an empty string, which getLogo does not match. The image is
			// then set to null, clearing any logo left from a recycled row.
			holder.imageViewPrestador.setImageDrawable(this.getLogo(operator.optString("codigo")));
			Integer id = operator.getInt("id");
			
			if(selectedOperators.contains(id)){
				holder.imageViewCheckBox.setBackgroundResource(R.drawable.check_box);
			} else {
				// Resetting to no background keeps a recycled row from showing another operator's
				// check.
				holder.imageViewCheckBox.setBackgroundResource(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageViewPrestador;
		ImageView imageViewCheckBox;
		TextView textViewPrestador;
	}
	
	/**
	 * A bad position or a missing "id" only logs the exception; the selection and the displayed
	 * list stay as they were.
	 */
	public void toggleAtPosition(int position){
		try {
			Integer id = array.getJSONObject(position).getInt("id");
			
			if(selectedOperators.contains(id)){
				// id is an Integer, so this is remove(Object) and removes the value itself, not
				// the element at that index.
				selectedOperators.remove(id);
			} else {
				selectedOperators.add(id);
			}
			
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<Integer> getSelectedOperators(){
		return this.selectedOperators;
	}
	
	/**
	 * The new list replaces the old one as-is, and no refresh is triggered here.
	 */
	public void setSelectedOperators(ArrayList<Integer> selectedOperators){
		this.selectedOperators = selectedOperators;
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
