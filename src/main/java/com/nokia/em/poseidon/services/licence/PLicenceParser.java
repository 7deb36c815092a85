package com.nokia.em.poseidon.services.licence;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a licence XML file into a PLicence. The elements of the root element
 * are named after the licence fields:
 * 
 * <pre>
 * &lt;licence&gt;
 *   &lt;serialNumber/&gt; &lt;licenceCode/&gt; &lt;licenceName/&gt; &lt;orderId/&gt;
 *   &lt;customerId/&gt; &lt;customerName/&gt; &lt;elementType/&gt;
 *   &lt;elementCode/&gt;...                      (any number)
 *   &lt;startTime/&gt; &lt;endTime/&gt;                (xsd:date or xsd:dateTime)
 *   &lt;capacity/&gt;                              (-1 when absent)
 *   &lt;feature code="..."&gt;name&lt;/feature&gt;...  (any number)
 *   &lt;supplementaryInfo/&gt; &lt;additionalInfo/&gt;
 * &lt;/licence&gt;
 * </pre>
 * 
 * A field whose element is absent or empty stays null. The file id is the
 * file name, the licence file the parsed file.
 */
public final class PLicenceParser {

	private PLicenceParser() {
	}

	/**
	 * Parses the licence file.
	 * 
	 * @param file the licence XML file
	 * @return the licence read from the file
	 * @throws Exception if the file cannot be read, is not well-formed XML or
	 *             holds a value of a wrong format
	 */
	public static PLicence parse(File file) throws Exception {
		// The default factory is not namespace aware, so tags are matched by their name exactly as
		// written, prefix included.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(file).getDocumentElement();
		PLicence licence = new PLicence();
		licence.setLicenceFile(file);
		licence.setFileId(file.getName());
		licence.setSerialNumber(text(root, "serialNumber"));
		licence.setLicenceCode(text(root, "licenceCode"));
		licence.setLicenceName(text(root, "licenceName"));
		licence.setOrderId(text(root, "orderId"));
		licence.setCustomerId(text(root, "customerId"));
		licence.setCustomerName(text(root, "customerName"));
		licence.setElementType(text(root, "elementType"));
		licence.setStartTime(time(root, "startTime"));
		licence.setEndTime(time(root, "endTime"));
		String capacity = text(root, "capacity");
		if (capacity != null) {
			// Without a capacity element the value stays -1. Text that is not a number throws
			// NumberFormatException.
			licence.setCapacity(Long.parseLong(capacity));
		}
		licence.setSupplementaryInfo(text(root, "supplementaryInfo"));
		licence.setAdditionalInfo(text(root, "additionalInfo"));

		List<String> elementCodes = new ArrayList<String>();
		// getElementsByTagName searches all descendants of the root in document order, not only
		// its direct children.
		NodeList codes = root.getElementsByTagName("elementCode");
		for (int i = 0; i < codes.getLength(); i++) {
			// Element codes are trimmed, but empty codes are kept, unlike the single fields.
			elementCodes.add(codes.item(i).getTextContent().trim());
		}
		licence.setElementCodes(elementCodes);

		Map<String, String> features = new LinkedHashMap<String, String>();
		NodeList featureNodes = root.getElementsByTagName("feature");
		for (int i = 0; i < featureNodes.getLength(); i++) {
			Element feature = (Element) featureNodes.item(i);
			// A repeated feature code keeps its first position and the last name given for it.
			features.put(feature.getAttribute("code"), feature.getTextContent().trim());
		}
		licence.setFeatureData(features);
		return licence;
	}

	/**
	 * @return the trimmed text of the first element of the name, null if
	 *         there is none or it is empty
	 */
	private static String text(Element root, String name) {
		// With several elements of the name, only the first in document order is used.
		NodeList nodes = root.getElementsByTagName(name);
		if (nodes.getLength() == 0) {
			return null;
		}
		String text = nodes.item(0).getTextContent().trim();
		return text.isEmpty() ? null : text;
	}

	private static Calendar time(Element root, String name) throws Exception {
		String text = text(root, name);
		if (text == null) {
			return null;
		}
		// Text that is not a valid XML date or dateTime throws IllegalArgumentException. Without a
		// zone in the text, the default time zone is used.
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar();
	}
}
