package com.nokia.em.poseidon.snapshot.view;

import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.snapshot.view.handler.CommandLineDestroyHandler;
import com.nokia.em.poseidon.snapshot.view.handler.CommandLineViewHandler;
import com.nokia.em.poseidon.snapshot.view.handler.DefaultModuleHandler;
import com.nokia.em.poseidon.snapshot.view.handler.SaveSnapshotDialogHandlerHeadless;
import com.nokia.em.poseidon.snapshot.view.listener.DefaultSaveSnapshotViewListener;
import com.nokia.em.poseidon.snapshot.view.listener.SaveSnapshotViewListener;
import com.nokia.em.poseidon.snapshot.view.listener.observer.SaveSnapshotCMDViewListenerObserver;
import com.nokia.em.poseidon.snapshot.view.listener.observer.manager.SaveSnapshotViewListenerObserverManager;

import java.io.File;

public class SaveSnapshotCommandLineView implements SaveSnapshotView {

    private PSnapshotConst.SNAPSHOT_LEVEL mySnapshotLevel;
    private String mySnapshotFileLocation;
    private String myNotes;
    /**
     * Passed unchanged to the listener; this class does not check its range or its units.
     */
    private int myCancelAfter;
    
    /**
     * Constructor 
     * @param snapshotLevel as detailed level of data
     * @param snapshotFileLocation string representation of File for saving snapshot
     * @param notes string notes to include in snapshot
     * @param cancelAfter timeout for snapshot saving
     */
    public SaveSnapshotCommandLineView(PSnapshotConst.SNAPSHOT_LEVEL snapshotLevel, String snapshotFileLocation, String notes, int cancelAfter) {
        mySnapshotLevel = snapshotLevel;
        mySnapshotFileLocation = snapshotFileLocation;
        myNotes = notes;
        myCancelAfter = cancelAfter;
    }

    /** {@inheritDoc} */
    @Override
    public void startSavingSnapshot() {
        startSavingSnapshot(new DefaultModuleHandler());
    }

    /**
     * Starts to save a new snapshot, ONLY for command line save snapshot
     * @param selectionHandler custom DefaultModuleHandler
     */
    public void startSavingSnapshot(DefaultModuleHandler selectionHandler){
        // Registers a fresh command line observer on every call, so calling this repeatedly adds
        // more observers. It is registered before saving starts, so it is in place for the first
        // notifications.
        SaveSnapshotViewListenerObserverManager.addListener(new SaveSnapshotCMDViewListenerObserver());
        // Uses command line and headless handlers in place of dialog ones, so saving can run with
        // no GUI present.
        SaveSnapshotViewListener saver = new DefaultSaveSnapshotViewListener(selectionHandler, new CommandLineViewHandler(), new CommandLineDestroyHandler(), new SaveSnapshotDialogHandlerHeadless());
        // A null location makes the File constructor throw NullPointerException before any saving
        // begins.
        saver.startSavingSnapshot(mySnapshotLevel, new File(mySnapshotFileLocation), myNotes, myCancelAfter);
    }
    
}
