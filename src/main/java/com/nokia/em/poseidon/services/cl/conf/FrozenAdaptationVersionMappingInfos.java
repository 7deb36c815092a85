/*
 * Collects FrozenAdaptationVersionMappingInfo records in the order they are added.
 */
package com.nokia.em.poseidon.services.cl.conf;

import java.util.ArrayList;
import java.util.List;

public class FrozenAdaptationVersionMappingInfos {
    /**
     * Starts empty and is never reassigned; duplicates are kept because add does no checking, and
     * the getter returns this same list.
     */
    private List<FrozenAdaptationVersionMappingInfo> myFrozenAdaptationVersionMappingInfoList = new ArrayList<FrozenAdaptationVersionMappingInfo>();
    
    public void add(FrozenAdaptationVersionMappingInfo frozenAdaptationVersionMappingInfo) {
        myFrozenAdaptationVersionMappingInfoList.add(frozenAdaptationVersionMappingInfo);
    }
    
    public List<FrozenAdaptationVersionMappingInfo> getFrozenAdaptationVersionMappingInfoList() {
        return myFrozenAdaptationVersionMappingInfoList;
    }
}
