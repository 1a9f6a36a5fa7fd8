/*
 * Sends one form-encoded POST and reads the whole reply as UTF-8 text, whatever its status.
 */
package com.almetix.commonrequestauthority;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** HTTP to the register server. */
public class f {

	/** POSTs paramPrefix + data (form encoded) to url and returns the answer's body */
	public static String b(String data, String url, String paramPrefix) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and each read give up with an exception after 10 seconds.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			// Only data is URL-encoded; paramPrefix is sent as given, so it must already be a
			// valid form key such as requestStr=.
			out.write((paramPrefix + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
		}
		// A status of 400 or more reads the error stream, which can be null; the null check in the
		// loop then returns an empty string.
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
