package com.nokia.em.poseidon.frameworks.raml;

import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLChildManagedObject;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaDataFile;
import com.nokia.em.poseidon.frameworks.raml.metadata.RAMLMetaManagedObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * A helper tool class for RAML File/MO/List etc. Common helping functions
 * for RAML handling are collected into this class.
 */
public final class RAMLHelpper {

    /* To limit utility class to static access only, no instantiation */
    private RAMLHelpper() {

    }

    /**
     * Scope selector passed through to the MO queries below; how each value limits the search is
     * decided by RAMLManagedObject, not here.
     */
    public enum RAMLScope {
        WHOLE_RAML, SINGLE_MO, CURRENT_MO
    }

    /**
     * Shared by every caller in the process and not synchronized; a plain HashMap, so concurrent
     * writers need their own locking.
     */
    private static Map<String, Object> myGlobalProperties = new HashMap<String, Object>();

    /**
     * <p> Set a property value for the current MO and its direct children MOs.
     * <p>Please do not call this API if you want to set different properties for the children MOs,
     * but if you want to set a common property for the children MOs, this could help you
     * to set the property for all the children objects.
     * @param mo the current MO instance
     * @param key the property key string, by which could get the property value.
     * @param value the property value which you want to set for this MO and the children MOs.
     */
    public static void setPropertyForThisAndChildrenMOs(RAMLManagedObject mo, String key, Object value) {
        // Only direct children are touched, not grandchildren; use the meta variant below when a
        // recursive walk is needed.
        mo.setProperty(key, value);
        // Raw iterator with a cast, so every child must be a RAMLManagedObject or a
        // ClassCastException is thrown.
        Iterator iter = mo.getChildMOs().iterator();
        while (iter.hasNext()) {
            RAMLManagedObject managedObject = (RAMLManagedObject) iter.next();
            managedObject.setProperty(key, value);
        }
    }

    /**
     * <p>Set a property value for the current MO meta and all the children MOs meta, recursively.
     * <p>This function behaves like setPropertyForThisAndChildrenMOs, but works on the meta info.
     * @param metaMO the current MO Meta instance
     * @param key the property key string, by which could get the property value.
     * @param value the property value which you want to set for this MO and all the children MOs.
     */
    public static void setPropertyForThisAndChildrenMetaMOs(RAMLMetaManagedObject metaMO, String key, Object value) {
        metaMO.setProperty(key, value);
        // Recurses through the meta data file by child class name, so a cycle in the child
        // definitions would recurse without end.
        for (RAMLChildManagedObject childMO : metaMO.getChildManagedObjects()) {
            // A child class name that the meta data file cannot resolve is passed on as it is; if
            // that is null, the next call fails on setProperty.
            setPropertyForThisAndChildrenMetaMOs(metaMO.getMetaDataFile().getMetaManagedObject(childMO.getClassName()), key, value);
        }
    }

    /**
     * Set property for this RAML MO meta and all the RAML MO meta children.
     * It's a convenience variant of the above function, looking up the meta MO by class name.
     * @param metaFile the RAML Meta file
     * @param className the class name of the meta managed object
     * @param key the property key string, by which could get the property value.
     * @param value the property value which you want to set for this MO and all the children MOs.
     */
    public static void setPropertyForThisAndChildrenMetaMOs(RAMLMetaDataFile metaFile, 
                                                            String className, String key, 
                                                            Object value) {
        // The class name is looked up once here; an unknown name gives whatever
        // getMetaManagedObject returns for it.
        setPropertyForThisAndChildrenMetaMOs(metaFile.getMetaManagedObject(className), key, value);
    }

    /**
     * <p>Marks a distName in the meta data file so that the MOs whose distName contains it
     * are skipped during validation.
     * <p>This stores a property such like that:
     * &lt;PROPERTY name="Do not validate this distName" value="PLMN=1"/&gt;
     * in the meta data file.
     * @param metaFile the RAML meta information file, which includes the definition property
     * @param distName the distName whose MO and children MOs will be skipped during validation.
     */
    public static void skipThisMOAndChildrenValidation(RAMLMetaDataFile metaFile, String distName) {
        // Only one distName is kept: a second call overwrites the first, since the same property
        // key is used.
        metaFile.setProperty("Do not validate this distName", distName);
    }

    /**
     * <p>Check whether this MO should be skipped from validation,
     * it's used with above API skipThisMOAndChildrenValidation combined.
     * @param metaFile meta information file of the MO.
     * @param mo the MO to be checked whether it should be skipped from semantic validation.
     * @return true if it should be skipped, vice versa.
     */
    public static boolean skipThisMOValidation(RAMLMetaDataFile metaFile, RAMLManagedObject mo) {
        // No marker, no meta file or an MO without a distName all mean "validate as usual".
        if ((metaFile != null) && (metaFile.getProperty("Do not validate this distName") != null)
            && (mo.getDistName() != null)) {
            // Plain substring match, so a marker such as "PLMN=1" also matches "PLMN=10/..." and
            // any deeper distName containing it.
            return mo.getDistName().contains((String) metaFile.getProperty("Do not validate this distName"));
        } else {
            return false;
        }
    }

    /**
     * Parse the RAML file use SAX parser from the given file input stream,
     * for example when you need to implement helping tool(CLI or UI) for RAML.
     * @param is file input stream
     * @return RAMLFile instance
     * @throws java.io.IOException IOException
     * @throws SAXException        SAX XML parsing Exception
     */
    public static RAMLFile parseRAMLFileWithSAX(InputStream is) throws SAXException, IOException {

        // The RAMLFile is filled by the SAX handler during parse, so it is only complete once
        // parse returns.
        RAMLFile ramlFile = new RAMLFile();
        // The entity resolver must be set before parse so external entities resolve through the
        // RAMLFile.
        XMLReader parser = XMLReaderFactory.createXMLReader();
        parser.setEntityResolver(ramlFile.getEntityResolver());
        parser.setContentHandler(new RAMLSaxHandler(ramlFile));
        parser.parse(new InputSource(is));
        // The caller keeps ownership of the stream; it is not closed here.
        return ramlFile;
    }

    /**
     * Resolve input stream according to input file, and this API
     * is used for ZIP/GZ Compression format as well as normal files.
     * For ZIP files the stream is positioned at the first entry.
     * @param file the file to be used as file input stream
     * @return the input stream of the file
     * @throws java.io.FileNotFoundException File not found Exception
     * @throws java.io.IOException           IOException
     */
    public static InputStream resolveInputStreamForSAXParser(File file) 
                                            throws FileNotFoundException, IOException {
        InputStream is = null;
        // Matches on name suffix only, so "file.tgz" is also opened as GZIP; the check is case
        // sensitive, so ".GZ" falls through to a plain stream.
        if (file.getName().endsWith("gz")) {
            is = new GZIPInputStream(new FileInputStream(file));
        } else if (file.getName().endsWith("zip")) {
            is = new ZipInputStream(new FileInputStream(file));
            ((ZipInputStream) is).getNextEntry();
        } else {
            is = new FileInputStream(file);
        }
        // The caller must close the returned stream; for ZIP only the first entry is read, and
        // getNextEntry returns null on an empty archive, leaving the stream at end of data.
        return is;
    }

    /**
     * Global properties definition
     * @param key key attribute name
     * @param value value of the specified key
     */
    public static void setGlobalProperty(String key, Object value) {
        // Values stay for the life of the class; there is no removal besides overwriting, or
        // storing null.
        myGlobalProperties.put(key, value);
    }

    /**
     * Global properties' value for specified key
     * @param key key attribute name
     * @return attribute value
     */
    public static Object getGlobalProperty(String key) {
        // Returns null both for an unknown key and for a key stored with null.
        return myGlobalProperties.get(key);
    }

    /**
     * Get all parameter values which are including in the given parameter and list node inside the given mo and RAML scope
     * @param mObject   The RAMLManagedObject that most related with
     * @param className Class name of the RAML MO which including parameter value
     * @param listName List name of the RAML list which including parameter value
     * @param parameterName Parameter name 
     * @param scope Scope of the RAML managed objects
     * @return Parameter values list
     */
    public static List<String> getParameterValues(RAMLManagedObject mObject, String className, String listName,
                                                  String parameterName, RAMLScope scope) {
        List<RAMLParameter> parameters = getParameters(mObject, className, listName, parameterName, scope);
        List<String> values = new ArrayList<String>();
        // A null result from getParameters is turned into an empty list, so callers never receive
        // null.
        if (parameters != null) {
            for (RAMLParameter parameter : parameters) {
                // Order follows the order of the parameters returned, and duplicates are kept.
                values.add(parameter.getValue());
            }
        }
        return values;
    }

    /**
     * Get the RAML parameters from RAML managed objects by class name and parameter name and parent list name
     * @param mObject       The RAMLManagedObject that most related with
     * @param className     Class name of the RAML MO which including parameter value
     * @param listName      List name of the RAML list which including parameter value
     * @param parameterName Parameter name 
     * @param scope         Scope of the RAML managed objects
     * @return RAML parameters
     */
    public static List<RAMLParameter> getParameters(RAMLManagedObject mObject, String className,
                                                    String listName, String parameterName, RAMLScope scope) {
        // Pure delegation; null handling for the result is left to the MO.
        return mObject.getParameters(className, listName, parameterName, scope);
    }

    /**
     * Get the RAML managed objects which matched the given class name from the provided scope.
     * @param mObject   The RAMLManagedObject that most related with
     * @param className The expected RAML MO's class name
     * @param scope     Scope of the RAML managed objects
     * @return RamlMO list
     */
    public static List<RAMLManagedObject> getMOsByScope(RAMLManagedObject mObject, String className, RAMLScope scope) {
        return mObject.getMOsByScope(className, scope);
    }

    /**
     * Get the non-empty RAML lists by RAML list name within the provided scope.
     * @param mObject      The RAMLManagedObject that most related with
     * @param className    The expected RAML MO's class name
     * @param listName     List name of the RAML list which including parameter value
     * @param scope        Scope of the RAML managed objects
     * @return RAMLLists list
     */
    public static List<RAMLList> getLists(RAMLManagedObject mObject, String className, String listName, RAMLScope scope) {
        // Lists that are missing or empty are left out, so the result can be shorter than the
        // number of matched MOs.
        List<RAMLList> ramlLists = new ArrayList<RAMLList>();
        List<RAMLManagedObject> managedObjects = getMOsByScope(mObject, className, scope);
        for (RAMLManagedObject managedObject : managedObjects) {
            RAMLList list = managedObject.getList(listName);
            if ((list != null) && (list.size() > 0)) {
                ramlLists.add(list);
            }
        }
        return ramlLists;
    }

    /**
     * Get parent ManagedObject of a certain type for a given RAMLManagedObject.
     * Please note that, this function walks up the parent chain recursively.
     * @param mo The RAMLManagedObject to find its parent 
     * @param parentName the parent className to be found.
     * @return the parent MO found or null if there is no parent MO named as the provided parentName
     */
    public static RAMLManagedObject getParentMOByName(RAMLManagedObject mo, String parentName) {
        // A root MO (no parent) yields null even when its own class matches parentName.
        if ((mo != null) && (mo.getParentMO() != null)) {
            // The MO itself counts as a match, so asking for the MO's own class returns the MO,
            // not an ancestor.
            if (mo.getMOClass().equals(parentName)) {
                return mo;
            } else if (mo.getParentMO().getMOClass().equals(parentName)) {
                return mo.getParentMO();
            } else {
                return getParentMOByName(mo.getParentMO(), parentName);
            }
        } else {
            return null;
        }
    }
    
    /**
     * Maps operation names to display symbols, for example "BIGGER_OR_EQUAL" to "≥"; unknown names
     * and null are returned unchanged.
     */
    public static String getSimpleOperationFormat(String operationValue) {
        if ("ADD".equals(operationValue)) {
            return "+";
        } else if ("SUBTRACT".equals(operationValue)) {
            return "-";
        } else if ("MULTIPLY".equals(operationValue)) {
            return "*";
        } else if ("DIVIDE".equals(operationValue)) {
            return "/";
        } else if ("MODULO".equals(operationValue)) {
            return "%";
        } else if ("POWER".equals(operationValue)) {
            return "^";
        } else if ("BIGGER_OR_EQUAL".equals(operationValue)) {
            return "\u2265";
        } else if ("BIGGER".equals(operationValue)) {
            return ">";
        } else if ("SMALLER_OR_EQUAL".equals(operationValue)) {
            return "\u2264";
        } else if ("SMALLER".equals(operationValue)) {
            return "<";
        } else if ("EQUAL".equals(operationValue)) {
            return "=";
        } else {
            return operationValue;
        }
    }
}
