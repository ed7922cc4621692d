/*
 * Plain data holder for one operator's ranking line in a municipality: only getters and setters,
 * with no logic or validation. Unset numbers read 0 and unset strings read null, and zero matters
 * to callers: AnatelApp.registrarConexoes counts a generation as present only when its
 * conexaoDados rate is above 0.
 */
package br.com.belvibex.anatelsm.controller.db.entidade;

/**
 * One operator's line of the ranking table: voice, data (overall and per 2G/3G/4G) and availability
 * rates, its ERB count per technology and its place in each ranking. month holds the most recent
 * mesAno of its history, read by the lists as "year/month".
 */
public class Ranking {
	private long id;
	private int idCidade;
	private double conexaoDados;
	/**
	 * A ranking with 0 here leaves CONEXAO2G as it was, since registrarConexoes ORs in
	 * getConexaoDados2g() > 0; a ranking with 0.5 sets it true.
	 */
	private double conexaoDados2g;
	private double conexaoDados3g;
	private double conexaoDados4g;
	private double conexaoVoz;
	private double disponibilidade;
	/**
	 * The desconexao fields pair one to one with the conexao ones: overall data, then 2G, 3G and
	 * 4G, then voice.
	 */
	private double desconexaoDados;
	private double desconexaoDados2g;
	private double desconexaoDados3g;
	private double desconexaoDados4g;
	private double desconexaoVoz;
	private String nomeFantasia;
	private String prestadora;
	/**
	 * These are counts, not rates, so 0 means no ERB of that technology was counted; nothing in
	 * this class ties them to the rate of the same generation.
	 */
	private int qtdTecnologia2g;
	private int qtdTecnologia3g;
	private int qtdTecnologia4g;
	/**
	 * One place per rate group: data overall, 2G, 3G, 4G and voice. Disponibilidade has no place
	 * field.
	 */
	private int rankingDados;
	private int rankingDados2g;
	private int rankingDados3g;
	private int rankingDados4g;
	private int rankingVoz;
	/**
	 * Kept as the raw string; nothing here parses it or checks its format.
	 */
	private String month;

	/**
	 * Returned as set; this class never assigns ids itself.
	 */
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getIdCidade() {
		return idCidade;
	}
	public void setIdCidade(int idCidade) {
		this.idCidade = idCidade;
	}
	public double getConexaoDados() {
		return conexaoDados;
	}
	public void setConexaoDados(double conexaoDados) {
		this.conexaoDados = conexaoDados;
	}
	/**
	 * Read by registrarConexoes, which only compares it with 0; for example, 0.0 and -1.0 both
	 * leave CONEXAO2G unchanged.
	 */
	public double getConexaoDados2g() {
		return conexaoDados2g;
	}
	public void setConexaoDados2g(double conexaoDados2g) {
		this.conexaoDados2g = conexaoDados2g;
	}
	/**
	 * Same test, for CONEXAO3G.
	 */
	public double getConexaoDados3g() {
		return conexaoDados3g;
	}
	public void setConexaoDados3g(double conexaoDados3g) {
		this.conexaoDados3g = conexaoDados3g;
	}
	/**
	 * Same test, for CONEXAO4G.
	 */
	public double getConexaoDados4g() {
		return conexaoDados4g;
	}
	public void setConexaoDados4g(double conexaoDados4g) {
		this.conexaoDados4g = conexaoDados4g;
	}
	public double getConexaoVoz() {
		return conexaoVoz;
	}
	public void setConexaoVoz(double conexaoVoz) {
		this.conexaoVoz = conexaoVoz;
	}
	public double getDisponibilidade() {
		return disponibilidade;
	}
	public void setDisponibilidade(double disponibilidade) {
		this.disponibilidade = disponibilidade;
	}
	public double getDesconexaoDados() {
		return desconexaoDados;
	}
	public void setDesconexaoDados(double desconexaoDados) {
		this.desconexaoDados = desconexaoDados;
	}
	public double getDesconexaoDados2g() {
		return desconexaoDados2g;
	}
	public void setDesconexaoDados2g(double desconexaoDados2g) {
		this.desconexaoDados2g = desconexaoDados2g;
	}
	public double getDesconexaoDados3g() {
		return desconexaoDados3g;
	}
	public void setDesconexaoDados3g(double desconexaoDados3g) {
		this.desconexaoDados3g = desconexaoDados3g;
	}
	public double getDesconexaoDados4g() {
		return desconexaoDados4g;
	}
	public void setDesconexaoDados4g(double desconexaoDados4g) {
		this.desconexaoDados4g = desconexaoDados4g;
	}
	public double getDesconexaoVoz() {
		return desconexaoVoz;
	}
	public void setDesconexaoVoz(double desconexaoVoz) {
		this.desconexaoVoz = desconexaoVoz;
	}
	public String getNomeFantasia() {
		return nomeFantasia;
	}
	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}
	public String getPrestadora() {
		return prestadora;
	}
	public void setPrestadora(String prestadora) {
		this.prestadora = prestadora;
	}
	public int getQtdTecnologia2g() {
		return qtdTecnologia2g;
	}
	public void setQtdTecnologia2g(int qtdTecnologia2g) {
		this.qtdTecnologia2g = qtdTecnologia2g;
	}
	public int getQtdTecnologia3g() {
		return qtdTecnologia3g;
	}
	public void setQtdTecnologia3g(int qtdTecnologia3g) {
		this.qtdTecnologia3g = qtdTecnologia3g;
	}
	public int getQtdTecnologia4g() {
		return qtdTecnologia4g;
	}
	public void setQtdTecnologia4g(int qtdTecnologia4g) {
		this.qtdTecnologia4g = qtdTecnologia4g;
	}
	public int getRankingDados() {
		return rankingDados;
	}
	public void setRankingDados(int rankingDados) {
		this.rankingDados = rankingDados;
	}
	public int getRankingDados2g() {
		return rankingDados2g;
	}
	public void setRankingDados2g(int rankingDados2g) {
		this.rankingDados2g = rankingDados2g;
	}
	public int getRankingDados3g() {
		return rankingDados3g;
	}
	public void setRankingDados3g(int rankingDados3g) {
		this.rankingDados3g = rankingDados3g;
	}
	public int getRankingDados4g() {
		return rankingDados4g;
	}
	public void setRankingDados4g(int rankingDados4g) {
		this.rankingDados4g = rankingDados4g;
	}
	public int getRankingVoz() {
		return rankingVoz;
	}
	public void setRankingVoz(int rankingVoz) {
		this.rankingVoz = rankingVoz;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
}
