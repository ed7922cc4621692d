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
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GatewayServer {

	static final String GATEWAY = "/siec-servico-movel-gateway/mobile/";

	private final JsonObject dados;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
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

	// endregion

	/** The known municipality nearest to the point, if it lies within raioKm of it. */
	JsonObject maisProxima(double latitude, double longitude) {
		JsonObject melhor = null;
		double menor = dados.get("raioKm").getAsDouble();
		for (JsonElement elemento : dados.getAsJsonArray("municipios")) {
			JsonObject cidade = elemento.getAsJsonObject();
			double km = distanciaKm(latitude, longitude, cidade.get("latitude").getAsDouble(), cidade.get("longitude").getAsDouble());
			if (km <= menor) {
				menor = km;
				melhor = cidade;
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
