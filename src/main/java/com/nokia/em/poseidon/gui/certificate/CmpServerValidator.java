package com.nokia.em.poseidon.gui.certificate;

import com.nokia.widgets.text.PValidationListener;

import java.util.HashMap;

/**
 * Validation of the CMP server view's fields. Set with the CMP_VALIDATOR
 * property of CertificateUIFactory; DefaultCmpValidator is the default.
 */
public interface CmpServerValidator {

    /**
     * The validated fields.
     */
    public enum VALIDATOR_TYPE {
        /** Reference number. */
        REF_NUM,
        /** Pre-shared key. */
        PRE_SHARED_KEY,
        /** CMP server port. */
        CMP_PORT,
        /** Certificate repository port. */
        CR_PORT,
        /** CMP server address. */
        CMP_IP,
        /** Certificate repository address. */
        CR_IP,
        /** CA subject name. */
        CA_SUBJECT_NAME,
        /** CA certificate renewal time. */
        CA_RENEWAL_TIME,
        /** NE certificate renewal time. */
        NE_RENEWAL_TIME,
        /** CRL update period. */
        CRL_UPDATE_PERIOD
    }

    /**
     * Returns the message shown when the field fails, under the keys
     * "cmp_validation_fail_headline" and "cmp_validation_fail_message".
     * @param validator the field
     * @return headline and message
     */
    public HashMap<String, String> getValidationMessage(VALIDATOR_TYPE validator);

    /**
     * Returns the validation listener of the field.
     * @param validator the field
     * @return the listener
     */
    public PValidationListener getValidator(VALIDATOR_TYPE validator);
}
