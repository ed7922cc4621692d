package br.com.belvibex.anatelsm.util.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One technology of the 2G/3G/4G filter: its icon, and the icon shown while it is selected.
 */
public class ItemQuickActionTecnologia {
	private Drawable icon;
	private Drawable iconSelect;
	private boolean selected;

	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public Drawable getIconSelect() {
		return iconSelect;
	}
	public void setIconSelect(Drawable iconSelect) {
		this.iconSelect = iconSelect;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
