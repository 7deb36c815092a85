package com.nokia.em.poseidon.services.certificate.event;

import java.net.URL;
import java.util.EventObject;
import java.util.Map;

/**
 * The InitializeServiceEvent carries the updatable parameters of the
 * Certificate Component service from the persistent storage.
 */
public class InitializeServiceEvent extends EventObject {

    private String myKeyStorePath;
    /**
     * The password array is kept as given, not copied, so changes the caller makes to it later
     * show through this event.
     */
    private char[] myPassword;
    private Map<String, URL> mySnapshotMapping;
    private boolean myValidateOnce;
    private boolean myResetValidation;

    /**
     * All parameters are stored as given; the map and the array are shared with the caller.
     */
    public InitializeServiceEvent(Object aSource, String aKeyStorePath, char[] aPassword, Map<String, URL> aSnapshotMapping, boolean aValidateOnce, boolean aResetValidation) {
        super(aSource);
        myKeyStorePath = aKeyStorePath;
        myPassword = aPassword;
        mySnapshotMapping = aSnapshotMapping;
        myValidateOnce = aValidateOnce;
        myResetValidation = aResetValidation;
    }

    /**
     * @return the myKeyStorePath
     */
    public String getKeyStorePath() {
        return myKeyStorePath;
    }

    /**
     * Returns the persistently stored password.
     *
     * @return The password from persistent memory
     */
    public char[] getPassword() {
        // This returns the same array that was stored, so a receiver that clears it also clears it
        // for every other holder.
        return myPassword;
    }

    public Map<String, URL> getSnapshot() {
        return mySnapshotMapping;
    }

    public boolean validateOnce() {
        return myValidateOnce;
    }

    public boolean resetValidationMemory() {
        return myResetValidation;
    }
}
