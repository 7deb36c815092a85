package com.nokia.em.poseidon.frameworks.raml.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Meta data header
 */
public class RAMLMetaHeader implements Serializable {
	/**
	 * Serialization version
	 */
	private static final long serialVersionUID = -2387776097153038765L;
	/**
	 * Store product domain
	 */
	private String myDomain;
	/**
	 * Store product
	 */
	private String myProduct;
	/**
	 * Store release
	 */
	private String myRelease;
	/**
	 * Store version
	 */
	private String myVersion;
	/**
	 * Store a meta description
	 */
	private RAMLDescription myDescription;
	/**
	 * Store application release information
	 */
	private RAMLMetaRelease myApplicationRelease;
	/**
	 * Store platform release information
	 */
	private List<RAMLMetaRelease> myPlatformReleases = new ArrayList<RAMLMetaRelease>();
	/**
	 * Default version
	 */
	private static final String DEFAULT_VERSION = "0.0";

	/**
	 * Constructor generate meta data header
	 * @param aHeaderNode Node with header information
	 */
	public RAMLMetaHeader(Node aHeaderNode) {
		readHeader(aHeaderNode);
	}

	/**
	 * Read header information into data structure
	 * @param aHeaderNode Node that includes header information
	 */
	public void readHeader(Node aHeaderNode) {
		NamedNodeMap xAttributes = aHeaderNode.getAttributes();
		// The domain, product and release attributes are required: a missing one makes
		// getNamedItem return null and the next call throws NullPointerException.
		myDomain = xAttributes.getNamedItem("domain").getNodeValue();
		myProduct = xAttributes.getNamedItem("product").getNodeValue();
		myRelease = xAttributes.getNamedItem("release").getNodeValue();
		// Version is the only optional attribute; without it the header reports "0.0".
		Optional<Node> xOptionalVersion = Optional.ofNullable(xAttributes.getNamedItem("version"));
		myVersion = xOptionalVersion.isPresent() ? xOptionalVersion.get().getNodeValue() : DEFAULT_VERSION;

		NodeList xElements = aHeaderNode.getChildNodes();
		Node xElement = null;
		for (int i = 0; i < xElements.getLength(); i++) {
			xElement = xElements.item(i);
			String xNodeName = xElement.getNodeName();
			// Only direct children are matched, by exact name; text, comment and unknown nodes are
			// skipped. A repeated description or applicationRelease keeps the last one read.
			if ("description".equals(xNodeName))
				myDescription = new RAMLDescription(xElement);
			else if ("applicationRelease".equals(xNodeName))
				myApplicationRelease = new RAMLMetaRelease(xElement);
			else if ("platformReleases".equals(xNodeName))
				readPlatformReleases(xElement);
		}
	}

	/**
	 * Reads platform releases from the node
	 * @param aPlatformReleases Node holding the platform releases
	 */
	private void readPlatformReleases(Node aPlatformReleases) {
		NodeList xReleaseNodes = aPlatformReleases.getChildNodes();
		Node xReleaseElement = null;
		// Platform releases are appended, so calling readHeader again on the same object adds to
		// the list instead of replacing it, while the other fields are overwritten.
		for (int i = 0; i < xReleaseNodes.getLength(); i++) {
			xReleaseElement = xReleaseNodes.item(i);
			String xReleaseNodeName = xReleaseElement.getNodeName();
			if (("platformRelease".equals(xReleaseNodeName)))
				myPlatformReleases.add(new RAMLMetaRelease(xReleaseElement));
		}
	}

	/**
	 * @return the domain
	 */
	public String getDomain() {
		return myDomain;
	}

	/**
	 * @return the product
	 */
	public String getProduct() {
		return myProduct;
	}

	/**
	 * @return the release
	 */
	public String getRelease() {
		return myRelease;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return myVersion;
	}

	/**
	 * @return the description
	 */
	public RAMLDescription getDescription() {
		return myDescription;
	}

	/**
	 * @return the application release
	 */
	public Optional<RAMLMetaRelease> getApplicationRelease() {
		// The application release is optional in the input, so absence is reported as an empty
		// Optional rather than null.
		return Optional.ofNullable(myApplicationRelease);
	}
	
	/**
	 * @return the platform releases
	 */
	public List<RAMLMetaRelease> getPlaformReleases(){
		// Callers get a read-only view, so the list can only grow through readPlatformReleases.
		return Collections.unmodifiableList(myPlatformReleases);
	}
	/**
	 * @return String representation of the RAML header 
	 */
	@Override
	public String toString() {
		StringBuilder xBuilder = new StringBuilder();
		xBuilder.append("Header domain: ");
		xBuilder.append(myDomain);
		xBuilder.append(" product: ");
		xBuilder.append(myProduct);
		xBuilder.append(" release: ");
		xBuilder.append(myRelease);
		xBuilder.append(" version: ");
		xBuilder.append(myVersion);
		xBuilder.append(" ");
		// A missing description is printed as "null".
		xBuilder.append(myDescription);
		return xBuilder.toString();
	}

	/**
	 * @return XML string representation of the header
	 */
	public String toXmlString() {
		StringBuilder xBuilder = new StringBuilder();
		xBuilder.append("<header");
		xBuilder.append(" domain=\"");
		xBuilder.append(escapeAttribute(getDomain()));
		xBuilder.append("\" product=\"");
		xBuilder.append(escapeAttribute(getProduct()));
		xBuilder.append("\" release=\"");
		xBuilder.append(escapeAttribute(getRelease()));
		xBuilder.append("\" version=\"");
		xBuilder.append(escapeAttribute(getVersion()));
		xBuilder.append("\"");
		xBuilder.append(">");
		xBuilder.append("\n");
		// Output order is application release, platform releases, then description, whatever order
		// the children had in the source node.
		if(myApplicationRelease != null){
			xBuilder.append(myApplicationRelease.toXmlString());
			xBuilder.append("\n");
		}
		// An empty list writes no platformReleases element at all.
		if(!myPlatformReleases.isEmpty()){
			xBuilder.append("<platformReleases>\n");
			myPlatformReleases.stream().forEach(aRelease -> {
				xBuilder.append(aRelease.toXmlString());
				xBuilder.append("\n");
			});
			xBuilder.append("</platformReleases>\n");
		}
		if(myDescription != null){
			xBuilder.append(myDescription.toXmlString());
		}
		xBuilder.append("</header>");
		return xBuilder.toString();
	}

	/**
	 * Escapes XML special characters for use inside a double-quoted attribute
	 * @param aValue raw value, may be null
	 * @return escaped value, or null when the value is null
	 */
	private static String escapeAttribute(String aValue) {
		// A null value passes through and is appended as the text "null".
		if (aValue == null)
			return null;
		// The ampersand must be replaced first; replacing it after the other characters would turn
		// "&lt;" into "&amp;lt;". For example, a"b<c becomes a&quot;b&lt;c.
		return aValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
