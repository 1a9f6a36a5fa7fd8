// Stand-in for the iAppPDF licence register server (registration and seal-count checks): it holds no licence, so it refuses every request.
package com.almetix.commonrequestauthority;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RegisterServer {
	private final HttpServer server;
	/** the request bodies received, in order */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public RegisterServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body;
			try (InputStream in = exchange.getRequestBody()) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					b.write(buffer, 0, n);
				}
				body = URLDecoder.decode(b.toString("UTF-8"), "UTF-8");
			}
			requests.add(body);
			// 03: no request; 01: no licence registered here for it
			String errcode = body.startsWith("requestStr=") && body.length() > "requestStr=".length() ? "01" : "03";
			byte[] answer = ("{\"result\":false,\"errcode\":\"" + errcode + "\"}").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
	}

	/** starts on a free port of 127.0.0.1 and points the settings szc.register.url and szc.offline.auth.url at it */
	public RegisterServer start() {
		server.start();
		int port = server.getAddress().getPort();
		System.setProperty("szc.register.url", "http://127.0.0.1:" + port + "/iWebRegister/register/buildSigignatureTimes.htm");
		System.setProperty("szc.offline.auth.url", "127.0.0.1:" + port);
		return this;
	}

	public void stop() {
		server.stop(0);
	}
}
