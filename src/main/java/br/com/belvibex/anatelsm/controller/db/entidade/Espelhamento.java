package br.com.belvibex.anatelsm.controller.db.entidade;

//Essa classe serve para construir o Espelhamento.
public class Espelhamento {
	
	//Atributos
	private long codigoDestino;
	/**
	 * The fields match the espelhamento columns. The table's autoincrement id has no field here.
	 */
	private long codigoOrigem;
	private String municDestino;
	private String ufDestino;
	
	//Métodos dos códigos
	public void setCodigoDestino(long codigoDestino){
		// Codes are long and are stored in INTEGER columns.
		this.codigoDestino = codigoDestino;
	}
	public void setCodigoOrigem(long codigoOrigem){
		this.codigoOrigem = codigoOrigem;
	}
	
	//Métodos de município
	public void setMunicDestino(String municDestino){
		this.municDestino = municDestino;
	}
	public void setUfDestino(String ufDestino){
		this.ufDestino = ufDestino;
	}
	
	//Gets dos códigos
	public long getCodigoDestino(){
		return codigoDestino;
	}
	public long getCodigoOrigem(){
		return codigoOrigem;
	}
	
	//Gets dos municípios
	public String getMunicDestino(){
		return municDestino;
	}
	public String getUfDestino(){
		return ufDestino;
	}
	
}
