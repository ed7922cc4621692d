/*
 * Fetches HTTP content with HttpURLConnection. loadString reads a whole response as text, and
 * loadImage returns a buffered response stream for the caller to read. loadString can send Google
 * Maps API requests to another host named by a system property.
 */
package br.com.belvibex.anatelsm.util;

import android.content.Context;

import br.com.belvibex.anatelsm.controller.UserHttp;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
	

	/**
	 * Each line gets "\n" appended, so non-empty output always ends with a newline. On a read
	 * error, null is returned.
	 */
	private static String convertStreamToString(InputStream is){
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    
	    String line = null;
	    
	    try {
	        while((line = reader.readLine()) != null)
	            sb.append(line + "\n");
	    } catch (IOException e)
	    { e.printStackTrace(); return null; }
	    
	    return sb.toString();
	}
	
	
	public static String loadString(Context context, String url){
		HttpURLConnection urlConnection = null;
		BufferedInputStream buffIn = null;
		
		String page = null;
		
		String servidor = System.getProperty(UserHttp.SERVIDOR);
		if (servidor != null)
			url = url.replaceFirst("^https?://maps\\.googleapis\\.com", servidor);

		try{
			final URL address = new URL(url);   
			urlConnection = (HttpURLConnection) address.openConnection();
			// Both limits are in milliseconds, 30 000 each. A timeout raises an IOException
			// subclass, caught below, so page stays null.
			urlConnection.setConnectTimeout(30 * 1000);
			urlConnection.setReadTimeout(30 * 1000);
			
			buffIn = new BufferedInputStream(urlConnection.getInputStream());
			
			page = convertStreamToString(buffIn);
			
		}catch (IOException e){
			e.printStackTrace();
		}finally{
			// Cleanup runs on both success and failure. A failed close is only logged, so a page
			// already read is still returned.
			if(buffIn != null){
				try {
					buffIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if(urlConnection != null)
				urlConnection.disconnect();
		}
		
		return page;
	}

	public static InputStream loadImage(String url){
		HttpURLConnection urlConnection = null;
		BufferedInputStream buffIn = null;
		
		try{
			final URL address = new URL(url);   
			urlConnection = (HttpURLConnection) address.openConnection();
			// Only a connect timeout is set here. On an IOException, including a malformed URL,
			// buffIn stays null and that null is returned.
			urlConnection.setConnectTimeout(15 * 1000);
			
			buffIn = new BufferedInputStream(urlConnection.getInputStream());
			
		}catch (IOException ex){
			ex.printStackTrace();
		}
		return buffIn;
	}
}
