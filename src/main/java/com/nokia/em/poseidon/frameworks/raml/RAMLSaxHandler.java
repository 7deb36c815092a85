/*
 * Builds the RAML object model from SAX events: each accepted managedObject becomes a
 * RAMLManagedObject tied to the current RAMLCMData, its nested list, item, p and extension
 * elements become lists, items and parameters, and header log elements become log entries.
 * startElement, characters and endElement share state in fields (current object, pending list
 * name, parameter name, open list, item or extension, and a text buffer cleared at each start
 * tag). When parsing in parts, only objects whose site id is in the site set are built. In
 * optimised order, meeting a new site after a parsed one either throws
 * RAMLSaxAlreadyParsedException or hands control to the validation thread through
 * RAMLSaxParserLock and waits, then clears cmData and reloads the site set. Skipped objects are
 * counted per site and logged at end of document.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * SAX handler to parse and create RAML documents.
 */
public class RAMLSaxHandler implements ContentHandler, Serializable {

    private static final long serialVersionUID = -6722343360633787551L;

    private RAMLManagedObject myCurrentMoObject;

    private RAMLHeader myCurrentHeader;

    private RAMLExtension myExtension;

    private String myCurrentListName;

    private String myCurrentParameterName;

    private RAMLParameterList myParameterList;

    private RAMLItemList myItemList;

    private RAMLItem myItem;

    /**
     * Becomes true once a managedObject from the requested sites is accepted; a later object from
     * another site then ends the current batch.
     */
    private boolean mySiteFound = false;

    /**
     * True for both site-restricted constructors and false for the RAMLFile constructor, where
     * every managedObject is accepted.
     */
    private boolean myParsingPlanInParts = false;
    
    private RAMLSaxParserLock myParserLock;
    /**
     * Empty unless a constructor supplies a set; when parsing in parts, an empty set means no
     * managedObject is built.
     */
    private Set<String> mySitesToBeParsed = new TreeSet<String>();
    private String mySiteClass;
    
    private RAMLCMData myCMData;

    private RAMLFile myRAMLFile;
    
    private boolean myPlanInOptimisedOrder = false;
    
    /**
     * Gathers all text since the last start tag, so at an end tag it holds the element's text only
     * when that element has no child elements.
     */
    private StringBuilder myTempCharacterString = new StringBuilder();
    
    private String myCurrentSite;
    
    /**
     * Keyed by the site of the last accepted object, so skips are counted against that site.
     */
    private Map<String, Integer> myNumMOsSkipped = new HashMap<String, Integer>();

    /**
     * Kept in a field so the end of the log element can attach its text to the entry made at its
     * start.
     */
    RAMLLogEntry myLogEntry;

    private RAMLPrevalidationDeltaWatcher myChangeFinder;

    private transient Logger myLogger = Logger.getLogger(getClass());

    /**
     * Constructor for parsing a whole RAML file.
     * 
     * @param ramlFile
     */
    public RAMLSaxHandler(RAMLFile ramlFile) {
        myRAMLFile = ramlFile;
    }

    /**
     * Constructor for non-parallel parsing.
     */
    public RAMLSaxHandler(boolean planOptimized, String siteClass, SortedSet<String> sitesToBeParsed, RAMLCMData cmData, RAMLPrevalidationDeltaWatcher changeFinder) {
        // Delegates with a null lock, so the site set must be assigned here instead of coming from
        // the lock.
        this(planOptimized, siteClass, cmData, null, changeFinder);
        
        mySitesToBeParsed = sitesToBeParsed;
    }
    
    /**
     * Constructor for parallel RAML parsing.
     * 
     * @param parserLock
     */
    public RAMLSaxHandler(boolean planOptimized, String siteClass, RAMLCMData cmData, RAMLSaxParserLock parserLock, RAMLPrevalidationDeltaWatcher changeFinder) {
        myPlanInOptimisedOrder = planOptimized;
        mySiteClass = siteClass;
        
        if ( parserLock != null ) {
            // Holds the lock's own set object; it is fetched again after each wait, when the
            // validation side may have replaced it.
            mySitesToBeParsed = parserLock.getSitesToBeParsed();
        }
        
        myCMData = cmData;
        
        myParsingPlanInParts = true;
        
        myParserLock = parserLock;
        
        myChangeFinder = changeFinder;
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qualifiedName, Attributes atts) throws SAXException {
        // Clearing at every start tag keeps text of earlier siblings out of the next parameter
        // value.
        myTempCharacterString.delete(0, myTempCharacterString.length());

        if (localName.equals("managedObject")) {
            String distName = atts.getValue("distName");
            
            String siteId = getSiteId(distName);
            
            // Example: with sites {A} in optimised order, after A's objects have been read, the
            // first object of site B meets all four conditions and ends the batch.
            if ( myParsingPlanInParts && mySiteFound && !mySitesToBeParsed.contains(siteId) && myPlanInOptimisedOrder) {
                // Already parsed site and new site found => wake up validation in case of planOptimized == true and parserLock != null
                if ( myParserLock == null ) {
                    // Throwing RAMLSaxAlreadyParsedException stops this parsing iteration
                    throw new RAMLSaxAlreadyParsedException("Given sites are now parsed. Stop parsing in optimised case.");
                } else {
                    myLogger.debug("myParserLock.notifyParsingReady()");
                    // Tells the validation thread this batch is ready, then blocks until
                    // notifyValidationReady sets the parsing flag again.
                    myParserLock.notifyParsingReady();

                    // Wait until the parsing is needed again
                    myLogger.debug("myParserLock.setParserThreadToWait()");
                    myParserLock.setParserThreadToWait();
                    myLogger.debug("myParserLock.setParserThreadToWait() ---- RELEASED");

                    // The new batch starts from empty cmData, so it holds only objects of the next
                    // sites.
                    myCMData.clear();
                    
                    mySitesToBeParsed = myParserLock.getSitesToBeParsed();
                    
                    // Reset so the batch end fires again only after an object of the new set has
                    // been seen.
                    mySiteFound = false;
                }
            }
                
            // Without parts parsing every managedObject is accepted; otherwise only those whose
            // site id is in the current set.
            if (!myParsingPlanInParts || (distName != null && mySitesToBeParsed.contains(siteId))) {
                mySiteFound = true;
                
                // Remember the site of the current managed object
                refreshMyCurrentSiteId(siteId);
                
                if (!myParsingPlanInParts || (myParserLock != null || (distName != null && mySitesToBeParsed.contains(getSiteId(distName))))) {
                    String moClass = atts.getValue("class");
                    
                    // The object is built only when it has a class and the change finder, if any,
                    // does not ask to skip it; the finder gets the class with any namespace prefix
                    // removed.
                    if(moClass != null && (myChangeFinder == null || !myChangeFinder.isSkipManagedObject(myCurrentSite, parseOriginalMOClass(moClass)))){
                        myCurrentMoObject = new RAMLManagedObject(moClass, distName,
                                atts.getValue("operation"), atts.getValue("version"), myCMData);
                    } else {
                        // No object is set here, so the children of a skipped managedObject are
                        // ignored, because they need a current object.
                        debugSkipMO(distName);
                    }
                }
            }
        }
        else if (localName.equals("header")) {
            myCurrentHeader = new RAMLHeader();
            // Assumes header sits inside cmData, since it is stored on the current cmData.
            myCMData.setHeader(myCurrentHeader);
        } else if (localName.equals("cmData") ) {
            // With the RAMLFile constructor no cmData is given, so each cmData element gets a new
            // one; otherwise the given one is filled.
            if ( myCMData == null ) {
                myCMData = new RAMLCMData();
            }
            
            if ( myRAMLFile != null ) {
                myRAMLFile.addCMData(myCMData);
            }
            
            if ( atts.getValue("id") != null ) {
                myCMData.setAttribute("id", atts.getValue("id"));
            }
            
            if ( atts.getValue("name") != null ) {
                myCMData.setAttribute("name", atts.getValue("name"));
            }
            
            if ( atts.getValue("type") != null ) {
                myCMData.setAttribute("type", atts.getValue("type"));
            }
        }

        // List, item, p and extension elements are only handled inside an accepted managedObject.
        if (myCurrentMoObject != null) {

            String name = atts.getValue("name");

            if (localName.equals("list")) {
                //Check if list has a name, if yes, then it has items or parameters
                if (name != null) {
                    myCurrentListName = name;
                }
            }

            else if (localName.equals("item")) {
                // first item, so create an item list
                if (myCurrentListName != null) {
                    // Only the first item after a named list start creates the list; later items
                    // reuse myItemList.
                    RAMLItemList itemList = new RAMLItemList();
                    itemList.setName(myCurrentListName);
                    if (myExtension != null) {
                        myExtension.addList(itemList);
                    }
                    else {
                        myCurrentMoObject.addList(itemList);
                    }
                    myItemList = itemList;
                    // Clearing the name ensures each list element creates at most one list.
                    myCurrentListName = null;
                }
                // all list items are handled equally
                myItem = new RAMLItem();
                myItemList.add(myItem);

            }
            else if (localName.equals("p")) {

                // if there was a list, create a parameter list and assign the
                // parameters
                // of the list to that
                if (myCurrentListName != null) {
                    // The first p inside a named list turns it into a parameter list; its values
                    // are added when each p ends.
                    RAMLParameterList paraList = new RAMLParameterList();
                    paraList.setName(myCurrentListName);
                    if (myExtension != null) {
                        myExtension.addList(paraList);
                    }
                    else {
                        myCurrentMoObject.addList(paraList);
                    }
                    myParameterList = paraList;
                    myCurrentListName = null;
                }

                if (name != null) {
                    myCurrentParameterName = name;
                }
                else {
                    //If there is no name, then it belongs to a scalarList
                    myCurrentParameterName = "SCALARLIST_PARAMETER";
                }

            }
            else if (localName.equals("extension")) {
                // Lists and parameters inside the extension go to it instead of the object until
                // the extension ends.
                myExtension = new RAMLExtension();
                myExtension.setName(name);
                myCurrentMoObject.addExtension(myExtension);
            }
        }
        else if (myCurrentHeader != null) {
            if (localName.equals("log")) {
                // Log entries are only read while a header is open and no managedObject is
                // current.
                myCurrentHeader.addLog(createLogEntry(atts));
            }
        }
    }

    /**
     * Keeps only the text after the last colon, for example "ns:BTS" gives "BTS".
     */
    private String parseOriginalMOClass(String moClass) {
        String originalClass = moClass;
        
        if ( originalClass.contains(":")) {
            originalClass = originalClass.substring(originalClass.lastIndexOf(':') + 1);
        }
        
        return originalClass;
    }

    private void refreshMyCurrentSiteId(String siteId) {
        if ( !siteId.equals(myCurrentSite) ) {
            myCurrentSite = siteId;
        }
    }

    /**
     * The first skip for a site stores 1; each later one adds 1.
     */
    private void debugSkipMO(String distName) {
        Integer numSkip = myNumMOsSkipped.get(myCurrentSite);
        
        myNumMOsSkipped.put(myCurrentSite, numSkip == null ? 1 : numSkip + 1);
        
        myLogger.trace("Skipped " + distName);
    }

    private RAMLLogEntry createLogEntry(Attributes atts) {
        myLogEntry = new RAMLLogEntry();
        myLogEntry.setDateTime(atts.getValue("dateTime"));
        myLogEntry.setAction(atts.getValue("action"));
        myLogEntry.setUser(atts.getValue("user"));
        myLogEntry.setAppInfo(atts.getValue("appInfo"));
        myLogEntry.setAppVersion(atts.getValue("appVersion"));
        myLogEntry.setAdaptationVersionMinor(atts
                .getValue("adaptationVersionMinor"));
        return myLogEntry;
    }

    /**
     * Cuts the distName at the first slash after the site class. Example: class "BTS-", distName
     * "PLMN-1/BSC-2/BTS-3/TRX-4": the class starts at 13, the next slash is at 18, giving
     * "PLMN-1/BSC-2/BTS-3". With no later slash, or no site class match, the whole distName is
     * returned.
     */
    private String getSiteId(String distName) {
        if ( mySiteClass != null && distName.contains(mySiteClass) ) {
            int indexForSiteEndDistName = distName.indexOf('/', distName.indexOf(mySiteClass));
            String siteId;
            if ( indexForSiteEndDistName != -1 ) {
                siteId = distName.substring(0, indexForSiteEndDistName);
            } else {
                siteId = distName;
            }
            return siteId;
        }
        return distName;
    }


    @Override
    public void endElement(String namespaceURI, String localName,
            String qualifiedName) throws SAXException {

        // The text goes to the innermost open target: item first, then parameter list, then
        // extension, then the object itself.
        if (myCurrentParameterName != null) {
            // parse out the CDATA
            if (myItem != null) {
                RAMLParameter itemParameter = new RAMLParameter(myCurrentParameterName, myTempCharacterString.toString());
                itemParameter.setRAMLManagedObject(myCurrentMoObject);
                myItem.addParameter(itemParameter);
            }
            else if (myParameterList != null) {
                // values inside a named list are added to the current parameter list
                RAMLParameter ramlParameter = new RAMLParameter(myParameterList.getName(), myTempCharacterString.toString());
                ramlParameter.setRAMLManagedObject(myCurrentMoObject);
                ramlParameter.setParent(myParameterList);
                myParameterList.add(ramlParameter);
            }
            else if (myExtension != null) {
                myExtension.setParameter(new RAMLParameter(myCurrentParameterName, myTempCharacterString.toString()));
            }
            else {
                if ( myCurrentMoObject != null ) {
                    myCurrentMoObject.setParameter(new RAMLParameter(myCurrentParameterName, myTempCharacterString.toString()));
                }
            }
        }

        if (localName.equals("p")) {
            if (isProcessingMoParameter()) {
                if ( myCurrentMoObject != null ) {
                    // Adds a null-valued parameter only if the object still has none under this
                    // name.
                    if ( myCurrentMoObject.getParameter(myCurrentParameterName) == null ) {
                        // Set null parameter for p element which did not contain any data.
                        myCurrentMoObject.setParameter(new RAMLParameter(myCurrentParameterName, (String) null));
                    }
                }
            }
            // Cleared so text ending in later elements is not stored as a parameter.
            myCurrentParameterName = null;
        }

        else if (localName.equals("item")) {
            myItem = null;
        }

        else if (localName.equals("list")) {
            // List has no parameters or items
            if ((myCurrentListName != null) && (myCurrentMoObject != null)
                    && (myItemList == null) && (myParameterList == null)) {
                // A named list that held neither items nor p elements is still kept, as an empty
                // item list.
                createEmptyItemList(myCurrentListName, myCurrentMoObject);
            }
            // Resetting the list state at every list end stops later p or item elements from
            // joining this list.
            myParameterList = null;
            myItemList = null;
            myCurrentListName = null;
        }

        else if (localName.equals("managedObject")) {
            // Once this is null, child elements are ignored until the next accepted managedObject.
            myCurrentMoObject = null;
        }

        else if (localName.equals("extension")) {
            myExtension = null;
        }

        // closing header
        else if (localName.equals("header")) {
            myCurrentHeader = null;
        } else if (localName.equals("cmData")) {
            // Dropping cmData here means a later cmData element creates a new RAMLCMData.
            myCMData = null;
        } else if (localName.equals("log")) {
            // The text comes from the buffer filled since the log start tag.
            myLogEntry.setContent(myTempCharacterString.toString());
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one text node over several calls, so text is appended, not replaced.
        myTempCharacterString.append(ch, start, length);
    }

    /*
     * method which checks if the current parameter belongs directly to the
     * managed object and not to a list or an extension
     */
    private boolean isProcessingMoParameter() {
        // True only when no item list, parameter list or extension is open, so the p element
        // belongs directly to the object.
        return myItemList == null && myParameterList == null
                && myExtension == null;
    }

    private void createEmptyItemList(String listName,
            RAMLManagedObject managedObject) {
        RAMLItemList emptyList = new RAMLItemList();
        emptyList.setName(listName);
        managedObject.addList(emptyList);
    }

    @Override
    public void endDocument() throws SAXException {
        // Logs the number of sites with skipped objects and the count per site.
        Set<String> sites = myNumMOsSkipped.keySet();
        
        myLogger.error("Number of sites with skipped MOs: " + sites.size());
        for ( String siteId : sites ) {
            myLogger.error("Number of skipped MOs for " + siteId + ": " + myNumMOsSkipped.get(siteId));
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        // not implemented

    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        // not implemented

    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        // not implemented

    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        // not implemented

    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        // not implemented

    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        // not implemented

    }

    @Override
    public void startDocument() throws SAXException {
        // Only logs whether a change finder is used.
        if (myChangeFinder == null) {
            myLogger.debug("RAMLPrevalidationDeltaWatcher is not enabled");
        } else {
            myLogger.debug("RAMLPrevalidationDeltaWatcher is enabled. Implementing class is " + myChangeFinder.getClass().getName());
        }
    }

}
