package com.nokia.em.poseidon.util.xml;

import com.nokia.em.poseidon.util.TextUtils;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DOM helpers: building a document node by node, writing it to a file, parsing (optionally
 * against a schema) and escaping text for hand-written XML.
 */
public final class XmlUtils
{
	/**
	 * One shared instance; the class keeps no state of its own.
	 */
	private static final XmlUtils theInstance = new XmlUtils();
	private static final Logger myLogger = Logger.getLogger(XmlUtils.class);

	private XmlUtils()
	{
	}

	public static XmlUtils getInstance()
	{
		return theInstance;
	}

	/**
	 * @return a new empty document
	 */
	public Document createDoc()
	{
		try
		{
			return newBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			// Rethrown unchecked so callers of createDoc need no try block.
			throw new IllegalStateException("No XML parser available", e);
		}
	}

	/**
	 * Appends an element without text to parent.
	 * @return the new element
	 */
	public Node makeEmptyNode(Document doc, Node parent, String tag)
	{
		return parent.appendChild(doc.createElement(tag));
	}

	/**
	 * Appends an element holding the given text to parent; null text gives an empty element.
	 * @return the new element
	 */
	public Node makeNode(Document doc, Node parent, String tag, String text)
	{
		Node node = makeEmptyNode(doc, parent, tag);
		if (text != null)
		{
			node.appendChild(doc.createTextNode(text));
		}
		return node;
	}

	/**
	 * Writes the document as indented UTF-8 XML, replacing the file.
	 */
	public void writeDocToFile(File file, Document doc) throws Exception
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// The indent flag alone may add line breaks without spaces. This key sets two spaces per
		// nesting level.
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		transformer.transform(new DOMSource(doc), new StreamResult(file));
	}

	/**
	 * @return the text of the first child element of that name, or null when there is none
	 */
	public String getNodeValue(Node parent, String childName)
	{
		// Only direct children are searched; a deeper element of the same name is not found.
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && childName.equals(child.getNodeName()))
			{
				// Joins the text of all descendants; an element without text gives "", not null.
				return child.getTextContent();
			}
		}
		return null;
	}

	/**
	 * Parses XML text and validates it against the schema at xsdUrl. When the schema cannot be
	 * loaded, the document is used unvalidated (and a warning logged).
	 * @param xsdUrl schema URL, may be null for no validation
	 * @return the document, or null when the text is not well-formed or not valid
	 */
	public Document parseDoc(String xml, String xsdUrl)
	{
		Document doc;
		try
		{
			// A null xml fails inside this try as well, so it is logged and gives null like
			// malformed text.
			doc = newBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			myLogger.error("Cannot parse XML", e);
			return null;
		}
		if (xsdUrl != null)
		{
			Schema schema;
			try
			{
				// The schema is loaded from the URL again on every call.
				schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new URL(xsdUrl));
			}
			catch (Exception e)
			{
				myLogger.warn("Schema " + xsdUrl + " not available, XML not validated: " + e.getMessage());
				return doc;
			}
			try
			{
				// Well-formed but invalid XML is rejected only here.
				schema.newValidator().validate(new DOMSource(doc));
			}
			catch (Exception e)
			{
				myLogger.error("XML is not valid against " + xsdUrl, e);
				return null;
			}
		}
		return doc;
	}

	/**
	 * Escapes &amp;, &lt;, &gt;, quotes and apostrophes for use in XML text or attributes.
	 */
	public static String encode(String text)
	{
		// The apostrophe is replaced after the other escapes, so the ampersand of &apos; is not
		// escaped twice.
		return text == null ? null : TextUtils.encodeToHTMLSourceCode(text).replace("'", "&apos;");
	}

	/**
	 * Reads one value from a small XML fragment, either an element &lt;key&gt;value&lt;/key&gt; or
	 * an attribute key="value".
	 * @return the trimmed value, or null when the key is not there
	 */
	public static String getValue(String text, String key)
	{
		if (text == null || key == null)
		{
			return null;
		}
		// Quoted, so a key like "a.b" matches only itself and not "a-b".
		String quoted = Pattern.quote(key);
		// The required whitespace after the name keeps key "id" from matching <idx>. The lazy body
		// stops at the first closing tag. A self-closing <key/> is not matched here.
		Matcher m = Pattern.compile("<" + quoted + "(\\s[^>]*)?>(.*?)</" + quoted + "\\s*>", Pattern.DOTALL).matcher(text);
		if (m.find())
		{
			return m.group(2).trim();
		}
		// The look-behind keeps "id" from matching inside "user.id=" or "my-id=". The closing
		// quote must equal the opening one, so a="it's" gives it's.
		m = Pattern.compile("(?<![\\w.-])" + quoted + "\\s*=\\s*([\"'])(.*?)\\1", Pattern.DOTALL).matcher(text);
		return m.find() ? m.group(2).trim() : null;
	}

	private static DocumentBuilder newBuilder() throws ParserConfigurationException
	{
		// A fresh factory per call, namespace-aware so prefixed names keep their namespace URI.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// errors come as exceptions only, not also printed by the parser
		builder.setErrorHandler(new DefaultHandler());
		return builder;
	}
}
