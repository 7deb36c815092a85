/*
 * IOException that reports insufficient disk space, either with a plain message or with a source
 * location and byte counts. In the second case getMessage renders a localized pattern with the
 * sizes shown in kilobytes.
 */
package com.nokia.em.poseidon.util.file.diskspace;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Exceptional type: cannot save file because of insufficient disk space. It stores disk space info when it is thrown.
 * 
 */
public class DiskSpaceException extends IOException {

    private static final long serialVersionUID = -1810224271600677622L;

    private static final int KB = 1024;

    /**
     * Looked up in each constructor, because formatMessage needs it whenever a location is set.
     */
    private ResourceBundle myRB;
    private String mySourceLoc;
    private long mySourceByteSize;
    private long myDestByteSize;

    public DiskSpaceException() {
        myRB = I18n.getI18n().getBundle(getClass());
    }

    public DiskSpaceException(String message) {
        super(message);
        myRB = I18n.getI18n().getBundle(getClass());
    }

    public DiskSpaceException(String message, Throwable cause) {
        super(message, cause);
        myRB = I18n.getI18n().getBundle(getClass());
    }

    /**
     * sourceByteSize is the number of bytes required; destByteSize is the free space at the
     * destination, which DiskSpaceChecker passes from getFreeSpace.
     */
    public DiskSpaceException(String sourceLoc, long sourceByteSize, long destByteSize) {
        myRB = I18n.getI18n().getBundle(getClass());
        mySourceLoc = sourceLoc;
        mySourceByteSize = sourceByteSize;
        myDestByteSize = destByteSize;
    }

    public DiskSpaceException(String sourceLoc, long sourceByteSize, long destByteSize, Throwable cause) {
        super(cause);
        myRB = I18n.getI18n().getBundle(getClass());
        mySourceLoc = sourceLoc;
        mySourceByteSize = sourceByteSize;
        myDestByteSize = destByteSize;
    }

    @Override
    public String getMessage() {
        // Without a location, the plain message from the other constructors is returned.
        if (mySourceLoc == null) {
            return super.getMessage();
        }

        return formatMessage(mySourceLoc, mySourceByteSize, myDestByteSize);
    }

    private String formatMessage(String sourceLoc, long sourceByteSize, long destByteSize) {
        // Float division keeps fractions: 1536 bytes gives 1.5. The pattern arguments are {0} free
        // KB, {1} location and {2} required KB.
        Object[] texts = { (destByteSize / ((float) KB)), sourceLoc, (sourceByteSize / ((float) KB)) };
        return MessageFormat.format(myRB.getString("DiskSpaceException.Info"), texts);
    }
}
