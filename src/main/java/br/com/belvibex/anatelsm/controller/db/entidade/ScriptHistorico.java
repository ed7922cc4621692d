package br.com.belvibex.anatelsm.controller.db.entidade;

/**
 * Column names, column list and DDL for the historico table.
 */
public class ScriptHistorico {
	
	//Nome da tabela
	public static final String NOME_TABELA						= "historico";
	
	//Constantes do nome das colunas.
	//IMPORTANTE SE ALTERAR O NOME JÁ ESTANDO EM UMA VERSÃO DE PRODUÇÃO DEVE ACRESCENTAR O CAMPO RIESTANTE E REMOVER O ANTERIOR, ALÉM DE OUTROS CUIDADOS.
	public static final String _ID									= "id";
  	/**
  	 * These names are baked into SCRIPT_CRIAR_TABELA. Existing installs only pick up a change
  	 * after VERSAO_BANCO is raised, because onUpgrade then drops and recreates the table.
  	 */
  	public static final String _ID_TIPO								= "idTipo";
  	public static final String _ID_CIDADE							= "idCidade";
  	public static final String _CONEXAO								= "conexao"; 
	public static final String _CONEXAO2G							= "conexao2g"; 
	public static final String _CONEXAO3G							= "conexao3g"; 
	public static final String _CONEXAO4G							= "conexao4g"; 
  	public static final String _DESCONEXAO							= "desconexao";
  	public static final String _DESCONEXAO2G							= "desconexao2g";
  	public static final String _DESCONEXAO3G							= "desconexao3g";
  	public static final String _DESCONEXAO4G							= "desconexao4g";
  	public static final String _ID_RASTREAMENTO						= "idRastreamento";
  	/**
  	 * mesAno is TEXT, so sorting or comparing on it is by characters, not by date.
  	 */
  	public static final String _MES_ANO								= "mesAno";
  	public static final String _PRESTADORA							= "prestadora";
  	
  	/**
  	 * The order here differs from CREATE TABLE, where idCidade comes before idTipo. A query using
  	 * colunas returns columns in this array's order, not the table's.
  	 */
  	public static final String[] colunas			= {					_ID,
																		_ID_TIPO,
																		_ID_CIDADE,
																		_CONEXAO,
																		_CONEXAO2G,
																		_CONEXAO3G,
																		_CONEXAO4G,  																		
																		_DESCONEXAO,
																		_DESCONEXAO2G,
																		_DESCONEXAO3G,
																		_DESCONEXAO4G,
																		_ID_RASTREAMENTO,
																		_MES_ANO,
																		_PRESTADORA
  													};
  								
	//INICIO SCRIPT PARA CRIAR A TABELA DE HISTORICO.
	public static final String SCRIPT_CRIAR_TABELA				= "CREATE TABLE " + NOME_TABELA + " ( " + 
																		_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, " +
																		_ID_CIDADE + " INTEGER, " +
																		_ID_TIPO + " INTEGER, " +
																		_CONEXAO + " DOUBLE PRECISION, " +
																		_CONEXAO2G + " DOUBLE PRECISION, " +
																		_CONEXAO3G + " DOUBLE PRECISION, " +
																		_CONEXAO4G + " DOUBLE PRECISION, " +
																		_DESCONEXAO + " DOUBLE PRECISION, " +
																		_DESCONEXAO2G + " DOUBLE PRECISION, " +
																		_DESCONEXAO3G + " DOUBLE PRECISION, " +
																		_DESCONEXAO4G + " DOUBLE PRECISION, " +
																		_ID_RASTREAMENTO + " INTEGER, " +
																		_MES_ANO + " TEXT, " +
																		_PRESTADORA + " TEXT );";
	//FIM SCRIPT PARA CRIAR A TABELA DE HISTORICO.
	
	//SCRIPT PARA DELETAR A TABELA DE HISTORICO.
	public static final String SCRIPT_DELETAR_TABELA						= "DROP TABLE IF EXISTS " + NOME_TABELA + ";";
}
