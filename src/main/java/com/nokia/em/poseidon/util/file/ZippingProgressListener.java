/*
 * Receives the number of source bytes zipped so far: periodic updates, then a failure or
 * completion report.
 */
package com.nokia.em.poseidon.util.file;

public interface ZippingProgressListener {

    public void zippingUpdated(long zippedSize);
    
    public void zippingFailed(long zippedSize, Exception ex);
    
    public void zippingCompleted(long zippedSize);
    
}
