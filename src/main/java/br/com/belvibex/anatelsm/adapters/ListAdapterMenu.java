/*
 * Adapts a JSON array of menu entries to a list view, reading the array on every call, so the row
 * count and texts follow the array the adapter was given.
 */
package br.com.belvibex.anatelsm.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;

import org.json.JSONArray;

/**
 * Side menu rows: one per entry of the menu array, showing its "text".
 */
public class ListAdapterMenu extends BaseAdapter {
	private JSONArray menu;
	private Activity activity;

	public ListAdapterMenu(JSONArray menu, Activity activity) {
		this.menu = menu;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return menu.length();
	}

	@Override
	public Object getItem(int position) {
		// Null when the element is not a JSON object or the position is out of range.
		return menu.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is the inflated layout itself, cast to a TextView below; a recycled row is kept
		// and only gets new text.
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.menu_geral_item, parent, false);
		((TextView) convertView).setText(menu.optJSONObject(position).optString("text"));
		return convertView;
	}
}
