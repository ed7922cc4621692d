/*
 * Plain holder for one history record, filled through setters and read back through getters. Its
 * fields mirror the columns of ScriptHistorico's table, plus disponibilidade, a column of
 * ScriptHistoricoDisp's table, so one type carries rows of either table.
 */
package br.com.belvibex.anatelsm.controller.db.entidade;

public class Historico {
	/**
	 * Matches the AUTOINCREMENT primary key; it stays 0 until set from a stored row.
	 */
	private long id;
	private String prestadora;
	private int idTipo;
	private int idCidade;
	private int idRastreamento;
	/**
	 * Stored as is in a TEXT column; this class imposes no format on it.
	 */
	private String mesAno;
	
	/**
	 * Codes stored in idTipo and in the table's idTipo column; 1 and 2 are in the historico table,
	 * while 3 pairs with the disponibilidade field.
	 */
	public static final int TIPO_VOZ = 1;  
	public static final int TIPO_DADOS = 2;  
	public static final int TIPO_DISP = 3;
	
	/**
	 * Boxed Double so a missing measurement stays null rather than 0.0; assigning a getter's
	 * result to a primitive double throws NullPointerException when it is null.
	 */
	private Double conexao;
	private Double desconexao;
	
	private Double conexao2g;
	private Double conexao3g;
	private Double conexao4g;

	private Double desconexao2g;
	private Double desconexao3g;
	private Double desconexao4g;
	
	private Double disponibilidade;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public void setDisponibilidade(Double disponibilidade) {
		this.disponibilidade = disponibilidade;
	}
	public Double getDisponibilidade() {
		return disponibilidade;
	}
	public int getIdTipo() {
		return idTipo;
	}
	
	public void setIdTipo(int idTipo) {
		this.idTipo = idTipo;
	}
	public void setConexao2g(Double conexao2g) {
		this.conexao2g = conexao2g;
	}
	public void setConexao3g(Double conexao3g) {
		this.conexao3g = conexao3g;
	}
	public void setDesconexao2g(Double desconexao2g) {
		this.desconexao2g = desconexao2g;
	}
	public void setDesconexao3g(Double desconexao3g) {
		this.desconexao3g = desconexao3g;
	}
	public void setDesconexao4g(Double desconexao4g) {
		this.desconexao4g = desconexao4g;
	}
	public void setConexao4g(Double conexao4g) {
		this.conexao4g = conexao4g;
	}
	public Double getConexao2g() {
		return conexao2g;
	}
	public Double getConexao3g() {
		return conexao3g;
	}
	public Double getConexao4g() {
		return conexao4g;
	}
	public Double getDesconexao2g() {
		return desconexao2g;
	}
	public Double getDesconexao3g() {
		return desconexao3g;
	}
	public Double getDesconexao4g() {
		return desconexao4g;
	}
	public int getIdCidade() {
		return idCidade;
	}
	public void setIdCidade(int idCidade) {
		this.idCidade = idCidade;
	}
	public Double getConexao() {
		return conexao;
	}
	public void setConexao(Double conexao) {
		this.conexao = conexao;
	}
	public Double getDesconexao() {
		return desconexao;
	}
	public void setDesconexao(Double desconexao) {
		this.desconexao = desconexao;
	}
	public int getIdRastreamento() {
		return idRastreamento;
	}
	public void setIdRastreamento(int idRastreamento) {
		this.idRastreamento = idRastreamento;
	}
	public String getMesAno() {
		return mesAno;
	}
	public void setMesAno(String mesAno) {
		this.mesAno = mesAno;
	}
	public String getPrestadora() {
		return prestadora;
	}
	public void setPrestadora(String prestadora) {
		this.prestadora = prestadora;
	}
}
