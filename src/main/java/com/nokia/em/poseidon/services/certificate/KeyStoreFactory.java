/*
 * Builds a JKS KeyStore for a path and password. It loads the store from the file when that file
 * exists, otherwise it starts an empty store in memory, and it returns null if any step fails.
 */
package com.nokia.em.poseidon.services.certificate;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;

import org.apache.log4j.Logger;

/**
 * KeyStoreFactory creates Keystore on wanted path.
 */

public class KeyStoreFactory {
	private static Logger myLogger = Logger.getLogger(KeyStoreFactory.class);
	
	public static KeyStore initKeyStore(String theKeyStorePath, char[] thePassword) {
		KeyStore keyStore = null;
		try {
            keyStore = KeyStore.getInstance("JKS");
            // Create file instance
            File keyStoreFile = new File(theKeyStorePath);
			// Check if keyStoreFile exists
			if (keyStoreFile.exists()) {
                FileInputStream inputStream = new FileInputStream(keyStoreFile);
				try {
                    keyStore.load(inputStream, thePassword);
                } finally {
                    if (inputStream != null) inputStream.close();
                }
            } else {
                myLogger.debug(theKeyStorePath + " file doens't exist.");
                // A null stream gives an empty store, and nothing is written to the path here.
                keyStore.load(null, thePassword);
            }
        } catch (Exception e) {
            myLogger.error("Certificate management KeyStore initialization failed. " + e.toString(), e);
            // A wrong password or a corrupt file also ends here, so callers must check for null
            // before use.
            return null;
        }
        myLogger.debug("Certificate management KeyStore intialized to path " + theKeyStorePath);
        return keyStore;
	}
}
