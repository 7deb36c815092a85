/*
 * Pre-scans a RAML document with SAX to collect facts used before the full parse: whether the root
 * is raml, how many cmData elements there are (a second one aborts the scan), every distName and
 * those seen twice, the site roots in order of first appearance, and whether each site's objects
 * appear together. parse resets the per-scan results and runs the inner handler, which writes
 * straight into the outer fields; results are read through the getters afterwards. Classes added
 * with setSiteClass are tried first, and the class passed to parse is the fallback. Parse errors
 * are swallowed, so results cover what was read before the failure.
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 *  Utility class for finding out if RAML plan is sorted according to site id or not =>
 *  Can be used to maximise performance during validation
 */
public class RAMLSaxHelperToFindSites implements Serializable {

    private static final long serialVersionUID = 4163764540206446610L;

    /**
     * Content served in place of the RAML 2.1 DTD by the entity resolver.
     */
    private static final String XML_START_ELEMENT = "<?xml version='1.0' encoding='UTF-8'?>";

    private static final String RAML_21_DTD = "raml21.dtd";
    
    /**
     * Filled by setSiteClass and not reset by parse, so classes collect across scans.
     */
    private List<String> mySiteClasses = new ArrayList<String>();
    
    private Set<String> myDistNameValues = new TreeSet<String>();
    
    private Set<String> myDuplicatedDistNameValues = new TreeSet<String>();

    private String mySiteRootClass = null;
    
    /**
     * Site roots in order of first appearance; a site is added only when it is not a prefix of, or
     * prefixed by, one already listed.
     */
    private List<String> mySiteRootObjectsInList = new ArrayList<String>();
    
    /**
     * Starts true for each scan and only becomes false when a site reappears after another site.
     */
    private boolean mySiteOrderInPlanIsOptimised = true;

    private String myCurrentSiteUnderParsing = null;

    private int myCmDataCount = 0;

    private boolean myIsRamlFile = false;

    public boolean isMySiteOrderInPlanIsOptimised() {
        return mySiteOrderInPlanIsOptimised;
    }

    /**
     * Returns the live list, which the next parse clears.
     */
    public List<String> getMySiteRootObjectsInList() {
        return mySiteRootObjectsInList;
    }

    public int getCmDataCount() {
        return myCmDataCount;
    }

    public boolean isRamlFile() {
        return myIsRamlFile;
    }

    public Set<String> getDuplicatedDistNameValues() {
        return myDuplicatedDistNameValues;
    }

    /**
     * Writes its findings straight into the outer object's fields, so one scan's results are
     * shared through its getters.
     */
    private class ManagedObjectHandler implements ContentHandler {

        @Override
        public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes atts) throws SAXException {
            if ( localName.equals("raml") ) {
                myIsRamlFile = true;
            }
            if ( localName.equals("cmData")) {
                myCmDataCount++;
                // A second cmData throws; parse catches it, so the count stays at 2 and later
                // elements are not scanned.
                if ( myCmDataCount > 1 ) {
                    throw new SAXException("Plan contains multiple cmData elements. Only single cmData is supported.");
                }
            }
            if ( localName.equals("managedObject") ) {
                String distNameAttribute = atts.getValue("distName");
                if (distNameAttribute != null) {
                    // A distName is recorded as duplicated from its second appearance; the set
                    // keeps one copy.
                    if (myDistNameValues.contains(distNameAttribute)) {
                        myDuplicatedDistNameValues.add(distNameAttribute);
                    }
                    myDistNameValues.add(distNameAttribute);
                    checkDistName(distNameAttribute);
                }
            }
        }

        /**
         * The first matching class in mySiteClasses wins; the root class from parse is used only
         * when none match.
         */
        private void checkDistName(String distNameAttribute) {
            boolean found = false;
            for (String siteClass : mySiteClasses) {
                if (distNameAttribute.contains(siteClass)) {
                    String siteId =
                        parseSiteIdFromDistnameAttribute(distNameAttribute, siteClass);
                    checkSiteOrderInPlan(siteId);
                    updateSiteList(siteId);
                    found = true;
                    break;
                }
            }
            if (!found 
                    && mySiteRootClass != null 
                    && mySiteRootClass.length() != 0
                    && distNameAttribute.contains(mySiteRootClass)) {
                String siteId =
                    parseSiteIdFromDistnameAttribute(distNameAttribute, mySiteRootClass);
                checkSiteOrderInPlan(siteId);
                updateSiteList(siteId);
            }
        }

        private void updateSiteList(String siteId) {
            if (!siteListContains(siteId)) {
                // The stored entry is cut down to the site root of the first listed classes, not
                // the full site id.
                mySiteRootObjectsInList.add(cutDistNameToFirstRoot(siteId));
            }
        }

        /**
         * Every matching class cuts the id again, so the last matching class in the list decides
         * the result.
         */
        private String cutDistNameToFirstRoot(String siteId) {
            String tempSiteName = siteId;
            for (String siteClass : mySiteClasses) {
                if (siteId.contains(siteClass))
                {
                    int endIndex = siteId.indexOf("/", siteId.indexOf(siteClass));
                    tempSiteName = siteId.substring(0, endIndex != -1 ? endIndex : siteId.length());
                }
            }
            return tempSiteName;
        }

        private boolean siteListContains(String siteId) {
            // Appending a slash to both sides keeps "A/BTS-1" from matching "A/BTS-10" while still
            // matching "A/BTS-1/X".
            String compareableSiteId = siteId + "/";
            String compareableExistingId = "";
            for (String existingSiteId : mySiteRootObjectsInList) {
                compareableExistingId = existingSiteId + "/";
                if (compareableExistingId.startsWith(compareableSiteId) || compareableSiteId.startsWith(compareableExistingId)) {
                    return true;
                }
            }
            return false;
        }

        private String parseSiteIdFromDistnameAttribute(String distNameAttribute, String siteClass) {
            String distName = distNameAttribute;
            int indexForSiteEndDistName = distName.indexOf('/', distName.indexOf(siteClass));
            String siteId;
            if ( indexForSiteEndDistName != -1 ) {
                siteId = distName.substring(0, indexForSiteEndDistName);
            } else {
                siteId = distName;
            }
            return siteId;
        }

        /**
         * Example: sites appear A, B, A. When A returns, current B is unrelated to A and A is
         * already listed, so the flag becomes false. This check runs before updateSiteList, so a
         * first-time site is never in the list here.
         */
        private void checkSiteOrderInPlan(String siteId) {
            if (myCurrentSiteUnderParsing == null) {
                myCurrentSiteUnderParsing = siteId;
            }
            if (!(myCurrentSiteUnderParsing + "/").startsWith(siteId + "/") && !(siteId + "/").startsWith(myCurrentSiteUnderParsing + "/")) {
                if (siteListContains(siteId)) {
                    mySiteOrderInPlanIsOptimised = false;
                }
            }
            myCurrentSiteUnderParsing = siteId;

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
        public void characters(char[] ch, int start, int length) throws SAXException {
            // not implemented

        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            // not implemented

        }

        @Override
        public void endElement(String namespaceURI, String localName, String qualifiedName) throws SAXException {
            // not implemented
        }

        @Override
        public void startDocument() throws SAXException {
            // not implemented
        }

        @Override
        public void endDocument() throws SAXException {
            // not implemented
        }

    }


    /**
     * Returns the live set, which parse and clearMyDistNameValues clear.
     */
    public Set<String> getMyDistNameValues() {
        return myDistNameValues;
    }


    public void clearMyDistNameValues() {
        myDistNameValues.clear();
    }

    /**
     * Each call adds a class; nothing removes one.
     */
    public void setSiteClass(String siteClass) {
        mySiteClasses.add(siteClass);
    }


    public void parse(InputStream is, String siteClass) {
        // Every per-scan result is reset, so a helper can be reused for several streams.
        mySiteRootClass = siteClass;
        mySiteRootObjectsInList.clear();
        mySiteOrderInPlanIsOptimised = true;
        myCurrentSiteUnderParsing = null;
        myDistNameValues.clear();
        myDuplicatedDistNameValues.clear();
        myCmDataCount = 0;
        myIsRamlFile = false;
        
        XMLReader parser;
        try {
            parser = XMLReaderFactory.createXMLReader();
            // external entities are not needed to find the sites
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setEntityResolver(getEntityResolver());
        } catch (SAXException e) {
            // If the reader cannot be set up, parse returns with the reset results, so isRamlFile
            // stays false.
            return;
        }
        parser.setContentHandler(new ManagedObjectHandler());
        
        try {
            // Any failure, including the multiple-cmData exception, ends the scan silently with
            // the results gathered so far.
            parser.parse(new InputSource(is));
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        
    }

    /**
     * Returns a stream of just the XML declaration for any system id containing raml21.dtd, so
     * that DTD is not fetched; null leaves other entities to the parser's default resolution.
     */
    protected EntityResolver getEntityResolver() {
        EntityResolver resolver = new org.xml.sax.EntityResolver() {

                public InputSource resolveEntity(String pubid, String sysid) {
                    // Replace the RAML 2.1 DTD with an empty document

                    if (sysid.indexOf(RAML_21_DTD) > -1) {
                        return new InputSource(new ByteArrayInputStream(XML_START_ELEMENT.getBytes()));
                    }
                    else {
                        return null;
                    }
                }
            };
        return resolver;
    }
    
}
