package com.nokia.em.poseidon.snapshot.view.listener.observer.event;

/**
 * Event sent by the save snapshot view listener to the view observers: the saving turned on or off
 * (data is a Boolean), or the view is to be destroyed (no data).
 */
public class SaveSnapshotViewListenerEvent {

    /**
     * The data should be a Boolean. Anything but Boolean.TRUE, null included, is read as false.
     */
    public static final int TURN_SNAPSHOT_ONGOING = 0;

    /**
     * Sent without data; the manager ignores any data given.
     */
    public static final int DESTROY = 1;

    private int myType;

    private Object myData;

    public SaveSnapshotViewListenerEvent(int type) {
        this(type, null);
    }

    public SaveSnapshotViewListenerEvent(int type, Object data) {
        myType = type;
        myData = data;
    }

    public int getType() {
        return myType;
    }

    public Object getData() {
        return myData;
    }

}
