package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.widgets.balloon.Balloon;

import javax.swing.JComponent;

/**
 * Factory for showing user authentication messages. Inherit this class if you want custom messages.
 *
 */
public class UserAuthenticationMessageFactory {

    /**
     * Shows the a Balloon message according to validation result.
     * @param parent    parent which to use
     * @param validity    Validation result
     * @return balloon shown or null, if not shown.
     */
    public Balloon showMessage(JComponent parent, UserAuthenticationValidationResult validity) {
        // The default shows nothing and returns null; subclasses override this to show balloons.
        return null;

    }

    /**
     * Shows the a Balloon message according to validation result.
     * @param parent          parent which to use
     * @param validity        Validation result
     * @param passwordMinLen  Minimum password length required
     * @param nonAlphaNumber  No. of non-alpha characters present in password
     * @return balloon shown or null, if not shown.
     */
    public Balloon showMessage(JComponent parent, UserAuthenticationValidationResult validity,
                                                     int passwordMinLen, int nonAlphaNumber) {
        // The default ignores the length and character limits and shows nothing.
        return null;

    }

    /**
     * Closes all shown messages.
     */
    public void closeAllMessages() {
    }

    /**
     * Gets the no. of currently visible message boxes
     * @return int
     */
    public int getNumberofVisibleMessages() {
        // The default reports zero because it never shows messages.
        return 0;
    }

    /**
     * Update about non accepted user parameters
     * @param parent parent for UI
     * @param statusType user authentication status
     */
    public void cannotSendParams(JComponent parent, Object statusType) {
    }

     /**
     * Information about user authentication timeout confirmation message box.
      * @param parent parent for UI
     * @return true for retry send and false for stop sending.
     */
    public boolean sendingTimeout(JComponent parent) {
        // The default returns true, asking for the send to be retried.
        return true;
    }

    /**
     * Confirm close sending.
     * @param parent parent for UI
     * @return true if user authentication is closed sending, false otherwise
     */
    public boolean confirmCloseSending(JComponent parent) {
        // Default behavior is to just stop user authentication if needed.
        return true;
    }
}
