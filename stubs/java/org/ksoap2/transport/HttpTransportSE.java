// Minimal stand-in for ksoap2's HttpTransportSE: SOAP 1.1 over HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class HttpTransportSE {
	String url;
	int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		SoapObject op = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
			+ op.name + " xmlns=\"" + escape(op.namespace) + "\">");
		for (PropertyInfo p : op.properties)
			xml.append('<').append(p.name).append('>').append(escape(p.value)).append("</").append(p.name).append('>');
		xml.append("</").append(op.name).append("></soap:Body></soap:Envelope>");

		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setConnectTimeout(timeout);
		http.setReadTimeout(timeout);
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		http.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = http.getOutputStream()) {
			out.write(xml.toString().getBytes("UTF-8"));
		}
		if (http.getResponseCode() >= 400) throw new IOException("HTTP " + http.getResponseCode() + " " + http.getResponseMessage());
		try (InputStream in = http.getInputStream()) {
			// bodyIn holds the response's operation as a DOM Element, unlike ksoap2, which parses
			// it into its own SoapObject or SoapPrimitive.
			envelope.bodyIn = (Element) XPathFactory.newInstance().newXPath().evaluate("/*/*[local-name()='Body']/*", new InputSource(in), XPathConstants.NODE);
		}
		if (envelope.bodyIn == null || "Fault".equals(envelope.bodyIn.getLocalName()))
			throw new IOException("SOAP Fault " + (envelope.bodyIn == null ? "" : envelope.bodyIn.getTextContent()));
	}

	static String escape(Object value) {
		return value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
