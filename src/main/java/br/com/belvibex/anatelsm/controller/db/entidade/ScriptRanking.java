/*
 * Defines the ranking table as string constants: its name, its column names, the colunas list and
 * the CREATE and DROP statements built from those names. DB_SCRIPT places the create statement in
 * SCRIPT_DATABASE_CREATE and the drop statement in SCRIPT_DATABASE_DELETE, and SQLiteHelper runs
 * them on create and on upgrade. Because the DDL is concatenated from the same constants, changing
 * a column name here changes both the schema and any code that uses the constant.
 */
package br.com.belvibex.anatelsm.controller.db.entidade;

/**
 * Holds only compile-time constants and is never instantiated for its data.
 */
public class ScriptRanking {
	
	//Nome da tabela
	public static final String NOME_TABELA						= "ranking";
	
	//Constantes do nome das colunas.
	//IMPORTANTE SE ALTERAR O NOME JÁ ESTANDO EM UMA VERSÃO DE PRODUÇÃO DEVE ACRESCENTAR O CAMPO RIESTANTE E REMOVER O ANTERIOR, ALÉM DE OUTROS CUIDADOS.
	public static final String _ID									= "id";
  	/**
  	 * Plain INTEGER with no FOREIGN KEY clause, unlike cidade.id_uf, so SQLite does not check it
  	 * against cidade and deleting a city leaves its ranking rows.
  	 */
  	public static final String _ID_CIDADE							= "idCidade";
  	/**
  	 * Connection and disconnection figures are DOUBLE PRECISION; SQLite maps that type name to
  	 * REAL affinity, so they are stored as 8-byte floats.
  	 */
  	public static final String _CONEXAO_DADOS						= "conexaoDados";
  	public static final String _CONEXAO_DADOS2G						= "conexaoDados2g";
  	public static final String _CONEXAO_DADOS3G						= "conexaoDados3g";
  	public static final String _CONEXAO_DADOS4G						= "conexaoDados4g";
  	/**
  	 * Voice has a single overall figure for connection and for disconnection, while data is split
  	 * into 2G, 3G and 4G besides its total.
  	 */
  	public static final String _CONEXAO_VOZ							= "conexaoVoz";  	
  	public static final String _DISPONIBILIDADE						= "disponibilidade";
  	public static final String _DESCONEXAO_DADOS					= "desconexaoDados";
  	public static final String _DESCONEXAO_DADOS2G					= "desconexaoDados2g";
  	public static final String _DESCONEXAO_DADOS3G					= "desconexaoDados3g";
  	public static final String _DESCONEXAO_DADOS4G					= "desconexaoDados4g";
  	public static final String _DESCONEXAO_VOZ						= "desconexaoVoz";  	
  	public static final String _NOME_FANTASIA						= "nomeFantasia";
  	public static final String _PRESTADORA							= "prestadora";
  	/**
  	 * Counts per technology, stored as INTEGER.
  	 */
  	public static final String _QTD_TECNOLOGIA_2G					= "qtdTecnologia2g";
  	public static final String _QTD_TECNOLOGIA_3G					= "qtdTecnologia3g";
  	public static final String _QTD_TECNOLOGIA_4G					= "qtdTecnologia4g";
  	/**
  	 * Ranking positions for data (overall and per technology) and for voice, all stored as
  	 * INTEGER.
  	 */
  	public static final String _RANKING_DADOS						= "rankingDados";
  	public static final String _RANKING_DADOS2G						= "rankingDados2g";
  	public static final String _RANKING_DADOS3G						= "rankingDados3g";
  	public static final String _RANKING_DADOS4G						= "rankingDados4g";
  	public static final String _RANKING_VOZ							= "rankingVoz";
  	
  	/**
  	 * Lists all 23 columns in the same order as the CREATE statement, so cursor indexes from a
  	 * projection using this array match table order. A new column must go here and in the CREATE
  	 * text, with a higher VERSAO_BANCO, so that onUpgrade rebuilds the table.
  	 */
  	public static final String[] colunas			= {					_ID,
																		_ID_CIDADE,
  																		_CONEXAO_DADOS,
  																		_CONEXAO_DADOS2G,
  																		_CONEXAO_DADOS3G,
  																		_CONEXAO_DADOS4G,
  																		_CONEXAO_VOZ,																		
																		_DISPONIBILIDADE,
																		_DESCONEXAO_DADOS,
																		_DESCONEXAO_DADOS2G,
																		_DESCONEXAO_DADOS3G,
																		_DESCONEXAO_DADOS4G,
																		_DESCONEXAO_VOZ,
																		_NOME_FANTASIA,
																		_PRESTADORA,
																		_QTD_TECNOLOGIA_2G,
																		_QTD_TECNOLOGIA_3G,
																		_QTD_TECNOLOGIA_4G,
																		_RANKING_DADOS,
																		_RANKING_DADOS2G,
																		_RANKING_DADOS3G,
																		_RANKING_DADOS4G,
																		_RANKING_VOZ  
  													};
  								
	//INICIO SCRIPT PARA CRIAR A TABELA DE RANKING.
	public static final String SCRIPT_CRIAR_TABELA				= "CREATE TABLE " + NOME_TABELA + " ( " + 
																		_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, " +
																		_ID_CIDADE + " INTEGER, " +
																		_CONEXAO_DADOS + " DOUBLE PRECISION, " +
																		_CONEXAO_DADOS2G + " DOUBLE PRECISION, " +
																		_CONEXAO_DADOS3G + " DOUBLE PRECISION, " +
																		_CONEXAO_DADOS4G + " DOUBLE PRECISION, " +
																		_CONEXAO_VOZ + " DOUBLE PRECISION, " +
																		_DISPONIBILIDADE + " DOUBLE PRECISION, " +
																		_DESCONEXAO_DADOS + " DOUBLE PRECISION, " +
																		_DESCONEXAO_DADOS2G + " DOUBLE PRECISION, " +
																		_DESCONEXAO_DADOS3G + " DOUBLE PRECISION, " +
																		_DESCONEXAO_DADOS4G + " DOUBLE PRECISION, " +
																		_DESCONEXAO_VOZ + " DOUBLE PRECISION, " +
																		_NOME_FANTASIA + " TEXT, " +
																		_PRESTADORA + " TEXT, " +
																		_QTD_TECNOLOGIA_2G + " INTEGER, " +
																		_QTD_TECNOLOGIA_3G + " INTEGER, " +
																		_QTD_TECNOLOGIA_4G + " INTEGER, " +
																		_RANKING_DADOS + " INTEGER, " +
																		_RANKING_DADOS2G + " INTEGER, " +
																		_RANKING_DADOS3G + " INTEGER, " +																		
																		_RANKING_DADOS4G + " INTEGER, " +
																		_RANKING_VOZ + " INTEGER );";
	//FIM SCRIPT PARA CRIAR A TABELA DE RANKING.
	
	//SCRIPT PARA DELETAR A TABELA DE RANKING.
	public static final String SCRIPT_DELETAR_TABELA						= "DROP TABLE IF EXISTS " + NOME_TABELA + ";";
}
