package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.widgets.balloon.Balloon;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Factory for showing user authentication messages. Inherit this class if you want custom messages.
 *
 */
public class UserAuthenticationMessageFactory {

    /** Balloons shown and not yet closed. */
    private final List<Balloon> myBalloons = new ArrayList<Balloon>();

    /**
     * Shows the a Balloon message according to validation result.
     * @param parent    parent which to use
     * @param validity    Validation result
     * @return balloon shown or null, if not shown.
     */
    public Balloon showMessage(JComponent parent, UserAuthenticationValidationResult validity) {
        return showMessage(parent, validity, UserAuthenticationPanel.DEFAULT_PASSWORD_MIN_LEN,
                UserAuthenticationPanel.DEFAULT_NONALPHA_NUMBER);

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
        if (validity.isValid()) {
            return null;
        }
        ResourceBundle bundle = I18n.getI18n().getBundle(getClass());
        String text = MessageFormat.format(bundle.getString("UserAuthenticationMessageFactory."
                + validity.getFailedFragment()), passwordMinLen, nonAlphaNumber);
        Balloon balloon = new Balloon(parent, null, text,
                bundle.getString("UserAuthenticationMessageFactory.Invalid_Header"), JOptionPane.ERROR_MESSAGE);
        balloon.showBalloon();
        myBalloons.add(balloon);
        return balloon;

    }

    /**
     * Closes all shown messages.
     */
    public void closeAllMessages() {
        for (Balloon balloon : myBalloons) {
            balloon.close();
        }
        myBalloons.clear();
    }

    /**
     * Gets the no. of currently visible message boxes
     * @return int
     */
    public int getNumberofVisibleMessages() {
        return myBalloons.size();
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
