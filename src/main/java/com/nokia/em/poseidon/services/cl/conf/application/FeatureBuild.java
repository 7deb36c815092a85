/*
 * Feature build number whose reported value collapses to zero below 100.
 */
package com.nokia.em.poseidon.services.cl.conf.application;

import java.util.List;

/**
 * Class representing interface feature build attribute
 * i.e. 
 * <featureBuild>6</featureBuild>
 */
public class FeatureBuild extends ValueProvider {
    public FeatureBuild() {
        super();
    }
    
    public FeatureBuild(String value) {
        super(value);
    }
    
    /**
     * Converts builds to an array for setSubVersions; a null list throws.
     */
    public void setBuilds(List<Build> builds){
        ValueProvider[] values = new ValueProvider[builds.size()];
        
        super.setSubVersions(builds.toArray(values));
    }
    
    /**
     * Anything below 100 reads as 0: 57 gives 0, while 250 gives 250.
     */
    public int getValue() {
        if ( super.getValue() < 100 ) {
            return 0;
        }
        else {
            return super.getValue();
        }
    }
}
