package br.com.belvibex.anatelsm.controller.db.entidade;

/**
 * Table name, column names and DDL for espelhamento. DB_SCRIPT lists these scripts in its create
 * and drop arrays.
 */
public class ScriptEspelhamento {
	//Nome da tabela
	public static final String NOME_TABELA 								= "espelhamento";
	
	/**
	 * colunas holds every column except the autoincrement id.
	 */
	public static final String _CODIGO_DESTINO							= "codigoDestino";
	public static final String _CODIGO_ORIGEM							= "codigoOrigem";
	public static final String _MUNICIPIO_DESTINO						= "municDestino";
	public static final String _UF_DESTINO								= "ufDestino";
	
	//INICIO SCRIPT PARA CRIAR A TABELA DE ESPELHAMENTO.
	public static final String SCRIPT_CRIAR_TABELA						= "CREATE TABLE " + NOME_TABELA + " ( " + 
																			"id INTEGER PRIMARY KEY AUTOINCREMENT, " + 
																			_CODIGO_DESTINO + " INTEGER , " +
																			_CODIGO_ORIGEM + " INTEGER, " +
																			_MUNICIPIO_DESTINO + " TEXT, " +
																			_UF_DESTINO + " TEXT);";
	//FIM SCRIPT PARA CRIAR A TABELA DE ESPELHAMENTO.
	
	//INICIO SCRIPT PARA DELETAR A TABELA DE ESPELHAMENTO.
	public static final String SCRIPT_DELETAR_TABELA					= "DROP TABLE IF EXISTS " + NOME_TABELA + ";";
	//FIM SCRIPT PARA DELETAR A TABELA DE ESPELHAMENTO.
	
	//Array que contém todas as colunas.
		public static final String[] colunas = {
												_CODIGO_DESTINO,
												_CODIGO_ORIGEM,
												_MUNICIPIO_DESTINO,
												_UF_DESTINO
												};
}
