package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.util.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An extension element of a managed object: a name with its own parameters and lists.
 */
public class RAMLExtension extends RAMLObject {

	private static final long serialVersionUID = 2978012853329962140L;

	private String myName = "";

	private List<RAMLParameter> myParameters = new ArrayList<RAMLParameter>();

	private List<RAMLList<?>> myLists = new ArrayList<RAMLList<?>>();

	public RAMLExtension() {
	}

	public String getName() {
		return myName;
	}

	/**
	 * Null is stored as an empty name.
	 */
	public void setName(final String name) {
		// An empty name keeps toXmlString writing the name attribute with a value.
		myName = (name == null) ? "" : name;
	}

	/**
	 * A parameter with the name of an existing one replaces it in place.
	 */
	public void setParameter(final RAMLParameter param) {
		for (int i = 0; i < myParameters.size(); i++) {
			// Stored parameters need non-null names, because equals is called on them.
			if (myParameters.get(i).getName().equals(param.getName())) {
				// Replacing in place keeps the parameter's position in the XML output.
				myParameters.set(i, param);
				return;
			}
		}
		myParameters.add(param);
	}

	/**
	 * Returns a copy.
	 */
	public List<RAMLParameter> getParameters() {
		return new ArrayList<RAMLParameter>(myParameters);
	}

	public void addList(final RAMLList<?> list) {
		// Lists are appended without any check for duplicates.
		myLists.add(list);
	}

	/**
	 * Returns a copy.
	 */
	public List<RAMLList<?>> getLists() {
		return new ArrayList<RAMLList<?>>(myLists);
	}

	@Override
	public void destroy() {
		myParameters.clear();
		myLists.clear();
		super.destroy();
	}

	@Override
	public String toXmlString() {
		final StringBuilder ramlObjectData = new StringBuilder();
		ramlObjectData.append("<extension name=\"");
		// Encoded because the name goes into an attribute. Parameters and lists write their own
		// XML.
		ramlObjectData.append(XmlUtils.encode(myName));
		ramlObjectData.append("\">");
		// Parameters are written before lists, each group in insertion order.
		for (final RAMLParameter param : myParameters) {
			ramlObjectData.append(param.toXmlString());
		}
		for (final RAMLList<?> list : myLists) {
			ramlObjectData.append(list.toXmlString());
		}
		ramlObjectData.append("</extension>");
		return ramlObjectData.toString();
	}
}
