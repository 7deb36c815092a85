/*
 * Loads a RAML metadata document into maps of managed-object definitions and their parameters,
 * keyed by class name and by parameter name, and can write the model back as pdmeta XML. Each
 * constructor first runs init to create empty maps, install the built-in type validators and read
 * the rd runtime flag. It then optionally merges caller validators and reads the source, during
 * which buildModel turns each managedObject and header element into model objects. Interface
 * filters are stored here and also pushed to each definition already loaded.
 */
package com.nokia.em.poseidon.frameworks.raml.metadata;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.raml.RAMLFileBase;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBitValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLBooleanValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLDecimalValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLEnumValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLIntegerValidator;
import com.nokia.em.poseidon.frameworks.raml.metadata.values.RAMLStringValidator;
import com.nokia.em.poseidon.util.PCmdLineParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RAMLMetaDataFile extends RAMLFileBase
{
    private static final long                              serialVersionUID        = 1779697591181485545L;

    /**
     * These validator instances are static, so every file registers the same objects under its
     * default keys.
     */
    private static final RAMLStringValidator               VALIDATOR_STRING        = new RAMLStringValidator();
    private static final RAMLEnumValidator                 VALIDATOR_ENUM          = new RAMLEnumValidator();
    private static final RAMLBitValidator                  VALIDATOR_BIT           = new RAMLBitValidator();
    private static final RAMLDecimalValidator              VALIDATOR_DECIMAL       = new RAMLDecimalValidator();
    private static final RAMLIntegerValidator              VALIDATOR_INTEGER       = new RAMLIntegerValidator();
    private static final RAMLBooleanValidator              VALIDATOR_BOOLEAN       = new RAMLBooleanValidator();

    private boolean                                        isRdMode;

    private Map<String,RAMLMetaManagedObject>              myMetaManagedObjects;
    private Map<String,RAMLMetaParameter>                  myMetaParameters;
    private RAMLMetaHeader                                 myHeader;
    private Map<String,RAMLValidator>                      myValidators;
    private List<RAMLInterfaceFilter>                      myInterfaceFilters;
    /**
     * This must be set before reading, since createMetaManagedObject passes it to each definition
     * as it is parsed; the constructors that take readDeletedObjects assign it before readFrom.
     */
    private boolean                                        myReadDeletedParameters  = false;

    public RAMLMetaDataFile(String fileName) throws Exception,SAXException,IOException
    {
        init();
        readFrom(fileName);
    }

    public RAMLMetaDataFile(InputStream is) throws Exception,SAXException,IOException
    {
        init();
        readFrom(is);
    }

    public RAMLMetaDataFile(File file) throws Exception,SAXException,IOException
    {
        init();
        readFrom(file);
    }

    public RAMLMetaDataFile(File file, boolean readDeletedObjects) throws Exception,SAXException,IOException
    {
        myReadDeletedParameters = readDeletedObjects;
        init();
        readFrom(file);
    }

    /**
     * Custom validators are merged after the defaults, so a custom entry under a key such as
     * "string" replaces the built-in one.
     */
    public RAMLMetaDataFile(String fileName,Map<String,RAMLValidator> customValidators) throws Exception,SAXException,IOException
    {
        init();
        insertCustomValidators(customValidators);
        readFrom(fileName);
    }

    public RAMLMetaDataFile(InputStream is,Map<String,RAMLValidator> customValidators) throws Exception,SAXException,IOException
    {
        init();
        insertCustomValidators(customValidators);
        readFrom(is);
    }

    public RAMLMetaDataFile(File file,Map<String,RAMLValidator> customValidators,boolean readDeletedObjects) throws Exception,SAXException,IOException
    {
        myReadDeletedParameters = readDeletedObjects;
        init();
        insertCustomValidators(customValidators);
        readFrom(file);
    }

    public RAMLMetaDataFile(File file,Map<String,RAMLValidator> customValidators) throws Exception,SAXException,IOException
    {
        init();
        insertCustomValidators(customValidators);
        readFrom(file);
    }

    /**
     * init is public and resets: calling it on a loaded file replaces the maps and the validator
     * table with fresh ones, dropping parsed definitions and custom validators, while the header
     * is kept.
     */
    public void init()
    {
        myMetaManagedObjects = new HashMap<String,RAMLMetaManagedObject>();
        myMetaParameters = new HashMap<String,RAMLMetaParameter>();
        myValidators = new HashMap<String,RAMLValidator>();
        myInterfaceFilters = new ArrayList<RAMLInterfaceFilter>();
        initDefaultValidators();

        setRdMode();
    }

    private void initDefaultValidators()
    {
        myValidators.put("string",VALIDATOR_STRING);
        myValidators.put("integer",VALIDATOR_INTEGER);
        myValidators.put("bit",VALIDATOR_BIT);
        myValidators.put("boolean",VALIDATOR_BOOLEAN);
        myValidators.put("decimal",VALIDATOR_DECIMAL);
        myValidators.put("enumeration",VALIDATOR_ENUM);
    }

    /**
     * Replaces the stored list, and a null argument leaves it empty. The same array, null
     * included, goes to every definition loaded so far; definitions added later through
     * addMetaManagedObject do not get these filters here.
     */
    public void setInterfaceFilters(RAMLInterfaceFilter... filters)
    {
        myInterfaceFilters.clear();
        if(filters != null)
        {
            for(RAMLInterfaceFilter filter : filters)
            {
                myInterfaceFilters.add(filter);
            }
        }

        for(RAMLMetaManagedObject metaM : getMetaManagedObjects())
        {
            metaM.setInterfaceFilters(filters);
        }
    }

    public RAMLMetaManagedObject getMetaManagedObject(String className)
    {
        return myMetaManagedObjects.get(className);
    }

    /**
     * Returns the first definition, in hash-map order, whose class name never appears as a child
     * class of any definition. It returns null when there are no definitions or every class is
     * some class's child. With A having child B and B having child C, only A qualifies; if several
     * qualify, the one returned depends on map order.
     */
    public RAMLMetaManagedObject getRootMetaManagedObject()
    {
    	List<RAMLMetaManagedObject> tmp = getMetaManagedObjects();
    	for(RAMLMetaManagedObject mo: getMetaManagedObjects())
    	{
    		// Assume that it is the root
    		boolean isRoot = true;
    		for(RAMLMetaManagedObject comp: tmp)
    		{
    			for(RAMLChildManagedObject ch: comp.getChildManagedObjects())
    			{
    				if(ch.getClassName().equals(mo.getClassName()))
    				{
    					isRoot = false;
    				}
    			}
    		}
    		if (isRoot)
    			return mo;
    	}
    	return null;
    }
    
    /**
     * Reads the flat name index built by addMetaManagedObject, so if two classes declare a
     * parameter with the same name, the one added last is returned; the two-argument form looks
     * within one class.
     */
    public RAMLMetaParameter getMetaParameter(String pName)
    {
        return myMetaParameters.get(pName);
    }

    public RAMLMetaParameter getMetaParameter(String className,String pName)
    {
        RAMLMetaManagedObject tmp = getMetaManagedObject(className);

        return tmp != null ? tmp.getMetaParameter(pName) : null;
    }

    /**
     * Returns a new list on each call, so changes to it leave the map untouched; the order follows
     * hash-map iteration.
     */
    public List<RAMLMetaParameter> getMetaParameters()
    {
        List<RAMLMetaParameter> tmp = new ArrayList<RAMLMetaParameter>(myMetaParameters.size());
        tmp.addAll(myMetaParameters.values());

        return tmp;
    }

    public List<RAMLMetaManagedObject> getMetaManagedObjects()
    {
        List<RAMLMetaManagedObject> tmp = new ArrayList<RAMLMetaManagedObject>(myMetaManagedObjects.size());
        tmp.addAll(myMetaManagedObjects.values());

        return tmp;
    }

    public void detachFromSCF()
    {
        for(RAMLMetaManagedObject metaObj : myMetaManagedObjects.values())
        {
            metaObj.detachFromSCF();
        }
    }

    /**
     * Definitions without parameters are dropped: getMetaManagedObject cannot find them, they are
     * not listed, and the root search skips them. A repeated class name replaces the earlier
     * definition, but its old parameters stay in the name index unless a new one overwrites them.
     */
    public void addMetaManagedObject(String className,RAMLMetaManagedObject object)
    {
        if(!object.getMetaParameters().isEmpty())
        {
            myMetaManagedObjects.put(className,object);
            for(RAMLMetaParameter metaP : object.getMetaParameters())
            {
                myMetaParameters.put(metaP.getName(),metaP);
            }
        }
    }

    public RAMLValidator getValidator(String validatorType)
    {
        return myValidators.get(validatorType);
    }

    /**
     * @param key
     *          validator-id
     * @param validator
     *          object implementing RAMLValidator interface
     */
    public void setValidator(String key,RAMLValidator validator)
    {
        myValidators.put(key,validator);
    }

    public RAMLMetaHeader getHeader()
    {
        return myHeader;
    }

    /**
     * putAll replaces entries with equal keys, and the map passed in must not be null.
     */
    private void insertCustomValidators(Map<String,RAMLValidator> customValidators)
    {
        myValidators.putAll(customValidators);
    }

    private void createMetaManagedObject(Node managedObject)
    {
        NamedNodeMap moAttributes = managedObject.getAttributes();
        RAMLMetaManagedObject mo = new RAMLMetaManagedObject(moAttributes,this);
        mo.readManagedObject(managedObject,myReadDeletedParameters);
        addMetaManagedObject(mo.getClassName(),mo);
    }

    private void createHeader(Node header)
    {
        myHeader = new RAMLMetaHeader(header);
    }

    /**
     * Only the first pdmeta element is used; a document without one makes item(0) null and the
     * loop fail. Only its direct children named managedObject or header are handled, other nodes
     * are skipped, and if several headers appear the last one wins.
     */
    @Override
    public void buildModel(Document doc)
    {
        Node ramlNode = doc.getElementsByTagName("pdmeta").item(0);
        Node ramlChildNode = null;

        NodeList ramlChildNodes = ramlNode.getChildNodes();
        for(int i = 0;i < ramlChildNodes.getLength();i++)
        {
            ramlChildNode = ramlChildNodes.item(i);

            if(ramlChildNode.getNodeName().equals("managedObject"))
            {
                createMetaManagedObject(ramlChildNode);
            }
            else if(ramlChildNode.getNodeName().equals("header"))
            {
                createHeader(ramlChildNode);
            }
        }
    }

    @Override
    public void destroy()
    {
        clear();
        super.destroy();
    }

    /**
     * Empties only the definition and parameter indexes; the header, validators and interface
     * filters are kept.
     */
    @Override
    protected void clear()
    {
        myMetaManagedObjects.clear();
        myMetaParameters.clear();
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("Metadata file content:\n");
        sb.append(myHeader);
        sb.append("\n");

        for(RAMLMetaManagedObject mo : getMetaManagedObjects())
        {
            sb.append(mo.toString());
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * A header must be present, since myHeader.toXmlString is called without a null check. The
     * version is always 2.2, and definitions are written in hash-map order, not file order.
     */
    @Override
    public String toXmlString()
    {
        StringBuilder tagData = new StringBuilder();
        tagData.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        tagData.append("\n");
        tagData.append("<pdmeta version=\"2.2\">");
        tagData.append("\n");

        tagData.append(myHeader.toXmlString());

        for(RAMLMetaManagedObject metaMO : myMetaManagedObjects.values())
        {
            tagData.append(metaMO.toXmlString());
        }

        tagData.append("</pdmeta>");
        return tagData.toString();
    }

    /**
     * The flag is set only when runtime parameters exist, and rd must equal "on" in any letter
     * case; any other or missing value gives false. Without parameters the field keeps its current
     * value, which is false on first construction.
     */
    private void setRdMode()
    {
        PCmdLineParams params = PoseidonRuntime.getRuntime().getParameters();
        if(params != null)
        {
            String rdMode = params.getFirstValue("rd");
            this.isRdMode = rdMode != null && rdMode.equalsIgnoreCase("on");
        }
    }

    public boolean isRdMode()
    {
        return isRdMode;
    }
}
