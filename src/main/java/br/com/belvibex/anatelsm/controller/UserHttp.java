/*
 * Posts JSON bodies to a mobile gateway with HttpURLConnection and returns the response text, or a
 * string starting with "Erro" when the device is offline, the status is neither 200 nor 201, or
 * I/O fails. One shared instance fixes the base URL in its constructor from a system property.
 * Each endpoint method builds a path from a JSONParams constant and hands it, with the caller's
 * JSON, to requestJson. requestJson opens the connection, writes the body, checks the status and
 * reads the reply through response.
 */
package br.com.belvibex.anatelsm.controller;

import android.content.Context;
import android.util.Log;

import br.com.belvibex.anatelsm.json.params.JSONParams;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UserHttp {

    /**
     * Fixed once in the constructor, and endpoint paths are appended to it as is, so each path
     * must begin with "/".
     */
    private String                      urlServidor;
    /**
     * Sentinel returned on every failure path, so callers can test a result with
     * startsWith(MSG_ERRO_STARTS) instead of catching exceptions.
     */
    public static final String          MSG_ERRO_STARTS = "Erro";
    private UserConnectivityManager     userConnectivityManager;
    
    private static UserHttp 			instance;
    /**
     * Java system property with a scheme, host and port (e.g. http://127.0.0.1:8089) that takes the
     * place of the gateway's and of the geocoding API's; unset, the real servers are used.
     */
    public static final String          SERVIDOR = "anatelsm.servidor";
    
    /**
     * Lazily creates the single instance, so only the Context passed on the first call is ever
     * used; later Contexts are ignored.
     */
    public static UserHttp getInstance(Context ctx) {
		if(instance == null)
			instance = new UserHttp(ctx);
		return instance;
	}
    
	protected UserHttp(Context ctx) {
        this.userConnectivityManager = UserConnectivityManager.getInstance(ctx);
        // The property replaces only scheme, host and port; the gateway path suffix is still
        // appended, so a substitute server must answer under the same paths.
        urlServidor = System.getProperty(SERVIDOR, "https://webservices.anatel.gov.br") + "/siec-servico-movel-gateway/mobile";
    }
    
    public String requestJson(String urlRequest, String json) {
        // Starts as the error marker, so every exit without a successful read (offline, other
        // status, caught exception) returns it unchanged.
        String   s = MSG_ERRO_STARTS;
        try {
            // When offline, no connection is opened and the marker comes back at once.
            if(userConnectivityManager.isConnected()) {
                URL                 url = new URL(urlServidor + urlRequest);
                HttpURLConnection   con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                // 15 seconds each for connecting and for reading; a timeout is an IOException, so
                // it is logged below and yields the marker.
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestProperty("Content-Type", "application/json");
                con.setUseCaches (false);
                con.setAllowUserInteraction(false);
                // All request properties must be set before connect(); setting them afterwards
                // throws IllegalStateException.
                con.connect();
                OutputStream os = new BufferedOutputStream(con.getOutputStream());
                os.write(json.getBytes("utf-8"));
                os.flush();
                // Reading the status completes the request; for any code other than 200 or 201,
                // the body is not read and s stays the marker.
                int code = con.getResponseCode();
                if(code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
                    InputStream stream = con.getInputStream();
                    s = response(stream);
                } 
            }
        } catch (MalformedURLException ex) {
            Log.e("Anatel", "Http.requestJson.erro1:" + ex);
        } catch(IOException ex) {
            Log.e("Anatel", "Http.requestJson.erro2:" + ex);
        }
        return s;
    }
   
    /**
     * Joins the lines of the body without separators, so line breaks in the reply are dropped,
     * which does not change how JSON parses; a read failure returns the marker.
     */
    private String response(InputStream stream) throws IOException {
        try {
            BufferedReader  reader = new BufferedReader(new InputStreamReader(stream, "utf-8")); 
            StringBuilder   sb     = new StringBuilder();
            String          line   = null; 
            while ((line = reader.readLine()) != null) { 
                sb.append(line); 
            } 
            reader.close();
            return sb.toString();
        }
        catch(IOException ex) {
            Log.e("Anatel", "Http.response.erro: " + ex);
        }
        return MSG_ERRO_STARTS;
    }

    public String consultaHistVozPorMunicipio(String json) {
        return requestJson("/" + String.format(JSONParams.consultaHistVozPorMunicipio), json);
    }
    
    public String queryAvailableViews(String json) {
    	return requestJson("/" + String.format(JSONParams.consultaTelas), json);
    } 

    public String queryReportedProblems(String json) {
        // JSONParams.V1 is passed as a format argument to fill the version placeholder in that
        // path template; V2 is used the same way for the ranking query.
        return requestJson("/" + String.format(JSONParams.listarProblema, JSONParams.V1), json);
    }
    
    public String consultaHistDadosPorMunicipio(String json) {
        return requestJson("/" + String.format(JSONParams.consultaHistDadosPorMunicipio, JSONParams.V1), json);
    } 
    
    public String consultaHistDisp(String json) {
        return requestJson("/" + String.format(JSONParams.consultaHistDisponibilidadePorMunicipio), json);
    }  
    
    public String consultaHelpText(String json) {
        return requestJson("/" + String.format(JSONParams.textoAjudaServicoMovel), json);
    }  
    
    public String consultaDisclaimerText(String json) {
        return requestJson("/" + String.format(JSONParams.textoAvisoRelatarProblema), json);
    }  

    public String consultaRankingPorMunicipio(String json) {
        return requestJson("/" + String.format(JSONParams.consultaRankingPorMunicipio, JSONParams.V2), json);
    }

    public String consultaDataToReport(String json) {
        return requestJson("/" + String.format(JSONParams.consultaDominios), json);
    }

    public String report(String json) {
        return requestJson("/" + String.format(JSONParams.relatarProblema), json);
    }

    public String listarEspelhamentoMunicipio(String json) {
		return requestJson("/" + String.format(JSONParams.listarEspelhamentoMunicipio), json);
	}

    public String consultaErbsPorMunicipio(String json) {
        return requestJson("/" + String.format(JSONParams.consultaErbsPorMunicipio), json);
    }

    public String geocode(String json) {
        // Geocoding goes through the same gateway base URL and the same POST-with-JSON flow as the
        // other queries.
        return requestJson("/" + String.format(JSONParams.geocode), json);
    }

    public String gerarToken(String json) {
        return requestJson("/" + String.format(JSONParams.gerarToken), json);
    }
}
