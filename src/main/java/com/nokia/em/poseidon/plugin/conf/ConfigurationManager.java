package com.nokia.em.poseidon.plugin.conf;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.application.ApplicationGrade;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.operation.Operation;
import com.nokia.em.poseidon.plugin.operation.OperationException;
import com.nokia.em.poseidon.plugin.operation.OperationRegistry;
import com.nokia.em.poseidon.plugin.service.Service;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads Poseidon configurations and executes them. A configuration file looks like this:
 * 
 * <pre>
 * &lt;configuration&gt;
 *   &lt;property name="userhome" value="/path"/&gt;
 *   &lt;service class="impl.Class" register="its.Interface" start="true"/&gt;
 *   &lt;object class="some.Pojo"/&gt;
 *   &lt;operation class="some.Operation"/&gt;
 *   &lt;application class="some.Application" register="some.Application" grade="MASTER" start="true"/&gt;
 * &lt;/configuration&gt;
 * </pre>
 * 
 * <code>register</code> defaults to the class, <code>start</code> to true, <code>grade</code> to MASTER. Inserted
 * configurations are added to the current configuration; executing it creates the new items, in this order: services
 * (registered and started), objects, operations (invoked), applications (registered and started through the
 * LifecycleManager). A path is read as a file if it exists, else as a class path resource. A module is a jar whose
 * own configuration is its entry {@value #MODULE_CONFIGURATION}; its classes are loaded from the jar.
 */
public class ConfigurationManager {
    public static final String MODULE_CONFIGURATION = "poseidon.xml";
    /**
     * Execution order of the item kinds. It is also the list of accepted item tags.
     */
    private static final String[] EXECUTION_ORDER = { "service", "object", "operation", "application" };
    /**
     * Created lazily under the class lock. resetSingleton keeps this instance and only empties it.
     */
    private static ConfigurationManager theInstance;
    private final Logger myLogger = Logger.getLogger(getClass());
    /**
     * Not final, because resetSingleton replaces it.
     */
    private Configuration myConfiguration = new Configuration();
    /**
     * Copy-on-write, so listeners can be added while notifications are running.
     */
    private final CopyOnWriteArraySet<ConfigurationListener> myListeners = new CopyOnWriteArraySet<ConfigurationListener>();

    protected ConfigurationManager() {
    }

    public static synchronized ConfigurationManager getInstance() {
        if (theInstance == null) {
            theInstance = new ConfigurationManager();
        }
        return theInstance;
    }

    public Configuration getCurrentConfiguration() {
        return myConfiguration;
    }

    public void addConfigurationListener(ConfigurationListener listener) {
        myListeners.add(listener);
    }

    /**
     * Finds a configuration file or class path resource.
     * 
     * @param path
     *            a file path or a class path resource name
     * @return the location, null if there is none
     */
    public URL findConfiguration(String path) {
        File file = new File(path);
        // An existing file wins over a class path resource of the same name. A directory falls
        // back to the class path.
        if (file.isFile()) {
            try {
                return file.toURI().toURL();
            } catch (MalformedURLException e) {
                // Reported the same way as a configuration that is not found.
                return null;
            }
        }
        return getClass().getClassLoader().getResource(path);
    }

    /**
     * Adds the configuration at the given path to the current configuration.
     * 
     * @param path
     *            a file path or a class path resource name
     * @throws ConfigurationException
     *             if the configuration is not found or cannot be read
     */
    public void insertConfiguration(String path) throws ConfigurationException {
        URL url = findConfiguration(path);
        if (url == null) {
            throw new ConfigurationException("Configuration not found: " + path);
        }
        // Classes named by these items are loaded with this class's loader.
        read(url, getClass().getClassLoader());
    }

    /**
     * Adds the configuration at the given path to the current configuration and executes it.
     */
    public void insertAndExecuteConfiguration(String path) throws ConfigurationException {
        insertConfiguration(path);
        executeCurrentConfiguration();
    }

    /**
     * Adds an application (started, MASTER) to the current configuration.
     * 
     * @param className
     *            the application class, also its register class
     */
    public void insertApplication(String className) {
        // The grade is null, so the registry's default MASTER stands. The item runs only on the
        // next executeCurrentConfiguration.
        myConfiguration.addItem(new Configuration.Item("application", className, className, true, null, getClass()
                .getClassLoader()));
    }

    /**
     * Adds the configuration of a module jar to the current configuration; the classes it names are loaded from the
     * jar.
     * 
     * @param filePath
     *            the path of the module jar
     * @throws ConfigurationException
     *             if the module has no configuration or it cannot be read
     */
    public void loadModule(String filePath) throws ConfigurationException {
        myLogger.debug("Loading module " + filePath);
        URLClassLoader loader;
        try {
            // The parent is this class's loader, so module classes can see the framework classes.
            loader = new URLClassLoader(new URL[] { new File(filePath).toURI().toURL() }, getClass().getClassLoader());
        } catch (MalformedURLException e) {
            throw new ConfigurationException("Bad module path: " + filePath, e);
        }
        // findResource searches only the jar, not the parent loader, so a poseidon.xml elsewhere
        // on the class path is not used.
        URL url = loader.findResource(MODULE_CONFIGURATION);
        if (url == null) {
            throw new ConfigurationException("Module " + filePath + " has no " + MODULE_CONFIGURATION);
        }
        read(url, loader);
    }

    /**
     * Creates the items of the current configuration that are not created yet and then tells the listeners.
     * 
     * @throws ConfigurationException
     *             if a class cannot be created or an operation fails
     */
    public void executeCurrentConfiguration() throws ConfigurationException {
        PoseidonRuntime runtime = PoseidonRuntime.getRuntime();
        // The order applies across all inserted files: every new service runs before any object,
        // and so on.
        for (String tag : EXECUTION_ORDER) {
            // The list is a snapshot. Items inserted meanwhile with a later tag still run in this
            // call; the rest wait for the next call.
            for (Configuration.Item item : myConfiguration.getNewItems(tag)) {
                // Marked before creation. A failure leaves the item marked, stops the remaining
                // items and skips the listeners.
                item.myExecuted = true;
                Object plugin = create(item);
                if ("service".equals(tag)) {
                    // A class that is not a Service fails here with ClassCastException, not
                    // ConfigurationException.
                    runtime.addService((Service) plugin, item.myRegisterClass, item.myStart);
                } else if ("object".equals(tag)) {
                    runtime.addObject(plugin);
                } else if ("operation".equals(tag)) {
                    // Registered before invoke, so an operation that fails stays registered.
                    runtime.getRegistry(OperationRegistry.class).add((Operation) plugin);
                    try {
                        ((Operation) plugin).invoke();
                    } catch (OperationException e) {
                        throw new ConfigurationException("Operation " + item.myClassName + " failed", e);
                    }
                } else {
                    runtime.addApplication((Application) plugin, item.myRegisterClass, item.myStart);
                    // Set after addApplication, because add resets the grade to MASTER. valueOf is
                    // case-sensitive and throws IllegalArgumentException for any name other than
                    // MASTER or SECONDARY.
                    if (item.myGrade != null) {
                        runtime.getRegistry(ApplicationRegistry.class).setApplicationGrade((Application) plugin,
                                ApplicationGrade.valueOf(item.myGrade));
                    }
                }
            }
        }
        // Listeners are told only after every new item has succeeded.
        for (ConfigurationListener listener : myListeners) {
            listener.configurationExecuted(myConfiguration);
        }
    }

    protected Object create(Configuration.Item item) throws ConfigurationException {
        try {
            // Needs an accessible no-argument constructor. Passing true runs the static
            // initializers here.
            return Class.forName(item.myClassName, true, item.myClassLoader).newInstance();
        } catch (Exception e) {
            throw new ConfigurationException("Cannot create " + item.myTag + " " + item.myClassName, e);
        } catch (LinkageError e) {
            throw new ConfigurationException("Cannot create " + item.myTag + " " + item.myClassName, e);
        }
    }

    protected void read(URL url, ClassLoader loader) throws ConfigurationException {
        myLogger.debug("Reading configuration " + url);
        Element root;
        try {
            InputStream in = url.openStream();
            try {
                // The whole document is parsed before any item is added, so a parse error adds
                // nothing.
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new ConfigurationException("Cannot read configuration " + url, e);
        }
        // Only direct children of the root are read, and the root's own tag is not checked. An
        // unknown element throws after the elements before it have already been added.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String tag = e.getTagName();
            if ("property".equals(tag)) {
                // A missing attribute gives an empty string.
                myConfiguration.addProperty(e.getAttribute("name"), e.getAttribute("value"));
            } else if (isItemTag(tag)) {
                String className = e.getAttribute("class");
                // hasAttribute is checked, so register="" stays empty and does not fall back to
                // the class.
                String register = e.hasAttribute("register") ? e.getAttribute("register") : className;
                String grade = e.hasAttribute("grade") ? e.getAttribute("grade") : null;
                // start is true unless it is exactly "false"; an absent attribute or "FALSE" gives
                // true.
                myConfiguration.addItem(new Configuration.Item(tag, className, register, !"false".equals(e
                        .getAttribute("start")), grade, loader));
            } else {
                throw new ConfigurationException("Unknown element <" + tag + "> in configuration " + url);
            }
        }
    }

    private static boolean isItemTag(String tag) {
        for (String t : EXECUTION_ORDER) {
            if (t.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the current configuration and the listeners.
     */
    protected void resetSingleton() {
        // The singleton instance stays the same; only its items, properties and listeners are
        // dropped.
        myConfiguration = new Configuration();
        myListeners.clear();
    }
}
