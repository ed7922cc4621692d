package br.com.belvibex.anatelsm.util.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import br.com.belvibex.anatelsm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The operator filter of the map: a list of names, with the selected ones highlighted. The item
 * named "Todos" stands for every operator.
 */
public class QuickActionPrestador extends QuickAction {
	private static final String ITEM_TODOS = "Todos";
	private final List<ItemQuickActionPrestador> itens = new ArrayList<ItemQuickActionPrestador>();

	public QuickActionPrestador(Context context) {
		super(context, R.layout.quickaction_prestador);
	}

	/** Adds the item at the next position. */
	public void addActionItem(ItemQuickActionPrestador item) {
		itens.add(item);
		((TextView) adicionarView(R.layout.quickaction_prestador_item)).setText(item.getNome());
		mostrar(itens.size() - 1);
	}

	/** Selects "Todos" and deselects every other item. */
	public void selectOnyTodos() {
		for (int pos = 0; pos < itens.size(); pos++) {
			itens.get(pos).setSelected(ITEM_TODOS.equals(itens.get(pos).getNome()));
			mostrar(pos);
		}
	}

	/** Deselects "Todos" and leaves the other items as they are. */
	public void deselectOnyTodos() {
		for (int pos = 0; pos < itens.size(); pos++) {
			if (ITEM_TODOS.equals(itens.get(pos).getNome())) {
				itens.get(pos).setSelected(false);
				mostrar(pos);
			}
		}
	}

	@Override
	protected void alternar(int pos) {
		ItemQuickActionPrestador item = itens.get(pos);
		item.setSelected(!item.isSelected());
		mostrar(pos);
	}

	@SuppressWarnings("deprecation")
	private void mostrar(int pos) {
		TextView view = (TextView) tracks.getChildAt(pos);
		view.setBackgroundColor(itens.get(pos).isSelected()
				? view.getResources().getColor(R.color.quickaction_selecionado) : Color.TRANSPARENT);
	}
}
