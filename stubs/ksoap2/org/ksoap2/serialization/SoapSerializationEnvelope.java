/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served on Maven Central). Own code
 * written from the callers in this project: writes bodyOut as a SOAP 1.1 request and reads a reply
 * body into bodyIn as a SoapObject tree.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: the request element carries its namespace as default namespace and no type attributes (.NET services). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request document for bodyOut. */
	public String write() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"")
				.append(ENV).append("\"><v:Header /><v:Body>");
		writeObject(sb, (SoapObject) bodyOut, true);
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	private void writeObject(StringBuilder sb, SoapObject obj, boolean top) {
		String tag = dotNet ? obj.getName() : "n0:" + obj.getName();
		sb.append('<').append(tag);
		if (top) {
			sb.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(obj.getNamespace())).append('"');
		}
		sb.append('>');
		for (int i = 0; i < obj.getPropertyCount(); i++) {
			Object value = obj.getProperty(i);
			String name = obj.getPropertyName(i);
			if (value instanceof SoapObject) {
				sb.append('<').append(name).append('>');
				writeObject(sb, (SoapObject) value, false);
				sb.append("</").append(name).append('>');
			} else if (value == null) {
				sb.append('<').append(name).append(" i:nil=\"true\" />");
			} else {
				sb.append('<').append(name).append(dotNet ? "" : " i:type=\"d:string\"").append('>')
						.append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
		sb.append("</").append(tag).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads a reply: the first element of Body becomes bodyIn; a Fault becomes an IOException. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			doc = f.newDocumentBuilder().parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlPullParserException(e.getMessage());
		}
		NodeList bodies = doc.getElementsByTagNameNS(ENV, "Body");
		if (bodies.getLength() == 0) {
			throw new XmlPullParserException("no SOAP Body");
		}
		Element content = firstElement(bodies.item(0));
		if (content == null) {
			throw new XmlPullParserException("empty SOAP Body");
		}
		// A Fault is thrown here as an IOException carrying its faultstring, unlike ksoap2, where
		// parsing keeps the fault in bodyIn as a SoapFault and only getResponse throws it.
		if ("Fault".equals(content.getLocalName()) && ENV.equals(content.getNamespaceURI())) {
			Element reason = null;
			for (Node n = content.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "faultstring".equals(n.getLocalName())) {
					reason = (Element) n;
				}
			}
			throw new IOException("SOAP Fault: " + (reason == null ? "" : reason.getTextContent()));
		}
		bodyIn = readObject(content);
	}

	private static SoapObject readObject(Element e) {
		SoapObject obj = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element child = (Element) n;
				// A child with no element children becomes a plain String property here, unlike
				// ksoap2, which gives a SoapPrimitive for such a value.
				obj.addProperty(child.getLocalName(), firstElement(child) == null ? child.getTextContent() : readObject(child));
			}
		}
		return obj;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
