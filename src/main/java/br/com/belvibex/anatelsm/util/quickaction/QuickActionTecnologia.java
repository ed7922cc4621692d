package br.com.belvibex.anatelsm.util.quickaction;

import android.content.Context;
import android.widget.ImageView;

import br.com.belvibex.anatelsm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The 2G/3G/4G filter: a row of icons, each showing its selected icon while chosen.
 */
public class QuickActionTecnologia extends QuickAction {
	private final List<ItemQuickActionTecnologia> itens = new ArrayList<ItemQuickActionTecnologia>();

	public QuickActionTecnologia(Context context) {
		super(context, R.layout.quickaction_tecnologia);
	}

	/** Adds the item at the next position. */
	public void addActionItem(ItemQuickActionTecnologia item) {
		itens.add(item);
		adicionarView(R.layout.quickaction_tecnologia_item);
		mostrar(itens.size() - 1);
	}

	@Override
	protected void alternar(int pos) {
		ItemQuickActionTecnologia item = itens.get(pos);
		item.setSelected(!item.isSelected());
		mostrar(pos);
	}

	private void mostrar(int pos) {
		ItemQuickActionTecnologia item = itens.get(pos);
		((ImageView) tracks.getChildAt(pos)).setImageDrawable(item.isSelected() ? item.getIconSelect() : item.getIcon());
	}
}
