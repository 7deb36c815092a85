/*
 * Checks which input fragment the validator names as failed: null when all parts pass, USERNAME
 * for a blank name, PASSWORD for a password that is empty, too short or lacking enough
 * non-alphanumeric characters, and CONFIRMPASSWORD when the confirmation differs. The
 * three-argument form is checked against the panel's default limits.
 */
package com.nokia.em.poseidon.gui.userauthentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nokia.em.poseidon.gui.userauthentication.UserAuthenticationValidationResult.FRAGMENT;

import org.junit.Test;

public class UserAuthenticationValidatorTest {

    private final UserAuthenticationValidator myValidator = new UserAuthenticationValidator();

    private FRAGMENT failed(String user, String password, String confirm, int minLen, int nonAlpha) {
        return myValidator.validate(user, password.toCharArray(), confirm.toCharArray(), minLen, nonAlpha)
                .getFailedFragment();
    }

    @Test
    public void refusesBlankUserShortOrPlainPasswordAndDifferingConfirmation() {
        assertNull(failed("user", "abc#", "abc#", 4, 1));
        // A name made of one space counts as blank.
        assertEquals(FRAGMENT.USERNAME, failed(" ", "abc#", "abc#", 4, 1));
        // Even with both limits at zero, an empty password is refused.
        assertEquals(FRAGMENT.PASSWORD, failed("user", "", "", 0, 0));
        assertEquals(FRAGMENT.PASSWORD, failed("user", "ab#", "ab#", 4, 1));
        assertEquals(FRAGMENT.PASSWORD, failed("user", "abcd", "abcd", 4, 1));
        assertEquals(FRAGMENT.CONFIRMPASSWORD, failed("user", "abc#", "abc$", 4, 1));
    }

    @Test
    public void threeArgumentFormUsesThePanelDefaults() {
        // "abcdef#" has seven characters and fails, while "abcdefg#" has eight and passes. Both
        // contain one '#', so the default minimum length is eight.
        assertEquals(FRAGMENT.PASSWORD, myValidator.validate("user", "abcdef#".toCharArray(),
                "abcdef#".toCharArray()).getFailedFragment());
        assertNull(myValidator.validate("user", "abcdefg#".toCharArray(), "abcdefg#".toCharArray())
                .getFailedFragment());
    }
}
