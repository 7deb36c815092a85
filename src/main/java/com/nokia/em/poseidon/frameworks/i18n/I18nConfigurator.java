/*
 * Reads an XML configuration file from the classpath into a DOM tree and applies it to the I18n
 * singleton: the locale, resource bundle groups, properties bundles, resource builders and
 * localizers. One shared instance holds the parser, the last parsed document and the chosen
 * locale, and a lock guards them while a load runs. loadConfiguration drives a fixed sequence:
 * parse the file, pick the locale, create groups and then bundles, register resource builders with
 * the cache manager, and finally create or reuse localizers. Groups and bundles are first attached
 * under the base bundle, and their parent links are resolved by name after each pass. Small DOM
 * helpers read the values of direct child elements by exact tag name.
 */
package com.nokia.em.poseidon.frameworks.i18n;

import com.nokia.em.poseidon.frameworks.i18n.localizer.IObjectLocalizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.Localizer;
import com.nokia.em.poseidon.frameworks.i18n.localizer.LocalizerRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Final class with a private constructor; callers obtain the single instance through
 * getI18nConfigurator.
 */
public final class I18nConfigurator
{
    /**
     * Element names looked for in the configuration. getNodeValue and moveToNode compare them
     * case-sensitively, while property and object-localizer children are matched ignoring case.
     */
    private static final String TAG_RESOURCE_BUNDLE = "resourcebundle";
    private static final String TAG_RESOURCE_BUNDLE_NAME = "name";
    private static final String TAG_RESOURCE_BUNDLE_FILE_NAME = "filename";
    private static final String TAG_RESOURCE_BUNDLE_FILE_EXTENSION =
        "file-extension";
    private static final String TAG_RESOURCE_BUNDLE_PRIORITY = "priority";
    private static final String TAG_RESOURCE_BUNDLE_PARENT = "parent";
    private static final String TAG_RESOURCE_BUNDLE_TRIMMING = "trimming";
    private static final String TAG_ASSOCIATION = "associations";
    private static final String TAG_CLASS_ASSOCIATION = "class";
    private static final String TAG_PACKAGE_ASSOCIATION = "package";
    private static final String TAG_RESOURCE_BUNDLE_GROUP =
        "resourcebundlegroup";
    private static final String TAG_LOCALE = "locale";
    private static final String TAG_RESOURCE_BUILDER = "resource-builder";
    private static final String TAG_RESOURCE_TYPE = "resource-type";
    private static final String TAG_BUILDER_CLASS = "builder-class";
    private static final String TAG_LOCALIZER = "localizer";
    private static final String TAG_LOCALIZER_NAME = "name";
    private static final String TAG_LOCALIZER_CLASS = "class";
    private static final String TAG_LOCALIZER_PROPERTY = "property";
    private static final String TAG_OBJECT_LOCALIZER = "object-localizer";
    private static final String TAG_OBJECT_LOCALIZER_TARGET = "target-class";
    private static final String TAG_OBJECT_LOCALIZER_CLASS =
        "localizer-class";

    /**
     * Shared instance, created lazily and set only by getI18nConfigurator.
     */
    private static I18nConfigurator myInstance;

    /**
     * DOM of the most recently loaded file. Each load replaces it, and every parse step reads from
     * it, so it must be set before any of them runs.
     */
    private Document myDocumentTree;
    private DocumentBuilder myDocumentBuilder;
    /**
     * Locale passed to every PropertiesBundle created during a load. It is reset to the JVM
     * default at the start of each load and then overridden by a locale element if the file has
     * one.
     */
    private Locale myLocale;

    // Lock used to make configuration work thread safe
    private ReentrantLock myLock = new ReentrantLock();

    private I18nConfigurator() throws ConfigurationFileParsingException
    {
        try
        {
            // The two features turn off external general and parameter entities. A factory that
            // does not support them throws ParserConfigurationException, which is wrapped below,
            // so construction fails as a whole.
            DocumentBuilderFactory docFactory =
                DocumentBuilderFactory.newInstance();
            // Do not resolve external entities in configuration files
            docFactory.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);
            docFactory.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false);
            myDocumentBuilder = docFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException e)
        {
            throw new ConfigurationFileParsingException(
                "Initialization of DOM parser failed: " + e.getMessage(), e);
        }
    }

    /**
     * Class-level synchronization means the instance is created only once. If the constructor
     * throws, myInstance stays null and the next call tries again.
     */
    public static synchronized I18nConfigurator getI18nConfigurator()
        throws ConfigurationFileParsingException
    {
        if (myInstance == null)
        {
            myInstance = new I18nConfigurator();
        }

        return myInstance;
    }

    /**
     * Public entry point. Each step reads the shared DOM and locale fields, so the whole sequence
     * runs under myLock and in a fixed order.
     */
    public void loadConfiguration(String configurationFileName)
        throws ConfigurationFileParsingException
    {
        try
        {
            // Use reentrant lock to make method thread safe
            // Note that proper thread safety needs to be implemented to
            // operations done by I18n class
            myLock.lock();

            // I18n is fetched before parsing, and every bundle, builder and association step below
            // writes into it.
            I18n i18n = I18n.getI18n();

            // Parsing has to come first because every later step reads myDocumentTree.
            loadXMLAndBuildDOMTree(configurationFileName);

            // Set default locale
            myLocale = Locale.getDefault();

            // The locale is settled before bundles are created because each PropertiesBundle takes
            // myLocale in its constructor. Resetting to the default just above keeps a locale from
            // an earlier file from carrying over into a file that has no locale element.
            parseAndSetLocale();
            // Groups are created before plain bundles. A bundle that names a group as its parent
            // therefore finds it already added to I18n when the parents are resolved.
            parseAndCreateResourceBundleGroups(i18n);
            parseAndCreateResourceBundles(i18n);
            // Builders are registered on I18n's cache manager, which PropertiesBundle.getObject
            // uses for values whose requested type is not String.
            parseAndSetResourceBuilders(i18n);
            // Localizers come last and do not write to i18n directly; they go through
            // LocalizerRegistry instead.
            parseAndSetLocalizers();
        }
        catch (ConfigurationFileParsingException e)
        {
            throw e;
        }
        finally
        {
            // The unlock sits in finally, so a failing step still releases the lock for the next
            // load.
            myLock.unlock();
        }
    }

    private void loadXMLAndBuildDOMTree(String configurationFileName)
        throws ConfigurationFileParsingException
    {
        InputStream stream = null;
        try
        {
            // Class.getResource resolves a name without a leading "/" relative to this class's
            // package, and a name with one from the classpath root. A null result ends the load
            // with an exception.
            URL configFileURL = getClass().getResource(configurationFileName);
            if (configFileURL == null)
            {
                throw new ConfigurationFileParsingException(
                    "Can not find configuration file: "
                    + configurationFileName);
            }

            Logger.getLogger(getClass()).debug(
                "Loading configuration file: " + configurationFileName);

            stream = configFileURL.openStream();

            // Parsing replaces the previous tree. SAX and IO failures become
            // ConfigurationFileParsingException with the cause attached.
            myDocumentTree = myDocumentBuilder.parse(stream);
        }
        catch (SAXException e)
        {
            throw new ConfigurationFileParsingException(
                "Error parsing configuration file " + configurationFileName
                                                    + ". Parser exception encountered: "
                                                    + e.getMessage(), e);
        }
        catch (IOException e)
        {
            throw new ConfigurationFileParsingException(
                "Configuration file " + configurationFileName
                                      + " not found or can not be opened ,"
                                      + e.getMessage(), e);
        }
        finally
        {
            // Errors from close are swallowed, including the case where no stream was opened, so
            // the exception from the try block is the one that propagates.
            try
            {
                stream.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }

    private void parseAndSetLocale() throws ConfigurationFileParsingException
    {
        // getElementsByTagName searches the whole document, so a locale element at any depth
        // counts. Only the first one is used.
        NodeList localeNodes =
            myDocumentTree.getElementsByTagName(TAG_LOCALE);

        // No locale specified. Locale is already set to default locale when
        // this method is called.
        if (localeNodes.getLength() == 0)
        {
            return;
        }

        Node localeValueNode;
        // The first child is expected to be the text. An empty element such as <locale/> has no
        // child and is reported as a syntax error.
        if ((localeValueNode = localeNodes.item(0).getFirstChild()) != null)
        {
            String localeString = localeValueNode.getNodeValue();

            if (localeString != null)
            {
                // The whole string goes into the one-argument Locale constructor as the language.
                // For example, "fi" gives language fi with no country; a value like "fi_FI" is not
                // split into parts.
                myLocale = new Locale(localeString);
            }
            else
            {
                throw new ConfigurationFileParsingException(
                    "Locale value can not be empty");
            }
        }
        else
        {
            throw new ConfigurationFileParsingException(
                "Can not parse locale value. Syntax error.");
        }
    }

    private void parseAndCreateResourceBundleGroups(I18n i18n)
        throws ConfigurationFileParsingException
    {
        // Only resourcebundlegroup elements are read here; plain resourcebundle elements are
        // handled by parseAndCreateResourceBundles.
        NodeList resourceBundleNodes =
            myDocumentTree.getElementsByTagName(TAG_RESOURCE_BUNDLE_GROUP);

        // Store it in a map to resolve parent relations later
        Map<String, String> childParentRelations =
            new HashMap<String, String>();

        for (int i = 0; i < resourceBundleNodes.getLength(); i++)
        {
            Node bundleNode = resourceBundleNodes.item(i);

            // Read and set resource bundle group properties
            String name = getNodeValue(bundleNode, TAG_RESOURCE_BUNDLE_NAME);
            String parent =
                getNodeValue(bundleNode, TAG_RESOURCE_BUNDLE_PARENT);
            String priority =
                getNodeValue(bundleNode, TAG_RESOURCE_BUNDLE_PRIORITY);

            // An element present but empty already throws inside getNodeValue, so this check
            // mainly catches a missing name tag.
            if ((name == null) || (name.length() == 0))
            {
                throw new ConfigurationFileParsingException(
                    "Invalid or missing resource bundle group name: " + name);
            }

            // Parents are stored as names and resolved only after the loop, so a group may name a
            // parent declared later in the file. A repeated child name keeps the last parent seen.
            if (parent != null)
            {
                childParentRelations.put(name, parent);
            }

            // Retrieve / create resource bundle associations
            List<String> associationList = getBundleAssocations(bundleNode);

            // Create the resource bundle group and add it to I18n
            ResourceBundle bundleGroup = new ResourceBundleGroup(name);
            
            // Add resource bundle group as child of base bundle
            i18n.addResourceBundle(bundleGroup, i18n.getBaseBundle());
            
            // Called only after the group has been added to i18n. A missing priority tag leaves
            // the group's priority unchanged.
            parseAndSetBundlePriority(bundleGroup, priority);

            // Create resource bundle associations for the reosource bundle
            // group
            for (String association : associationList)
            {
                // Each class or package name under the group's associations element is mapped to
                // this group.
                i18n.addResourceBundleAssociation(association, bundleGroup);
            }
        }

        // Finally set parents
        setResourceBundleParents(i18n, childParentRelations);
    }

    private void parseAndCreateResourceBundles(I18n i18n)
        throws ConfigurationFileParsingException
    {
        // Read properties file name
        Map<String, String> childParentRelations =
            new HashMap<String, String>();

        // Unlike groups, a bundle needs both a name and a filename. The extension, priority,
        // parent and trimming tags are optional.
        NodeList resourceBundleNodes =
            myDocumentTree.getElementsByTagName(TAG_RESOURCE_BUNDLE);

        for (int i = 0; i < resourceBundleNodes.getLength(); i++)
        {
            Node bundleNode = resourceBundleNodes.item(i);

            String bundleName =
                getNodeValue(bundleNode, TAG_RESOURCE_BUNDLE_NAME);
            String bundleFileName =
                getNodeValue(bundleNode, TAG_RESOURCE_BUNDLE_FILE_NAME);
            String bundleFileExtension =
                getNodeValue(bundleNode, TAG_RESOURCE_BUNDLE_FILE_EXTENSION);
            String bundlePriority =
                getNodeValue(bundleNode, TAG_RESOURCE_BUNDLE_PRIORITY);
            String bundleParent =
                getNodeValue(bundleNode, TAG_RESOURCE_BUNDLE_PARENT);
            String bundleTrimming =
                getNodeValue(bundleNode, TAG_RESOURCE_BUNDLE_TRIMMING);

            // A name that is present but empty passes this check, because only null is tested
            // here, unlike the group check.
            if ((bundleName == null) || (bundleFileName == null))
            {
                throw new ConfigurationFileParsingException(
                    "Invalid or missing resource bundle name or file name tag: "
                    + bundleName + "," + bundleFileName);
            }

            // Associations are read before the bundle is created, so a malformed association tag
            // stops the load before anything is added to i18n.
            List<String> associationList = getBundleAssocations(bundleNode);

            // Create resource bundle
            ResourceBundle bundle = new PropertiesBundle(
                    bundleName, bundleFileName, myLocale);
            
            // The extension is set only when the tag is present; otherwise the bundle keeps
            // whatever value ResourceBundle already holds.
            if (bundleFileExtension != null)
            {
                bundle.setBundleFileNameExtension(bundleFileExtension);
            }
            
            // Add as a child of base bundle, parent relations are set later
            // on
            i18n.addResourceBundle(bundle, i18n.getBaseBundle());

            // Priority is applied after the bundle has joined i18n, the same order as for groups.
            parseAndSetBundlePriority(bundle, bundlePriority);

            // Recorded by name and resolved after all bundles exist. Because groups were created
            // earlier, a bundle may name a group as its parent.
            if (bundleParent != null)
            {
                childParentRelations.put(bundleName, bundleParent);
            }
            
            if (bundleTrimming != null)
            {
                // Boolean.valueOf yields true only for "true" in any letter case. For example,
                // "yes" or "1" turn trimming off.
                bundle.setTrimEnabled(Boolean.valueOf(bundleTrimming));
            }

            // Create resource bundle associations for the reosource bundle
            for (String association : associationList)
            {
                i18n.addResourceBundleAssociation(association, bundle);
            }
        }

        // Finally set parents
        setResourceBundleParents(i18n, childParentRelations);
    }

    private void parseAndSetResourceBuilders(I18n i18n)
        throws ConfigurationFileParsingException
    {
        NodeList builderNodes =
            myDocumentTree.getElementsByTagName(TAG_RESOURCE_BUILDER);

        // Each resource-builder element needs both a resource-type and a builder-class. Both names
        // are loaded with Class.forName and registered as a type-to-builder pair.
        for (int i = 0; i < builderNodes.getLength(); i++)
        {
            String resourceTypeClass =
                getNodeValue(builderNodes.item(i), TAG_RESOURCE_TYPE);
            String builderClass =
                getNodeValue(builderNodes.item(i), TAG_BUILDER_CLASS);

            if ((resourceTypeClass == null) || (builderClass == null))
            {
                throw new ConfigurationFileParsingException(
                    "Invalid resource builder type or class tag: "
                    + resourceTypeClass + "," + builderClass);
            }

            try
            {
                i18n.getResourceCacheManager().registerResourceBuilder(
                    Class.forName(resourceTypeClass),
                    Class.forName(builderClass));
            }
            catch (ClassNotFoundException e)
            {
                throw new ConfigurationFileParsingException(
                    "Can not create resource builder class " + builderClass
                                                            + " for object type "
                                                            + resourceTypeClass + ", " + e.getMessage(), e);
            }
        }
    }

    private void parseAndSetLocalizers()
        throws ConfigurationFileParsingException
    {
        // Read all localizer nodes
        NodeList localizerNodes =
            myDocumentTree.getElementsByTagName(TAG_LOCALIZER);

        // Every localizer element at any depth is processed in document order. The name is the key
        // used in LocalizerRegistry.
        for (int i = 0; i < localizerNodes.getLength(); i++)
        {
            // Read localizer name and class name
            String localizerName =
                getNodeValue(localizerNodes.item(i), TAG_LOCALIZER_NAME);
            String localizerClassName =
                getNodeValue(localizerNodes.item(i), TAG_LOCALIZER_CLASS);

            // The class tag is required even when a localizer with this name is already registered
            // and the class is never loaded.
            if ((localizerName == null) || (localizerClassName == null))
            {
                throw new ConfigurationFileParsingException(
                    "Localizer definition missing name or class tag: "
                    + localizerName + "," + localizerClassName);
            }

            // The lookup reuses any localizer already registered under the name; in that case the
            // class tag is only used in error messages. Otherwise the class is created through its
            // no-argument constructor and registered before its properties are applied.
            try
            {
                // Check if localizer is already created
                Localizer localizerClass;
                // When an instance is reused, its properties and object localizers are still
                // applied again.
                if ((localizerClass =
                    LocalizerRegistry.lookup(localizerName)) == null)
                {
                    // Create the default localizer class
                    localizerClass =
                        (Localizer)Class.forName(localizerClassName)
                                        .newInstance();

                    LocalizerRegistry.register(localizerName, localizerClass);
                }

                // Read and set localizer properties
                parseAndSetLocalizerProperties(localizerNodes.item(i),
                    localizerClass);

                // Parse and register all object localizers
                parseAndRegisterObjectLocalizers(localizerNodes.item(i),
                    localizerClass);
            }
            catch (Exception e)
            {
                // The catch wraps everything, including ConfigurationFileParsingException from the
                // two helpers and ClassCastException when the class is not a Localizer, under the
                // "Can not initiate localizer class" message.
                throw new ConfigurationFileParsingException(
                    "Can not initiate localizer class: " + localizerClassName
                                                         + ". Message = " + e.getMessage(), e);
            }
        }
    }

    private void parseAndSetLocalizerProperties(Node rootNode,
        Localizer localizer) throws ConfigurationFileParsingException
    {
        String propertyName;
        String propertyValue;

        Node childNode;

        // Only direct children are examined. Text nodes are named "#text" and never match.
        for (int i = 0; i < rootNode.getChildNodes().getLength(); i++)
        {
            childNode = rootNode.getChildNodes().item(i);

            // Property elements are matched ignoring case, so <Property> is accepted here although
            // getNodeValue would not match differently cased tags.
            if (childNode.getNodeName().equalsIgnoreCase(TAG_LOCALIZER_PROPERTY))
            {
                // Get a reference to the attributes list which contains the name
                // and value for the property
                NamedNodeMap attributes = childNode.getAttributes();

                // Name and value are taken by position in the NamedNodeMap, the first attribute as
                // the name and the second as the value, not by attribute name.
                propertyName = attributes.item(0).getNodeValue();
                propertyValue = attributes.item(1).getNodeValue();

                if ((propertyName == null) || (propertyValue == null))
                {
                    throw new ConfigurationFileParsingException(
                        "Invalid property tag. Syntax error.");
                }

                // A property name repeated within one localizer element is passed to setProperty
                // once per occurrence, in document order.
                localizer.setProperty(propertyName, propertyValue);
            }
        }
    }

    private void parseAndRegisterObjectLocalizers(Node rootNode,
        Localizer localizer) throws ConfigurationFileParsingException
    {
        Node childNode;

        for (int i = 0; i < rootNode.getChildNodes().getLength(); i++)
        {
            childNode = rootNode.getChildNodes().item(i);

            // Each object-localizer child needs both a target-class and a localizer-class element.
            if (childNode.getNodeName().equalsIgnoreCase(TAG_OBJECT_LOCALIZER))
            {
                String targetClassName =
                    getNodeValue(childNode, TAG_OBJECT_LOCALIZER_TARGET);
                String objectLocalizerClassName =
                    getNodeValue(childNode, TAG_OBJECT_LOCALIZER_CLASS);

                if ((targetClassName == null)
                    || (objectLocalizerClassName == null))
                {
                    throw new ConfigurationFileParsingException(
                        "Target or class name tag missing from object localizer definition: "
                        + targetClassName + ","
                        + objectLocalizerClassName);
                }

                // The target class becomes the registration key, and the object localizer is
                // created through its no-argument constructor. A class that is not an
                // IObjectLocalizer throws ClassCastException, which is not caught here but is
                // wrapped by the catch in parseAndSetLocalizers.
                try
                {
                    // Create target class
                    Class localizerClass = Class.forName(targetClassName);

                    // Create object localizer class
                    IObjectLocalizer objectLocalizer =
                        (IObjectLocalizer)Class.forName(objectLocalizerClassName)
                                               .newInstance();

                    // Register the object localizer
                    localizer.registerObjectLocalizer(localizerClass,
                        objectLocalizer);
                }
                catch (ClassNotFoundException e)
                {
                    throw new ConfigurationFileParsingException(
                        "Can not load object localizer class. " + e.getMessage(), e);
                }
                catch (IllegalAccessException e)
                {
                    throw new ConfigurationFileParsingException(
                        "Can not load object localizer class. " + e.getMessage(), e);
                }
                catch (InstantiationException e)
                {
                    throw new ConfigurationFileParsingException(
                        "Can not load object localizer class. " + e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Get a value for rootNode's child node that is node named nodeName.
     * It is assumed that element contains only one value.
     */
    private String getNodeValue(Node rootNode, String nodeName)
        throws ConfigurationFileParsingException
    {
        Node valueNode;
        String nodeValue = null;

        // Only direct element children with an exact tag match are inspected. The loop does not
        // stop at the first match, so <name>a</name><name>b</name> returns "b". The result is null
        // when rootNode is null or nothing matches, and a matching element with no child throws.
        if (rootNode != null)
        {
            NodeList childNodes = rootNode.getChildNodes();

            for (int i = 0; i < childNodes.getLength(); i++)
            {
                if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                {
                    Element child = (Element)childNodes.item(i);
                    if (child.getTagName().equals(nodeName))
                    {
                        if ((valueNode = child.getFirstChild()) == null)
                        {
                            throw new ConfigurationFileParsingException(
                                "Can not find value for element " + nodeName);
                        }

                        // This is the value of the first child node only. For a text child that is
                        // the text; for an element child, DOM returns null.
                        nodeValue = valueNode.getNodeValue();
                    }
                }
            }
        }

        return nodeValue;
    }

    /**
     * Get values of all nodes named nodeName under rootNode.
     */
    private List<String> getNodeValues(Node rootNode, String nodeName)
        throws ConfigurationFileParsingException
    {
        Node valueNode;
        List<String> returnValueList = new ArrayList<String>();

        // A null rootNode gives an empty list. This is how a bundle without an associations
        // element ends up with no associations, since moveToNode returns null for it.
        if (rootNode != null)
        {
            NodeList childNodes = rootNode.getChildNodes();

            for (int i = 0; i < childNodes.getLength(); i++)
            {
                if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                {
                    Element child = (Element)childNodes.item(i);

                    if (child.getTagName().equals(nodeName))
                    {
                        // An empty element such as <class/> throws instead of adding null, so
                        // every returned entry comes from a child node.
                        if ((valueNode = child.getFirstChild()) == null)
                        {
                            throw new ConfigurationFileParsingException(
                                "Can not find value for element " + nodeName);
                        }

                        String nodeValue = valueNode.getNodeValue();

                        returnValueList.add(nodeValue);
                    }
                }
            }
        }

        return returnValueList;
    }

    /**
     * This method returns the first node which has the name nodeName under
     * rootNode.
     */
    private Node moveToNode(Node rootNode, String nodeName)
    {
        Node searchResult = null;

        // rootNode must not be null here. The method returns null when no direct child element has
        // the exact tag name.
        NodeList childNodes = rootNode.getChildNodes();

        for (int i = 0; i < childNodes.getLength(); i++)
        {
            if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE)
            {
                Element child = (Element)childNodes.item(i);
                if (child.getTagName().equals(nodeName))
                {
                    searchResult = childNodes.item(i);
                    return searchResult;
                }
            }
        }

        return searchResult;
    }

    private void setResourceBundleParents(I18n i18n,
        Map<String, String> childParentRelations)
    {
        // For each child-to-parent name pair, both bundles are looked up by name through
        // i18n.getBundle.
        Iterator iterator = childParentRelations.keySet().iterator();
        ResourceBundle childBundle;
        ResourceBundle parentBundle;

        while (iterator.hasNext())
        {
            String childName = (String)iterator.next();
            String parentName = childParentRelations.get(childName);

            childBundle = i18n.getBundle(childName);
            parentBundle = i18n.getBundle(parentName);

            // If parent bundle equals base bundle, do not set it:
            if (!parentBundle.equals(i18n.getBaseBundle()))
            {
                // When the parent is the base bundle, this call is skipped and the child stays
                // attached under the base bundle as it was added at creation.
                childBundle.setParentBundle(parentBundle);
            }
        }
    }

    private List<String> getBundleAssocations(Node rootNode)
        throws ConfigurationFileParsingException
    {
        // Retrieve resource bundle associations
        List<String> associationList = new ArrayList<String>();
        try
        {
            // moveToNode is called twice and finds the same first associations element both times,
            // so any later associations elements are ignored. Class names come before package
            // names in the result.
            List<String> classAssociations =
            getNodeValues(moveToNode(rootNode, TAG_ASSOCIATION),
                TAG_CLASS_ASSOCIATION);

            List<String> packageAssociations =
                getNodeValues(moveToNode(rootNode, TAG_ASSOCIATION),
                    TAG_PACKAGE_ASSOCIATION);

            // Add all associations to one common list
            associationList.addAll(classAssociations);
            associationList.addAll(packageAssociations);
        }
        catch (ConfigurationFileParsingException e)
        {
            // Any failure, such as an empty class or package element, is replaced by this generic
            // message, and the original exception is not chained.
            throw new ConfigurationFileParsingException(
                "Error parsing class or package association tag");
        }
        return associationList;
    }

    private void parseAndSetBundlePriority(ResourceBundle bundle,
        String priorityString)
    {
        // Without a priority tag, setPriority is not called at all and the bundle keeps its
        // existing priority.
        if ((bundle != null) && (priorityString != null))
        {
            // Keywords are matched ignoring case: max gives 10, high 7, low 3 and min 0. Anything
            // else is parsed as an integer without clamping, and 5 is used when parsing fails. For
            // example, "High" gives 7, "12" gives 12 and "medium" gives 5.
            int priority = 5;

            if ("max".equalsIgnoreCase(priorityString))
            {
                priority = 10;
            }
            else if ("min".equalsIgnoreCase(priorityString))
            {
                priority = 0;
            }
            else if ("high".equalsIgnoreCase(priorityString))
            {
                priority = 7;
            }
            else if ("low".equalsIgnoreCase(priorityString))
            {
                priority = 3;
            }
            else
            {
                try
                {
                    priority = Integer.valueOf(priorityString);
                }
                catch (NumberFormatException e)
                {
                    // Catch exception and use defaul priority
                }
            }

            // Set priority
            bundle.setPriority(priority);
        }
    }
}
