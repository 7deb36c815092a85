/*
 * Forwards the additional-info query to PSnapshotService, which is looked up from the runtime
 * once, when each instance is constructed.
 */
package com.nokia.em.poseidon.snapshot.controller.additionalinfo;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.PSnapshotService;

public class SaveSnapshotAdditionalInfoControllerImpl implements SaveSnapshotAdditionalInfoController {

    private PSnapshotService myService = PoseidonRuntime.getRuntime().getService(PSnapshotService.class);
    
    @Override
    public String getAdditionalInfo() {
        return myService.getAdditionalInfo();
    }

}
