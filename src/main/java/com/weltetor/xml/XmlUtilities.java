/*
 * Converts between XML text and DOM nodes using the JDK's standard parser and identity
 * transformer. Any parser or transformer failure comes back as an IllegalArgumentException that
 * wraps the cause, so callers handle one unchecked exception type.
 */
package com.weltetor.xml;

import org.w3c.dom.Node;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

public class XmlUtilities {

	/** The node and its children as XML text, without a declaration. */
	public static String nodeToString(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Without this setting, the identity transform would put an XML declaration in front
			// of the node's text.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The root element of the XML text. */
	public static Node stringToNode(String xml) {
		try {
			// Only the document element is returned, but its owner document stays reachable
			// through it.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
