package br.com.belvibex.anatelsm.util.quickaction;

/**
 * One operator of the map's operator filter, by name, and whether it is selected.
 */
public class ItemQuickActionPrestador {
	private String nome;
	private boolean selected;

	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
