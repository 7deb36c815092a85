package com.nokia.em.poseidon.frameworks.raml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Base for RAML and RAML metadata files: parses the file into a DOM document and hands it to
 * buildModel, which each subclass implements.
 */
public abstract class RAMLFileBase extends RAMLObject {

	private static final long serialVersionUID = -3518318917301386582L;

	private static final String RAML_21_DTD = "raml21.dtd";

	private static final String XML_START_ELEMENT = "<?xml version='1.0' encoding='UTF-8'?>";

	/**
	 * Builds the object model from the parsed document.
	 * 
	 * @param doc parsed document
	 */
	public abstract void buildModel(Document doc);

	public void readFrom(final String fileName) throws Exception {
		readFrom(new File(fileName));
	}

	/**
	 * Reads a plain, .gz or .zip (first entry) file.
	 */
	public void readFrom(final File file) throws Exception {
		final InputStream is = RAMLHelpper.resolveInputStreamForSAXParser(file);
		try {
			readFrom(is);
		} finally {
			is.close();
		}
	}

	/**
	 * The stream is left open for the caller.
	 */
	public void readFrom(final InputStream is) throws Exception {
		final DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setEntityResolver(getEntityResolver());
		readFrom(builder.parse(new InputSource(is)));
	}

	public void readFrom(final Document doc) {
		buildModel(doc);
	}

	/**
	 * Replaces the RAML 2.1 DTD with an empty document; other entities are left to the parser.
	 */
	EntityResolver getEntityResolver() {
		return new EntityResolver() {
			public InputSource resolveEntity(final String publicId, final String systemId) {
				if (systemId != null && systemId.indexOf(RAML_21_DTD) > -1) {
					return new InputSource(new ByteArrayInputStream(XML_START_ELEMENT.getBytes()));
				}
				return null;
			}
		};
	}
}
