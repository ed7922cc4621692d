/*
 * Plain data holder that mirrors the erb table's columns, which ScriptErb lists with the same
 * names in the same order as these fields; it does no checks, so each value reads back as it was
 * set.
 */
package br.com.belvibex.anatelsm.controller.db.entidade;

/**
 * A cell site (ERB) of an operator in a city, with its position and the technologies it carries.
 */
public class Erb {
	private long id;
	private int idCidade;
	/**
	 * Boxed Doubles, so a position can be null; unboxing one without a check throws a
	 * NullPointerException.
	 */
	private Double latitudeStel;
	private Double longitudeStel;
	private String nomeFantasia;
	private String prestadora;
	/**
	 * Separate flags, so one site can carry 2G, 3G and 4G at once, and all read false when never
	 * set.
	 */
	private boolean tecnologia2g;
	private boolean tecnologia3g;
	private boolean tecnologia4g;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getIdCidade() {
		return idCidade;
	}
	public void setIdCidade(int idCidade) {
		this.idCidade = idCidade;
	}
	public Double getLatitudeStel() {
		return latitudeStel;
	}
	public void setLatitudeStel(Double latitudeStel) {
		this.latitudeStel = latitudeStel;
	}
	public Double getLongitudeStel() {
		return longitudeStel;
	}
	public void setLongitudeStel(Double longitudeStel) {
		this.longitudeStel = longitudeStel;
	}
	public String getNomeFantasia() {
		return nomeFantasia;
	}
	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}
	public String getPrestadora() {
		return prestadora;
	}
	public void setPrestadora(String prestadora) {
		this.prestadora = prestadora;
	}
	public boolean isTecnologia2g() {
		return tecnologia2g;
	}
	public void setTecnologia2g(boolean tecnologia2g) {
		this.tecnologia2g = tecnologia2g;
	}
	public boolean isTecnologia3g() {
		return tecnologia3g;
	}
	public void setTecnologia3g(boolean tecnologia3g) {
		this.tecnologia3g = tecnologia3g;
	}
	public boolean isTecnologia4g() {
		return tecnologia4g;
	}
	public void setTecnologia4g(boolean tecnologia4g) {
		this.tecnologia4g = tecnologia4g;
	}
}
