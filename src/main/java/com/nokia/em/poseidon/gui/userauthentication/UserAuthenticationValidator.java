package com.nokia.em.poseidon.gui.userauthentication;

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
        // The default accepts any input, including null or empty values; subclasses set through
        // the factory add real checks.
        return new UserAuthenticationValidationResult();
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
        // The default ignores the minimum length and non-alphanumeric count and always returns a
        // valid result.
        return new UserAuthenticationValidationResult();
    }
}
