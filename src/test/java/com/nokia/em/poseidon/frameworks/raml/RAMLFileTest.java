/*
 * Exercises RAML plan parsing, validation and writing against the class-path resources site.xml,
 * meta.xml, rules-site.xml and rules-meta.xml, and against inline XML written into a temporary
 * folder. The validation tests build a RAMLFile, attach a RAMLMetaDataFile with addMetaData before
 * calling validate, and then read the details of each RAMLValidationResult collected in a
 * RAMLValidationContext. Other tests drive the SAX side directly. They parse a gzip copy through
 * RAMLHelpper, check that a RAMLSaxParserLock is released after a truncated plan fails, and scan
 * site roots with RAMLSaxHelperToFindSites. Tests share nothing but the temporary folder rule.
 */
package com.nokia.em.poseidon.frameworks.raml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimal;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

/**
 * Parses, validates and writes back the sample plan site.xml against meta.xml, as a caller does.
 */
public class RAMLFileTest
{
	/**
	 * The rule gives each test a fresh folder and deletes it afterwards, so names passed to
	 * newFile never clash across tests; newFile throws if the name already exists within one test.
	 */
	@Rule
	public TemporaryFolder myTemp = new TemporaryFolder();

	/**
	 * Resolves the name relative to this class's package; getResource returns null for a missing
	 * name, so a missing resource fails here with a NullPointerException, and toURI only yields a
	 * File while resources lie on the file system.
	 */
	private File resource(String name) throws Exception
	{
		return new File(getClass().getResource(name).toURI());
	}

	@Test
	public void domAndSaxGiveTheSameModelAlsoFromGzipAndItWritesBackUnchanged() throws Exception
	{
		// The DOM-built model is the reference: its XML string is later compared with the SAX
		// result, the gzip re-read and the written copy.
		RAMLFile dom = new RAMLFile(resource("site.xml"));
		File gz = myTemp.newFile("site.xml.gz");
		// The gzip copy must be closed before it is read, because GZIPOutputStream writes its
		// trailer only on close.
		try (OutputStream os = new GZIPOutputStream(new FileOutputStream(gz)))
		{
			Files.copy(resource("site.xml").toPath(), os);
		}
		RAMLFile sax;
		// The stream is resolved from the .gz file itself, so the SAX parser is expected to
		// receive unpacked XML.
		try (InputStream is = RAMLHelpper.resolveInputStreamForSAXParser(gz))
		{
			sax = RAMLHelpper.parseRAMLFileWithSAX(is);
		}
		String xml = dom.toXmlString();
		assertTrue(xml.contains("<extension name=\"ext\">"));
		// Plain string equality proves the DOM and SAX parsers give the same model, extension
		// element included.
		assertEquals(xml, sax.toXmlString());
		assertEquals(xml, new RAMLFile(gz).toXmlString());

		RAMLCMData cmData = dom.getCMData().get(0);
		// getMOsByDistName returns a list; the plan holds one object per distName here, so element
		// 0 is taken.
		RAMLManagedObject bts = cmData.getMOsByDistName("MRBTS-1").get(0);
		RAMLManagedObject cell = cmData.getMOsByDistName("MRBTS-1/LNCEL-1").get(0);
		assertEquals("MRBTS-1", cell.getParentMO().getDistName());
		assertEquals("40", bts.getParameter("powerLimit").getValue());
		// ipList must come back as a list of plain parameters and neighbours as a list of items,
		// each as its own RAMLList subtype.
		assertTrue(bts.getList("ipList") instanceof RAMLParameterList);
		assertTrue(cell.getList("neighbours") instanceof RAMLItemList);
		for (RAMLList<?> list : Arrays.asList(bts.getList("ipList"), cell.getList("neighbours")))
		{
			// deepCopy is given the list itself; the copy must keep the subtype, serialise
			// identically and hold new element objects, which the reference check on the first
			// element proves.
			RAMLList<?> copy = list.deepCopy(list);
			assertEquals(list.getClass(), copy.getClass());
			assertEquals(list.toXmlString(), copy.toXmlString());
			assertTrue(copy.getListObjects().get(0) != list.getListObjects().get(0));
		}
		assertEquals("b", bts.getExtension("ext").getParameters().get(0).getValue());
		assertEquals("sample plan", cmData.getHeader().getLogs().get(0).getContent());

		File written = myTemp.newFile("written.xml");
		// writeTo takes a path string; re-reading that file must give the same XML, which closes
		// the round trip.
		dom.writeTo(written.getPath());
		assertEquals(xml, new RAMLFile(written).toXmlString());
	}

	@Test
	public void validationReportsEachBrokenRuleAndTheResultsSaveAsXmlAndCsv() throws Exception
	{
		RAMLFile file = new RAMLFile(resource("site.xml"));
		RAMLMetaDataFile meta = new RAMLMetaDataFile(resource("meta.xml"));
		assertNotNull(meta.getMetaParameter("txPower"));
		// Metadata has to be attached before validate, which fills the context with one result per
		// broken rule.
		file.addMetaData(meta);
		RAMLValidationContext context = new RAMLValidationContext("test");
		file.validate(context);

		// Keys join distName and parameter name, so the size check of 4 also proves no two results
		// hit the same parameter, since a repeated key would shrink the map.
		Map<String, String> details = new HashMap<String, String>();
		for (RAMLValidationResult result : context.getResults())
		{
			assertEquals(RAMLValidationResult.State.ERROR, result.getState());
			details.put(result.getDistName() + " " + result.getParameterName(), result.getDetails());
		}
		assertEquals(4, details.size());
		// mandatory parameter, related condition, range, pattern
		assertTrue(details.get("MRBTS-1 siteId").contains("Mandatory parameter siteId"));
		assertTrue(details.get("MRBTS-1 maxPower").contains("powerLimit"));
		assertTrue(details.get("MRBTS-1/LNCEL-1 txPower").contains("max value 100"));
		assertTrue(details.get("MRBTS-1/LNCEL-1 cellName").contains("[a-z_0-9]*"));

		File xml = myTemp.newFile("results.xml");
		context.writeToFile(xml);
		// The two-argument constructor parses the XML text that writeToFile produced; the first
		// result read back must be the siteId one, so result order survives the round trip.
		List<RAMLValidationResult> read =
			new RAMLValidationContext("read", new String(Files.readAllBytes(xml.toPath()), "UTF-8")).getResults();
		assertEquals(4, read.size());
		assertEquals(details.get("MRBTS-1 siteId"), read.get(0).getDetails());

		File csv = myTemp.newFile("results.csv");
		context.writeToFileCSV(csv);
		String csvText = new String(Files.readAllBytes(csv.toPath()), "UTF-8");
		// Each CSV row holds the distName, a category, the parameter name and further fields,
		// separated by commas.
		assertTrue(csvText.contains("MRBTS-1/LNCEL-1,Incorrect parameter,txPower,"));
	}

	@Test
	public void conditionReasonsMinOccursEnumerationSpecialsAndDecimalStepsFollowTheMetadata() throws Exception
	{
		RAMLFile file = new RAMLFile(resource("rules-site.xml"));
		RAMLMetaDataFile meta = new RAMLMetaDataFile(resource("rules-meta.xml"));
		file.addMetaData(meta);
		RAMLValidationContext context = new RAMLValidationContext("rules");
		file.validate(context);
		StringBuilder details = new StringBuilder();
		for (RAMLValidationResult result : context.getResults())
		{
			details.append(result.getDetails()).append('\n');
		}
		String text = details.toString();
		// A conditionally mandatory parameter must name, with full names, the parameter, object
		// and value that made it required.
		assertTrue(text, text.contains("Mandatory parameter siteId (Site id) is missing: because parameter mode (Mode) in object MRBTS has the value equal to 1."));
		assertTrue(text, text.contains("Mandatory parameter cellCount (Cell count) is missing"));
		// No result may mention the value 255, while the value 7 in list band must still be
		// reported.
		assertFalse(text, text.contains("The value 255"));
		assertTrue(text, text.contains("The value 7 in list band"));
		// The decimal value type of ratio must report one fractional digit.
		assertEquals(1, ((RAMLDecimal) meta.getMetaParameter("ratio").getValueType()).getDigits());
	}

	@Test
	public void brokenPlanParsedInPartsReleasesTheWaitingValidator() throws Exception
	{
		RAMLSaxParserLock lock = new RAMLSaxParserLock();
		// The lock is primed with the one expected site and a ready validator before parsing
		// starts.
		lock.setSitesToBeParsed(new TreeSet<String>(Arrays.asList("MRBTS-1")));
		lock.notifyValidationReady();
		// The input stops inside an open managedObject, so the SAX parse must throw.
		InputStream is = new ByteArrayInputStream("<raml><cmData><managedObject class=\"MRBTS\" distName=\"MRBTS-1\">".getBytes("UTF-8"));
		try
		{
			new RAMLFile().parseSiteWithSax(is, true, lock, null);
			fail("the plan is cut short");
		}
		catch (SAXException expected)
		{
		}
		// After the failed parse, a thread waiting on the lock must finish within five seconds;
		// isAlive after join detects a hang, and the daemon flag keeps a stuck thread from holding
		// the JVM open.
		Thread validator = new Thread(lock::setValidatorThreadToWait);
		validator.setDaemon(true);
		validator.start();
		validator.join(5000);
		assertFalse(validator.isAlive());
	}

	@Test
	public void siteScanTellsSiteOneFromSiteTen() throws Exception
	{
		// MRBTS-1/LNCEL-2 comes after MRBTS-10, so objects of site 1 are split by site 10.
		String plan = "<raml version=\"2.1\"><cmData type=\"plan\">"
			+ "<managedObject class=\"LNCEL\" distName=\"MRBTS-1/LNCEL-1\"/>"
			+ "<managedObject class=\"LNCEL\" distName=\"MRBTS-10/LNCEL-1\"/>"
			+ "<managedObject class=\"LNCEL\" distName=\"MRBTS-1/LNCEL-2\"/>"
			+ "</cmData></raml>";
		RAMLSaxHelperToFindSites helper = new RAMLSaxHelperToFindSites();
		helper.setSiteClass("MRBTS");
		helper.parse(new ByteArrayInputStream(plan.getBytes("UTF-8")), "MRBTS");
		// MRBTS-10 must not be taken as part of MRBTS-1 although its name starts with it, and each
		// root is listed once in first-seen order.
		assertEquals(Arrays.asList("MRBTS-1", "MRBTS-10"), helper.getMySiteRootObjectsInList());
		// Because MRBTS-1 objects are interleaved with MRBTS-10, the plan must not count as in
		// optimised site order.
		assertFalse(helper.isMySiteOrderInPlanIsOptimised());
	}

	private File write(String name, String text) throws Exception
	{
		File file = myTemp.newFile(name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void decimalStepsAndFineDigitsAcceptValidValuesAlsoInACommaLocale() throws Exception
	{
		// One template serves all three parameters: the first %s adds attributes to editing, the
		// second sets the step of a 0 to 10 range.
		String range = "<creation priority=\"optional\"/><modification type=\"onLine\"/><simpleType base=\"decimal\"><editing%s><range minIncl=\"0\" maxIncl=\"10\" step=\"%s\"/></editing></simpleType>";
		RAMLMetaDataFile meta = new RAMLMetaDataFile(write("decimal-meta.xml", "<pdmeta version=\"2.2\"><header domain=\"D\" product=\"P\" release=\"R1\" version=\"1.0\"/>"
			+ "<managedObject class=\"MRBTS\" fullName=\"BTS\" version=\"R1\">"
			+ "<p name=\"half\" fullName=\"Half\" maxOccurs=\"1\" status=\"current\">" + String.format(range, "", "0.5") + "</p>"
			+ "<p name=\"fine\" fullName=\"Fine\" maxOccurs=\"1\" status=\"current\">" + String.format(range, "", "0.0001") + "</p>"
			+ "<p name=\"level\" fullName=\"Level\" maxOccurs=\"1\" status=\"current\">" + String.format(range, " divisor=\"10\"", "0.1")
			+ "<relatedConditions><condition rId=\"R1\"><pRef class=\"MRBTS\" name=\"level\"><range minIncl=\"0\" maxIncl=\"1\" step=\"0.1\"/></pRef></condition></relatedConditions></p>"
			+ "</managedObject></pdmeta>"));
		// Every value must pass: 2.5 is five steps of 0.5, 0.1234 is 1234 steps of 0.0001, and
		// level 3 must satisfy its divisor and related condition.
		RAMLFile file = new RAMLFile(write("decimal-site.xml", "<raml version=\"2.1\" xmlns=\"raml21.xsd\"><cmData type=\"plan\" id=\"1\">"
			+ "<managedObject class=\"MRBTS\" distName=\"MRBTS-1\" version=\"R1\">"
			+ "<p name=\"half\">2.5</p><p name=\"fine\">0.1234</p><p name=\"level\">3</p></managedObject></cmData></raml>"));
		file.addMetaData(meta);
		// The step 0.0001 has four fractional digits, which fine's decimal type must report.
		assertEquals(4, ((RAMLDecimal) meta.getMetaParameter("fine").getValueType()).getDigits());
		Locale locale = Locale.getDefault();
		// A German default locale writes decimals with a comma, so validation must not depend on
		// the default locale; finally restores it so later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try
		{
			RAMLValidationContext context = new RAMLValidationContext("decimal");
			file.validate(context);
			StringBuilder details = new StringBuilder();
			for (RAMLValidationResult result : context.getResults())
			{
				details.append(result.getDetails()).append('\n');
			}
			// An empty joined string means the context holds no results at all.
			assertEquals("", details.toString());
		}
		finally
		{
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aParameterListIsValidatedItemByItem() throws Exception
	{
		RAMLFile site = new RAMLFile(resource("site.xml"));
		RAMLMetaDataFile meta = new RAMLMetaDataFile(resource("meta.xml"));
		site.addMetaData(meta);
		RAMLList<?> ips = site.getCMData().get(0).getMOsByDistName("MRBTS-1").get(0).getList("ipList");
		// Without a context, validate on a parameter list returns only a boolean; ipList must
		// pass.
		assertTrue(meta.getMetaParameter("ipList").validate(ips));

		RAMLFile rules = new RAMLFile(resource("rules-site.xml"));
		RAMLMetaDataFile rulesMeta = new RAMLMetaDataFile(resource("rules-meta.xml"));
		rules.addMetaData(rulesMeta);
		RAMLList<?> band = rules.getCMData().get(0).getMOsByDistName("MRBTS-1").get(0).getList("band");
		RAMLValidationContext context = new RAMLValidationContext("band");
		// With a context, the failing band list must add exactly one result, naming the item 7.
		assertFalse(rulesMeta.getMetaParameter("band").validate(context, band));
		assertEquals(1, context.getResults().size());
		assertTrue(context.getResults().get(0).getDetails().contains("The value 7 in list band"));
	}
}
