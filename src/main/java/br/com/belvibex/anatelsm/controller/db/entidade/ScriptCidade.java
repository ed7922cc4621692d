package br.com.belvibex.anatelsm.controller.db.entidade;

/**
 * Columns and seed rows of the cidade table: the 27 state capitals under their 7-digit
 * IBGE municipality codes, the code that the gateway's geocode returns. SQLiteHelper runs
 * SCRIPT_INSERT_CREATE after the UF rows.
 */
public class ScriptCidade {

	//Array que contém todas as colunas.
	public static final String[] colunas			= { "id_cidade", "nome", "id_uf" };

	//Script para popular a tabela de cidades.
	public static final String[] SCRIPT_INSERT_CREATE	= {
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (1100205, 'Porto Velho', 11);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (1200401, 'Rio Branco', 12);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (1302603, 'Manaus', 13);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (1400100, 'Boa Vista', 14);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (1501402, 'Belém', 15);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (1600303, 'Macapá', 16);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (1721000, 'Palmas', 17);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (2111300, 'São Luís', 21);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (2211001, 'Teresina', 22);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (2304400, 'Fortaleza', 23);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (2408102, 'Natal', 24);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (2507507, 'João Pessoa', 25);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (2611606, 'Recife', 26);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (2704302, 'Maceió', 27);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (2800308, 'Aracaju', 28);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (2927408, 'Salvador', 29);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (3106200, 'Belo Horizonte', 31);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (3205309, 'Vitória', 32);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (3304557, 'Rio de Janeiro', 33);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (3550308, 'São Paulo', 35);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (4106902, 'Curitiba', 41);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (4205407, 'Florianópolis', 42);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (4314902, 'Porto Alegre', 43);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (5002704, 'Campo Grande', 50);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (5103403, 'Cuiabá', 51);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (5208707, 'Goiânia', 52);",
		"INSERT INTO cidade (id_cidade, nome, id_uf) VALUES (5300108, 'Brasília', 53);"
	};
}
