package com.nokia.em.poseidon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class PCmdLineParamsTest {

    @Test
    public void keysTakeTheFollowingValues() {
        PCmdLineParams params = new PCmdLineParams(new String[] { "stray", "-conffile", "a.xml", "b.xml", "-UTF8",
                "-devmode", "on", "-conffile", "c.xml" });
        assertEquals(Arrays.asList("a.xml", "b.xml", "c.xml"), params.getValues("conffile"));
        assertEquals("on", params.getFirstValue("devmode"));
        assertTrue(params.isDefined("UTF8"));
        assertEquals(Collections.emptyList(), params.getValues("UTF8"));
        assertNull(params.getFirstValue("UTF8"));
        assertFalse(params.isDefined("utf8"));
        assertNull(params.getValues("stray"));
        assertNull(params.getFirstValue("application"));

        params.storeParamValues("conffile", Collections.singletonList("poseidon.xml"));
        assertEquals(Arrays.asList("poseidon.xml"), params.getValues("conffile"));
    }
}
