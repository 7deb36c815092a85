package com.nokia.em.poseidon.gui.userauthentication;

/**
 * Validation result container.
 */
public class UserAuthenticationValidationResult {

    /**
     * Fragment enumeration.
     */
    public enum FRAGMENT {
        /**User name.*/
        USERNAME,
        /**Password.*/
        PASSWORD,
        /**Confirmed password.*/
        CONFIRMPASSWORD
    }

    /** Failed fragment.*/
    protected FRAGMENT myFailedFragment;


    /**
     * Constructor. Creates a valid result.
     */
    public UserAuthenticationValidationResult() {
    }

    /**
     * Constructor.
     *
     * @param failedFragment    Fragment, The fragment selection
     */
    public UserAuthenticationValidationResult(FRAGMENT failedFragment) {
        // Passing null here gives a valid result, the same as the no-argument constructor.
        myFailedFragment = failedFragment;
    }

    /**
     * Gets the fragment that failed the validation.
     * @return Failed fragment or null, if no fragment failed the validation.
     */
    public FRAGMENT getFailedFragment() {
        return myFailedFragment;
    }

    /**
     * Tells if validation was succesful or not.
     * @return boolean true for valid result and false otherwise.
     */
    public boolean isValid() {
        // A result with no failed fragment is valid; one failed fragment makes the whole result
        // invalid.
        return myFailedFragment == null;
    }
}
