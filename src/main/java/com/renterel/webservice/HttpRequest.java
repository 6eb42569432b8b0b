/*
 * Sends one form-encoded POST through HttpURLConnection and reads the whole reply into a UTF-8
 * string.
 */
package com.renterel.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

	/**
	 * Posts params form-encoded to url and returns the response body. It blocks, so callers run
	 * it off the main thread; a failed connection or an error status throws IOException.
	 */
	public String doPost(String url, HashMap<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		// Each key and value is URL-encoded, so {a: "x y"} becomes a=x+y. HashMap gives no fixed
		// order, and an empty map sends an empty body.
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Both timeouts are in milliseconds.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			// getInputStream throws IOException for a 4xx or 5xx status, so only successful
			// replies are read and returned.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				response.write(buffer, 0, count);
			}
			in.close();
			return response.toString("UTF-8");
		} finally {
			// Runs after both a normal return and an exception.
			connection.disconnect();
		}
	}
}
