package br.com.belvibex.anatelsm.controller.db.entidade;

/**
 * Column names, column list and DDL for the disponibilidade table, which also has a column named
 * disponibilidade.
 */
public class ScriptHistoricoDisp {
	
	//Nome da tabela
	public static final String NOME_TABELA						= "disponibilidade";
	
	//Constantes do nome das colunas.
	//IMPORTANTE SE ALTERAR O NOME JÁ ESTANDO EM UMA VERSÃO DE PRODUÇÃO DEVE ACRESCENTAR O CAMPO RIESTANTE E REMOVER O ANTERIOR, ALÉM DE OUTROS CUIDADOS.
	public static final String _ID									= "id";
  	/**
  	 * A rename here needs VERSAO_BANCO raised before existing databases are rebuilt with it.
  	 */
  	public static final String _ID_CIDADE							= "idCidade";
  	public static final String _DISPONIBILIDADE						= "disponibilidade"; 
  	public static final String _ID_RASTREAMENTO						= "idRastreamento";
  	public static final String _MES_ANO								= "mesAno";
  	public static final String _PRESTADORA							= "prestadora";
  	
  	/**
  	 * idRastreamento comes before disponibilidade here, the reverse of CREATE TABLE. Index-based
  	 * reads must follow this array.
  	 */
  	public static final String[] colunas			= {					_ID,
  																		_ID_CIDADE,
  																		_ID_RASTREAMENTO,
															  			_DISPONIBILIDADE,
															  			_MES_ANO,
															  			_PRESTADORA
  													};
  								
	//INICIO SCRIPT PARA CRIAR A TABELA DE DISPONIBILIDADE.
	public static final String SCRIPT_CRIAR_TABELA				= "CREATE TABLE " + NOME_TABELA + " ( " + 
																		_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, " +
																		_ID_CIDADE + " INTEGER, " +
																		_DISPONIBILIDADE + " DOUBLE PRECISION, " +
																		_ID_RASTREAMENTO + " INTEGER, " +
																		_MES_ANO + " TEXT, " +
																		_PRESTADORA + " TEXT );";
	//FIM SCRIPT PARA CRIAR A TABELA DE DISPONIBILIDADE.
	
	//SCRIPT PARA DELETAR A TABELA DE DISPONIBILIDADE.
	public static final String SCRIPT_DELETAR_TABELA						= "DROP TABLE IF EXISTS " + NOME_TABELA + ";";
}
