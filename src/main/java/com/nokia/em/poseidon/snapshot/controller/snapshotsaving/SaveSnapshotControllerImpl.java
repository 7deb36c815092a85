/*
 * Adapts snapshot requests to PSnapshotService: each save unpacks level, location and notes from
 * the request object and hands them to the service, while cancel and the ongoing check are
 * delegated unchanged. The service is looked up once per instance, so all calls on one instance
 * share it.
 */
package com.nokia.em.poseidon.snapshot.controller.snapshotsaving;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.services.snapshot.PSnapshotService;
import com.nokia.em.poseidon.snapshot.view.listener.request.object.SnapshotRequestObject;

import java.net.MalformedURLException;
import java.util.List;

public class SaveSnapshotControllerImpl implements SaveSnapshotWithCancelController {

    private PSnapshotService myService = PoseidonRuntime.getRuntime().getService(PSnapshotService.class);
    
    /** {@inheritDoc} */
    @Override
    public void saveSnapshot(SnapshotRequestObject snapshotRequestObject,
            List<PSaveSnapshotModules> saveSnapshotModules) throws MalformedURLException {
        // The module list is passed to the service's four-argument overload unchanged; the
        // one-argument save below leaves the module choice to the service.
        myService.saveSnapshot(snapshotRequestObject.getLevel(), snapshotRequestObject.getLocation(), snapshotRequestObject.getNotes(), saveSnapshotModules);
    }

    /** {@inheritDoc} */
    @Override
    public void saveSnapshot(SnapshotRequestObject snapshotRequestObject)  throws MalformedURLException{
        myService.saveSnapshot(snapshotRequestObject.getLevel(),snapshotRequestObject.getLocation(),snapshotRequestObject.getNotes());        
    }

    /** {@inheritDoc} */
    @Override
    public void cancel() {
        myService.cancel();        
    }

    /** {@inheritDoc} */
    @Override
    public boolean isSnapshotOngoing() {
        return myService.isSnapshotOngoing();
    }

}
