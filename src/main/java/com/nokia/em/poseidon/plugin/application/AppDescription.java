package com.nokia.em.poseidon.plugin.application;

import com.nokia.em.poseidon.frameworks.model.PropertyModel;

/**
 * Description of an application: a property model holding at least "internalName" and "publicName"; other keys
 * read by the framework are e.g. shortPublicName, elementName, version, timeStampInformation and helpSetName.
 */
public class AppDescription extends PropertyModel {
    /**
     * Property keys that the constructor fills.
     */
    public static final String INTERNAL_NAME = "internalName";
    public static final String PUBLIC_NAME = "publicName";

    /**
     * @param internalName
     *            the internal name of the application
     * @param publicName
     *            the name shown to the user
     */
    public AppDescription(String internalName, String publicName) {
        // Both names are stored only as properties and are read back through these keys.
        setProperty(INTERNAL_NAME, internalName);
        setProperty(PUBLIC_NAME, publicName);
    }
}
