package br.com.belvibex.anatelsm.controller.db;

import br.com.belvibex.anatelsm.controller.db.entidade.ScriptEspelhamento;
import br.com.belvibex.anatelsm.controller.db.entidade.ScriptHistorico;
import br.com.belvibex.anatelsm.controller.db.entidade.ScriptHistoricoDisp;
import br.com.belvibex.anatelsm.controller.db.entidade.ScriptRanking;

/**Classe que contém o script para as tabelas do banco de dados. 
*/

public class DB_SCRIPT {
	
	//Nome do banco de dados
	public static final String NOME_BANCO		= "DB_ANATEL.db";
	
	/*	Versão do banco de dados. 
	 * 	Premissas:
	 * 	- Sempre deve aumentar o valor do banco de dados ao alterar a estrutura de qualquer tabela.	
	 * 	- Formato de Versão: yyMMdd.
	 * */
	
	public static final int VERSAO_BANCO		= 140714;
	
	//Script para deletar a base de dados. Cada posição do array é um script SQL.
	public static final String[] SCRIPT_DATABASE_DELETE = {
			
			//Tabela de Estados (UF)
			"DROP TABLE IF EXISTS uf;",
			//Tabela de Espelhamento
			ScriptEspelhamento.SCRIPT_DELETAR_TABELA,
			//Tabela de Cidades
			"DROP TABLE IF EXISTS cidade;",
			//Tabela de Ranking
			ScriptRanking.SCRIPT_DELETAR_TABELA,
			//Tabela de Erb
			"DROP TABLE IF EXISTS erb;",
			//Tabela de Historico
			ScriptHistorico.SCRIPT_DELETAR_TABELA,
			//Tabela de Disponibilidade
			ScriptHistoricoDisp.SCRIPT_DELETAR_TABELA
	};
	
	/*Script para criar a base de dados. Cada posição do array é um script SQL.
	* Ou no caso, uma tabela.
	*/
	public static final String[] SCRIPT_DATABASE_CREATE 	= {
			"CREATE TABLE uf ( id_uf INTEGER PRIMARY KEY, sigla TEXT, nome TEXT);",
			ScriptEspelhamento.SCRIPT_CRIAR_TABELA,
			"CREATE TABLE cidade ( id_cidade INTEGER PRIMARY KEY, nome TEXT, id_uf INTEGER, FOREIGN KEY(id_uf) REFERENCES uf(id_uf) );",
			ScriptRanking.SCRIPT_CRIAR_TABELA,
			"CREATE TABLE erb ( id INTEGER PRIMARY KEY AUTOINCREMENT, idCidade INTEGER, latitudeStel DOUBLE PRECISION, longitudeStel DOUBLE PRECISION, nomeFantasia TEXT, prestadora TEXT, tecnologia2g BOOLEAN, tecnologia3g BOOLEAN, tecnologia4g BOOLEAN );",
			ScriptHistorico.SCRIPT_CRIAR_TABELA,
			ScriptHistoricoDisp.SCRIPT_CRIAR_TABELA
	};
}
