/*
 * Supplies a two-item Boolean list to the repeat combo box, storing nothing locally. Reading the
 * selection asks EModel for its repeat flag, and choosing an item writes the flag back.
 */
package com.nokia.em.poseidon.demos.components.mvc;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Model implementation for the combo box showing should the rolls
 * be repeated or not.
 */
public class RepeatComboBoxModel extends AbstractListModel implements ComboBoxModel {

    private final EModel myModel;
    private final Object[] myItems = { Boolean.TRUE, Boolean.FALSE };

    /**
     * Constructor.
     */
    public RepeatComboBoxModel(EModel model)
    {
        myModel = model;
    }

    @Override
    public Object getSelectedItem()
    {
        return Boolean.valueOf(myModel.isRepeat());
    }

    @Override
    public void setSelectedItem(Object anItem)
    {
        // Any item that is not a Boolean throws ClassCastException, and null throws
        // NullPointerException.
        myModel.setRepeat(((Boolean)anItem).booleanValue());
        // Indices -1, -1 is the Swing convention for reporting a selection change rather than a
        // change to the list items.
        fireContentsChanged(this, -1, -1);
    }

    @Override
    public Object getElementAt(int index)
    {
        return myItems[index];
    }

    @Override
    public int getSize()
    {
        return myItems.length;
    }

}
