/*
 * Replacement for the regulator's mobile gateway (the server behind the app's UserHttp) and for the
 * Google Geocoding web API, for runs and tests on this machine. Plain Java on 127.0.0.1: it issues
 * and checks tokens and answers each service from its own data file, dados.json, beside it. The app
 * is pointed at it with the Java system property anatelsm.servidor=http://127.0.0.1:<port>.
 *
 *   java -cp <test class path> gateway.GatewayServer <port>
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GatewayServer {

	static final String GATEWAY = "/siec-servico-movel-gateway/mobile/";
	static final String GEOCODE = "/maps/api/geocode/json";
	static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
	static final DateTimeFormatter ANO_MES = DateTimeFormatter.ofPattern("MMyyyy");

	private final JsonObject dados;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	/** The reported problems, each with the codMunicipio it lies in. */
	private final List<JsonObject> relatos = new CopyOnWriteArrayList<>();
	private HttpServer http;

	public GatewayServer() throws IOException {
		try (InputStream in = GatewayServer.class.getResourceAsStream("dados.json")) {
			dados = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** Starts listening on 127.0.0.1; port 0 takes a free one. Returns the port in use. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(GATEWAY, this::gateway);
		http.createContext(GEOCODE, this::geocodificar);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The base the app's anatelsm.servidor property takes. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		GatewayServer server = new GatewayServer();
		server.start(Integer.parseInt(args[0]));
		System.out.println("Gateway em " + server.url());
	}

	// region Gateway

	/**
	 * Each service takes {"<name>Request": {...}} and answers {"<name>Response": {"erro": "code|text",
	 * ...}}. Code 6 means a token this server did not issue; gerarToken needs none.
	 */
	private void gateway(HttpExchange exchange) throws IOException {
		String servico = exchange.getRequestURI().getPath().substring(GATEWAY.length()).replaceFirst("V\\d+$", "");
		JsonObject corpo = JsonParser.parseString(ler(exchange)).getAsJsonObject();
		String chave = corpo.keySet().iterator().next();
		JsonObject pedido = corpo.getAsJsonObject(chave);

		JsonObject resposta;
		if (servico.equals("gerarToken")) {
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			resposta = ok();
			resposta.addProperty("token", token);
		} else if (!pedido.has("token") || !tokens.contains(pedido.get("token").getAsString())) {
			resposta = erro(6, "Token inválido ou expirado");
		} else {
			resposta = responder(servico, pedido);
		}

		JsonObject envelope = new JsonObject();
		envelope.add(chave.replaceFirst("Request$", "Response"), resposta);
		enviar(exchange, 200, envelope.toString());
	}

	private JsonObject responder(String servico, JsonObject pedido) {
		String municipio = pedido.has("municipio") ? pedido.get("municipio").getAsString() : "";
		JsonObject resposta = ok();
		switch (servico) {
		case "geocode":
			JsonObject cidade = maisProxima(pedido.get("latitude").getAsDouble(), pedido.get("longitude").getAsDouble());
			if (cidade == null)
				return erro(1, "Município não localizado");
			resposta.addProperty("codMunicipioIbge", cidade.get("codigo").getAsInt());
			resposta.addProperty("municipio", cidade.get("nome").getAsString());
			resposta.addProperty("uf", cidade.get("uf").getAsString());
			break;
		case "listarEspelhamentoMunicipio":
			resposta.add("registros", dados.get("espelhamento"));
			break;
		case "consultaRankingPorMunicipio":
			resposta.add("rankings", linhas("rankings", municipio));
			break;
		case "consultaHistVozPorMunicipio":
			resposta.add("historicos", linhas("historicosVoz", municipio));
			break;
		case "consultaHistDadosPorMunicipio":
			resposta.add("historicos", linhas("historicosDados", municipio));
			break;
		case "consultaHistDisponibilidadePorMunicipio":
			resposta.add("historicos", linhas("historicosDisp", municipio));
			break;
		case "consultaErbsPorMunicipio":
			// the operator's cell sites; all of the municipality's when no operator is given
			JsonArray erbs = new JsonArray();
			for (JsonElement erb : linhas("erbs", municipio))
				if (!pedido.has("operadora") || pedido.get("operadora").getAsString()
						.equalsIgnoreCase(erb.getAsJsonObject().get("operadora").getAsString()))
					erbs.add(erb);
			resposta.add("erbs", erbs);
			break;
		case "consultaDominios":
			for (Map.Entry<String, JsonElement> lista : dados.getAsJsonObject("dominios").entrySet())
				resposta.add(lista.getKey(), lista.getValue());
			break;
		case "consultaTelas":
			for (Map.Entry<String, JsonElement> tela : dados.getAsJsonObject("telas").entrySet())
				resposta.add(tela.getKey(), tela.getValue());
			break;
		case "textoAvisoRelatarProblema":
		case "textoAjudaServicoMovel":
			resposta.add("texto", dados.getAsJsonObject("textos").get(servico));
			break;
		case "relatarProblema":
			return relatar(pedido);
		case "listarProblema":
			return listar(pedido);
		default:
			return erro(2, "Serviço desconhecido: " + servico);
		}
		return resposta;
	}

	/** The municipality's rows of one table of the data file, each with its codMunicipio. */
	private JsonArray linhas(String tabela, String municipio) {
		JsonArray linhas = new JsonArray();
		JsonElement doMunicipio = dados.getAsJsonObject(tabela).get(municipio);
		if (doMunicipio != null) {
			for (JsonElement linha : doMunicipio.getAsJsonArray()) {
				JsonObject copia = linha.getAsJsonObject().deepCopy();
				copia.addProperty("codMunicipio", Integer.parseInt(municipio));
				linhas.add(copia);
			}
		}
		return linhas;
	}

	/**
	 * Stores a report in the municipality it lies in. operadora, tipoProblema and tipoAmbiente must
	 * be whole numbers, dataHora "dd/MM/yyyy HH:mm:ss" (the time of receipt when not sent), latitude
	 * and longitude numbers (text or not).
	 */
	private JsonObject relatar(JsonObject pedido) {
		if (!pedido.has("dataHora"))
			pedido.addProperty("dataHora", LocalDateTime.now().format(DATA_HORA));
		for (String campo : new String[] {"operadora", "tipoProblema", "tipoAmbiente", "dataHora", "latitude", "longitude"})
			if (!legivel(campo, pedido.get(campo)))
				return erro(1, "Campo obrigatório ausente ou inválido: " + campo);
		JsonObject cidade = maisProxima(pedido.get("latitude").getAsDouble(), pedido.get("longitude").getAsDouble());
		if (cidade == null)
			return erro(1, "Local do problema fora dos municípios atendidos");
		JsonObject relato = pedido.deepCopy();
		relato.addProperty("codMunicipio", cidade.get("codigo").getAsInt());
		relatos.add(relato);
		JsonObject resposta = ok();
		resposta.addProperty("codMunicipio", cidade.get("codigo").getAsInt());
		return resposta;
	}

	private static boolean legivel(String campo, JsonElement valor) {
		if (valor == null || !valor.isJsonPrimitive())
			return false;
		try {
			String texto = valor.getAsString();
			if (campo.equals("dataHora"))
				LocalDateTime.parse(texto, DATA_HORA);
			else if (campo.equals("latitude") || campo.equals("longitude"))
				Double.parseDouble(texto);
			else
				Integer.parseInt(texto);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * The reports of codMunicipio dated on or after dataDe ("dd/MM/yyyy") and, when anoMes
	 * ("MMyyyy") is not empty, in that month; as reported, without token and symcard.
	 */
	private JsonObject listar(JsonObject pedido) {
		String municipio;
		LocalDate de;
		YearMonth mes = null;
		try {
			municipio = pedido.get("codMunicipio").getAsString();
			de = LocalDate.parse(pedido.get("dataDe").getAsString(), DATA);
			String anoMes = pedido.has("anoMes") ? pedido.get("anoMes").getAsString() : "";
			if (!anoMes.isEmpty())
				mes = YearMonth.parse(anoMes, ANO_MES);
		} catch (RuntimeException e) {
			return erro(1, "Consulta inválida: informe codMunicipio, dataDe (dd/MM/aaaa) e anoMes (MMaaaa)");
		}
		JsonArray problemas = new JsonArray();
		for (JsonObject relato : relatos) {
			LocalDate dia = LocalDateTime.parse(relato.get("dataHora").getAsString(), DATA_HORA).toLocalDate();
			if (relato.get("codMunicipio").getAsString().equals(municipio) && !dia.isBefore(de)
					&& (mes == null || YearMonth.from(dia).equals(mes))) {
				JsonObject problema = relato.deepCopy();
				problema.remove("token");
				problema.remove("symcard");
				problemas.add(problema);
			}
		}
		JsonObject resposta = ok();
		resposta.add("problemas", problemas);
		return resposta;
	}

	// endregion

	// region Geocodificação

	/**
	 * Google Geocoding's GET from the gazetteer (the data file's enderecos and municipios). address=
	 * gives up to 5 places whose formatted address holds every word of more than 2 letters of the
	 * text (case and accents aside); latlng= the nearest address within 2 km, else the nearest
	 * municipality within raioKm. Other parameters are ignored.
	 */
	private void geocodificar(HttpExchange exchange) throws IOException {
		Map<String, String> parametros = new HashMap<>();
		String consulta = exchange.getRequestURI().getRawQuery();
		for (String par : consulta == null ? new String[0] : consulta.split("&")) {
			String[] chaveValor = par.split("=", 2);
			parametros.put(chaveValor[0], chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], StandardCharsets.UTF_8) : "");
		}

		JsonArray resultados = new JsonArray();
		if (parametros.containsKey("address")) {
			List<String> palavras = new ArrayList<>();
			for (String palavra : normalizar(parametros.get("address")).split("[^a-z0-9]+"))
				if (palavra.length() > 2)
					palavras.add(palavra);
			List<JsonElement> lugares = new ArrayList<>();
			dados.getAsJsonArray("enderecos").forEach(lugares::add);
			dados.getAsJsonArray("municipios").forEach(lugares::add);
			for (JsonElement lugar : lugares) {
				JsonObject resultado = resultado(lugar.getAsJsonObject());
				String endereco = normalizar(resultado.get("formatted_address").getAsString());
				if (!palavras.isEmpty() && resultados.size() < 5 && palavras.stream().allMatch(endereco::contains))
					resultados.add(resultado);
			}
		} else if (parametros.containsKey("latlng")) {
			String[] ponto = parametros.get("latlng").split(",");
			double latitude = Double.parseDouble(ponto[0].trim()), longitude = Double.parseDouble(ponto[1].trim());
			JsonObject lugar = maisProximo(dados.getAsJsonArray("enderecos"), latitude, longitude, 2);
			if (lugar == null)
				lugar = maisProxima(latitude, longitude);
			if (lugar != null)
				resultados.add(resultado(lugar));
		}

		JsonObject resposta = new JsonObject();
		resposta.addProperty("status", resultados.size() > 0 ? "OK" : "ZERO_RESULTS");
		resposta.add("results", resultados);
		enviar(exchange, 200, resposta.toString());
	}

	/** A gazetteer place, an address (logradouro, bairro, cep) or a municipality, as a Google result. */
	private JsonObject resultado(JsonObject lugar) {
		boolean endereco = lugar.has("logradouro");
		JsonObject cidade = endereco ? municipio(lugar.get("codMunicipio").getAsInt()) : lugar;
		String nome = cidade.get("nome").getAsString(), uf = cidade.get("uf").getAsString();
		String formatado = nome + " - " + uf + ", " + (endereco ? lugar.get("cep").getAsString() + ", " : "") + "Brasil";

		JsonArray componentes = new JsonArray();
		if (endereco) {
			formatado = lugar.get("logradouro").getAsString() + " - " + lugar.get("bairro").getAsString() + ", " + formatado;
			componentes.add(componente(lugar.get("logradouro").getAsString(), null, "route"));
			componentes.add(componente(lugar.get("bairro").getAsString(), null, "political", "sublocality", "sublocality_level_1"));
		}
		componentes.add(componente(nome, null, "administrative_area_level_2", "political"));
		componentes.add(componente(dados.getAsJsonObject("ufs").get(uf).getAsString(), uf, "administrative_area_level_1", "political"));
		componentes.add(componente("Brasil", "BR", "country", "political"));
		if (endereco)
			componentes.add(componente(lugar.get("cep").getAsString(), null, "postal_code"));

		JsonObject local = new JsonObject();
		local.add("lat", lugar.get("latitude"));
		local.add("lng", lugar.get("longitude"));
		JsonObject geometria = new JsonObject();
		geometria.add("location", local);
		JsonObject resultado = new JsonObject();
		resultado.add("address_components", componentes);
		resultado.addProperty("formatted_address", formatado);
		resultado.add("geometry", geometria);
		return resultado;
	}

	/** An address component; a null short name repeats the long one. */
	private static JsonObject componente(String nome, String abreviado, String... tipos) {
		JsonObject componente = new JsonObject();
		componente.addProperty("long_name", nome);
		componente.addProperty("short_name", abreviado == null ? nome : abreviado);
		JsonArray lista = new JsonArray();
		for (String tipo : tipos)
			lista.add(tipo);
		componente.add("types", lista);
		return componente;
	}

	private static String normalizar(String texto) {
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}

	private JsonObject municipio(int codigo) {
		for (JsonElement cidade : dados.getAsJsonArray("municipios"))
			if (cidade.getAsJsonObject().get("codigo").getAsInt() == codigo)
				return cidade.getAsJsonObject();
		return null;
	}

	// endregion

	/** The known municipality nearest to the point, if it lies within raioKm of it. */
	JsonObject maisProxima(double latitude, double longitude) {
		return maisProximo(dados.getAsJsonArray("municipios"), latitude, longitude, dados.get("raioKm").getAsDouble());
	}

	/** The place of the list nearest to the point, if it lies within raioKm of it. */
	static JsonObject maisProximo(JsonArray lugares, double latitude, double longitude, double raioKm) {
		JsonObject melhor = null;
		double menor = raioKm;
		for (JsonElement elemento : lugares) {
			JsonObject lugar = elemento.getAsJsonObject();
			double km = distanciaKm(latitude, longitude, lugar.get("latitude").getAsDouble(), lugar.get("longitude").getAsDouble());
			if (km <= menor) {
				menor = km;
				melhor = lugar;
			}
		}
		return melhor;
	}

	static double distanciaKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static JsonObject ok() {
		return erro(0, "Sucesso");
	}

	private static JsonObject erro(int codigo, String texto) {
		JsonObject resposta = new JsonObject();
		resposta.addProperty("erro", codigo + "|" + texto);
		return resposta;
	}

	private static String ler(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void enviar(HttpExchange exchange, int status, String texto) throws IOException {
		byte[] bytes = texto.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
