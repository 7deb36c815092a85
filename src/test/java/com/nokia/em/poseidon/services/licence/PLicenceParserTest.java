/*
 * Feeds PLicenceParser.parse XML files written into a per-test temporary folder and checks the
 * PLicence it returns. It covers every field of a full licence, the defaults for fields a file
 * lacks, and an exception for broken XML or values that cannot be converted. The parser is called
 * statically with a File, which the licence keeps and from whose name it takes its file id.
 */
package com.nokia.em.poseidon.services.licence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Only refused files are written here: a pool licence, a file without a serial number and
 * malformed files, all under names the licence file name rule rejects.
 */
public class PLicenceParserTest {

	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	/**
	 * Writes the content as UTF-8 into a new file of that name; newFile fails if the name already
	 * exists in the folder, so each name is used once per test.
	 */
	private File file(String name, String content) throws Exception {
		File file = myFolder.newFile(name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void readsEveryFieldOfThePoolLicence() throws Exception {
		// The serial number is padded with spaces and expected back trimmed. Start time is a date
		// alone, end time a full UTC timestamp, and elementCode and feature each appear twice to
		// test repeated tags.
		File file = file("pool-licence.xml", "<licence><serialNumber> SN-1 </serialNumber>"
				+ "<licenceCode>LC</licenceCode><licenceName>Name</licenceName><orderId>O1</orderId>"
				+ "<customerId>C1</customerId><customerName>Customer</customerName>"
				+ "<elementType>MyElement</elementType><elementCode>E1</elementCode><elementCode>E2</elementCode>"
				+ "<startTime>2020-01-02</startTime><endTime>2021-03-04T05:06:07Z</endTime><capacity>500</capacity>"
				+ "<feature code=\"F1\">One</feature><feature code=\"F2\">Two</feature>"
				+ "<supplementaryInfo>S</supplementaryInfo><additionalInfo>A</additionalInfo></licence>");
		PLicence licence = PLicenceParser.parse(file);
		assertEquals("SN-1", licence.getSerialNumber());
		assertEquals("LC Name O1 C1 Customer MyElement", licence.getLicenceCode() + " " + licence.getLicenceName()
				+ " " + licence.getOrderId() + " " + licence.getCustomerId() + " " + licence.getCustomerName()
				+ " " + licence.getElementType());
		assertEquals(Arrays.asList("E1", "E2"), licence.getElementCodes());
		// The date-only "2020-01-02" gives year 2020 and day 2 of the month.
		assertEquals(2020, licence.getStartTime().get(Calendar.YEAR));
		assertEquals(2, licence.getStartTime().get(Calendar.DAY_OF_MONTH));
		assertEquals(2021, licence.getEndTime().get(Calendar.YEAR));
		assertEquals(500, licence.getCapacity());
		// Feature codes come back in file order, F1 then F2, and each name is looked up by its
		// code.
		assertEquals(Arrays.asList("F1", "F2"), Arrays.asList(licence.getFeatureCodes().toArray()));
		assertEquals("Two", licence.getFeatureName("F2"));
		assertEquals("S", licence.getSupplementaryInfo());
		assertEquals("A", licence.getAdditionalInfo());
		assertEquals(file, licence.getLicenceFile());
		assertEquals("pool-licence.xml", licence.getFileId());
	}

	@Test
	public void leavesWhatTheFileLacksUnset() throws Exception {
		// A serial number of only whitespace must read as null, not as an empty string.
		PLicence licence = PLicenceParser.parse(file("no-serial.xml",
				"<licence><serialNumber> </serialNumber><feature code=\"F1\">One</feature></licence>"));
		assertNull(licence.getSerialNumber());
		assertNull(licence.getSupplementaryInfo());
		assertNull(licence.getAdditionalInfo());
		assertNull(licence.getEndTime());
		assertNull(licence.getStatus());
		// A missing capacity reads as -1, and missing element codes as an empty list rather than
		// null.
		assertEquals(-1, licence.getCapacity());
		assertTrue(licence.getElementCodes().isEmpty());
	}

	@Test
	public void throwsOnMalformedXmlAndMalformedValues() throws Exception {
		// Four refusals: an unclosed element, text that is not XML, a non-numeric capacity, and an
		// end time not in the ISO form used above.
		String[] contents = {"<licence><serialNumber>SN</licence>", "not xml",
				"<licence><serialNumber>SN</serialNumber><capacity>many</capacity></licence>",
				"<licence><serialNumber>SN</serialNumber><endTime>1.1.2020</endTime></licence>"};
		for (int i = 0; i < contents.length; i++) {
			try {
				// The names bad0 to bad3 keep each newFile call unique.
				PLicenceParser.parse(file("bad" + i + ".xml", contents[i]));
				// fail throws AssertionError, an Error, so the catch below, which takes only
				// Exception, lets it through and the test fails.
				fail("parsed: " + contents[i]);
			} catch (Exception expected) {
				// refused
			}
		}
	}
}
