package com.nokia.em.poseidon.gui.userauthentication;

import java.util.Arrays;

/**
 * UserAuthenticationValidator validates the User name, password, confirmed password etc.
 *
 */
public class UserAuthenticationValidator {

    /**
     * Validates the user name, password and confirm password.
     * @param userName        UserName to validate
     * @param password        Password to validate
     * @param confirmPassword Confirmed password to validate
     * @return Validator result. If input is valid, result.isValid() returns <code>true</code>.
     */
    public UserAuthenticationValidationResult validate(String userName,
                                                       char[] password,
                                                       char[] confirmPassword) {
        return validate(userName, password, confirmPassword, UserAuthenticationPanel.DEFAULT_PASSWORD_MIN_LEN,
                UserAuthenticationPanel.DEFAULT_NONALPHA_NUMBER);
    }

    /**
     * Validates the user name, password and confirm password.
     * @param userName        UserName to validate
     * @param password        Password to validate
     * @param confirmPassword Confirmed password to validate
     * @param passwordMinLen  Minimum password length
     * @param nonAlphaNumber  no. of Non-alpha numeric characters in password
     * @return Validator result. If input is valid, result.isValid() returns <code>true</code>.
     */
    public UserAuthenticationValidationResult validate(String userName,
                                                       char[] password,
                                                       char[] confirmPassword,
                                                       int passwordMinLen,
                                                       int nonAlphaNumber) {
        // The user name must not be blank, the password must be non-empty and long enough with
        // enough non-alphanumeric characters, and the confirmation must equal it.
        if (userName == null || userName.trim().length() == 0) {
            return new UserAuthenticationValidationResult(UserAuthenticationValidationResult.FRAGMENT.USERNAME);
        }
        int nonAlpha = 0;
        for (int i = 0; password != null && i < password.length; i++) {
            if (!Character.isLetterOrDigit(password[i])) {
                nonAlpha++;
            }
        }
        if (password == null || password.length == 0 || password.length < passwordMinLen || nonAlpha < nonAlphaNumber) {
            return new UserAuthenticationValidationResult(UserAuthenticationValidationResult.FRAGMENT.PASSWORD);
        }
        if (!Arrays.equals(password, confirmPassword)) {
            return new UserAuthenticationValidationResult(UserAuthenticationValidationResult.FRAGMENT.CONFIRMPASSWORD);
        }
        return new UserAuthenticationValidationResult();
    }
}
