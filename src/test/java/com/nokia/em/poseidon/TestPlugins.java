/*
 * Supplies one service, one operation and one application for the test configurations. Each
 * appends the name of the method called to the shared CALLS list, so tests can assert the exact
 * order in which the starter drives them.
 */
package com.nokia.em.poseidon;

import com.nokia.em.poseidon.plugin.application.AppDescription;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.operation.Operation;
import com.nokia.em.poseidon.plugin.service.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plug-ins named by the test configurations; each records its calls in CALLS.
 */
public class TestPlugins {
    /**
     * Shared by every plug-in instance and every test, so each test clears it before starting.
     */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static class TestService implements Service {
        public void start() {
            CALLS.add("start");
        }

        public void stop() {
            CALLS.add("stop");
        }
    }

    public static class TestOperation implements Operation {
        public void invoke() {
            CALLS.add("invoke");
        }
    }

    public static class TestApplication implements Application {
        /**
         * Created once per instance, so getDescription returns the same object on each call.
         */
        private final AppDescription myDescription = new AppDescription("test", "Test");

        public AppDescription getDescription() {
            return myDescription;
        }

        public void initialize() {
            CALLS.add("initialize");
        }

        public void startUp() {
            CALLS.add("startUp");
        }

        public void ready() {
            CALLS.add("ready");
        }

        public void exit() {
            CALLS.add("exit");
        }

        public void shutDown() {
            CALLS.add("shutDown");
        }
    }
}
