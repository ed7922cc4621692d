/*
 * Lists JSON entries, each with a description, trimmed details and a check mark, and tracks
 * checked entries by their integer "id" rather than by position. Every id starts out selected.
 * toggleAtPosition flips one id and refreshes the list, and getView draws each check from the
 * current selection. The getter and setter hand the live list in and out, so callers and the
 * adapter share it.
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

public class ListAdapterSelectMultiple extends BaseAdapter {
	
	JSONArray array;
	Context context;
	ArrayList<Integer> selectedItems;
	
	public ListAdapterSelectMultiple(JSONArray array, Context context){
		this.array = array;
		this.context = context;
		selectedItems = new ArrayList<Integer>();
		
		// Ids are collected in array order. The first entry without a numeric "id" throws and
		// silently ends the loop, keeping only the ids collected before it.
		try {
			for(int i = 0; i < array.length(); i++){
				Integer id = array.getJSONObject(i).getInt("id");
				selectedItems.add(id);
			}
		} catch (Exception ex1){
			
		}
	}
	
	@Override
	public int getCount() {
		return array.length();
	}

	/**
	 * Items are not exposed: getItem returns null and every item id is 0, so callers work with
	 * positions and toggleAtPosition instead.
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
	    // Rows are recycled: the ViewHolder is stored as the view's tag on first inflation and
	    // read back on reuse. Because of this, every field is set again below for each position.
	    if (convertView == null) {
	        convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.list_item_selector_multiple, viewGroup, false);
	
	        holder = new ViewHolder();
	        holder.imageViewCheckBox = (ImageView) convertView.findViewById(R.id.imageView2);
	        holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
	        holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
	        
	        convertView.setTag(holder);
	    } else  {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    
	    try {
			JSONObject tec = array.getJSONObject(position);
			
			holder.textView1.setText(tec.optString("descricao", ""));
			holder.textView2.setText(tec.optString("detalhes", "").trim());
			Integer id = tec.getInt("id");
			
			if(selectedItems.contains(id)){
				holder.imageViewCheckBox.setBackgroundResource(R.drawable.check_box);
			} else {
				// Clearing the background matters because a recycled row may still show the check
				// it had at another position.
				holder.imageViewCheckBox.setBackgroundResource(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageViewCheckBox;
		TextView textView1;
		TextView textView2;
	}
	
	/**
	 * If the entry at the position has no "id", the exception is only logged, and the selection
	 * and the list stay unchanged.
	 */
	public void toggleAtPosition(int position){
		try {
			Integer id = array.getJSONObject(position).getInt("id");
			
			if(selectedItems.contains(id)){
				// Since id is an Integer, this calls remove(Object) and deletes the value; an int
				// here would remove by index instead.
				selectedItems.remove(id);
			} else {
				selectedItems.add(id);
			}
			
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the adapter's own list, so changes the caller makes show up in the checks on the
	 * next redraw.
	 */
	public ArrayList<Integer> getSelectedItems(){
		return this.selectedItems;
	}
	
	/**
	 * Replaces the selection without notifyDataSetChanged, so rows reflect it only when the list
	 * is next redrawn.
	 */
	public void setSelectedItems(ArrayList<Integer> items){
		this.selectedItems = items;
	}
	
	/**
	 * Compares the operator code case-insensitively against seven known names and returns the
	 * matching logo drawable. A null or unknown code returns null.
	 */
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
