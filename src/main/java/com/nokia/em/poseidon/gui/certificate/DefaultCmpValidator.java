/*
 * Maps each CMP server setting type to a validation listener and to the localized headline and
 * message shown when that setting fails validation. getValidator and getValidationMessage group
 * the types the same way. REF_NUM and PRE_SHARED_KEY go to an accept-all validator, CMP_PORT and
 * CR_PORT to a port range check, and CMP_IP and CR_IP to a validator that accepts any input but
 * still supplies messages. Any other type gets null from both methods. The three inner validators
 * are created once in the constructor, so repeated calls for the same group return the same
 * listener instance.
 */
package com.nokia.em.poseidon.gui.certificate;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.widgets.text.PValidationEvent;
import com.nokia.widgets.text.PValidationException;
import com.nokia.widgets.text.PValidationListener;

import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Default validator for CMP server settings.
 */
public class DefaultCmpValidator implements CmpServerValidator {

    /**
     * Maximum for port range.
     */
    protected static int PORT_MAX = 65535;

    /**
     * Minimum for port range.
     */
    protected static int PORT_MIN = 1;

    /**
     * Instance of DummyValidator class to be used.
     */
    protected DummyValidator myDefaultValidator;

    /**
     * Instance of DefaultPortValidator class to be used.
     */
    protected DefaultPortValidator myDefaultPortValidator;

    /**
     * Instance of DefaultIpValidator class to be used.
     */
    protected DefaultIpValidator myDefaultIpValidator;

    /**
     * Access to the resource bundles of Poseidon.
     */
    private ResourceBundle myResourceBundle = I18n.getI18n().getBundle(getClass());


    /**
     * Constructor
     */
    public DefaultCmpValidator(){
        // The three validators are built once here; getValidator hands out these same objects on
        // every call instead of creating new ones.
        myDefaultValidator = new DummyValidator();
        myDefaultPortValidator = new DefaultPortValidator();
        myDefaultIpValidator = new DefaultIpValidator();
    }

    public HashMap<String, String> getValidationMessage(VALIDATOR_TYPE validator) {
        // The map stays null for a type outside the six handled below, so callers must handle a
        // null map.
        HashMap<String, String> map = null;
        if (validator == VALIDATOR_TYPE.REF_NUM ||
            validator == VALIDATOR_TYPE.PRE_SHARED_KEY) {
            // The accept-all validator returns a new empty map, so these two types have no failure
            // text.
            map = myDefaultValidator.getValidationMessage(validator);
        } else if (validator == VALIDATOR_TYPE.CMP_PORT ||
            validator == VALIDATOR_TYPE.CR_PORT) {
            // The port validator fills the map only for CMP_PORT and CR_PORT, which are exactly
            // the types routed here.
            map = myDefaultPortValidator.getValidationMessage(validator);
        } else if (validator == VALIDATOR_TYPE.CMP_IP ||
                   validator == VALIDATOR_TYPE.CR_IP) {
            map = myDefaultIpValidator.getValidationMessage(validator);
        }
        return map;
    }

    public PValidationListener getValidator(VALIDATOR_TYPE validator) {
        // The listener stays null for unhandled types, matching getValidationMessage.
        PValidationListener listener = null;
        if (validator == VALIDATOR_TYPE.REF_NUM ||
            validator == VALIDATOR_TYPE.PRE_SHARED_KEY) {
            listener = myDefaultValidator;
        } else if (validator == VALIDATOR_TYPE.CMP_PORT ||
            validator == VALIDATOR_TYPE.CR_PORT) {
            listener = myDefaultPortValidator;
        } else if (validator == VALIDATOR_TYPE.CMP_IP ||
                   validator == VALIDATOR_TYPE.CR_IP) {
            listener = myDefaultIpValidator;
        }
        return listener;
    }


    /**
     * Dummy validator that accepts everything.
     */
    private class DummyValidator implements PValidationListener {

        /**
         * The body is empty, so nothing is ever thrown and every input passes.
         */
        public void validate(PValidationEvent event) throws PValidationException {}

        public HashMap<String, String> getValidationMessage(VALIDATOR_TYPE validator) {
            HashMap<String, String> map = new HashMap<String, String>();
            return map;
        }
    }


    /**
     * Validator for port numbers.
     *
     * Only digits are allowed and the number has to be between
     * PORT_MIN (1) and PORT_MAX (65535).
     */
    private class DefaultPortValidator implements PValidationListener {

        public void validate(PValidationEvent event) throws PValidationException {
            Document doc = event.getDocument();
            try {
                // The whole field content, from offset 0 to the document length, is checked as a
                // single number.
                String text = doc.getText(0, doc.getLength());
                // An empty field passes, so the port may be left blank; only non-empty text has to
                // parse.
                if (text.equals("")) {
                    return;
                }
                // Non-digit text, spaces and values beyond int range throw NumberFormatException,
                // which becomes a validation failure below. A leading sign still parses: "+80"
                // passes, and "-5" is rejected by the range check.
                int port = Integer.parseInt(text);
                // Both bounds are inclusive: "1" and "65535" pass, while "0" and "65536" fail.
                if (port < PORT_MIN || port > PORT_MAX) {
                    throw new PValidationException();
                }
            } catch (BadLocationException exception) {
                throw new PValidationException();
            } catch (NumberFormatException exception) {
                throw new PValidationException();
            }

        }

        public HashMap<String, String> getValidationMessage(VALIDATOR_TYPE validator) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The bounds are passed as MessageFormat arguments 0 and 1. MessageFormat formats them
            // as numbers using the locale, so 65535 can appear as "65,535" in an English locale.
            Object[] objects = {PORT_MIN, PORT_MAX};
            if (validator == VALIDATOR_TYPE.CMP_PORT) {
                // Both port types use the same two map keys and differ only in their bundle
                // entries, so callers look up the headline and message by these fixed keys.
                map.put("cmp_validation_fail_headline", myResourceBundle.getString("CmpConf_CmpPortValidationFailTitle_Text"));
                map.put("cmp_validation_fail_message", MessageFormat.format(myResourceBundle.getString("CmpConf_CmpPortValidationFailMessage_Text"), objects));
            } else if (validator == VALIDATOR_TYPE.CR_PORT) {
                map.put("cmp_validation_fail_headline", myResourceBundle.getString("CmpConf_CrPortValidationFailTitle_Text"));
                map.put("cmp_validation_fail_message", MessageFormat.format(myResourceBundle.getString("CmpConf_CrPortValidationFailMessage_Text"), objects));
            }
            return map;
        }
    }


    /**
     * Validator for IP addresses.
     * This class does NOT validate anything.
     */
    private class DefaultIpValidator implements PValidationListener {

        public void validate(PValidationEvent event) throws PValidationException {}

        public HashMap<String, String> getValidationMessage(VALIDATOR_TYPE validator) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The IP types still get failure messages even though validate accepts everything;
            // unlike the port messages, these strings take no format arguments.
            if (validator == VALIDATOR_TYPE.CMP_IP) {
                map.put("cmp_validation_fail_headline", myResourceBundle.getString("CmpConf_CmpIpValidationFailTitle_Text"));
                map.put("cmp_validation_fail_message", myResourceBundle.getString("CmpConf_CmpIpValidationFailMessage_Text"));
            } else if (validator == VALIDATOR_TYPE.CR_IP) {
                map.put("cmp_validation_fail_headline", myResourceBundle.getString("CmpConf_CrIpValidationFailTitle_Text"));
                map.put("cmp_validation_fail_message", myResourceBundle.getString("CmpConf_CrIpValidationFailMessage_Text"));
            }
            return map;
        }
    }
}
