package com.nokia.em.poseidon;

import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.conf.ConfigurationException;
import com.nokia.em.poseidon.plugin.conf.ConfigurationManager;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleListener;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleStatus;
import com.nokia.em.poseidon.plugin.properties.PropertyManager;
import com.nokia.em.poseidon.util.PCmdLineParams;
import com.nokia.em.poseidon.util.SingletonResetter;
import com.nokia.em.poseidon.util.probe.ProbeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Starter class to initialize the Poseidon framework based on command-line arguments.
 */
public class PoseidonStarter implements LifecycleListener {
    /**
     * A classpath resource inserted before the user configuration, so its settings come first.
     */
    private static final String DEFAULT_CONFIGURATION_FILE = "com/nokia/em/poseidon/config/PoseidonConfiguration.xml";
    private static final String REFERENCE_APP_CONFIGURATION_FILE = "com/nokia/em/poseidon/demos/referenceapp/conf.xml";
    private Logger myLogger;
    /**
     * Static, so the check spans every starter instance in the JVM; cleared only when the
     * lifecycle reports CLOSED.
     */
    private static boolean theInitialized = false;

    protected PoseidonStarter() {
    }

    /**
     * The method which is called when the Poseidon framework is run from command line
     * 
     * @param args
     *            the command line arguments
     * @throws ConfigurationException
     *             if the configuration fails
     */
    public static void main(String[] args) throws ConfigurationException {
        // parse command-line arguments and initialize Poseidon
        init(new PCmdLineParams(args));

        // start the reference application if no applications are defined in configurations.
        if (PoseidonRuntime.getRuntime().getRegistry(ApplicationRegistry.class).getAll().size() == 0) {
            // Runs after init; if no configuration defined an application, the reference
            // application is inserted and executed.
            Logger
                    .getLogger(PoseidonStarter.class)
                    .debug(
                            "Starting ReferenceApplication because there are no applications defined to start in Poseidon.");
            ConfigurationManager.getInstance().insertAndExecuteConfiguration(REFERENCE_APP_CONFIGURATION_FILE);
        }

    }

    /**
     * Initializes the Poseidon framework with empty command-line parameters.
     * 
     * @throws ConfigurationException
     *             thrown if an internal error occurs and details for the error need to be reported to the command-line
     *             user.
     */
    public static void init() throws ConfigurationException {
        init(new PCmdLineParams());
    }

    /**
     * Initializes the Poseidon framework based on the command-line arguments given when JVM runtime is started.
     * 
     * @param params
     *            all parameters used while creating Poseidon agent runtime.
     * @throws ConfigurationException
     *             thrown if an internal error occurs and details for the error need to be reported to the command-line
     *             user.
     */
    public static void init(PCmdLineParams params) throws ConfigurationException {
        // Every init makes a new starter, and each one becomes a lifecycle listener.
        PoseidonStarter main = new PoseidonStarter();
        main.initialize(params);
    }

    /**
     * Initializes Poseidon core and starts the default configuration.
     * 
     * @param params
     *            the command-line parameters
     * @throws ConfigurationException
     *             if the configuration fails
     */
    protected void initialize(PCmdLineParams params) throws ConfigurationException {
        // Start the probe for Poseidon startup time
        ProbeManager.startProbe("Poseidon Startup", "Poseidon Startup Time");
        // need to set this before the logger is created
        checkLogFileFromCmdLineParams(params);
        // The logger is created only after logfolder is set, so the logging setup can read that
        // system property.
        myLogger = Logger.getLogger(getClass());
        myLogger.debug("Initializing Poseidon framework");
        // Throws before any runtime state is touched if a previous start has not been closed.
        checkIfInitialized();

        try {
            // set the Poseidon start-up parameters to Poseidon runtime beforehand, because the start-up parameters
            // are used everywhere and needed by the module loader
            PoseidonRuntime.getRuntime().setParameters(params);
            logVersion();
            ConfigurationManager.getInstance().insertConfiguration(DEFAULT_CONFIGURATION_FILE);
            // checkForConfFile changes the runtime's own parameter object in place, so the default
            // conffile is also visible through getParameters.
            PCmdLineParams checkedParams = checkForConfFile(PoseidonRuntime.getRuntime().getParameters());
            PropertyManager.getInstance().checkParams(checkedParams);
            loadModules(checkedParams.getValues("modules"));
            // Listeners are registered before executing the configuration so that the lifecycle
            // manager and this starter see the events it causes.
            ConfigurationManager.getInstance().addConfigurationListener(LifecycleManager.getInstance());
            LifecycleManager.getInstance().addLifecycleListener(this);
            ConfigurationManager.getInstance().executeCurrentConfiguration();
            // Set only on full success; a failure leaves it false so init can be tried again.
            theInitialized = true;
        } catch (RuntimeException e) {
            // The framework is closed before the exception is rethrown. The startup probe is left
            // running on this path.
            handleStartupException(e);
            throw e;
        } catch (ConfigurationException e) {
            handleStartupException(e);
            throw e;
        }
        myLogger.debug("Poseidon framework initialization finished");
        // Stop the probe for Poseidon startup time
        ProbeManager.stopProbe("Poseidon Startup");
    }

    protected void checkLogFileFromCmdLineParams(PCmdLineParams cmdLineParams) {
        // need to set this before the logger is created
        if (cmdLineParams.getFirstValue("logfolder") != null) {
            // Copied to a JVM-wide system property, so it stays set after a reset.
            System.setProperty("logfolder", cmdLineParams.getFirstValue("logfolder"));
        }
    }

    /**
     * Checks if Poseidon has been already initialized in current JVM runtime. We support only one Poseidon in one JVM.
     * 
     * @throws IllegalStateException
     *             if Poseidon was already initialized.
     */
    protected void checkIfInitialized() {
        if (theInitialized) {
            throw new IllegalStateException(
                    "Poseidon framework already initialized. "
                            + "Use PoseidonRuntime, ConfigurationManager or LifecycleManager to manage running Poseidon.");
        }
    }

    public static boolean isInitialized() {
        return theInitialized;
    }

    /**
     * Log Poseidon version and build info if it is found.
     */
    protected void logVersion() {
        Package poseidonPackage = PoseidonStarter.class.getPackage();
        if (poseidonPackage != null) {
            myLogger.debug("Poseidon package title = " + poseidonPackage.getImplementationTitle() + ", vendor = "
                    + poseidonPackage.getImplementationVendor() + ", version = " + poseidonPackage.getImplementationVersion());
        }
    }

    /**
     * If neither a configuration file nor an application was given in the command-line arguments, the
     * "poseidon.xml"-file is set as the configuration file.
     * 
     * @param params
     *            All the command-line parameters, e.g. the -conffile, to the program
     * @return the modified command-line parameters
     */
    protected PCmdLineParams checkForConfFile(PCmdLineParams params) {
        // An explicit application counts as a choice, so poseidon.xml is added only when neither
        // is given.
        if (!params.isDefined("conffile") && !params.isDefined("application")) {
            params.storeParamValues("conffile", Collections.singletonList("poseidon.xml"));
        }
        return params;
    }

    /**
     * Loads every file in the default "modules" folder and in the given folders as a module.
     * 
     * @param fileNames
     *            additional module folders, may be null
     * @throws ConfigurationException
     *             if loading a module fails
     */
    protected void loadModules(List<String> fileNames) throws ConfigurationException {
        // add modules from the default folder "modules" and from command-line params
        List<String> folderList = new ArrayList<String>();
        // "modules" is relative to the working directory and always scanned first; a missing
        // folder is skipped silently.
        folderList.add("modules");

        if (fileNames != null) {
            folderList.addAll(fileNames);
        }
        for (String folderName : folderList) {
            File extensionFolder = new File(folderName);
            if (extensionFolder.isDirectory()) {
                // listFiles returns null on an I/O error. Its order is not defined, so modules
                // load in no fixed order. Subfolders are skipped, not searched.
                File[] files = extensionFolder.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        if ((files[i].isDirectory()) == false) {
                            ConfigurationManager.getInstance().loadModule(files[i].toString());
                        }
                    }
                }
            }
        }
    }

    protected void handleStartupException(Exception e) {
        myLogger.error("Exception in Poseidon initialization, closing Poseidon"
                + "and throwing the exception further.", e);
        LifecycleManager.getInstance().closeRequest();
    }

    /**
     * Resets the Poseidon singletons when the lifecycle is closed.
     */
    @Override
    public void lifecycleUpdated(final LifecycleStatus newStatus) {
        // Clearing the flag lets init be called again once the reset has run.
        if (LifecycleStatus.CLOSED.equals(newStatus)) {
            theInitialized = false;
            // resets Poseidon runtime made for starter
            SingletonResetter.reset(PoseidonRuntime.getRuntime());

            // resets configuration manager made for starter
            SingletonResetter.reset(ConfigurationManager.getInstance());

            // resets property manager made for starter
            SingletonResetter.reset(PropertyManager.getInstance());

        }
    }

}
