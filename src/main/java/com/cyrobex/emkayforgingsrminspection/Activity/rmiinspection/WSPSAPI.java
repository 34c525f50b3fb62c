package com.cyrobex.emkayforgingsrminspection.Activity.rmiinspection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the inspection web service over plain HTTP. A method is read with GET and its
 * parameters in the query, and written with POST and a JSON body; each reply is a JSON object.
 */
public class WSPSAPI {

	/** Where the web service answers; this machine unless set otherwise. */
	public static String gStrBaseUrl = "http://localhost:8080/";

	private static WSPSAPI mInstance;

	public static synchronized WSPSAPI Instance() {
		if (mInstance == null) {
			mInstance = new WSPSAPI();
		}
		return mInstance;
	}

	/**
	 * Calls the method with each key given the value at the same position.
	 */
	public JSONObject GetData(String method, String[] keys, Object[] values)
			throws IOException, JSONException {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < keys.length; i++) {
			query.append(i == 0 ? "?" : "&").append(URLEncoder.encode(keys[i], "UTF-8"))
					.append('=').append(URLEncoder.encode(String.valueOf(values[i]), "UTF-8"));
		}
		return read((HttpURLConnection) new URL(gStrBaseUrl + method + query).openConnection());
	}

	/**
	 * Sends the JSON text to the method.
	 */
	public JSONObject InsertData(String method, String json) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(gStrBaseUrl + method)
				.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream body = connection.getOutputStream();
		body.write(json.getBytes("UTF-8"));
		body.close();
		return read(connection);
	}

	private JSONObject read(HttpURLConnection connection) throws IOException, JSONException {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder reply = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				reply.append(line);
			}
			reader.close();
			return new JSONObject(reply.toString());
		} finally {
			connection.disconnect();
		}
	}
}
