package com.nokia.em.poseidon.plugin.application;

/**
 * Grade of an application: master applications are asked first, e.g. for runtime properties.
 */
public enum ApplicationGrade {
    /**
     * add always assigns MASTER; SECONDARY has to be set afterwards.
     */
    MASTER, SECONDARY
}
