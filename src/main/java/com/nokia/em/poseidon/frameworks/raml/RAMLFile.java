/*
 * Reads RAML XML into an in-memory tree of RAMLCMData entries holding managed objects, parameters,
 * lists, items, extensions and a header, and writes that tree back out as XML. On the DOM path,
 * buildModel takes the first "raml" element and walks its cmData children, dispatching each child
 * node by element name to the private createRAML* helpers. Writing builds a fresh DOM in the
 * shared myDOMDocument field (createEmptyDOM, then addRAMLModelToDOM), then serializes it with an
 * indenting Transformer, so these steps must run in that order. A separate SAX path,
 * parseSiteWithSax, streams selected sites into the first RAMLCMData. Optional metadata can be
 * attached, replaced or merged.
 */
package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;
import com.nokia.em.poseidon.util.file.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Class for handling <code>RAMLFile</code>. Contains a list of <code>RAMLCMData</code> elements. RAMLFile can be
 * optionally associated with a <code>RAMLMetaDataFile</code>
 */
public class RAMLFile extends RAMLFileBase {
	private static final long serialVersionUID = 8023331666913775452L;
	/**
	 * constant for colon.
	 */
	private static String COLON_STRING = ":";
	/**
	 * When true, writing replaces each managed object's "class" attribute with getMOClass()
	 * instead of adding the class prefix; reading does not use it.
	 */
	private boolean myIgnoreMoClassPrefix = false;
	/**
	 * Sorted, so first() yields the lexicographically smallest site, which parseSiteWithSax uses
	 * to derive the site class. Sites are only ever added, so the set grows across calls.
	 */
	private SortedSet<String> mySitesToBeParsed = new TreeSet<String>();

	/**
	 * A list containing the <code>RAMLCMData</code> entities inside the RAML file
	 */
	private List<RAMLCMData> myCMData;
	/**
	 * For holding the DOM tree for the XML file
	 */
	protected transient Document myDOMDocument;
	/**
	 * RAML version number.
	 */
	private double myVersion = 2.1; // default version to support
	/**
	 * Null until set by a constructor, addMetaData or init; init and clearMetaData reset it to
	 * null.
	 */
	private RAMLMetaDataFile myMetaData;

	// Constructors

	/**
	 * Basic constructor, initializes variables.
	 */
	public RAMLFile() {
		// init runs before anything else so myCMData is a non-null list for later calls such as
		// createCMData.
		init();
	}

	/**
	 * Constructor.
	 * 
	 * @param fileName file name.
	 * @throws Exception
	 * @throws SAXException
	 * @throws IOException
	 */
	public RAMLFile(final String fileName) throws Exception, SAXException, IOException {
		// init must come first so myCMData exists before readFrom runs.
		init();
		readFrom(fileName);
	}

	/**
	 * Constructor.
	 * 
	 * @param doc document.
	 * @throws Exception
	 * @throws SAXException
	 * @throws IOException
	 */
	public RAMLFile(final Document doc) throws Exception, SAXException, IOException {
		init();
		readFrom(doc);
	}

	/**
	 * Constructor.
	 * 
	 * @param is Inputstream
	 * @throws Exception
	 * @throws SAXException
	 * @throws IOException
	 */
	public RAMLFile(final InputStream is) throws Exception, SAXException, IOException {
		init();
		readFrom(is);
	}

	/**
	 * Constructor
	 * 
	 * @param file file
	 * @throws Exception
	 * @throws SAXException
	 * @throws IOException
	 */
	public RAMLFile(final File file) throws Exception, SAXException, IOException {
		init();
		readFrom(file);
	}

	/**
	 * Constructor
	 * 
	 * @param metaData meta data
	 */
	public RAMLFile(final RAMLMetaDataFile metaData) {
		// this() runs init, which nulls myMetaData, so the metadata is assigned only afterwards.
		this();
		myMetaData = metaData;
	}

	/**
	 * Constructor
	 * 
	 * @param fileName file name
	 * @param metaData meta data
	 * @throws Exception
	 * @throws SAXException
	 * @throws IOException
	 */
	public RAMLFile(final String fileName, final RAMLMetaDataFile metaData) throws Exception, SAXException, IOException {
		// The metadata is assigned only after the file has been read, because init inside
		// this(fileName) resets it; anything run during reading sees no metadata.
		this(fileName);
		myMetaData = metaData;
	}

	/**
	 * Constructor
	 * 
	 * @param is InputStream
	 * @param metaData meta data
	 * @throws Exception
	 * @throws SAXException
	 * @throws IOException
	 */
	public RAMLFile(final InputStream is, final RAMLMetaDataFile metaData) throws Exception, SAXException, IOException {
		// As with the other metadata constructors, metadata is set after reading completes.
		this(is);
		myMetaData = metaData;
	}

	/**
	 * Constructor
	 * 
	 * @param file file
	 * @param metaData meta data
	 * @throws Exception
	 * @throws SAXException
	 * @throws IOException
	 */
	public RAMLFile(final File file, final RAMLMetaDataFile metaData) throws Exception, SAXException, IOException {
		// Metadata is attached after the file is read, not before.
		this(file);
		myMetaData = metaData;
	}

	/**
	 * Only affects output produced by updateMOAttribute during writeTo.
	 */
	public void setIgnoreMoClassPrefix(final boolean ignoreMoClassPrefix) {
		myIgnoreMoClassPrefix = ignoreMoClassPrefix;
	}

	// public API

	public void init() {
		// Starts a new empty list without destroying any earlier entries, and drops metadata;
		// version and the prefix flag keep their values.
		myCMData = new ArrayList<RAMLCMData>();
		myMetaData = null;
	}

	/**
	 * Each write rebuilds myDOMDocument from scratch, so repeated writes do not accumulate nodes;
	 * the three calls depend on each other through that field and must stay in this order.
	 */
	public void writeTo(final String filePath) throws Exception {
		createEmptyDOM();
		addRAMLModelToDOM();
		saveDOMToFile(filePath);
	}

	/**
	 * Same sequence as the path variant; the caller's stream is left open.
	 */
	public void writeTo(final OutputStream os) throws Exception {

		createEmptyDOM();
		addRAMLModelToDOM();
		saveDOMToFile(os);
	}

	/**
	 * The new entry is owned by this file and appended to myCMData before it is returned, so
	 * callers fill an entry that is already registered.
	 */
	public RAMLCMData createCMData() {
		final RAMLCMData cmData = new RAMLCMData(this);
		myCMData.add(cmData);
		return cmData;
	}

	/**
	 * Adds a RAMLCMData to the object tree
	 * 
	 * @param cmData RAMLCMData to be added.
	 */
	public void addCMData(final RAMLCMData cmData) {
		// Plain list append: adding the same instance twice stores it twice. The entry is
		// re-pointed at this file.
		myCMData.add(cmData);
		cmData.setRAMLFile(this);
	}

	/**
	 * Destroys the Object tree.
	 */
	@Override
	public void destroy() {
		// clear destroys each entry first; afterwards myCMData is null, so methods that iterate it
		// cannot be used on this object again.
		clear();
		myCMData = null;
		myDOMDocument = null;
		super.destroy();
	}

	/**
	 * @return list of RAMLCMData items in this RAMLFile.
	 */
	public List<RAMLCMData> getCMData() {
		return myCMData;
	}

	/**
	 * Clear all items in RAMLcmData.
	 */
	@Override
	protected void clear() {
		// Each entry is destroyed before the list is emptied, so their own cleanup runs while they
		// are still reachable.
		for (int i = 0; i < myCMData.size(); i++) {
			myCMData.get(i).destroy();
		}
		myCMData.clear();
	}

	/**
	 * The version drives both the root "version" attribute and the xmlns value written by
	 * addRAMLModelToDOM.
	 */
	public void setVersion(final double version) {
		myVersion = version;
	}

	public double getVersion() {
		return myVersion;
	}

	/**
	 * Writes the DOM tree objects to file.
	 * 
	 * @param fileName
	 * @throws TransformerException
	 * @throws IllegalArgumentException thrown if the given file name is incorrect.
	 */
	protected void saveDOMToFile(final String fileName) throws TransformerException, IllegalArgumentException {
		// A FileNotFoundException from opening the path is rethrown as IllegalArgumentException
		// carrying the file name; the stream is closed quietly after the transform returns.
		try {
			final FileOutputStream os = new FileOutputStream(fileName);
			saveDOMToFile(os);
			IOUtils.closeQuietly(os);
		} catch (final FileNotFoundException e) {
			throw new IllegalArgumentException("Given file name (" + fileName + ") is invalid.", e);
		}
	}

	/**
	 * Writes the DOM tree objects to the output stream.
	 * 
	 * @param os output stream
	 * @throws TransformerException
	 * @throws IllegalArgumentException
	 */
	protected void saveDOMToFile(final OutputStream os) throws TransformerException, IllegalArgumentException {
		// A new Transformer is created per call. It serializes myDOMDocument, so that document
		// must already be built, and it does not close os.
		final TransformerFactory transFact = TransformerFactory.newInstance();
		final Transformer transformer = transFact.newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.MEDIA_TYPE, "text/xml");
		transformer.transform(new DOMSource(myDOMDocument), new StreamResult(os));
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.em.poseidon.frameworks.raml.RAMLFileBase#buildModel(org.w3c.dom.Document)
	 */
	@Override
	public void buildModel(final Document doc) {
		// Takes the first element named "raml" anywhere in the document, not necessarily the root.
		final Node ramlNode = doc.getElementsByTagName("raml").item(0);
		Node ramlChildNode = null;
		NodeList ramlChildNodes = null;
		final Attr versionElement = ((Element) ramlNode).getAttributeNode("version");
		// Defaults to 2.1 when the root has no version attribute; a present attribute is parsed
		// with Double.valueOf, so a non-numeric value throws NumberFormatException.
		Double version = new Double("2.1");
		if (versionElement != null) {
			version = Double.valueOf(versionElement.getValue());
		}
		// Files with a version below 2.0 are accepted silently but produce no model: for example,
		// version="1.0" skips the whole block, while version="2.0" is processed and stored.
		if (ramlNode.getNodeName().equals("raml") && version >= 2.0) {
			myVersion = version;
			// The version is stored both in myVersion and as the "version" attribute, formatted by
			// Double.toString, for example "2.1".
			this.setAttribute("version", version.toString());
			ramlChildNodes = ramlNode.getChildNodes();
			final int size = ramlChildNodes.getLength();
			// Only direct children named cmData are used; whitespace text nodes and other elements
			// fail the name check and are skipped.
			for (int i = 0; i < size; i++) {
				ramlChildNode = ramlChildNodes.item(i);
				if (ramlChildNode.getNodeName().equals("cmData")) {
					createRAMLCMData(ramlChildNode);
				}
			}
		}
	}

	/**
	 * Create a cmdata.
	 * 
	 * @param ramlChildNode Node
	 */
	private void createRAMLCMData(final Node ramlChildNode) {
		// The entry is created and registered in myCMData before it is filled, so even an empty
		// cmData element yields an entry.
		final RAMLCMData cmData = createCMData();
		// Every XML attribute of cmData is copied as-is into the entry's attribute map, which
		// setAttributes later writes back.
		if (ramlChildNode.hasAttributes()) {
			final NamedNodeMap nodeAttributes = ramlChildNode.getAttributes();
			int size = nodeAttributes.getLength();
			for (int i = 0; i < size; i++) {
				final Node tempChildNode = nodeAttributes.item(i);
				cmData.setAttribute(tempChildNode.getNodeName(), tempChildNode.getNodeValue());
			}
		}
		final NodeList cmDataChildNodes = ramlChildNode.getChildNodes();
		final int size = cmDataChildNodes.getLength();
		// Children are dispatched by name; only managedObject and header are read, and anything
		// else, including whitespace text, is ignored.
		for (int j = 0; j < size; j++) {
			final Node tempChildNode = cmDataChildNodes.item(j);
			if (tempChildNode.getNodeName().equals("managedObject")) {
				createRAMLManagedObject(tempChildNode, cmData);
			} else if (tempChildNode.getNodeName().equals("header")) {
				createRAMLHeader(tempChildNode, cmData);
			}
		}
		// Runs only after every child of this cmData has been processed, so it sees all managed
		// objects created above.
		cmData.buildParentChildRelationship();
	}

	/**
	 * Create a header.
	 * 
	 * @param headerNode Node
	 * @param cmData cmdata.
	 */
	private void createRAMLHeader(final Node headerNode, final RAMLCMData cmData) {
		// A header is created even when the element has no log children, so getHeader is non-null
		// afterwards.
		cmData.createHeader();
		if (headerNode.hasChildNodes()) {
			final NodeList allLogNodes = headerNode.getChildNodes();
			final RAMLHeader header = cmData.getHeader();
			RAMLLogEntry logEntry = null;
			for (int i = 0; i < allLogNodes.getLength(); i++) {
				// Only "log" children become entries, added to the header in document order.
				if (allLogNodes.item(i).getNodeName().equals("log")) {
					logEntry = new RAMLLogEntry();
					final Node logNode = allLogNodes.item(i);
					final NamedNodeMap logAttributes = logNode.getAttributes();
					// Attributes are matched by exact name; unrecognised attribute names are
					// ignored.
					for (int j = 0; j < logAttributes.getLength(); j++) {
						final Node attributeNode = logAttributes.item(j);
						final String nodeName = attributeNode.getNodeName();
						if (nodeName.equals("action")) {
							logEntry.setAction(attributeNode.getNodeValue());
						} else if (nodeName.equals("appInfo")) {
							logEntry.setAppInfo(attributeNode.getNodeValue());
						} else if (nodeName.equals("dateTime")) {
							logEntry.setDateTime(attributeNode.getNodeValue());
						} else if (nodeName.equals("user")) {
							logEntry.setUser(attributeNode.getNodeValue());
						} else if (nodeName.equals("adaptationVersionMinor")) {
							logEntry.setAdaptationVersionMinor(attributeNode.getNodeValue());
						} else if (nodeName.equals("appVersion")) {
							logEntry.setAppVersion(attributeNode.getNodeValue());
						}
					}
					// Content is taken from the first child only; for <log ...>text</log> that is
					// the text node, so the content is "text".
					if (logNode.hasChildNodes()) {
						final Node textNode = logNode.getFirstChild();
						logEntry.setContent(textNode.getNodeValue());
					}
					header.addLog(logEntry);
				}
			}
		}
	}

	/**
	 * Create a managed object.
	 * 
	 * @param managedObjectNode node.
	 * @param cmData cmdata.
	 */
	private void createRAMLManagedObject(final Node managedObjectNode, final RAMLCMData cmData) {
		RAMLManagedObject managedObject = null;
		// distName and class are required: getNamedItem returns null when either is missing, and
		// calling getNodeValue on it throws NullPointerException. operation is optional and
		// selects the constructor.
		final NamedNodeMap moAttributes = managedObjectNode.getAttributes();
		final boolean fastAdd = true;
		if (moAttributes.getNamedItem("operation") != null) {
			managedObject =
					new RAMLManagedObject(moAttributes.getNamedItem("distName").getNodeValue(),
							moAttributes.getNamedItem("class").getNodeValue(),
							moAttributes.getNamedItem("operation").getNodeValue(), cmData, fastAdd);
		} else {
			managedObject =
					new RAMLManagedObject(moAttributes.getNamedItem("distName").getNodeValue(),
							moAttributes.getNamedItem("class").getNodeValue(), cmData, fastAdd);
		}
		// All attributes, including distName, class and operation, are also copied into the
		// attribute map, so writing reproduces them through setMOAttributes.
		for (int i = 0; i < moAttributes.getLength(); i++) {
			final Node attribute = moAttributes.item(i);
			managedObject.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		if (managedObjectNode.hasChildNodes()) {
			final NodeList childNodes = managedObjectNode.getChildNodes();
			// Child elements p, list and extension are handled; other nodes, such as indentation
			// text, are skipped by name.
			for (int j = 0; j < childNodes.getLength(); j++) {
				final Node childNode = childNodes.item(j);
				if (childNode.getNodeName().equals("p")) {
					final RAMLParameter parameter = createRAMLParameter(childNode);
					managedObject.setParameter(parameter);
				} else if (childNode.getNodeName().equals("list")) {
					createRAMLList(childNode, managedObject);
				} else if (childNode.getNodeName().equals("extension")) {
					createExtension(childNode, managedObject);
				}
			}
		}
	}

	/**
	 * Create RAMLParameter.
	 * 
	 * @param parameterNode node.
	 * @return RAMLParameter.
	 */
	private RAMLParameter createRAMLParameter(final Node parameterNode) {
		// The value comes from the first child node, and the name attribute is optional. Examples:
		// <p name="a">5</p> gives ("a","5"); <p>5</p> uses the one-argument constructor; <p
		// name="a"/> gives ("a",""); <p/> gives ("",""). The cast requires an element, and callers
		// only pass nodes named "p".
		if (parameterNode.hasChildNodes()) {
			RAMLParameter parameter = null;
			final Node childTextNode = parameterNode.getFirstChild();
			if (((Element) parameterNode).getAttributeNode("name") != null) {
				parameter =
						new RAMLParameter(((Element) parameterNode).getAttributeNode("name").getNodeValue(),
								childTextNode.getNodeValue());
			} else {
				parameter = new RAMLParameter(childTextNode.getNodeValue());
			}
			return parameter;
		} else {
			RAMLParameter parameter = null;
			if (((Element) parameterNode).getAttributeNode("name") != null) {
				parameter = new RAMLParameter(((Element) parameterNode).getAttributeNode("name").getNodeValue(), "");
			} else {
				parameter = new RAMLParameter("", "");
			}
			return parameter;
		}
	}

	/**
	 * Create a list.
	 * 
	 * @param listNode node.
	 * @param managedObject Managed object.
	 */
	private void createRAMLList(final Node listNode, final RAMLManagedObject managedObject) {
		// The list kind is decided by peeking at the first child, or at its next sibling when one
		// exists, which steps past a leading whitespace text node in indented XML. For "<list
		// name=\"x\">\n  <item>", the first child is text and its sibling is item, giving an item
		// list; for compact <list><p>1</p><p>2</p></list>, the second p is peeked, giving a
		// parameter list.
		if (listNode.hasChildNodes()) {
			Node firstNode = listNode.getFirstChild();
			if (firstNode.getNextSibling() != null) {
				firstNode = firstNode.getNextSibling();
			}
			if (firstNode.getNodeName().equals("p")) {
				createRAMLParaList(listNode, managedObject);
			} else if (firstNode.getNodeName().equals("item")) {
				createRAMLItemList(listNode, managedObject);
			} else {
				// A list whose peeked child is neither p nor item is still kept, as an empty named
				// item list.
				createEmptyRAMLItemList(listNode, managedObject);
			}
		} else {
			createEmptyRAMLItemList(listNode, managedObject);
		}
	}

	/**
	 * Create an empty item list.
	 * 
	 * @param listNode node
	 * @param managedObject Managed object
	 * 
	 */
	private void createEmptyRAMLItemList(final Node listNode, final RAMLManagedObject managedObject) {
		// Requires a name attribute on the list element; without it, getAttributeNode returns null
		// and getNodeValue throws.
		final RAMLItemList emptyList = new RAMLItemList();
		emptyList.setName(((Element) listNode).getAttributeNode("name").getNodeValue());
		managedObject.addList(emptyList);
	}

	/**
	 * Create a list for an extension.
	 * 
	 * @param listNode node
	 * @param extension extension
	 * 
	 */
	private void createRAMLListForExtension(final Node listNode, final RAMLExtension extension) {
		// Uses the same peek as createRAMLList, but a non-empty list whose peeked child is neither
		// p nor item adds nothing to the extension.
		if (listNode.hasChildNodes()) {
			Node firstNode = listNode.getFirstChild();
			if (firstNode.getNextSibling() != null) {
				firstNode = firstNode.getNextSibling();
			}
			if (firstNode.getNodeName().equals("p")) {
				createRAMLParaListForExtension(listNode, extension);
			} else if (firstNode.getNodeName().equals("item")) {
				createRAMLItemListForExtension(listNode, extension);
			}
		} else {
			final RAMLItemList emptyList = new RAMLItemList();
			emptyList.setName(((Element) listNode).getAttributeNode("name").getNodeValue());
			extension.addList(emptyList);
		}
	}

	/**
	 * Create an extension.
	 * 
	 * @param extensionNode node
	 * @param managedObject Managed object
	 */
	private void createExtension(final Node extensionNode, final RAMLManagedObject managedObject) {
		// Requires a name attribute. The extension is attached only after all its p and list
		// children have been collected; a childless extension is attached with just its name.
		if (extensionNode.hasChildNodes()) {
			final RAMLExtension extension = new RAMLExtension();
			extension.setName(((Element) extensionNode).getAttributeNode("name").getNodeValue());
			final NodeList childNodes = extensionNode.getChildNodes();
			for (int j = 0; j < childNodes.getLength(); j++) {
				final Node childNode = childNodes.item(j);
				if (childNode.getNodeName().equals("p")) {
					final RAMLParameter parameter = createRAMLParameter(childNode);
					extension.setParameter(parameter);
				} else if (childNode.getNodeName().equals("list")) {
					createRAMLListForExtension(childNode, extension);
				}
			}
			managedObject.addExtension(extension);
		} else {
			final RAMLExtension extension = new RAMLExtension();
			extension.setName(((Element) extensionNode).getAttributeNode("name").getNodeValue());
			managedObject.addExtension(extension);
		}
	}

	/**
	 * Create a parameterlist.
	 * 
	 * @param listNode node
	 * @param managedObject Managed object
	 */
	private void createRAMLParaList(final Node listNode, final RAMLManagedObject managedObject) {
		// Only p children are collected. Each parameter is linked both to the owning managed
		// object and to this list as its parent, and the list is added after it is complete.
		final RAMLParameterList parameterList = new RAMLParameterList();
		parameterList.setName(((Element) listNode).getAttributeNode("name").getNodeValue());
		final NodeList parameterNodes = listNode.getChildNodes();
		for (int i = 0; i < parameterNodes.getLength(); i++) {
			if (parameterNodes.item(i).getNodeName().equals("p")) {
				final RAMLParameter parameter = createRAMLParameter(parameterNodes.item(i));
				parameter.setRAMLManagedObject(managedObject);
				parameter.setParent(parameterList);
				parameterList.add(parameter);
			}
		}
		managedObject.addList(parameterList);
	}

	/**
	 * Create a parameter list for an extension.
	 * 
	 * @param listNode node
	 * @param extension extension
	 */
	private void createRAMLParaListForExtension(final Node listNode, final RAMLExtension extension) {
		// Parameters get this list as parent but no managed-object link, since only the extension
		// is available here.
		final RAMLParameterList parameterList = new RAMLParameterList();
		parameterList.setName(((Element) listNode).getAttributeNode("name").getNodeValue());
		final NodeList parameterNodes = listNode.getChildNodes();
		for (int i = 0; i < parameterNodes.getLength(); i++) {
			if (parameterNodes.item(i).getNodeName().equals("p")) {
				final RAMLParameter parameter = createRAMLParameter(parameterNodes.item(i));
				parameter.setParent(parameterList);
				parameterList.add(parameter);
			}
		}
		extension.addList(parameterList);
	}

	/**
	 * Create a item list.
	 * 
	 * @param listNode node
	 * @param managedObject point to the Managed Object.
	 */
	private void createRAMLItemList(final Node listNode, final RAMLManagedObject managedObject) {
		// Each item copies all of its XML attributes, then collects its p children, each linked to
		// the managed object. Non-item children of the list are skipped.
		final RAMLItemList itemList = new RAMLItemList();
		itemList.setName(((Element) listNode).getAttributeNode("name").getNodeValue());
		final NodeList itemNodes = listNode.getChildNodes();
		for (int j = 0; j < itemNodes.getLength(); j++) {
			if (itemNodes.item(j).getNodeName().equals("item")) {
				final RAMLItem item = new RAMLItem();
				final Node itemNode = itemNodes.item(j);
				final NamedNodeMap itemAttributes = itemNode.getAttributes();
				for (int i = 0; i < itemAttributes.getLength(); i++) {
					final Node attribute = itemAttributes.item(i);
					item.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
				}
				if (itemNode.hasChildNodes()) {
					final NodeList itemListNodes = itemNode.getChildNodes();
					for (int k = 0; k < itemListNodes.getLength(); k++) {
						final Node tempNode = itemListNodes.item(k);
						if (tempNode.getNodeName().equals("p")) {
							final RAMLParameter itemParameter = createRAMLParameter(tempNode);
							itemParameter.setRAMLManagedObject(managedObject);
							item.addParameter(itemParameter);
						}
					}
				}
				itemList.add(item);
			}
		}
		managedObject.addList(itemList);
	}

	/**
	 * Create a item list for an extension.
	 * 
	 * @param listNode node
	 * @param extension extension
	 */
	private void createRAMLItemListForExtension(final Node listNode, final RAMLExtension extension) {
		// Items here receive only their p children; item attributes are not copied, and parameters
		// get no managed-object link.
		final RAMLItemList itemList = new RAMLItemList();
		itemList.setName(((Element) listNode).getAttributeNode("name").getNodeValue());
		final NodeList itemNodes = listNode.getChildNodes();
		for (int j = 0; j < itemNodes.getLength(); j++) {
			if (itemNodes.item(j).getNodeName().equals("item")) {
				final RAMLItem item = new RAMLItem();
				final Node itemNode = itemNodes.item(j);
				if (itemNode.hasChildNodes()) {
					final NodeList itemListNodes = itemNode.getChildNodes();
					for (int k = 0; k < itemListNodes.getLength(); k++) {
						final Node tempNode = itemListNodes.item(k);
						if (tempNode.getNodeName().equals("p")) {
							final RAMLParameter itemParameter = createRAMLParameter(tempNode);
							item.addParameter(itemParameter);
						}
					}
				}
				itemList.add(item);
			}
		}
		extension.addList(itemList);
	}

	// ////////////////////////////////////////////////////////////////////////
	// DOM XML manipulations
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * Create DOM tree of an empty XML.
	 */
	private void createEmptyDOM() throws FactoryConfigurationError, ParserConfigurationException {
		// Replaces any previous myDOMDocument with a new, empty document.
		final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		myDOMDocument = docBuilder.newDocument();
	}

	/**
	 * Package the RAMLFile model into DOM tree for later usage.
	 */
	private void addRAMLModelToDOM() {
		// create the root element node
		final Element typeElement = myDOMDocument.createElement("raml");

		// With myVersion 2.1, this writes version="2.1" and xmlns="raml21.xsd".
		typeElement.setAttribute("version", Double.toString(myVersion));
		typeElement.setAttribute("xmlns", "raml" + getRamlVersionWithoutDot() + ".xsd");
		myDOMDocument.appendChild(typeElement);
		// create a cmData
		for (int i = 0; i < myCMData.size(); i++) {
			final RAMLCMData cmData = myCMData.get(i);
			final List<RAMLManagedObject> ramlMOs = cmData.getMOs();
			// create the CMData element
			final Element cmDataElement = myDOMDocument.createElement("cmData");
			setAttributes(cmDataElement, cmData);
			typeElement.appendChild(cmDataElement);
			// A header element is always written, so every cmData must have a header for
			// getHeader() to return one.
			cmDataElement.appendChild(ramlHeaderToDOM(cmData));
			for (final Iterator<RAMLManagedObject> ite = ramlMOs.iterator(); ite.hasNext();) {
				cmDataElement.appendChild(ramlMOToDOM(ite.next()));
			}
		}
	}

	/**
	 * Return RAML version number without dot.
	 * 
	 * @return String
	 */
	private String getRamlVersionWithoutDot() {
		// Removes the second character of the formatted version, which is the dot when the major
		// part has one digit: "2.1" becomes "21" and "2.0" becomes "20".
		final StringBuffer versionBuffer = new StringBuffer(Double.toString(myVersion));
		versionBuffer.deleteCharAt(1);
		return versionBuffer.toString();
	}

	/**
	 * Writes one log element per entry in order, with five attributes taken from the entry.
	 */
	private Element ramlHeaderToDOM(final RAMLCMData cmData) {
		final RAMLHeader header = cmData.getHeader();
		// create Header element
		final Element headerElement = myDOMDocument.createElement("header");
		// create logs element
		final List<RAMLLogEntry> logs = header.getLogs();
		Iterator<RAMLLogEntry> ite = logs.iterator();
		while (ite.hasNext()) {
			final RAMLLogEntry log = ite.next();
			final Element logElement = myDOMDocument.createElement("log");
			logElement.setAttribute("dateTime", log.getDateTime());
			logElement.setAttribute("action", log.getAction());
			logElement.setAttribute("user", log.getUser());
			logElement.setAttribute("appInfo", log.getAppInfo());
			logElement.setAttribute("appVersion", log.getAppVersion());
			// handle the optional content
			if (!"".equals(log.getContent())) {
				final Text contentText = myDOMDocument.createTextNode(log.getContent());
				logElement.appendChild(contentText);
			}
			headerElement.appendChild(logElement);
		}
		return headerElement;
	}

	/**
	 * Copies every attribute in the order returned by getAttributeKeys, without any rewriting.
	 */
	private void setAttributes(final Element element, final RAMLObject object) {
		final List<String> attributeKeySet = object.getAttributeKeys();
		Iterator<String> ite = attributeKeySet.iterator();
		while (ite.hasNext()) {
			final String tempKey = ite.next();
			element.setAttribute(tempKey, object.getAttribute(tempKey));
		}

	}

	/**
	 * Same as setAttributes, except each value passes through updateMOAttribute, which may rewrite
	 * "class".
	 */
	private void setMOAttributes(final Element element, final RAMLManagedObject object) {
		final List<String> attributeKeySet = object.getAttributeKeys();
		final Iterator<String> ite = attributeKeySet.iterator();

		while (ite.hasNext()) {
			final String tempKey = ite.next();
			String attributeValue = object.getAttribute(tempKey);
			attributeValue = updateMOAttribute(object, tempKey, attributeValue);
			element.setAttribute(tempKey, attributeValue);
		}
	}

	private String updateMOAttribute(final RAMLManagedObject object, final String attributeKey,
			String attributeValue) {

		// Only the "class" attribute is ever changed; every other key is returned unchanged.
		if (attributeKey.equals("class")) {

			if (myIgnoreMoClassPrefix) {
				// With the flag set, the stored attribute value is ignored and getMOClass() is
				// written instead.
				return object.getMOClass();
			} else {

				final String moClassPrefix = object.getMOClassPrefix();

				// The prefix is added only when it is non-empty and the value has no colon yet:
				// prefix "X" with "BTS" gives "X:BTS", while "X:BTS" stays as is.
				// getMOClassPrefix() must not return null, because isEmpty is called on it.
				if (!(moClassPrefix.isEmpty()) && !attributeValue.contains(COLON_STRING)) {
					attributeValue = moClassPrefix + COLON_STRING + attributeValue;
				}
			}
		}

		return attributeValue;

	}

	private Element ramlMOToDOM(final RAMLManagedObject managedObject) {

		// Children are written grouped as extensions, then parameters, then lists, whatever their
		// order in the source file.
		final Element moElement = myDOMDocument.createElement("managedObject");
		setMOAttributes(moElement, managedObject);
		final List<RAMLExtension> ramlExtensions = managedObject.getExtensions();
		for (final Iterator<RAMLExtension> extIte = ramlExtensions.iterator(); extIte.hasNext();) {
			moElement.appendChild(ramlExtensionToDOM(extIte.next()));
		}
		final List<RAMLParameter> ramlParaList = managedObject.getParameters();
		for (final Iterator<RAMLParameter> paraIte = ramlParaList.iterator(); paraIte.hasNext();) {
			moElement.appendChild(ramlParameterToDOM(paraIte.next()));
		}
		final List<RAMLList<?>> ramlItemList = managedObject.getLists();
		for (final Iterator<RAMLList<?>> itemIte = ramlItemList.iterator(); itemIte.hasNext();) {
			final RAMLList<?> list = itemIte.next();
			final Element listElement = myDOMDocument.createElement("list");
			listElement.setAttribute("name", list.getName());

			// Only item lists and parameter lists are appended; a list of any other RAMLList type
			// produces an element that is never attached, so it does not appear in the output.
			if (list instanceof RAMLItemList) {
				final List<RAMLItem> itemList = ((RAMLItemList) list).getItems();
				for (final Iterator<RAMLItem> ite = itemList.iterator(); ite.hasNext();) {
					listElement.appendChild(ramlItemToDOM(ite.next()));
				}
				moElement.appendChild(listElement);
			} else if (list instanceof RAMLParameterList) {
				final List<RAMLParameter> paramList = ((RAMLParameterList) list).getParameters();
				for (final Iterator<RAMLParameter> iter = paramList.iterator(); iter.hasNext();) {
					listElement.appendChild(ramlParameterListParameterToDOM(iter.next()));
				}
				moElement.appendChild(listElement);
			}
		}
		return moElement;
	}

	/**
	 * Mirrors ramlMOToDOM for an extension: a name attribute, then parameters, then lists.
	 */
	private Element ramlExtensionToDOM(final RAMLExtension extension) {
		final Element extensionElement = myDOMDocument.createElement("extension");
		extensionElement.setAttribute("name", extension.getName());
		final List<RAMLParameter> ramlParaList = extension.getParameters();
		for (final Iterator<RAMLParameter> paraIte = ramlParaList.iterator(); paraIte.hasNext();) {
			extensionElement.appendChild(ramlParameterToDOM(paraIte.next()));
		}
		final List<RAMLList<?>> ramlItemList = extension.getLists();
		for (final Iterator<RAMLList<?>> itemIte = ramlItemList.iterator(); itemIte.hasNext();) {
			final RAMLList<?> list = itemIte.next();
			final Element listElement = myDOMDocument.createElement("list");
			listElement.setAttribute("name", list.getName());
			if (list instanceof RAMLItemList) {
				final List<RAMLItem> itemList = ((RAMLItemList) list).getItems();
				for (final Iterator<RAMLItem> ite = itemList.iterator(); ite.hasNext();) {
					listElement.appendChild(ramlItemToDOM(ite.next()));
				}
				extensionElement.appendChild(listElement);
			} else if (list instanceof RAMLParameterList) {
				final List<RAMLParameter> paramList = ((RAMLParameterList) list).getParameters();
				for (final Iterator<RAMLParameter> iter = paramList.iterator(); iter.hasNext();) {
					listElement.appendChild(ramlParameterListParameterToDOM(iter.next()));
				}
				extensionElement.appendChild(listElement);
			}
		}
		return extensionElement;
	}

	private Element ramlParameterToDOM(final RAMLParameter parameter) {
		final Element paraElement = myDOMDocument.createElement("p");
		// The name is always written, so a parameter read from <p/> comes out as name="". A text
		// node is added only when the value is non-empty.
		paraElement.setAttribute("name", parameter.getName());
		if (!"".equals(parameter.getValue())) {
			final Text paraValue = myDOMDocument.createTextNode(parameter.getValue());
			paraElement.appendChild(paraValue);
		}
		return paraElement;
	}

	/**
	 * Omits the name attribute; this is the form used for parameter-list entries.
	 */
	private Element ramlParameterListParameterToDOM(final RAMLParameter parameter) {
		final Element paraElement = myDOMDocument.createElement("p");
		if (!"".equals(parameter.getValue())) {
			final Text paraValue = myDOMDocument.createTextNode(parameter.getValue());
			paraElement.appendChild(paraValue);
		}
		return paraElement;
	}

	/**
	 * Attributes are written first, then each parameter as a named p element.
	 */
	private Element ramlItemToDOM(final RAMLItem item) {
		final Element itemElement = myDOMDocument.createElement("item");
		setAttributes(itemElement, item);
		final List<RAMLParameter> itemParameters = item.getParameters();
		for (final Iterator<RAMLParameter> ite = itemParameters.iterator(); ite.hasNext();) {
			itemElement.appendChild(ramlParameterToDOM(ite.next()));
		}
		return itemElement;
	}

	// //////////////////////////////////////////////////////////////
	// Debug support
	// //////////////////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Lists base-class attributes first, then each cmData's toString, one per line.
		final StringBuilder builder = new StringBuilder();
		builder.append("RAMLFile Content: \n");
		builder.append("Attributes: \n");
		builder.append(super.toString());
		for (final Iterator<RAMLCMData> iter = getCMData().iterator(); iter.hasNext();) {
			builder.append(iter.next().toString() + "\n");
		}
		return builder.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.nokia.em.poseidon.frameworks.raml.RAMLObject#toXmlString()
	 */
	@Override
	public String toXmlString() {
		BufferedInputStream f = null;
		File tempFile = null;
		try {
			// temp file
			tempFile = File.createTempFile("tempRAML", ".xml");
			// Serializes through a temporary file via writeTo, then reads the whole file back into
			// a buffer sized to the file length.
			writeTo(tempFile.getAbsolutePath());

			final byte[] buffer = new byte[(int) tempFile.length()];
			f = new BufferedInputStream(new FileInputStream(tempFile));
			f.read(buffer);
			// If the immediate delete fails, deletion is scheduled for JVM exit instead.
			if (!tempFile.delete()) {
				tempFile.deleteOnExit();
			}
			f.close();
			// Decodes the bytes with the platform default charset.
			return new String(buffer);
		} catch (final Exception e) {
			if (tempFile != null) {
				if (!tempFile.delete()) {
					tempFile.deleteOnExit();
				}
			}
			return null;
		}
	}

	/**
	 * Returns the held instance itself, or null when none is attached.
	 */
	public RAMLMetaDataFile getMetaData() {
		return myMetaData;
	}

	public void addMetaData(final RAMLMetaDataFile metaData) {
		// When metadata already exists, the incoming meta managed objects are added to it keyed by
		// class name, and the argument object itself is not kept; otherwise the argument is
		// adopted directly.
		if (myMetaData != null) {
			for (final RAMLMetaManagedObject metaMO : metaData.getMetaManagedObjects()) {
				myMetaData.addMetaManagedObject(metaMO.getClassName(), metaMO);
			}
		} else {
			myMetaData = metaData;
		}
	}

	public void clearMetaData() {
		myMetaData = null;
	}

	public void validate(final RAMLValidationContext validationContext) {

		RAMLCMData tmp;
		// Delegates to each cmData in list order, all sharing the same context.
		for (int i = 0; i < myCMData.size(); i++) {
			tmp = myCMData.get(i);
			tmp.validate(validationContext);
		}
	}

	public void parseSiteWithSax(final TreeSet<String> sites, final InputStream is,
			final boolean planInOptimisedOrder, RAMLPrevalidationDeltaWatcher changeFinder) throws SAXException, IOException {
		// The given sites are merged into this file's set, then parsing runs without a lock, so
		// the handler uses that accumulated set.
		mySitesToBeParsed.addAll(sites);
		parseSiteWithSax(is, planInOptimisedOrder, null, changeFinder);
	}

	/**
	 * Parses the given sites from the input stream with SAX into the first <code>RAMLCMData</code>.
	 * 
	 * @param sites site
	 * @param is input stream
	 * @param planInOptimisedOrder
	 */
	public void parseSiteWithSax(final TreeSet<String> sites, final InputStream is, final boolean planInOptimisedOrder) throws SAXException, IOException {
		// Convenience overload that passes a null change finder.
		parseSiteWithSax(sites, is, planInOptimisedOrder, null);
	}
	/**
	 * Parses the sites to be parsed from the input stream with SAX into the first <code>RAMLCMData</code>. The
	 * stream is closed afterwards.
	 * 
	 * @param is input stream
	 * @param planInOptimisedOrder
	 * @param parserLock parser lock, or null to use the sites given to this file
	 * @param changeFinder 
	 */
	public void parseSiteWithSax(final InputStream is, final boolean planInOptimisedOrder, final RAMLSaxParserLock parserLock, RAMLPrevalidationDeltaWatcher changeFinder)
			throws SAXException, IOException {
		String siteClass = null;
		// With a lock, the lock's site set is used; otherwise this file's set is used. Either set
		// must be non-empty, or first() throws NoSuchElementException.
		if (parserLock != null) {
			siteClass = parserLock.getSitesToBeParsed().first();
		} else {
			siteClass = mySitesToBeParsed.first();
		}
		// Takes the text between the last '/' and the last '-' of the first site. For
		// "PLMN-1/BTS-5", lastIndexOf('/') is 6 and lastIndexOf('-') is 10, so substring(7, 10)
		// gives "BTS". A site with no '-' gives an end index of -1, which throws.
		siteClass = siteClass.substring(siteClass.lastIndexOf('/') + 1, siteClass.lastIndexOf('-'));
		// if no object is loaded, create a container entry
		if (myCMData.size() == 0) {
			createCMData();
		}

		final XMLReader parser = XMLReaderFactory.createXMLReader();
		// Uses the entity resolver supplied by the base class for this parser.
		parser.setEntityResolver(getEntityResolver());
		// The lock-based handler is used when a lock is given; otherwise the handler receives this
		// file's site set.
		if (parserLock != null) {
			parser.setContentHandler(new RAMLSaxHandler(planInOptimisedOrder, siteClass, myCMData.get(0), parserLock, changeFinder));
		} else {
			parser.setContentHandler(new RAMLSaxHandler(planInOptimisedOrder, siteClass, mySitesToBeParsed, myCMData.get(0), changeFinder));
		}
		try {
			parser.parse(new InputSource(is));
		} catch (final RAMLSaxAlreadyParsedException e) {
			Logger.getLogger(getClass()).debug("Stopping RAML model parsing ", e);
		} catch (final SAXException e) {
			Logger.getLogger(getClass()).debug("Stopping RAML model parsing ", e);
			// On other parse errors, the exception is passed on after the stream is closed and
			// the lock is notified.
			throw e;
		} finally {
			// The stream is closed on every exit path, including success, SAX errors and
			// IOException from parse.
			try {
				if (is != null) {
					is.close();
				}
			} finally {
				// The nested finally makes sure waiters on the lock are notified even if closing
				// the stream throws.
				if (parserLock != null) {
					// Signals waiters on the lock once parsing has ended, whether it succeeded or
					// failed.
					parserLock.notifyParsingReady();
				}
			}
		}
		// Reached only when parsing completed or stopped through RAMLSaxAlreadyParsedException.
		Logger.getLogger(getClass()).debug("RAML model parsed. ");
	}
}
