/*
 * Carries the outcome of a certificate-chain validation as an event: the checked chain, a map from
 * failure codes to the certificates each failure concerns, and an exception if one was given. The
 * integer constants are the failure codes used as that map's keys. getFailingReasons lists only
 * the keys, while getSpecifiedFailingReasons returns the map itself.
 */
package com.nokia.em.poseidon.services.certificate.event;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class ValidationResponseQueryEvent extends EventObject {
/**
 * Fifteen codes numbered 0 to 14 with no gaps, so a new code needs a value that is not already
 * used.
 */
public static final int CA_CERT_AUTHENTICATION_FAILURE = 0;
public static final int CA_CERT_EXPIRED = 1;
public static final int CA_CERT_NOT_YET_VALID = 2;
public static final int PROVIDED_CA_CERT_NOT_EXISTS_LOCAL_KEYSTORE = 3;
public static final int CANNOT_VERIFY_CA_CERT = 4;
public static final int NE_CERT_EXPIRED = 5;
public static final int NE_CERT_NOT_YET_VALID = 6;
public static final int NE_CERT_SELFSIGNED = 7;
public static final int UNEXPECTED_ERROR = 8;
public static final int CHAIN_DOES_NOT_CONTAIN_CA_CERT = 9;
public static final int CANNOT_INITIALIZE_LOCAL_KEYSTORE = 10;
public static final int CHAIN_CHANGED_IN_ELEMENT = 11;
public static final int WRONG_INTERMEDIATE_CA_CERT = 12;
public static final int KEY_USAGE_CA_KEY_CERT_SIGN_FAILURE = 13;
public static final int NOT_VERSION_3_CERTIFICATE = 14;
private X509Certificate[] myCertificateChain;
private Map<Integer, X509Certificate[]> mySpecifiedValidationFailures;
private Exception myException;
public ValidationResponseQueryEvent(Object theSource, X509Certificate[] chain, Map<Integer, X509Certificate[]> specifiedFailures, Exception exception) {
	super(theSource);
	mySpecifiedValidationFailures = specifiedFailures;
	myCertificateChain = chain;
	myException = exception;
}
public List<Integer> getFailingReasons() {
	// Copies the key set into a new list, so changing the list does not touch the map; the order
	// follows the map's own iteration order.
	return new ArrayList<Integer>(mySpecifiedValidationFailures.keySet());
}
public Map<Integer, X509Certificate[]> getSpecifiedFailingReasons() {
	// Returns the same map passed to the constructor, so changes made through it are seen by every
	// holder of this event.
	return mySpecifiedValidationFailures;
}
public X509Certificate[] getCertificateChain() {
	return myCertificateChain;
}
public Exception getException() {
	return myException;
}
}
