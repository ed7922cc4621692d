package br.com.belvibex.anatelsm.controller.db.entidade;

/**
 * Columns and seed rows of the uf table: the 27 units of the federation under their
 * IBGE codes. SQLiteHelper runs SCRIPT_INSERT_CREATE after creating the tables.
 */
public class ScriptUF {

	//Array que contém todas as colunas.
	public static final String[] colunas			= { "id_uf", "sigla", "nome" };

	//Script para popular a tabela de UFs.
	public static final String[] SCRIPT_INSERT_CREATE	= {
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (11, 'RO', 'Rondônia');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (12, 'AC', 'Acre');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (13, 'AM', 'Amazonas');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (14, 'RR', 'Roraima');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (15, 'PA', 'Pará');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (16, 'AP', 'Amapá');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (17, 'TO', 'Tocantins');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (21, 'MA', 'Maranhão');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (22, 'PI', 'Piauí');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (23, 'CE', 'Ceará');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (24, 'RN', 'Rio Grande do Norte');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (25, 'PB', 'Paraíba');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (26, 'PE', 'Pernambuco');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (27, 'AL', 'Alagoas');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (28, 'SE', 'Sergipe');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (29, 'BA', 'Bahia');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (31, 'MG', 'Minas Gerais');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (32, 'ES', 'Espírito Santo');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (33, 'RJ', 'Rio de Janeiro');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (35, 'SP', 'São Paulo');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (41, 'PR', 'Paraná');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (42, 'SC', 'Santa Catarina');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (43, 'RS', 'Rio Grande do Sul');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (50, 'MS', 'Mato Grosso do Sul');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (51, 'MT', 'Mato Grosso');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (52, 'GO', 'Goiás');",
		"INSERT INTO uf (id_uf, sigla, nome) VALUES (53, 'DF', 'Distrito Federal');"
	};
}
