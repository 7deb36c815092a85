/*
 * Reads characters from an input stream on its own thread and splits them into messages at each
 * end-of-transmission character (0x04), passing every message to observers as a String. run()
 * polls the reader and sleeps 100 ms whenever no input is ready, until close() clears the running
 * flag. close() also flushes any buffered partial message.
 */
package com.nokia.em.poseidon.services.cl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Observable;

import org.apache.log4j.Logger;

public class StreamReader extends Observable implements Runnable
{
    private final InputStream myInputStream;
    private final StringBuilder myBuffer = new StringBuilder();
    private Logger myLogger = null;
    private boolean myRunning = true;
    /** End of transmission character, used to indicate end of XML message */
    private static final char myEndOfTransmisson = 0x04;

    public StreamReader(InputStream inputStream)
    {
        myLogger = Logger.getLogger(getClass());
        myInputStream = new BufferedInputStream(inputStream);
    }

    public void close()
    {
        myRunning = false;
        // A buffer of one character or fewer is not delivered, here and in run().
        if (myBuffer.length() > 1) {
            setChanged();
            notifyObservers(myBuffer.toString());
            myBuffer.delete(0, myBuffer.length());

        }
    }

    @Override
    public void run()
    {
        int character = 0;
        StringBuilder temp = new StringBuilder();
        try {
            InputStreamReader ir = new InputStreamReader(myInputStream);
            BufferedReader br = new BufferedReader(ir);
            while (myRunning) {
                // ready() avoids blocking, so the loop can notice close() between polls.
                while (br.ready()) {
                    character = br.read();
                    if (character == myEndOfTransmisson) {
                        if (myBuffer.length() > 1) {
                            setChanged();
                            temp.delete(0, temp.length());
                            temp.append(myBuffer.toString());
                            myBuffer.delete(0, myBuffer.length());
                            notifyObservers(temp.toString());
                        }
                    } else {
                        myBuffer.append((char) character);
                    }
                }
                Thread.sleep(100);
            }
        } catch (Exception ioe) {
            myLogger.error("Exception in reading the stream", ioe);
        }

    }

}
