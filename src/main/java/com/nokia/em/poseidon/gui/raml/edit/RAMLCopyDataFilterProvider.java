package com.nokia.em.poseidon.gui.raml.edit;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.raml.DefaultCopyDataFilter;

public class RAMLCopyDataFilterProvider { 

    /**
     * Getter of CustomerCopyDataFilter, if  Customer does not defined filter, 
     * a default one will be returned, 
     */
    public static RAMLCopyDataFilter getCopyDataFilter() {
        // A filter registered with the runtime takes precedence; otherwise the shared default
        // filter is used.
        RAMLCopyDataFilter filter = PoseidonRuntime.getRuntime().getObject(RAMLCopyDataFilter.class);
        if(filter == null) {
            return DefaultCopyDataFilter.getInstance();
        } else {
            return filter;
        }
    }
}
