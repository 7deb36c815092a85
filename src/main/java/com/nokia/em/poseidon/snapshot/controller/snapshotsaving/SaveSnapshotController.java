package com.nokia.em.poseidon.snapshot.controller.snapshotsaving;

import com.nokia.em.poseidon.services.snapshot.PSaveSnapshotModules;
import com.nokia.em.poseidon.snapshot.view.listener.request.object.SnapshotRequestObject;

import java.net.MalformedURLException;
import java.util.List;

public interface SaveSnapshotController {
    /**
     * save a snapshot with specified save snapshot modules.
     * @param snapshotRequestObject snapshot data to save
     * @param saveSnapshotModules SaveSnapshotModules to enable saving in
     * @throws MalformedURLException if error occurs when construct File location from SnapshotRequestObject
     */
    public void saveSnapshot(SnapshotRequestObject snapshotRequestObject, List<PSaveSnapshotModules> saveSnapshotModules) throws MalformedURLException;
    
    /**
     * save a snapshot
     * @param snapshotRequestObject snapshot data to save
     * @throws MalformedURLException
     */
    public void saveSnapshot(SnapshotRequestObject snapshotRequestObject) throws MalformedURLException;
}
