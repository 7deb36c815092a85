/*
 * Holds one selectable module in the save-snapshot choice: a name fixed at construction, a
 * changeable value, whether it is selected and whether it is editable. It also holds an optional
 * warning label and the snapshot level at which that label is shown. It is a plain mutable holder
 * with no checks, so the warning label and its visibility stay null until their setters are
 * called.
 */
package com.nokia.em.poseidon.services.snapshot;

import com.nokia.widgets.labels.PLabel;

import javax.swing.Icon;

public class PSaveSnapshotModules {

    private String myName;
    private String myValue;
    private boolean myModuleSelected;
    private boolean isEditable;

    private PLabel myWarningLabel;
    private PSaveSnapshotWarningLabelVisibility myWarningLabelVisibility;

    public enum PSaveSnapshotWarningLabelVisibility {
        CURRENT_VISIBLE,
        MOST_VISIBLE,
        ALL_VISIBLE,
        MOST_AND_ALL_VISIBLE
    }

    /**
     * Modules built with this constructor are editable.
     */
    public PSaveSnapshotModules(String name, String value, boolean moduleSelected) {
        this(name, value, moduleSelected, true);
    }

    public PSaveSnapshotModules(String name, String value, boolean moduleSelected, boolean editable) {
        super();
        this.myName = name;
        this.myValue = value;
        this.myModuleSelected = moduleSelected;
        this.isEditable = editable;
    }

    public String getName() {
        return myName;
    }

    public String getValue() {
        return myValue;
    }

    public void setValue(String value) {
        this.myValue = value;
    }

    public void setModuleSelected(boolean moduleSelected) {
        this.myModuleSelected = moduleSelected;
    }

    public boolean isModuleSelected() {
        return myModuleSelected;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        this.isEditable = editable;
    }

    public PLabel getWarningLabel() {
        return myWarningLabel;
    }

    /**
     * The label must not be null, because the icon is set on it at once. The stored label is the
     * caller's own object, so the icon change shows wherever that label is displayed.
     */
    public void setWarningLabel(PLabel warningLabel, Icon icon) {
        myWarningLabel = warningLabel;
        myWarningLabel.setIcon(icon);
    }

    public PSaveSnapshotWarningLabelVisibility getWarningLabelVisibility() {
        return myWarningLabelVisibility;
    }

    public void setWarningLabelVisibility(PSaveSnapshotWarningLabelVisibility visible) {
        myWarningLabelVisibility = visible;
    }

}
