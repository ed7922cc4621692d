/*
 * Adapts a JSON array to a list view, reusing recycled rows and setting only the textView1 text of
 * each list_item_enviroment row.
 */
package br.com.belvibex.anatelsm.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;

import org.json.JSONArray;

/**
 * List of the "descricao" of each entry of a domain list (environment or problem types), one row
 * per entry in the array's order.
 */
public class ListAdapterSelectEnviroment extends BaseAdapter {

	JSONArray array;
	Context context;

	public ListAdapterSelectEnviroment(JSONArray array, Context context) {
		this.array = array;
		this.context = context;
	}

	@Override
	public int getCount() {
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		// The row's JSONObject, or null when the element is not an object or the position is out
		// of range.
		return array.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// The index doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_enviroment, viewGroup, false);

		TextView textView = (TextView) convertView.findViewById(R.id.textView1);
		// A missing descricao gives an empty row instead of an error.
		textView.setText(array.optJSONObject(position).optString("descricao", ""));
		return convertView;
	}
}
