package com.nokia.em.poseidon.plugin.properties;

import com.nokia.em.poseidon.plugin.conf.ConfigurationException;
import com.nokia.em.poseidon.plugin.conf.ConfigurationManager;
import com.nokia.em.poseidon.util.PCmdLineParams;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Applies the start-up parameters: each -conffile is inserted into the current configuration (a missing default
 * {@value #DEFAULT_CONFFILE} is skipped) and each -application is added to it as a started application.
 */
public class PropertyManager {
    public static final String DEFAULT_CONFFILE = "poseidon.xml";
    private static PropertyManager theInstance;
    private final Logger myLogger = Logger.getLogger(getClass());

    protected PropertyManager() {
    }

    public static synchronized PropertyManager getInstance() {
        if (theInstance == null) {
            theInstance = new PropertyManager();
        }
        return theInstance;
    }

    /**
     * @param params
     *            the start-up parameters
     * @throws ConfigurationException
     *             if a configuration file cannot be read
     */
    public void checkParams(PCmdLineParams params) throws ConfigurationException {
        ConfigurationManager manager = ConfigurationManager.getInstance();
        List<String> confFiles = params.getValues("conffile");
        // A null list means the parameter was not given, so nothing is inserted.
        if (confFiles != null) {
            for (String confFile : confFiles) {
                // Only the default file may be missing. Any other name goes to
                // insertConfiguration, which may throw ConfigurationException.
                if (DEFAULT_CONFFILE.equals(confFile) && manager.findConfiguration(confFile) == null) {
                    myLogger.debug("No " + DEFAULT_CONFFILE + " found, skipped");
                } else {
                    manager.insertConfiguration(confFile);
                }
            }
        }
        // Applications are inserted after all configuration files, in the order given.
        List<String> applications = params.getValues("application");
        if (applications != null) {
            for (String application : applications) {
                manager.insertApplication(application);
            }
        }
    }

    /**
     * The next getInstance then creates a fresh instance.
     */
    protected synchronized void resetSingleton() {
        theInstance = null;
    }
}
