package com.nokia.em.poseidon.services.certificate;

import com.nokia.em.poseidon.gui.certificate.CertificateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * CertKeyStoreManager class is responsible for the JKS key store of certificates.
 */

public class CertKeyStoreManager {
    /** Key store. */
    private KeyStore myKeyStore;
    
    /** Logger. */
    private Logger myLogger;

    /** Local key store name. */
    protected String   myKeyStoreFileName = "trustcacerts.jks";

    /** Local key store path and file. */
    protected String   myKeyStoreFile = System.getProperty("user.dir") + System.getProperty("file.separator") +
                                               myKeyStoreFileName;

    private char[] myKeyStorePassword = new char[0];

    /**
     * Creates a new Certificate Key Store Manager.
     */
    public CertKeyStoreManager() {
        myLogger = Logger.getLogger(this.getClass());
    }

    /**
     * Inits keyStore with given path and password. If path or password is null
     * init with default value.
     * @param theFile keyStore path and file name
     * @param thePassword keyStore password
     * @return boolean
     */
    public boolean initKeyStore(String theFile, char[] thePassword) {
        if (theFile != null) {
            File aFile = new File(theFile);
            if (aFile.isDirectory()) {
                myKeyStoreFile = theFile + System.getProperty("file.separator") + myKeyStoreFileName;
            } else {
                myKeyStoreFile = theFile;
            }
        }
        if (thePassword != null) {
            myKeyStorePassword = thePassword;
        }
        // and load default keystore
        myKeyStore = KeyStoreFactory.initKeyStore(myKeyStoreFile, myKeyStorePassword);
        return myKeyStore != null;
    }

    /**
     * Returns Keystore.
     *
     * @return KeyStore instance.
     */
    public KeyStore getKeyStore() {
        if (myKeyStore == null) {
            // and load default keystore if it is not yet asked.
            myKeyStore = KeyStoreFactory.initKeyStore(myKeyStoreFile, myKeyStorePassword);
        }        
        return myKeyStore;
    }

    /**
     * Imports X509Certificate to key store.
     *
     * @param theCertificate X509Certificate
     * @param theAlias certificate alias in KeyStore
     * @throws Exception causes
     * @return boolean
     */
    public boolean saveCertificate(X509Certificate theCertificate, String theAlias) throws Exception {
        if (myKeyStore == null) {
            myKeyStore = KeyStoreFactory.initKeyStore(myKeyStoreFile, myKeyStorePassword);
        }

        FileOutputStream aOut = null;

        try {
            // Write certificate to keystore with alias
            if (theAlias == null) {
                myKeyStore.setCertificateEntry(theCertificate.getSerialNumber().toString() +
                                CertificateUtils.parseFingerprint(theCertificate), theCertificate);
            } else {
                myKeyStore.setCertificateEntry(theAlias, theCertificate);
            }

            // Initialize output stream where to write, once the entry is in
            aOut = new FileOutputStream(myKeyStoreFile);
            // Write new content to file
            myKeyStore.store(aOut, myKeyStorePassword);
            // OutputStream is closed in finally block
        } catch (Exception e) {
            myLogger.debug("Saving certificate to KeyStore failed. " + e);
            // Throw exception up again
            throw e;
        } finally {
            try {
                aOut.close();
                aOut = null;
            } catch (Exception e) {
                aOut = null;
                // Ignore exception as not relevant
            }
        }
        return true;
    }

		public List<X509Certificate> getCertificates() {
    		if (myKeyStore == null) {
					myKeyStore = KeyStoreFactory.initKeyStore(myKeyStoreFile, myKeyStorePassword);
				}
				
				Enumeration<String> theAls = null;
				List<X509Certificate> certList = new ArrayList<X509Certificate>();
				if (myKeyStore == null) {
					return certList;
				}
				try {
					theAls = myKeyStore.aliases();
					String als = null;
					while(theAls.hasMoreElements()) {
						als = theAls.nextElement();
						// Add one certificate to list
						certList.add((X509Certificate)myKeyStore.getCertificate(als));
					}
				} catch (KeyStoreException ex) {
					myLogger.debug("Requesting certificate from KeyStore failed. " + ex);
				}
				return certList;

 		}

    /**
     * Removed certificates from key store.
     *
     * @param theCertificate X509Certificate
     * @param alias certificate alias name in KeyStore (another way to remove certificate)
     * @throws Exception causes
     * @return boolean
     */
    public boolean removeCertificate(X509Certificate theCertificate, String alias) throws Exception {
        if (myKeyStore == null) {
            myKeyStore = KeyStoreFactory.initKeyStore(myKeyStoreFile, myKeyStorePassword);
        }

        OutputStream aOut = null;
        try {
            if (alias == null) {
                myKeyStore.deleteEntry(myKeyStore.getCertificateAlias(theCertificate));
            } else {
                myKeyStore.deleteEntry(alias);
            }
            // Initialize output stream where to write, once the entry is out
            aOut = new FileOutputStream(myKeyStoreFile);
            //Store key store to file
            myKeyStore.store(aOut, myKeyStorePassword);

            // OutputStream is closed in finally block
        } catch (KeyStoreException ex) {
            myLogger.debug("Removing certificate from KeyStore failed. Keystore is not initialized." + ex);
            throw ex;
        } catch (Exception e) {
            myLogger.debug("Removing certificate from KeyStore failed. " + e);
            // Throw exception up again
            throw e;
        } finally {
            try {
                aOut.close();
                aOut = null;
            } catch (Exception e) {
                aOut = null;
                // Ignore exception as not relevant
            }
        }
        return true;
    }
}
