package com.nokia.em.poseidon.gui.userauthentication;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.ui.UserInterface;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * User authentication factory class. User this factory class for getting the user authentication
 * service implementation or main interface function to user authentication service.
 */
public final class UserAuthenticationFactory {

    /**
     * Property selector enumeration.
     */
    public enum PROPERTY {
        /**For validator attribute.*/
        VALIDATOR,
        /**For message factory attribute.*/
        MESSAGEFACTORY,
        /**For timeout attribute.*/
        TIMEOUT,
        /**To enable or disable timeout notification.*/
        ENABLE_TIMEOUT_NOTIFCATION
    }

    /** User authentication factory instance*/
    private static UserAuthenticationFactory theInstance = null;

    /** Property map*/
    private Map<PROPERTY, Object> myProperties;

    /**
     * Constructor.
     */
    private UserAuthenticationFactory() {
        // Properties are stored until handleProperties copies them to each new controller; every
        // later controller reuses them.
        myProperties = new HashMap<PROPERTY, Object>();
    }

    /**
     * Returns the user authentication factory instance.
     * @return user authentication factory instance
     */
    public static synchronized UserAuthenticationFactory getInstance() {
        // getInstance is synchronized, so the lazy creation makes one instance across threads; the
        // property map itself is not synchronized.
        if (theInstance == null) {
            theInstance = new UserAuthenticationFactory();
        }

        return theInstance;
    }

    /**
     * Sets the property for the user authentication factory.
     * @param property    Property selection
     * @param value       Value for the property
     */
    public void setProperty(PROPERTY property, Object value) {
            myProperties.put(property, value);
    }

    /**
     * Removes the property from the user authentication factory.
     * @param property    Property selection
     */
    public void removeProperty(PROPERTY property) {
            myProperties.remove(property);
    }

    /**
     * Creates the controller for the user authentication factory and use the given parent for the dialog.
     * @param parent    Parent for the dialog
     * @return user authentication dialog controller
     */
    public UserAuthenticationController createControllerWithDialog(JFrame parent) {
        UserAuthenticationController contr = new UserAuthenticationController();
        // The dialog is created modal and is given the controller before setView.
        UserAuthenticationDialog dialog = new UserAuthenticationDialog(contr, parent, true);
        // setView triggers a current-state request, so the view reflects an operation that is
        // already running.
        contr.setView(dialog);

        // Properties are applied after setView; a message factory needs a valid view or it is
        // dropped.
        handleProperties(contr);

        return contr;
    }

    /**
     * Creates the controller for the user authentication factory and use the given parent for the dialog.
     * @param passwordMinLen  Minimum password length
     * @param nonAlphaNumber  No. of non-alpha numeric characters present
     * @param parent    Parent for the dialog
     * @return user authentication dialog controller with new password-settings
     */
    public UserAuthenticationController createControllerWithDialog(int passwordMinLen,
                                                                  int nonAlphaNumber,
                                                                  JFrame parent) {
        UserAuthenticationController contr = new UserAuthenticationController();
        UserAuthenticationDialog dialog = new UserAuthenticationDialog(contr,
                parent,
                true,
                passwordMinLen,
                nonAlphaNumber);
        contr.setView(dialog);

        handleProperties(contr);

        return contr;
    }

    /**
     * Creates the controller for the user authentication factory with parent frame from user interface service.
     * @return user authentication dialog controller
     */
    public UserAuthenticationController createControllerWithDialog() {
        return createControllerWithDialog(PoseidonRuntime.getRuntime().getService(
                UserInterface.class).getFrame());
    }

    /**
     * Creates the controller for the user authentication factory with parent frame from user interface service.
     * @param passwordMinLen  Minimum password length
     * @param nonAlphaNumber  No. of non-alpha numeric characters present
     * @return user authentication dialog controller
     */
    public UserAuthenticationController createControllerWithDialog(int passwordMinLen, int nonAlphaNumber) {
        return createControllerWithDialog(passwordMinLen,
                nonAlphaNumber,
                PoseidonRuntime.getRuntime().getService(
                                                          UserInterface.class).getFrame());
    }

    /**
     * Creates the controller for the user authentication factory.
     * @return user authentication panel controller
     */
    public UserAuthenticationController createControllerWithPanel() {
        UserAuthenticationController contr = new UserAuthenticationController();
        // The panel is constructed with true, while the dialog builds its panel with false.
        UserAuthenticationPanel panel = new UserAuthenticationPanel(contr, true);
        contr.setView(panel);

        handleProperties(contr);

        return contr;
    }

    /**
     * Handles the given properties for controller.
     * @param contr    Controller instance
     */
    protected void handleProperties(UserAuthenticationController contr) {
        if (myProperties.containsKey(PROPERTY.VALIDATOR)) {
            contr.setValidator((UserAuthenticationValidator) myProperties.get(PROPERTY.VALIDATOR));
        }

        if (myProperties.containsKey(PROPERTY.MESSAGEFACTORY)) {
            contr.setMessagefactory((UserAuthenticationMessageFactory) myProperties.get(PROPERTY.MESSAGEFACTORY));
        }

        if (myProperties.containsKey(PROPERTY.ENABLE_TIMEOUT_NOTIFCATION)) {
            // The stored value must be a Boolean; another type throws ClassCastException, and a
            // null throws NullPointerException when unboxed.
            contr.enableTimeoutNotification((Boolean) myProperties.get(PROPERTY.ENABLE_TIMEOUT_NOTIFCATION));
        }

        if (myProperties.containsKey(PROPERTY.TIMEOUT)) {
            // The stored value must be an Integer in seconds, since the controller timer ticks
            // once per second.
            contr.setTimeoutTime((Integer) myProperties.get(PROPERTY.TIMEOUT));
        }
    }

}
