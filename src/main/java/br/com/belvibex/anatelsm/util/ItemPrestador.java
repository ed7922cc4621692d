/*
 * Carries the values of one operator row as plain fields with a getter and setter each, so a list
 * adapter can fill a row from one object. The setters store what they are given without checks or
 * conversion, and no method derives one field from another. The only behaviour is getLogo, which
 * hands an operator key and the caller's Context to ProblemAdapter.getLogo, so the image comes
 * from that adapter's lookup rather than from anything kept here.
 */
package br.com.belvibex.anatelsm.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import br.com.belvibex.anatelsm.adapters.ProblemAdapter;

/**
 * One row of the operator lists: the ranking values a list shows, the 2G/3G/4G icons of the
 * operator list and month, the ranking's "year/month".
 */
public class ItemPrestador {
	/**
	 * Read by getLogo in preference to nomeFantasia whenever it is non-null.
	 */
	private String prestadora;
	private String nomeFantasia;
	private String month;
	/**
	 * The technology icons are null until a setter runs; nothing in this class fills them in.
	 */
	private Drawable icon2g;
	private Drawable icon3g;
	private Drawable icon4g;
	/**
	 * Counts per generation default to 0 for a row whose setter is never called.
	 */
	private int qtdTecnologia2g;
	private int qtdTecnologia3g;
	private int qtdTecnologia4g;
	/**
	 * Rates are kept as given; one never set reads 0.0, the same as a stored zero.
	 */
	private double disponibilidade;
	private double conexaoVoz;
	private double desconexaoVoz;
	/**
	 * The overall data rates are separate fields: nothing here computes them from the 2G, 3G and
	 * 4G values or keeps them in step.
	 */
	private double conexaoDados;
	private double conexaoDados2g;
	private double conexaoDados3g;
	private double conexaoDados4g;
	private double desconexaoDados;
	private double desconexaoDados2g;
	private double desconexaoDados3g;
	private double desconexaoDados4g;

	// region logo
	/**
	 * Logo by operator code, ignoring case. Lists that do not set prestadora are matched by
	 * nomeFantasia.
	 */
	public Drawable getLogo(Context context) {
		// Only null falls back: an empty prestadora "" is still passed as the key, so nomeFantasia
		// is then not used.
		return ProblemAdapter.getLogo(context, prestadora != null ? prestadora : nomeFantasia);
	}
	// endregion

	// region getters e setters
	public String getPrestadora() {
		return prestadora;
	}
	/**
	 * Setting prestadora changes which name getLogo uses on every later call.
	 */
	public void setPrestadora(String prestadora) {
		this.prestadora = prestadora;
	}
	public String getNomeFantasia() {
		return nomeFantasia;
	}
	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}
	/**
	 * Month is a plain string; no parsing or format check happens here.
	 */
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public Drawable getIcon2g() {
		return icon2g;
	}
	public void setIcon2g(Drawable icon2g) {
		this.icon2g = icon2g;
	}
	public Drawable getIcon3g() {
		return icon3g;
	}
	public void setIcon3g(Drawable icon3g) {
		this.icon3g = icon3g;
	}
	public Drawable getIcon4g() {
		return icon4g;
	}
	public void setIcon4g(Drawable icon4g) {
		this.icon4g = icon4g;
	}
	public int getQtdTecnologia2g() {
		return qtdTecnologia2g;
	}
	public void setQtdTecnologia2g(int qtdTecnologia2g) {
		this.qtdTecnologia2g = qtdTecnologia2g;
	}
	public int getQtdTecnologia3g() {
		return qtdTecnologia3g;
	}
	public void setQtdTecnologia3g(int qtdTecnologia3g) {
		this.qtdTecnologia3g = qtdTecnologia3g;
	}
	public int getQtdTecnologia4g() {
		return qtdTecnologia4g;
	}
	public void setQtdTecnologia4g(int qtdTecnologia4g) {
		this.qtdTecnologia4g = qtdTecnologia4g;
	}
	public double getDisponibilidade() {
		return disponibilidade;
	}
	public void setDisponibilidade(double disponibilidade) {
		this.disponibilidade = disponibilidade;
	}
	public double getConexaoVoz() {
		return conexaoVoz;
	}
	public void setConexaoVoz(double conexaoVoz) {
		this.conexaoVoz = conexaoVoz;
	}
	public double getDesconexaoVoz() {
		return desconexaoVoz;
	}
	public void setDesconexaoVoz(double desconexaoVoz) {
		this.desconexaoVoz = desconexaoVoz;
	}
	public double getConexaoDados() {
		return conexaoDados;
	}
	public void setConexaoDados(double conexaoDados) {
		this.conexaoDados = conexaoDados;
	}
	public double getConexaoDados2g() {
		return conexaoDados2g;
	}
	public void setConexaoDados2g(double conexaoDados2g) {
		this.conexaoDados2g = conexaoDados2g;
	}
	public double getConexaoDados3g() {
		return conexaoDados3g;
	}
	public void setConexaoDados3g(double conexaoDados3g) {
		this.conexaoDados3g = conexaoDados3g;
	}
	public double getConexaoDados4g() {
		return conexaoDados4g;
	}
	public void setConexaoDados4g(double conexaoDados4g) {
		this.conexaoDados4g = conexaoDados4g;
	}
	public double getDesconexaoDados() {
		return desconexaoDados;
	}
	public void setDesconexaoDados(double desconexaoDados) {
		this.desconexaoDados = desconexaoDados;
	}
	public double getDesconexaoDados2g() {
		return desconexaoDados2g;
	}
	public void setDesconexaoDados2g(double desconexaoDados2g) {
		this.desconexaoDados2g = desconexaoDados2g;
	}
	public double getDesconexaoDados3g() {
		return desconexaoDados3g;
	}
	public void setDesconexaoDados3g(double desconexaoDados3g) {
		this.desconexaoDados3g = desconexaoDados3g;
	}
	public double getDesconexaoDados4g() {
		return desconexaoDados4g;
	}
	public void setDesconexaoDados4g(double desconexaoDados4g) {
		this.desconexaoDados4g = desconexaoDados4g;
	}
	// endregion
}
