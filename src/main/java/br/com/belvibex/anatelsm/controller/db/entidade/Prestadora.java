package br.com.belvibex.anatelsm.controller.db.entidade;

import java.util.ArrayList;
import java.util.List;

/**
 * One operator's history series for a chart: its name, the mesAno of its first month, and its
 * conexao and desconexao values in month order.
 */
public class Prestadora {
	private String prestadora;
	private String dateStart;
	private List<Double> listConexao = new ArrayList<Double>();
	private List<Double> listDesconexao = new ArrayList<Double>();

	public Prestadora(String prestadora) {
		this.prestadora = prestadora;
	}

	public String getPrestadora() {
		return prestadora;
	}
	public String getDateStart() {
		return dateStart;
	}
	public void setDateStart(String dateStart) {
		this.dateStart = dateStart;
	}
	public List<Double> getListConexao() {
		return listConexao;
	}
	public void addConexao(Double conexao) {
		listConexao.add(conexao);
	}
	public List<Double> getListDesconexao() {
		return listDesconexao;
	}
	public void addDesconexao(Double desconexao) {
		listDesconexao.add(desconexao);
	}
}
