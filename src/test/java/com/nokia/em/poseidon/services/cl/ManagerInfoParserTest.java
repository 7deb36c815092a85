/*
 * Checks that ManagerInfoParser reads the manager.xml resource next to this test class and answers
 * queries on it. The main query is getBestInterface, which takes an element name, an interface
 * name and a four-part required version and returns a five-part version. Each test builds its own
 * parser from the same resource, so no parser state is shared between tests.
 */
package com.nokia.em.poseidon.services.cl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.nokia.em.poseidon.services.cl.conf.application.ManagerInfoParser;

import java.util.Collections;

import org.junit.Test;

public class ManagerInfoParserTest
{
	@Test
	public void readsManagerConfigurationAndPicksBestInterface() throws Exception
	{
		ManagerInfoParser parser = new ManagerInfoParser(getClass().getResource("manager.xml"));
		assertEquals("R1_B42", parser.getManagerBuild());
		assertEquals("R1", parser.getSoftwareReleaseVersion());
		assertEquals(Collections.singletonList("BTS"), parser.getElementNamesThatHaveInterface("cm"));
		// Walks the unmarshalled tree from getManagerInfo down to the first frozen adaptation
		// mapping, which must list exactly two special PLMN IDs.
		assertEquals(2, parser.getManagerInfo().getManagerInformation().getFrozenAdaptationVersionMappingInfos()
				.getFrozenAdaptationVersionMappingInfoList().get(0).getSpecialPlmnIDs().getSpecialPlmnID().size());
		// each level is chosen among the sub-versions of the major and minor chosen before
		assertArrayEquals(new int[] { 1, 2, 0, 3, 0 }, parser.getBestInterface("bts", "cm", new int[] { 1, 9, 0, 3 }));
		// With major 3 required, the test expects major 2 back, so a version below the request is
		// returned when nothing matches it.
		assertArrayEquals(new int[] { 2, 0, 0, 1, 0 }, parser.getBestInterface("BTS", "cm", new int[] { 3, 0, 0, 0 }));
	}

	@Test
	public void prefersTheVersionBelowTheRequiredOneToTheOneAbove() throws Exception
	{
		ManagerInfoParser parser = new ManagerInfoParser(getClass().getResource("manager.xml"));
		// builds 3 and 5 around the required 4
		assertArrayEquals(new int[] { 1, 2, 0, 3, 0 }, parser.getBestInterface("BTS", "cm", new int[] { 1, 2, 0, 4 }));
	}

	@Test
	public void featureBuildWithoutPatchGivesPatchZero() throws Exception
	{
		ManagerInfoParser parser = new ManagerInfoParser(getClass().getResource("manager.xml"));
		assertArrayEquals(new int[] { 1, 0, 120, 2, 0 }, parser.getBestInterface("MGW", "pm", new int[] { 1, 0, 0, 2 }));
	}
}
