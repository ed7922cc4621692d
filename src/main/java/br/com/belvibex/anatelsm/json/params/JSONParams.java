/*
 * Groups string constants only, split into service names and wrapper keys; nothing here builds a
 * request. Names without %s are used as they are, while any name with %s must go through
 * String.format first, or the literal %s ends up in the name.
 */
package br.com.belvibex.anatelsm.json.params;

/**
 * Names of the gateway's services (appended to UserHttp's base URL) and of the objects that wrap
 * each request and its response: {"<name>Request": {...}} is answered by {"<name>Response": {...}}.
 * The versioned ones hold a %s that V1 or V2 fills, e.g. String.format(consultaRankingRequest, V2).
 */
public class JSONParams {

	/**
	 * Plain text put where %s stands; for example, V1 turns listarProblema%s into
	 * listarProblemaV1.
	 */
	public static final String V1 = "V1";
	public static final String V2 = "V2";

	// region Serviços
	public static final String gerarToken = "gerarToken";
	public static final String geocode = "geocode";
	public static final String listarEspelhamentoMunicipio = "listarEspelhamentoMunicipio";
	/**
	 * With V2 this gives consultaRankingPorMunicipioV2, while its wrappers use the shorter stem
	 * consultaRanking, so a service name and its wrapper keys differ by more than the suffix.
	 */
	public static final String consultaRankingPorMunicipio = "consultaRankingPorMunicipio%s";
	public static final String consultaHistDadosPorMunicipio = "consultaHistDadosPorMunicipio%s";
	/**
	 * No %s here: String.format with V1 or V2 ignores the extra argument and returns the name
	 * unchanged.
	 */
	public static final String consultaHistDisponibilidadePorMunicipio = "consultaHistDisponibilidadePorMunicipio";
	public static final String consultaHistVozPorMunicipio = "consultaHistVozPorMunicipio";
	public static final String consultaErbsPorMunicipio = "consultaErbsPorMunicipio";
	public static final String consultaDominios = "consultaDominios";
	public static final String consultaTelas = "consultaTelas";
	public static final String listarProblema = "listarProblema%s";
	public static final String relatarProblema = "relatarProblema";
	public static final String textoAjudaServicoMovel = "textoAjudaServicoMovel";
	public static final String textoAvisoRelatarProblema = "textoAvisoRelatarProblema";
	// endregion

	// region Requisições e respostas
	public static final String gerarTokenRequest = "gerarTokenRequest";
	public static final String gerarTokenResponse = "gerarTokenResponse";
	public static final String geocodeRequest = "geocodeRequest";
	public static final String geocodeResponse = "geocodeResponse";
	public static final String listarEspelhamentoMunicipioRequest = "listarEspelhamentoMunicipioRequest";
	public static final String listarEspelhamentoMunicipioResponse = "listarEspelhamentoMunicipioResponse";
	/**
	 * The version goes before Request: V2 gives consultaRankingV2Request, which is answered under
	 * consultaRankingV2Response.
	 */
	public static final String consultaRankingRequest = "consultaRanking%sRequest";
	public static final String consultaRankingResponse = "consultaRanking%sResponse";
	public static final String consultaHistDadosRequest = "consultaHistDados%sRequest";
	public static final String consultaHistDadosResponse = "consultaHistDados%sResponse";
	/**
	 * These wrappers drop PorMunicipio from the service name:
	 * consultaHistDisponibilidadePorMunicipio is wrapped as consultaHistDisponibilidadeRequest.
	 */
	public static final String consultaHistDisponibilidadeRequest = "consultaHistDisponibilidadeRequest";
	public static final String consultaHistDisponibilidadeResponse = "consultaHistDisponibilidadeResponse";
	public static final String consultaHistVozRequest = "consultaHistVozRequest";
	public static final String consultaHistVozResponse = "consultaHistVozResponse";
	/**
	 * Same pattern as consultaErbsPorMunicipio, whose wrapper stem is consultaErbs.
	 */
	public static final String consultaErbsRequest = "consultaErbsRequest";
	public static final String consultaErbsResponse = "consultaErbsResponse";
	public static final String consultaDominiosRequest = "consultaDominiosRequest";
	public static final String consultaDominiosResponse = "consultaDominiosResponse";
	public static final String consultaTelasRequest = "consultaTelasRequest";
	public static final String consultaTelasResponse = "consultaTelasResponse";
	/**
	 * Unlike the ranking pair, the service and its wrappers share one stem: V1 gives
	 * listarProblemaV1 and listarProblemaV1Request.
	 */
	public static final String listarProblemaRequest = "listarProblema%sRequest";
	public static final String listarProblemaResponse = "listarProblema%sResponse";
	public static final String relatarProblemaRequest = "relatarProblemaRequest";
	public static final String relatarProblemaResponse = "relatarProblemaResponse";
	public static final String textoAjudaServicoMovelRequest = "textoAjudaServicoMovelRequest";
	public static final String textoAjudaServicoMovelResponse = "textoAjudaServicoMovelResponse";
	public static final String textoAvisoRelatarProblemaRequest = "textoAvisoRelatarProblemaRequest";
	public static final String textoAvisoRelatarProblemaResponse = "textoAvisoRelatarProblemaResponse";
	// endregion
}
