/*
 * Runs PoseidonStarter.init through whole lifecycles with the plug-ins from TestPlugins, and
 * checks which plug-in calls and lifecycle statuses each start and close produce. A listener
 * registered once for the class gathers statuses into STATUSES. Each test clears STATUSES and
 * CALLS first, and after each test a close request ends any start still live so that the next init
 * is accepted. The close operation is set to DO_NOTHING_AFTER_CLOSE before any test starts.
 */
package com.nokia.em.poseidon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.application.ApplicationGrade;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.conf.ConfigurationException;
import com.nokia.em.poseidon.plugin.lifecycle.CloseListener;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleListener;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleStatus;
import com.nokia.em.poseidon.services.event.EventService;
import com.nokia.em.poseidon.util.PCmdLineParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PoseidonStarterTest {
    private static final String CONF = "com/nokia/em/poseidon/test-conf.xml";
    /**
     * This is static because the listener registered in listen() serves every test instance;
     * statuses are kept in the order they are reported.
     */
    private static final List<LifecycleStatus> STATUSES = new ArrayList<LifecycleStatus>();
    private final PoseidonRuntime myRuntime = PoseidonRuntime.getRuntime();

    @BeforeClass
    public static void listen() {
        LifecycleManager.getInstance().setCloseOperation(LifecycleManager.CloseOperation.DO_NOTHING_AFTER_CLOSE);
        LifecycleManager.getInstance().addLifecycleListener(new LifecycleListener() {
            public void lifecycleUpdated(LifecycleStatus newStatus) {
                STATUSES.add(newStatus);
            }
        });
    }

    @Before
    public void clear() {
        TestPlugins.CALLS.clear();
        STATUSES.clear();
    }

    @After
    public void close() {
        // Skipped when the test already closed or its start failed, since there is then nothing to
        // close.
        if (PoseidonStarter.isInitialized()) {
            LifecycleManager.getInstance().closeRequest();
        }
    }

    private static void init(String... args) throws ConfigurationException {
        PoseidonStarter.init(new PCmdLineParams(args));
    }

    @Test
    public void configurationRunsToRunningAndCloseResetsForANewStart() throws Exception {
        init("-conffile", CONF);
        // Services start first, then operations are invoked, then the application runs its three
        // start steps.
        assertEquals(Arrays.asList("start", "invoke", "initialize", "startUp", "ready"), TestPlugins.CALLS);
        // Starting up reports RUNNING only, with no earlier status.
        assertEquals(Arrays.asList(LifecycleStatus.RUNNING), STATUSES);
        assertNotNull("default configuration", myRuntime.getService(EventService.class, "someBundle"));
        assertEquals("home-from-conf", myRuntime.getUserHome());
        ApplicationRegistry apps = myRuntime.getRegistry(ApplicationRegistry.class);
        Application app = apps.get(TestPlugins.TestApplication.class);
        assertEquals(ApplicationGrade.SECONDARY, apps.getApplicationGrade(app));
        // A second init while the first start is live must throw IllegalStateException.
        try {
            init("-conffile", CONF);
            fail("second init before close");
        } catch (IllegalStateException expected) {
        }

        // A one-element array, so the anonymous listener can read a flag that the test changes
        // later.
        final boolean[] allow = { false };
        LifecycleManager.getInstance().addCloseListener(new CloseListener() {
            public boolean isClosePossible() {
                return allow[0];
            }
        });
        // The listener vetoes this request, so the starter stays initialized and no CLOSING status
        // is added.
        LifecycleManager.getInstance().closeRequest();
        assertTrue(PoseidonStarter.isInitialized());
        assertEquals(Arrays.asList(LifecycleStatus.RUNNING), STATUSES);

        // With closing now allowed, the application's exit, the service's stop and the
        // application's shutDown are recorded in that order. Statuses move through CLOSING to
        // CLOSED, and the registries and services are emptied.
        allow[0] = true;
        TestPlugins.CALLS.clear();
        LifecycleManager.getInstance().closeRequest();
        assertEquals(Arrays.asList("exit", "stop", "shutDown"), TestPlugins.CALLS);
        assertEquals(Arrays.asList(LifecycleStatus.RUNNING, LifecycleStatus.CLOSING, LifecycleStatus.CLOSED), STATUSES);
        assertFalse(PoseidonStarter.isInitialized());
        assertTrue(myRuntime.getRegistry(ApplicationRegistry.class).getAll().isEmpty());
        assertNull(myRuntime.getService(EventService.class));

        TestPlugins.CALLS.clear();
        // A new start after CLOSED runs the same sequence again, which shows that close reset the
        // starter.
        init("-conffile", CONF);
        assertEquals(Arrays.asList("start", "invoke", "initialize", "startUp", "ready"), TestPlugins.CALLS);
    }

    @Test
    public void applicationParamStartsWithoutConffile() throws Exception {
        // no poseidon.xml in the working directory: the default conffile is skipped
        init("-application", TestPlugins.TestApplication.class.getName());
        // Only the application's steps appear, because with no configuration file the test service
        // and operation are never loaded.
        assertEquals(Arrays.asList("initialize", "startUp", "ready"), TestPlugins.CALLS);
        assertNotNull(myRuntime.getService(EventService.class));
        // Without a configuration, the user home comes from the user.home system property.
        assertEquals(System.getProperty("user.home"), myRuntime.getUserHome());
    }

    @Test
    public void missingClassFailsTheStartAndCloses() {
        try {
            init("-conffile", "com/nokia/em/poseidon/missing-class-conf.xml");
            fail("missing class");
        } catch (ConfigurationException expected) {
        }
        // A start that fails still ends in CLOSED, leaving the starter uninitialized and no
        // service registered.
        assertEquals(LifecycleStatus.CLOSED, STATUSES.get(STATUSES.size() - 1));
        assertFalse(PoseidonStarter.isInitialized());
        assertNull(myRuntime.getService(EventService.class));
    }
}
