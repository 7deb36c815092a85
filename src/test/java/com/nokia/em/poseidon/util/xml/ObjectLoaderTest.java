/*
 * Checks ObjectLoader through PSnapshotFileModel. A snapshotDesc.xml built with XmlUtils in a
 * temporary folder is read back into SnapshotInfo beans. Files that are not well formed, or that
 * hold a value the bean cannot take, make loadObject throw ObjectLoadException. A property whose
 * element was never written, such as module coverage, comes back null.
 */
package com.nokia.em.poseidon.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.em.poseidon.services.snapshot.PSnapshotFileModel;
import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;

public class ObjectLoaderTest
{
	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	/** snapshotDesc.xml written as PWriteDescOperation does, read back by PSnapshotFileModel. */
	@Test
	public void snapshotDescriptionIsReadIntoDescBeans() throws Exception
	{
		XmlUtils xml = XmlUtils.getInstance();
		Document doc = xml.createDoc();
		Element e = doc.createElement("snapshotInfo");
		doc.appendChild(e);
		// makeEmptyNode returns the new child, under which the next calls nest major, minor and
		// build.
		Node n = xml.makeEmptyNode(doc, e, "managerVersion");
		xml.makeNode(doc, n, "major", "4");
		xml.makeNode(doc, n, "minor", "2");
		xml.makeNode(doc, n, "build", "17");
		// Angle brackets must survive being written and come back as the same text.
		xml.makeNode(doc, e, "managerType", "BTS <EM>");
		// The release string is expected to give feature build 12 and patch 3, the first and last
		// numbers in the parentheses.
		xml.makeNode(doc, e, "softwareReleaseVersion", "SR(12_0_3) (b1)");
		n = xml.makeEmptyNode(doc, e, "systemDescription");
		xml.makeNode(doc, n, "java", "1.8");
		xml.makeNode(doc, n, "os", "Linux");
		// A null value gives an element without text, read back as null notes.
		xml.makeNode(doc, e, "notes", null);
		xml.makeNode(doc, e, "splitParts", "1");
		n = xml.makeEmptyNode(doc, e, "savingFailed");
		xml.makeNode(doc, n, "failedMediator", "alarms");
		xml.makeNode(doc, n, "failedMediator", "logs");
		xml.makeNode(doc, e, "logCoverage", "all");
		File dir = myFolder.newFolder("snapshot");
		xml.writeDocToFile(new File(dir, "snapshotDesc.xml"), doc);

		// The model reads the description from the folder, and its second argument comes back as
		// the file name.
		PSnapshotFileModel model = new PSnapshotFileModel(dir, "snap.zip");
		SnapshotInfo info = model.getSnapshotInfo();
		assertEquals("snap.zip", info.getFileName());
		assertEquals("4", info.getManagerVersion().getMajor());
		assertEquals("17", info.getManagerVersion().getBuild());
		assertEquals("BTS <EM>", info.getManagerType().getManagerType());
		assertEquals(12, info.getSoftwareReleaseVersion().getFeatureBuild());
		assertEquals(3, info.getSoftwareReleaseVersion().getPatch());
		// System information is read through the model, not through SnapshotInfo.
		assertEquals("Linux", model.getSystemInformation().getOperatingSystem());
		assertNull(info.getNotes().getNotes());
		assertEquals("1", info.getSplitParts().getSplitParts());
		assertEquals(2, info.getSavingFailed().getFailedMediators().size());
		// Repeated failedMediator elements become a list in file order.
		assertEquals("logs", info.getSavingFailed().getFailedMediators().get(1).getName());
		assertEquals("all", info.getLogCoverage().getLogCoverge());
		// No moduleCoverage element was written, so it stays null.
		assertNull(info.getModuleCoverage());
	}

	@Test
	public void unreadableDocumentOrBadValueFails() throws Exception
	{
		File broken = myFolder.newFile("broken.xml");
		// Cut off after an open tag, so not well formed.
		Files.write(broken.toPath(), "<snapshotInfo><notes>".getBytes("UTF-8"));
		File badValue = myFolder.newFile("bad.xml");
		// A non-numeric major in an interfaceVersion element.
		Files.write(badValue.toPath(), "<interfaceVersion><major>x</major></interfaceVersion>".getBytes("UTF-8"));
		for (File file : new File[] { broken, badValue })
		{
			try
			{
				// The loader is given the package in which it resolves the documents' elements.
				new ObjectLoader("com.nokia.em.poseidon.services.cl.conf.application").loadObject(file.toURI().toURL());
				// fail throws AssertionError, which the catch for ObjectLoadException does not
				// take, so a load that succeeds fails the test.
				fail("loaded " + file);
			}
			catch (ObjectLoadException expected)
			{
				// reported to the caller
			}
		}
	}
}
