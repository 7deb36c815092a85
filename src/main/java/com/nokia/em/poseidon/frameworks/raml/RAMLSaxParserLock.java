package com.nokia.em.poseidon.frameworks.raml;

import java.io.Serializable;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Parser lock for RAML parallel parsing.
 */
public class RAMLSaxParserLock implements Serializable {
    
    private static final long serialVersionUID = 4006323325191689456L;
    
    private SortedSet<String> mySitesToBeParsed = new TreeSet<String>();
    
    /**
     * Both the parser and validator threads hand over through this monitor; the parsing flag says
     * whose turn it is.
     */
    private Object myParseLockObject = new Object();
    
    private boolean myParsing = false;
    
    /**
     * Returns the sites to be parsed
     * 
     * @return
     */
    public SortedSet<String> getSitesToBeParsed() {
        return mySitesToBeParsed;
    }
    
    /**
     * Sets the sites to be parsed
     * 
     * @param sitesToBeParsed
     */
    public void setSitesToBeParsed(SortedSet<String> sitesToBeParsed) {
        mySitesToBeParsed = sitesToBeParsed;
    }
    
    /**
     * Notifies from parsing thread side that parsing of new site ended => validation can start
     */
    public void notifyParsingReady() {
        synchronized (myParseLockObject) {
            myParsing = false;
            
            myParseLockObject.notifyAll();
        }
    }
    
    /**
     * Notifies from validation thread side that parsing of new site can continue => parser can continue from paused stage
     */
    public void notifyValidationReady() {
        synchronized (myParseLockObject) {
            myParsing = true;
            
            myParseLockObject.notifyAll();
        }
    }
    
    /**
     * Notifies an error => parsing stops and the validation thread can continue
     */
    public void notifyError() {
        // Stops parsing and releases a waiting validator the same way as a finished batch.
        synchronized (myParseLockObject) {
            myParsing = false;
            
            myParseLockObject.notifyAll();
        }
    }
    
    /**
     * Parser thread is set to wait
     */
    public void setParserThreadToWait() {
        synchronized (myParseLockObject) {
            // The loop guards against spurious wakeups. An interrupt is only logged and the thread
            // waits again, so it leaves the loop only after notifyValidationReady.
            while (!myParsing) {
                try {
                    myParseLockObject.wait();
                } catch (InterruptedException e) {
                    Logger.getLogger(getClass()).error("SAX parser thread interrupted when waiting validation execution.", e);
                }
            }
        }
    }
    
    /**
     * Validation thread is set to wait
     */
    public void setValidatorThreadToWait() {
        synchronized (myParseLockObject) {
            // The validator waits until the parser hands over through notifyParsingReady or
            // notifyError; an interrupt does not end the wait.
            while (myParsing) {
                try {
                    myParseLockObject.wait();
                } catch (InterruptedException e) {
                    Logger.getLogger(getClass()).error("Validation thread interrupted when waiting SAX parser thread parsing RAML file.", e);
                }
            }
        }
    }

}
