// Stand-in for the MyCard SOAP servers (MyGameID and Pay2go mission services) for tests: plain HTTP on 127.0.0.1:80.
package org.calneria.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class MyCardServer {
	private static MyCardServer instance;
	/** Each call: "operation", "SOAPAction" (header as sent), then the parameters in order. */
	public final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();
	/** Package names last uploaded, by MyGameID. */
	public final Map<String, List<String>> uploads = new ConcurrentHashMap<>();
	/** While set, every call fails as an unreachable service would. */
	public volatile boolean down;

	public static synchronized MyCardServer start() throws IOException {
		if (instance == null) {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", (instance = new MyCardServer())::handle);
			http.start();
		}
		return instance;
	}

	void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String body;
		try {
			if (down) throw new IllegalStateException("Service unavailable");
			Element op = (Element) XPathFactory.newInstance().newXPath().evaluate("/*/*[local-name()='Body']/*", new InputSource(exchange.getRequestBody()), XPathConstants.NODE);
			String name = op.getLocalName(), result;
			Map<String, String> params = new LinkedHashMap<>(), call = new LinkedHashMap<>();
			for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent());
			call.put("operation", name);
			call.put("SOAPAction", exchange.getRequestHeaders().getFirst("SOAPAction"));
			call.putAll(params);
			calls.add(call);
			if (name.equals("Get_MyGameID")) result = UUID.nameUUIDFromBytes(params.toString().getBytes(StandardCharsets.UTF_8)).toString();
			else if (name.equals("Upload_Packages")) {
				uploads.put(params.get("MyGameID"), Arrays.asList(params.get("Packages").split(",")));
				result = "OK";
			} else if (name.equals("Pay2go_Launch_App")) result = "OK";
			else if (name.equals("Deal_Pay2go_Mission")) result = "Mission " + params.get("Pay2go_Seq") + " completed";
			else throw new IllegalArgumentException("Unknown operation " + name);
			body = "<" + name + "Response xmlns=\"" + op.getNamespaceURI() + "\"><" + name + "Result>" + escape(result) + "</" + name + "Result></" + name + "Response>";
		} catch (Exception e) {
			code = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(e.toString()) + "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
			+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
