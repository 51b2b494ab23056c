/*
 * Parses a speech recognition result XML string with DOM into the public string fields. The
 * constructor reads status and rawtext under the root element, then reads focus inside the nested
 * result element. It reads operation or appkeyword from that element's object child only when the
 * focus text names them. Every field starts as an empty string and keeps it when a lookup finds
 * nothing or parsing throws, since the constructor catches every exception.
 */
package com.lanbetra.launcher.speech;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Receive asr(auto speech recognition) result
 *
 */
public class ResultParser {
	/**
	 * ASR result:Status
	 */
	public String xmlStatus = "";

	/**
	 * ASR result:Raw text
	 */
	public String xmlRawText = "";

	/**
	 * ASR result:Operation
	 */
	public String xmlOperation = "";

	public String xmlFocus = "";

	public String xmlAppKeyWordUserInput = "";

	/**
	 * Analyze ASR(Auto Speech Recognition)result
	 */
	public ResultParser(String xml) {
		try {
			DocumentBuilderFactory domFact = DocumentBuilderFactory
					.newInstance();
			try {
				// Rejects documents that carry a DOCTYPE where the parser supports this feature;
				// otherwise the exception is ignored and parsing goes on without it.
				domFact.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl",
						true);
			} catch (ParserConfigurationException e) {
				// Feature not supported by this parser
			}
			DocumentBuilder domBuilder;

			domBuilder = domFact.newDocumentBuilder();

			InputStream is = new ByteArrayInputStream(xml.getBytes());

			Document doc = domBuilder.parse(is);
			Element rootEl = doc.getDocumentElement();

			// <result>
			if (null != rootEl) {
				// <status>
				Element elementGradeOne = getSubElementByTagName(rootEl,
						"status");
				xmlStatus = getElementValue(elementGradeOne);

				// <rawtext>
				elementGradeOne = getSubElementByTagName(rootEl,
						"rawtext");
				// Strips every full-width period from the recognized text.
				xmlRawText = (getElementValue(elementGradeOne))
						.replace("。", "");

				// <result>
				elementGradeOne = getSubElementByTagName(rootEl,
						"result");
				// <focus>
				Element elementGradeSecond = getSubElementByTagName(
						elementGradeOne, "focus");
				xmlFocus = getElementValue(elementGradeSecond);

				// May be null when result or object is missing; the lookups below then return null
				// and the values stay empty.
				Element dmElement= getSubElementByTagName(elementGradeOne,
						"object");
				// <operation>
				if (xmlFocus.contains("operation")) {
					elementGradeSecond = getSubElementByTagName(dmElement,
							"operation");
					xmlOperation = getElementValue(elementGradeSecond);
				}

				if (xmlFocus.contains("appkeyword")) {
					elementGradeSecond = getSubElementByTagName(dmElement,
							"appkeyword");
					xmlAppKeyWordUserInput = getElementValue(elementGradeSecond);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get element of XML
	 */
	private Element getSubElementByTagName(Element el, String tag) {
		Element element = null;
		try {
			// Returning null here lets the constructor chain lookups on elements that may not
			// exist.
			if (null == el || null == tag) {
				return element;
			}
			NodeList list = el.getChildNodes();
			// Searches direct children only and returns the first matching element.
			for (int i = 0; i < list.getLength(); i++) {
				Node item = list.item(i);
				if (null != item && item.getNodeType() == Node.ELEMENT_NODE
						&& tag.equals(item.getNodeName())) {
					return (Element) item;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return element;
	}

	/**
	 * Get value of element
	 */
	private String getElementValue(Element el) throws Exception {
		String text = "";
		if (null == el) {
			return text;
		}
		// Only the first child node is read, so an element whose first child is another element
		// gives that element's null node value, which becomes an empty string.
		Node subNode = el.getFirstChild();
		if (null == subNode) {
			return text;
		}
		text = subNode.getNodeValue();
		text = parseCDATA(text);

		return text == null ? "" : text;
	}

	/**
	 * Parse CDATA in XML, CDATA(<![CDATA[text]]>)
	 */
	private String parseCDATA(String text) {
		String result = null;
		try {
			if (null != text) {
				// A value starting with the marker loses its first 8 and last 2 characters, so
				// "[!CDATA[abc]]" becomes "abc"; any other value is returned as is, and null stays
				// null.
				int startIndex = text.indexOf("[!CDATA[", 0);
				if (startIndex == 0) {
					result = text.substring(8, text.length() - 2);
				} else {
					result = text;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
