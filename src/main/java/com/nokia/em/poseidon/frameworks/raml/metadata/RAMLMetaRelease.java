/*
 * Holds the domain, product, release and version attributes of one XML element plus the element's
 * name, and writes them back out as a self-closing tag. The Node constructor reads them from the
 * DOM and turns each missing attribute into an empty string, while the package-private constructor
 * stores its arguments unchanged.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;
import java.util.Optional;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class RAMLMetaRelease implements Serializable {

	private static final long serialVersionUID = 2806707370284714621L;
	private String myDomain;
	private String myProduct;
	private String myRelease;
	private String myVersion;
	/**
	 * Used only by toXmlString to repeat the element's tag name; toString leaves it out.
	 */
	private String myNodeName;
	
	RAMLMetaRelease(String domain, String product, String release, String version, String nodeName)
	{
		myDomain = domain;
		myProduct = product;
		myRelease = release;
		myVersion = version;
		myNodeName = nodeName;
	}
	 
	public RAMLMetaRelease(Node node)
	{
		myNodeName = node.getNodeName();
		NamedNodeMap attributes = node.getAttributes();

		myDomain = getAttribute(attributes, "domain");
		myProduct = getAttribute(attributes, "product");
		myRelease  = getAttribute(attributes, "release");
		myVersion = getAttribute(attributes, "version");
	}

	private String getAttribute(NamedNodeMap attributes, String attributeName)
	{
		// getNamedItem yields null for an absent attribute, which the Optional maps to "", so a
		// node without a version attribute gets version "" rather than null.
		return Optional.ofNullable(attributes.getNamedItem(attributeName)).map(Node::getNodeValue).orElse("");
	}

	public String getDomain()
	{
		return myDomain;
	}
	
	public String getProduct()
	{
		return myProduct;
	}
	
	public String getRelease()
	{
		return myRelease;
	}
	
	public String getVersion()
	{
		return myVersion;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RAMLMetaRelease [myDomain=");
		builder.append(myDomain);
		builder.append(", myProduct=");
		builder.append(myProduct);
		builder.append(", myRelease=");
		builder.append(myRelease);
		builder.append(", myVersion=");
		builder.append(myVersion);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Values are appended verbatim between double quotes, e.g. node name release with all four
	 * values set to x gives <release domain="x" product="x" release="x" version="x"/>.
	 */
	public String toXmlString() {
		StringBuilder tagData = new StringBuilder();
		tagData.append("<");
		tagData.append(myNodeName);
		tagData.append(" domain=");
		tagData.append("\"" + myDomain +"\"");
		tagData.append(" product=");
		tagData.append("\"" + myProduct +"\"");
		tagData.append(" release=");
		tagData.append("\"" + myRelease +"\"");
		tagData.append(" version=");
		tagData.append("\"" + myVersion +"\"");
		tagData.append("/>");

		return tagData.toString();
	}
}
