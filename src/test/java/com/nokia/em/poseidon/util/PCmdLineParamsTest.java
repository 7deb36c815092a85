/*
 * Checks how PCmdLineParams groups command-line arguments: each -option takes the values after it
 * up to the next option, and a repeated option adds to the same list.
 */
package com.nokia.em.poseidon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class PCmdLineParamsTest {

    @Test
    public void startOptionsTakeTheValuesThatFollowThem() {
        // -conffile appears twice, so its values are a.xml, b.xml and c.xml in that order.
        PCmdLineParams params = new PCmdLineParams(new String[] { "-conffile", "a.xml", "b.xml", "-modules", "mods",
                "-logfolder", "logs", "-conffile", "c.xml" });
        assertEquals(Arrays.asList("a.xml", "b.xml", "c.xml"), params.getValues("conffile"));
        assertEquals(Arrays.asList("mods"), params.getValues("modules"));
        assertEquals("logs", params.getFirstValue("logfolder"));
        // An option not given returns null rather than throwing.
        assertNull(params.getFirstValue("application"));
        assertEquals(Arrays.asList("some.App"),
                new PCmdLineParams(new String[] { "-application", "some.App" }).getValues("application"));
    }
}
