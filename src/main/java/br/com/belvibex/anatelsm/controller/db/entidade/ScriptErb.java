package br.com.belvibex.anatelsm.controller.db.entidade;

/**
 * Columns of the erb table, whose DDL stands in DB_SCRIPT.
 */
public class ScriptErb {

	//Array que contém todas as colunas.
	public static final String[] colunas			= {					"id",
																		"idCidade",
																		"latitudeStel",
																		"longitudeStel",
																		"nomeFantasia",
																		"prestadora",
																		"tecnologia2g",
																		"tecnologia3g",
																		"tecnologia4g"
													};
}
