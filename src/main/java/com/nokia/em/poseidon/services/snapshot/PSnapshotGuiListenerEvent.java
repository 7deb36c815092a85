/*
 * An event carrying the outcome type of a snapshot operation and a free-form array of extra
 * values; both can be replaced after construction.
 */
package com.nokia.em.poseidon.services.snapshot;

import java.util.EventObject;

public class PSnapshotGuiListenerEvent extends EventObject {

    public enum Type {

        SUCCESS, MEDIATORS_FAILED_SAVING, SNAPSHOT_SAVING_FAILED, SCF_SAVING_FAILED, SNAPSHOT_COPYING_FAILED, MEDIATOR_FAILED_DISK_FULL;
    }

    /**
     * With no extra arguments, info is an empty array, not null; it is null only when null is
     * passed explicitly as the array.
     */
    public PSnapshotGuiListenerEvent(Object source, Type type, Object... info) {
        super(source);

        myType = type;
        myInfo = info;
    }

    public Type getType() {
        return myType;
    }

    public void setType(Type type) {
        myType = type;
    }

    public Object[] getInfo() {
        return myInfo;
    }

    public void setInfo(Object... info) {
        myInfo = info;
    }

    @Override
    public String toString() {
        if (myInfo == null) {
            return String.format("%s[source=%s, type=%s, info={%s}]", this.getClass().getName(), this.source, myType, "");
        } else {
            StringBuilder infos = new StringBuilder();
            for (Object info : myInfo) {
                infos.append(info.toString());
                infos.append(",");
            }
            return String.format("%s[source=%s, type=%s, info={%s}]", this.getClass().getName(), this.source, myType,
                infos.toString());
        }
    }

    private Type myType;
    private Object[] myInfo;

}
