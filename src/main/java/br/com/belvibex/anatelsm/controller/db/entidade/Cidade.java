package br.com.belvibex.anatelsm.controller.db.entidade;

/**
 * A municipality of the cidade table; idCidade is its 7-digit IBGE code.
 */
public class Cidade {
	private int idCidade;
	private String nome;
	private int idUF;

	public int getIdCidade() {
		return idCidade;
	}
	public void setIdCidade(int idCidade) {
		this.idCidade = idCidade;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public int getIdUF() {
		return idUF;
	}
	public void setIdUF(int idUF) {
		this.idUF = idUF;
	}
}
