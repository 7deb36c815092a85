package com.nokia.em.poseidon;

import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.plugin.application.ApplicationGrade;
import com.nokia.em.poseidon.plugin.application.ApplicationRegistry;
import com.nokia.em.poseidon.plugin.conf.Configuration;
import com.nokia.em.poseidon.plugin.conf.ConfigurationManager;
import com.nokia.em.poseidon.plugin.lifecycle.LifecycleManager;
import com.nokia.em.poseidon.plugin.object.ObjectRegistry;
import com.nokia.em.poseidon.plugin.operation.OperationRegistry;
import com.nokia.em.poseidon.plugin.properties.UserHomePropertyHandler;
import com.nokia.em.poseidon.plugin.registry.PluginRegistry;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.plugin.service.ServiceRegistry;
import com.nokia.em.poseidon.util.PCmdLineParams;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;

/**
 * <p>
 * Public API for accessing the Poseidon framework. This is a dictionary for application registries, object registries,
 * services, runtime properties, listeners and other utility functions.
 * <p>
 * Note the functionality of this class is limited to the global scope Poseidon.<br>
 * Poseidon has core classes like {@link PoseidonRuntime} in the package com.nokia.em.poseidon ("global scope Poseidon")
 * <br>
 * All configuration plugins have their own bundle scope Poseidon runtime.<br>
 * Each Poseidon application contains a bundle scope Poseidon registries.
 * <p>
 * The global scope Poseidon class PoseidonRuntime is a singleton which is created on first access.
 */
public class PoseidonRuntime {
    /**
     * The logger is keyed by the runtime class, so a subclass logs under its own name.
     */
    protected Logger myLogger = Logger.getLogger(getClass());
    protected PCmdLineParams myParams;
    protected List<PluginRegistry> myRegistries;
    protected String myUserHomeDirectory;
    /**
     * Poseidon runtime properties that are not associated with any application
     */
    protected Map<String, Object> myRuntimeProperties = new HashMap<String, Object>();
    /**
     * A copy-on-write set lets a listener add or remove listeners from inside propertyChange
     * without breaking the loop that notifies them, and a listener added twice is held once.
     */
    protected Set<PropertyChangeListener> myPropertyChangeListeners = new CopyOnWriteArraySet<PropertyChangeListener>();
    /**
     * Set lazily by getRuntime; resetSingleton clears the instance's state but keeps this
     * reference.
     */
    protected static PoseidonRuntime theInstance;

    /**
     * Protected so the only normal route to an instance is getRuntime, while subclasses can still
     * be built.
     */
    protected PoseidonRuntime() {
        // Create the default registries
        createRegistries();
        myLogger.trace("PoseidonRuntime initialized.");
    }

    /**
     * Returns the instance of Poseidon runtime. It is bit like a dictionary storing and maintaining connections to
     * services, pojos, listeners and other needed stuff.
     * 
     * @return the instance of Poseidon runtime
     */
    public static synchronized PoseidonRuntime getRuntime() {
        // The method is synchronized, so two threads calling this at once still see only one
        // instance.
        if (theInstance == null) {
            theInstance = new PoseidonRuntime();
        }
        return theInstance;
    }

    /**
     * Get a service with declared interface from the global scope service registry.
     * 
     * @see ServiceRegistry
     * @param <T>
     *            the class
     * @param serviceInterface
     *            interface of the service
     * @return the service implementing the interface
     */
    public <T> T getService(final Class<T> serviceInterface) {
        return getRegistry(ServiceRegistry.class).get(serviceInterface);
    }

    /**
     * Get a service from a specific bundle, used in federative configuration
     * 
     * @see ServiceRegistry
     * @param <T>
     *            the serviceInterface
     * @param serviceInterface
     *            interface of the requested service
     * @param bundleId
     *            bundleId of the requested service (if exists)
     * @return requested service belonging with given interface from specific bundle
     */
    public <T> T getService(final Class<T> serviceInterface, final Object bundleId) {
        // A bundleId of null falls through to the global registry. An unknown bundle gets an empty
        // service registry created and added as a side effect of this lookup.
        ServiceRegistry registry = getRegistry(ServiceRegistry.class, bundleId);
        if (registry != null) {
            T result = registry.get(serviceInterface);
            // A bundle registry that lacks the service does not hide the global one; lookup falls
            // back to global scope.
            if (result != null) {
                return result;
            }
        }
        return getService(serviceInterface);
    }

    /**
     * Add a service to the Poseidon runtime dictionary into the global scope Poseidon registry.
     * 
     * @param service
     *            added service
     * @param registerClass
     *            the registerClass on which name the service is registered on
     * @param startService
     *            if true the service is started
     */
    public void addService(final Service service, final String registerClass, final boolean startService) {
        myLogger.debug("Adding service " + registerClass + ". Implementing class: " + service.getClass());
        // getRegistry returns null if no default ServiceRegistry is in the list, which would throw
        // here; createRegistries always adds one.
        getRegistry(ServiceRegistry.class).add(registerClass, service);
        if (startService) {
            getRegistry(ServiceRegistry.class).startService(service);
        }
    }

    /**
     * Add a service to the Poseidon runtime dictionary into the bundle scope Poseidon registry which is in invoked
     * module.
     * 
     * @see ServiceRegistry
     * @param service
     *            added service
     * @param bundleId
     *            bundleId which belongs the service
     * @param serviceClass
     *            the serviceClass on which name the service is registered on
     * @param startService
     *            if true the service is started
     */
    public void addService(final Service service, final Object bundleId, final String serviceClass,
            final boolean startService) {
        // No space before "to bundle", so the logged text runs the class name and the word
        // together.
        myLogger.debug("Adding service " + serviceClass + "to bundle " + bundleId + ". Implementing class: "
                + service.getClass());
        ServiceRegistry registry = getRegistry(ServiceRegistry.class, bundleId);
        // getRegistry with a bundleId already creates service registries, so this branch is only
        // reached when bundleId is null and no default registry exists.
        if (registry == null) {
            // creates new ServiceRegistry for added bundleId
            registry = new ServiceRegistry(bundleId);
            myRegistries.add(registry);
        }
        registry.add(serviceClass, service);
        if (startService) {
            registry.startService(service);
        }
    }

    /**
     * Removes the service from the registry. If not found it has no effect.
     * 
     * @see ServiceRegistry
     * @param service
     *            removed service
     */
    public void removeService(final Service service) {
        // Only the global registry is searched; a service added under a bundleId stays in its
        // bundle registry.
        myLogger.debug("Removing service from service registry. Implementing class: " + service.getClass());
        getRegistry(ServiceRegistry.class).remove(service);
    }

    /**
     * Removes the service from the registry. If not found it has no effect.
     * 
     * @see ServiceRegistry
     * @param service
     *            removed service
     * @param bundleId
     *            bundleId where removed service belongs
     */
    public void removeService(final Service service, final Object bundleId) {
        myLogger.debug("Removing service from service registry from bundle: " + bundleId + ". Implementing class: "
                + service.getClass());
        // Looking up an unknown bundle here creates an empty service registry for it before the
        // remove finds nothing.
        ServiceRegistry registry = getRegistry(ServiceRegistry.class, bundleId);
        if (registry != null) {
            registry.remove(service);
        }
    }

    /**
     * Get all pojos implementing the class or interface.
     * 
     * @see ObjectRegistry
     * @param <T>
     *            of the class
     * @param objectInterface
     *            the objectInterface
     * @return the list of all pojos implementing the interface
     */
    public <T> List<T> getObjects(final Class<T> objectInterface) {
        return getRegistry(ObjectRegistry.class).getAll(objectInterface);
    }

    /**
     * Get all pojos from specific bundle
     * 
     * @see ObjectRegistry
     * @param <T>
     *            of the class
     * @param objectClass
     *            the objectClass
     * @param bundleId
     *            bundleId of requested pojo
     * @return the list of all pojos implementing the interface
     */
    public <T> List<T> getObjects(final Class<T> objectClass, final Object bundleId) {
        // Unlike getObject, an empty list from an existing bundle registry is returned as is,
        // without falling back to global objects.
        ObjectRegistry registry = getRegistry(ObjectRegistry.class, bundleId);
        if (registry != null) {
            return registry.getAll(objectClass);
        }
        // Reached for a null bundleId, and for a bundle that has no object registry yet, since
        // only service registries are created on lookup.
        return getObjects(objectClass);
    }

    /**
     * Get a pojo with declared interface or name
     * 
     * @see ObjectRegistry
     * @param <T>
     *            of the class
     * @param objectClass
     *            the objectClass for the pojo
     * @return the pojo
     */
    public <T> T getObject(final Class<T> objectClass) {
        return getRegistry(ObjectRegistry.class).get(objectClass);
    }

    /**
     * Get a pojo with declared interface from specific modules from path
     * 
     * @see ObjectRegistry
     * @param <T>
     *            of the class
     * @param objectClass
     *            the objectClass for the pojo
     * @param bundleId
     *            the bundleId from which the pojo has been requested
     * @return the pojo
     */
    public <T> T getObject(final Class<T> objectClass, final Object bundleId) {
        // A bundle registry that does not hold the object falls back to the global one, as
        // getService does.
        ObjectRegistry registry = getRegistry(ObjectRegistry.class, bundleId);
        if (registry != null) {
            T result = registry.get(objectClass);
            if (result != null) {
                return result;
            }
        }
        return getObject(objectClass);
    }

    /**
     * Adds a POJO to registry.
     * 
     * @param object
     *            POJO to be added to the registry. Implementing classes or subclasses need to override the equals method
     *            in order to find POJOs in the registry.
     */
    public void addObject(final Object object) {
        myLogger.debug("Adding pojo to default bundle. Implementing class: " + object.getClass());
        getRegistry(ObjectRegistry.class).add(object);
    }

    /**
     * Adds a POJO to registry of bundle which is in invoked module.
     * 
     * @see ObjectRegistry
     * 
     * @param POJO
     *            added POJO
     * @param bundleId
     *            bundleId of the module in which the POJO was added
     */
    public void addObject(final Object POJO, final Object bundleId) {
        myLogger.debug("Adding pojo to bundle" + bundleId + ". Implementing class: " + POJO.getClass());
        ObjectRegistry registry = getRegistry(ObjectRegistry.class, bundleId);
        // Object registries are never created by getRegistry, so the first object for a bundle
        // creates its registry here.
        if (registry == null) {
            // creates new ObjectRegistry for added bundleId
            registry = new ObjectRegistry(bundleId);
            myRegistries.add(registry);
        }
        registry.add(POJO);
    }

    /**
     * Removes a POJO from the registry. If not found it has no effect.
     * 
     * @param object
     *            POJO to be removed from the registry. The removal is performed using equals method. Implementing
     *            classes or subclasses need to override the equals method in order to find POJOs in the registry.
     */
    public void removeObject(final Object object) {
        // The removal is matched with equals, so an equal but distinct object is also removed.
        myLogger.debug("Removing pojo from registry from default bundle. Implementing class: " + object.getClass());
        getRegistry(ObjectRegistry.class).remove(object);
    }

    /**
     * Removes a POJO from the registry of bundle. If bundle is not found, it has no effect.
     * 
     * @see ObjectRegistry
     * 
     * @param POJO
     *            POJO to be removed from the registry
     * @param bundleId
     *            bundleId of the module from which the POJO is going to be removed
     */
    public void removeObject(final Object POJO, final Object bundleId) {
        myLogger.debug("Removing pojo from registry from bundle " + bundleId + ". Implementing class: "
                + POJO.getClass());
        ObjectRegistry registry = getRegistry(ObjectRegistry.class, bundleId);
        if (registry != null) {
            registry.remove(POJO);
        }
    }

    /**
     * Gets an application of the given class from the application registry.
     * 
     * @param appId
     *            the application class
     * @param <T>
     *            the application type
     * @return the application
     */
    public <T> T getApplication(final Class<T> appId) {
        return getRegistry(ApplicationRegistry.class).get(appId);
    }

    /**
     * Adds an application to Poseidon runtime dictionary.
     * 
     * @param registerClass
     *            key to the application
     * @param application
     *            application to be added to the registry
     * @param startApplication
     *            boolean whether the application is automatically started
     */
    public void addApplication(final Application application, final String registerClass, final boolean startApplication) {
        myLogger.debug("Adding application " + registerClass + ". Implementing class: " + application.getClass());
        // The application is registered before it is started because LifecycleManager starts it by
        // its registerClass key.
        getRegistry(ApplicationRegistry.class).add(registerClass, application);
        if (startApplication) {
            LifecycleManager.getInstance().startApplication(registerClass);
        }
    }

    /**
     * Closes an application and removes it from Poseidon runtime's dictionary. If not found it has no effect.
     * 
     * @see PoseidonRuntime
     * @param application
     *            application to be removed from the registry. The removal is performed using equals method.
     */
    public void removeApplication(final Application application) {
        // The application is closed before it is taken out of the registry, so closing can still
        // find it there.
        myLogger.debug("Removin application from application registry. Implementing class: " + application.getClass());
        LifecycleManager.getInstance().closeApplication(application);
        getRegistry(ApplicationRegistry.class).remove(application);
    }

    /**
     * Gets the global scope Poseidon registry with defined implementing class. If the registry is not found null is
     * returned.
     * 
     * @param <T>
     *            implementing of the registry
     * @param rClass
     *            the rClass
     * @return PluginRegistry registry with the given rClass.
     */
    public <T extends PluginRegistry> T getRegistry(final Class<T> rClass) {
        for (PluginRegistry r : myRegistries) {
            // Bundle registries share classes with the default ones; isDefault picks the global
            // one. Registries are checked in list order, so the first default match wins.
            if (rClass.isInstance(r) && r.isDefault()) {
                return (T) r;
            }
        }
        return null;
    }

    /**
     * Gets the bundle scope Poseidon registry with defined implementing class in the bundle. If the bundleId is null,
     * the global scope Poseidon registry is returned. If no registry is found for the bundle, a new one is created
     * for service registries; otherwise null is returned.
     * 
     * @param <T>
     *            the implementing of the registry
     * @param rClass
     *            the rClass
     * @param bundleId
     *            bundleId of the module
     * @return PluginRegistry with the given rClass.
     */
    public <T extends PluginRegistry> T getRegistry(final Class<T> rClass, final Object bundleId) {
        if (bundleId == null) {
            return getRegistry(rClass);
        } else {
            for (PluginRegistry r : myRegistries) {
                // bundleId is not null here; default registries have a null bundle id and never
                // match.
                if (rClass.isInstance(r) && bundleId.equals(r.getBundleId())) {
                    return (T) r;
                }
            }
        }
        // Also reached when the loop found nothing; only ServiceRegistry gets a fresh registry,
        // other classes give null.
        return createRegistries(rClass, bundleId);
    }

	/**
	 * Creates and returns a new service registry for the bundle; for other registry classes null is returned
	 * @param <T> extends PluginRegistry
	 * @param rClass the rClass of the registry
	 * @param bundleId bundleId of bundle
	 * @return registry with given key
	 */
    private <T extends PluginRegistry> T createRegistries(final Class<T> rClass, final Object bundleId) {
    	// Exact class match, so a subclass of ServiceRegistry is not created and null is returned.
    	T result = null;
    	if (rClass.equals(ServiceRegistry.class)) {
    		result = (T) new ServiceRegistry(bundleId);
    		myRegistries.add(result);
    	}
		return result;
	}
	
	/**
     * Returns the value of a runtime property. If it is not set in the Poseidon runtime, it is looked up from the
     * descriptions of the master applications and then of the secondary applications.
     * 
     * @see Application
     * @param <T>
     *            the implementing of the registry
     * @param propertyName
     *            the name of the property
     * @return the property
     * @see Application
     */
    public <T> T getRuntimeProperty(final String propertyName) {
        // Property values are cast unchecked; a wrong T only fails at the caller's use site with
        // ClassCastException.
        T value = (T) myRuntimeProperties.get(propertyName);
        // Runtime properties win over application descriptions, and MASTER applications are asked
        // before SECONDARY ones.
        if (value == null) {
            value = (T) getPropertyFromApp(ApplicationGrade.MASTER, propertyName);
        }
        if (value == null) {
            value = (T) getPropertyFromApp(ApplicationGrade.SECONDARY, propertyName);
        }
        return value;
    }

    /**
     * Sets a runtime property. Runtime properties are globally visible to any code. Avoid using runtime properties to
     * pass information between tests, unless absolutely necessary.
     * 
     * @see ServiceRegistry
     * @see PropertyChangeEvent
     * @param key
     *            the property key
     * @param value
     *            the property value
     */
    public void setRuntimeProperty(String key, Object value) {
        myLogger.trace("Setting property to Poseidon Runtime. Key: " + key + " Value: " + value);
        // Storing null counts as a change from any old value except another null; re-setting an
        // equal value sends no event.
        final Object oldValue = myRuntimeProperties.put(key, value);
        // Example: putting "a" over "a" sends nothing, putting "b" over "a" sends old "a", new
        // "b", and the first put of "a" sends old null.
        if (oldValue == null || !oldValue.equals(value)) {
            // Listeners run on the caller's thread after the map has already changed; an exception
            // from one skips the listeners after it.
            final PropertyChangeEvent event = new PropertyChangeEvent(this, key, oldValue, value);
            for (final PropertyChangeListener listener : myPropertyChangeListeners) {
                listener.propertyChange(event);
            }
        }
    }

    /**
     * Clears a runtime property value.
     * 
     * @see PropertyChangeEvent
     * @param key
     *            the property key
     */
    public void clearRuntimeProperty(String key) {
        myLogger.trace("Removing property from Poseidon Runtime. Key: " + key);
        // A missing key or a key mapped to null sends no event.
        final Object oldValue = myRuntimeProperties.remove(key);
        if (oldValue != null) {
            final PropertyChangeEvent event = new PropertyChangeEvent(this, key, oldValue, null);
            for (final PropertyChangeListener listener : myPropertyChangeListeners) {
                listener.propertyChange(event);
            }
        }
    }

    /**
     * Gets the map of runtime properties.
     * 
     * @see ServiceRegistry
     * @see Collections
     * @return the map of runtime properties
     */
    public Map<String, Object> getRuntimeProperties() {
        // A read-only view, not a copy: later changes to the properties show through it.
        return Collections.unmodifiableMap(myRuntimeProperties);
    }

    /**
     * Adds the property change listener.
     * 
     * @param listener
     *            the added listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        myLogger.trace("Adding PropertyChangeListener to Poseidon runtime: " + listener);
        myPropertyChangeListeners.add(listener);
    }

    /**
     * Removes a property change listener.
     * 
     * @param listener
     *            a removed listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        myLogger.trace("Removing PropertyChangeListener from Poseidon runtime: " + listener);
        myPropertyChangeListeners.remove(listener);
    }

    /**
     * Gets the Poseidon start-up parameters.
     * 
     * @see PoseidonStarter
     * @see PCmdLineParams
     * @return the start-up parameters
     */
    public PCmdLineParams getParameters() {
        return myParams;
    }

    /**
     * Gets the user home directory for Poseidon. The home directory is parsed from the property definition
     * <code>&quot;userhome&quot;</code>. If the property is not defined, or the configuration cannot be read,
     * {@link System#getProperty(String) System.getProperty("user.home")} is used.
     * 
     * @return the user home directory location for Poseidon
     */
    public String getUserHome() {
        // The value is cached once resolved; it is reset to null only by resetSingleton.
        if (myUserHomeDirectory == null) {
            try {
                // get the Configuration
                final Configuration currentConfiguration = ConfigurationManager.getInstance().getCurrentConfiguration();
                // parse properties and try to find "userhome" from property set
                final List<String> userHome = currentConfiguration.parseFromProperties().getValues("userhome");
                // UserHomePropertyHandler is expected to store the path through setUserHome. If it
                // does not, the field stays null and later calls read the configuration again.
                if (userHome != null) {
                    // set the property to myUserHomeDirectory
                    new UserHomePropertyHandler().invoke(userHome);
                } else {
                    myLogger.debug("User home is not configured in properties, use backup value");
                    myUserHomeDirectory = System.getProperty("user.home");
                }
            } catch (Exception exc) {
                // switch to default value and log
                myLogger.error("Failed to set myUserHomeDirectory, using backup value", exc);
                myUserHomeDirectory = System.getProperty("user.home");
            }
        }
        return myUserHomeDirectory;
    }

    /**
     * Stores the parameters for the Poseidon framework. Called by the Poseidon starter and is not meant to be used by
     * other classes.
     * 
     * @see PoseidonStarter
     * @param params
     *            all start-up parameters for Poseidon
     */
    void setParameters(PCmdLineParams params) {
        myParams = params;
    }

    /**
     * Sets the user home directory for Poseidon. Called by the User Home properties handler and is not meant to be
     * used by other classes.
     * 
     * @see UserHomePropertyHandler
     * @param path
     *            the path to user home
     */
    public void setUserHome(String path) {
        myUserHomeDirectory = path;
    }

    /**
     * Returns the first non-null property, taken in the registry's order for that grade; null if
     * no application defines it.
     */
    protected Object getPropertyFromApp(final ApplicationGrade grade, final String propertyName) {
        Object value = null;
        // Throws NullPointerException if the default ApplicationRegistry is absent.
        List<Application> appReg = getRegistry(ApplicationRegistry.class).getApplications(grade);
        for (Application app : appReg) {
            value = app.getDescription().getProperty(propertyName);
            if (value != null) {
                break;
            }
        }
        return value;
    }

    /**
     * Each registry added here is a default (global) registry that getRegistry(Class) matches.
     */
    protected void createRegistries() {
        myRegistries = new ArrayList<PluginRegistry>();
        myRegistries.add(new ServiceRegistry());
        myRegistries.add(new ObjectRegistry());
        myRegistries.add(new ApplicationRegistry());
        myRegistries.add(new OperationRegistry());
    }

    /**
     * Registries are closed before the list is rebuilt so that bundle registries are dropped too;
     * the same instance is then reused by getRuntime.
     */
    protected void resetSingleton() {
        myUserHomeDirectory = null;
        myParams = null;
        myRuntimeProperties.clear();
        myPropertyChangeListeners.clear();
        for (PluginRegistry r : myRegistries) {
            r.close();
        }
        myRegistries.clear();
        createRegistries();
        myLogger.trace("PoseidonRuntime reset");
    }
}
