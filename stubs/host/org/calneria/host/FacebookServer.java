// Stand-in for Facebook's Graph API servers: HTTPS on 127.0.0.1:443, reached as graph.facebook.com through
// the hosts file given to the JVM. Its sign-in issues access tokens; it answers /me for the token's user,
// and records every request (app activations among them).
package org.calneria.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FacebookServer {
	private static FacebookServer sServer;
	private final Map<String, String> users = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();

	public static synchronized FacebookServer start() throws Exception {
		if (sServer != null) return sServer;
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		FacebookServer facebook = new FacebookServer();
		server.createContext("/", facebook::handle);
		server.start();
		return sServer = facebook;
	}

	/** The sign-in that the login page does: a new access token for the user. */
	public String signIn(String user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		users.put(token, user);
		return token;
	}

	/** The user's id, the same for the same name. */
	public static String idOf(String user) {
		return Long.toString(100000000000000L + (user.hashCode() & 0xffffffffL));
	}

	private void handle(HttpExchange exchange) throws java.io.IOException {
		byte[] raw = exchange.getRequestBody().readAllBytes();
		if (raw.length > 0 && "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
			raw = new GZIPInputStream(new ByteArrayInputStream(raw)).readAllBytes();
		String body = new String(raw, StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath(), query = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestMethod() + " " + path + " " + body);
		System.out.println("graph.facebook.com <- " + exchange.getRequestMethod() + " " + path);
		int status = 200;
		String answer = "{}";
		// Every path other than /me answers 200 with an empty JSON object, unlike the Graph API,
		// which answers each endpoint with its own data or errors.
		if (path.endsWith("/me")) {
			Matcher token = Pattern.compile("access_token=([^&]*)").matcher(query + "&" + body);
			String user = token.find() ? users.get(URLDecoder.decode(token.group(1), "UTF-8")) : null;
			if (user == null) {
				status = 400;
				answer = "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"type\":\"OAuthException\",\"code\":190}}";
			} else {
				// Only id and name come back, whatever fields the request asks for, unlike the
				// Graph API, which honours the fields parameter.
				answer = "{\"id\":\"" + idOf(user) + "\",\"name\":\"" + user + "\"}";
			}
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
