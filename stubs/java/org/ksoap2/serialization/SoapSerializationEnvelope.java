// Minimal stand-in for ksoap2's SoapSerializationEnvelope (SOAP 1.1 only).
package org.ksoap2.serialization;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {
	public boolean dotNet;
	public Object bodyOut;
	// The response element in soap:Body, set by HttpTransportSE.call
	public Element bodyIn;

	public SoapSerializationEnvelope(int version) { }

	public void setOutputSoapObject(Object soapObject) { bodyOut = soapObject; }

	/**
	 * Returns a String; ksoap2 returns a SoapPrimitive or SoapObject.
	 */
	public Object getResponse() throws Exception {
		for (Node n = bodyIn.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element) return n.getTextContent();
		return bodyIn.getTextContent();
	}
}
